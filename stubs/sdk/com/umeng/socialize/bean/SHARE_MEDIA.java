// Stand-in for the Umeng social SDK (com.umeng.socialize), not served by Maven Central: the
// platforms this app names.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    QQ, QZONE, SINA, WEIXIN, WEIXIN_CIRCLE
}
