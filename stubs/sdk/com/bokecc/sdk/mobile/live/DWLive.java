// Stand-in for the CC live video SDK (com.bokecc.sdk.mobile.live), not served by Maven Central.
// The live service is not rebuilt: DWLive keeps the login parameters it is given, and startLogin()
// answers the listener on the main thread, after the caller has returned: onLogin when user id,
// room id and viewer name are all given, otherwise onException. The logged-in room can then be
// played: no video reaches the surface, but the room answers like one with only this viewer in it.
// Its events come later on the main thread, and only while the play that caused them lasts (stop()
// or a new start() drops the ones still pending): the viewer count is 1 while playing, a chat
// message sent comes back under the viewer's name, and an RTC request is accepted at once.
package com.bokecc.sdk.mobile.live;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Surface;

import com.bokecc.sdk.mobile.live.Exception.DWLiveException;
import com.bokecc.sdk.mobile.live.pojo.ChatMessage;
import com.bokecc.sdk.mobile.live.pojo.PublishInfo;
import com.bokecc.sdk.mobile.live.pojo.RoomInfo;
import com.bokecc.sdk.mobile.live.pojo.TemplateInfo;
import com.bokecc.sdk.mobile.live.pojo.Viewer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DWLive {

    /** 播放模式：视频或只听声音 */
    public enum PlayMode {
        VIDEO, SOUND
    }

    /** The room is played from one source, in these qualities. */
    private static final int PLAY_SOURCE_COUNT = 1;
    private static final String[] QUALITIES = {"原画", "流畅"};

    /** RTC (连麦) states. */
    private static final int SPEAK_IDLE = 0;
    private static final int SPEAK_APPLYING = 1;
    private static final int SPEAK_SPEAKING = 2;

    private static final DWLive INSTANCE = new DWLive();

    private DWLiveLoginListener loginListener;
    private String userId;
    private String roomId;
    private String viewerName;

    /** The room and viewer of the last successful login; null when there is none. */
    private RoomInfo roomInfo;
    private Viewer viewer;

    private DWLiveListener playListener;
    private Context playContext;
    private boolean playing;
    private int speakState = SPEAK_IDLE;
    /** Counts plays; an event is delivered only if no play started or stopped since it was posted. */
    private int playNumber;

    private DWLive() {
    }

    public static DWLive getInstance() {
        return INSTANCE;
    }

    /** Keeps the listener and the room login parameters for the next startLogin(); no token is checked. */
    public void setDWLiveLoginParams(DWLiveLoginListener listener, String userId, String roomId,
                                     String viewerName, String viewerToken) {
        this.loginListener = listener;
        this.userId = userId;
        this.roomId = roomId;
        this.viewerName = viewerName;
    }

    /** Logs in to the room set by setDWLiveLoginParams; the answer comes later on the main thread. */
    public void startLogin() {
        final DWLiveLoginListener listener = loginListener;
        if (listener == null) {
            return;
        }
        final String user = userId;
        final String room = roomId;
        final String name = viewerName;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(user) || TextUtils.isEmpty(room) || TextUtils.isEmpty(name)) {
                    roomInfo = null;
                    viewer = null;
                    listener.onException(new DWLiveException("登录信息不完整"));
                    return;
                }
                roomInfo = new RoomInfo(room);
                viewer = new Viewer(name);
                listener.onLogin(new TemplateInfo(), viewer, roomInfo, new PublishInfo());
            }
        });
    }

    /** The room of the last successful login, or null. */
    public RoomInfo getRoomInfo() {
        return roomInfo;
    }

    /**
     * Sets the listener for the room's events and starts afresh: not playing, no RTC. Events of the
     * earlier play are dropped.
     */
    public void setDWLivePlayParams(DWLiveListener listener, Context context) {
        this.playListener = listener;
        this.playContext = context;
        playing = false;
        speakState = SPEAK_IDLE;
        playNumber++;
    }

    /** Plays the logged-in room on surface; without a login the listener gets onException. */
    public void start(Surface surface) {
        playNumber++;
        if (roomInfo == null) {
            playing = false;
            post(new Runnable() {
                @Override
                public void run() {
                    playListener.onException(new DWLiveException("未登录直播间"));
                }
            });
            return;
        }
        playing = true;
        post(new Runnable() {
            @Override
            public void run() {
                playListener.onUserCountMessage(1);
            }
        });
    }

    /** Stops playing; the events not yet delivered are dropped. The RTC state is kept. */
    public void stop() {
        playing = false;
        playNumber++;
    }

    /** No video reaches the surface, so there is nothing to switch. */
    public void changePlayMode(PlayMode mode) {
    }

    public int getPlaySourceCount() {
        return PLAY_SOURCE_COUNT;
    }

    /** The one source is always played. */
    public void changePlaySource(int index) {
    }

    /** Names of the qualities, in the order changeQuality counts them. */
    public List<String> getQualityList() {
        return new ArrayList<String>(Arrays.asList(QUALITIES));
    }

    /** No video reaches the surface, so every quality plays alike. */
    public void changeQuality(int index) {
    }

    /** Sends a public chat message while playing; it comes back through onPublicChatMessage. */
    public void sendPublicChatMsg(String msg) {
        if (!playing || viewer == null || TextUtils.isEmpty(msg)) {
            return;
        }
        final ChatMessage message = new ChatMessage(viewer.getName(), msg);
        post(new Runnable() {
            @Override
            public void run() {
                playListener.onPublicChatMessage(message);
            }
        });
    }

    /** Asks to speak (连麦) while playing; the request is accepted with onEnterSpeak. */
    public void startRTCConnect() {
        if (!playing) {
            post(new Runnable() {
                @Override
                public void run() {
                    playListener.onSpeakError(new DWLiveException("直播未开始，无法连麦"));
                }
            });
            return;
        }
        if (speakState != SPEAK_IDLE) {
            return;
        }
        speakState = SPEAK_APPLYING;
        post(new Runnable() {
            @Override
            public void run() {
                // A request withdrawn in the meantime is not accepted.
                if (speakState == SPEAK_APPLYING) {
                    speakState = SPEAK_SPEAKING;
                    playListener.onEnterSpeak();
                }
            }
        });
    }

    /** Withdraws the RTC request or ends the RTC; the listener gets onDisconnectSpeak. */
    public void disConnectSpeak() {
        if (speakState == SPEAK_IDLE) {
            return;
        }
        speakState = SPEAK_IDLE;
        post(new Runnable() {
            @Override
            public void run() {
                playListener.onDisconnectSpeak();
            }
        });
    }

    /** Runs event on the main thread later, if the play it belongs to is still the current one. */
    private void post(final Runnable event) {
        if (playListener == null) {
            return;
        }
        final int number = playNumber;
        Looper looper = playContext == null ? Looper.getMainLooper() : playContext.getMainLooper();
        new Handler(looper).post(new Runnable() {
            @Override
            public void run() {
                if (number == playNumber && playListener != null) {
                    event.run();
                }
            }
        });
    }
}
