/*
 * Inherits all callback handling from the Umeng social library's WeChat callback activity and adds
 * nothing of its own.
 */
package cn.com.ixletec.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
