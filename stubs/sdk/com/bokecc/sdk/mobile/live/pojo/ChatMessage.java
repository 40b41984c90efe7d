// Stand-in for the CC live video SDK (com.bokecc.sdk.mobile.live), not served by Maven Central:
// one public chat message of the room, passed to DWLiveListener.onPublicChatMessage.
package com.bokecc.sdk.mobile.live.pojo;

public class ChatMessage {

    private final String userName;
    private final String message;

    public ChatMessage(String userName, String message) {
        this.userName = userName;
        this.message = message;
    }

    /** Name of the sender. */
    public String getUserName() {
        return userName;
    }

    public String getMessage() {
        return message;
    }
}
