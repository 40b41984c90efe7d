// Stand-in for the CC push SDK (com.bokecc.sdk.mobile.push), not served by Maven Central: an
// observer of DWPushSession, told when the session's state changes.
package com.bokecc.sdk.mobile.push.core;

public interface Observer {

    void update();
}
