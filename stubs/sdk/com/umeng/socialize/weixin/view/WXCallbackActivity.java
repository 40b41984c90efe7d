// Stand-in for the Umeng social SDK (com.umeng.socialize), not served by Maven Central: the
// WeChat callback screen base class, empty here.
package com.umeng.socialize.weixin.view;

import android.app.Activity;

public class WXCallbackActivity extends Activity {
}
