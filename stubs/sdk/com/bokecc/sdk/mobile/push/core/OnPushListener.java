// Stand-in for the CC push SDK (com.bokecc.sdk.mobile.push), not served by Maven Central: the
// state of the push started with DWPushSession.start() and the messages of its room.
package com.bokecc.sdk.mobile.push.core;

public interface OnPushListener {

    void onConnecting();

    /** The push is on air. */
    void onSuccessed();

    void onFailed(String message);

    void onDisconnected();

    /** Number of people in the room. */
    void onOnlineCount(int count);

    /** A chat message of the room, the presenter's own ones included. */
    void onChatMessage(String userName, String message);
}
