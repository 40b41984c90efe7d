// Stand-in for the CC push SDK (com.bokecc.sdk.mobile.push), not served by Maven Central: the
// answer to DWPushSession.login().
package com.bokecc.sdk.mobile.push.core;

public interface OnLoginListener {

    void onSuccess();

    void onFail(String errorMessage);
}
