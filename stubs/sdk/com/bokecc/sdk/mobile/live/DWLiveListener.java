// Stand-in for the CC live video SDK (com.bokecc.sdk.mobile.live), not served by Maven Central:
// the events of the room being played, set with DWLive.setDWLivePlayParams().
package com.bokecc.sdk.mobile.live;

import com.bokecc.sdk.mobile.live.Exception.DWLiveException;
import com.bokecc.sdk.mobile.live.pojo.ChatMessage;

public interface DWLiveListener {

    /** A public chat message, the viewer's own ones included. */
    void onPublicChatMessage(ChatMessage message);

    /** The announcement was published (isRemove false) or removed (isRemove true). */
    void onAnnouncement(boolean isRemove, String announcement);

    void onUserCountMessage(int count);

    /** The broadcast ended; isNormal is false when it broke off. */
    void onStreamEnd(boolean isNormal);

    /** The RTC (连麦) request was accepted and the viewer is speaking. */
    void onEnterSpeak();

    /** The RTC ended or the request was withdrawn. */
    void onDisconnectSpeak();

    void onSpeakError(DWLiveException e);

    void onException(DWLiveException e);
}
