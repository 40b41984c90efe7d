// Stand-in for the CC push SDK (com.bokecc.sdk.mobile.push), not served by Maven Central. The
// push service is not rebuilt: the session keeps the RTMP node recommended by the last
// DWRtmpNodeTool speed test, the highest bitrate it accepts and the presenter's login. A push
// sends nothing anywhere; it answers like a room with only the presenter in it. Its events come
// later on the main thread, and only while the push that caused them lasts (a later start() or
// stop() drops the ones still pending): start() reports connecting, then success and an online
// count of 1; stop() reports disconnected; a chat message sent comes back under the presenter's
// name.
package com.bokecc.sdk.mobile.push.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.SurfaceView;

public class DWPushSession {

    /** Highest bitrate offered for a push, in kbps. */
    private static final int MAX_BITRATE = 1000;

    private static final DWPushSession INSTANCE = new DWPushSession();

    private int recommendIndex;

    /** The presenter's name after a successful login; null when not logged in. */
    private String publisherName;

    private OnPushListener pushListener;
    private Context pushContext;
    private boolean pushing;
    /** Counts pushes; an event is delivered only if no push started or stopped since it was posted. */
    private int pushNumber;

    private DWPushSession() {
    }

    public static DWPushSession getInstance() {
        return INSTANCE;
    }

    /** Index of the recommended RTMP node; 0 until a speed test has picked one. */
    public int getRecommendIndex() {
        return recommendIndex;
    }

    /** Set by DWRtmpNodeTool when its speed test picks a node. */
    public void setRecommendIndex(int recommendIndex) {
        this.recommendIndex = recommendIndex;
    }

    public int getMaxBitrate() {
        return MAX_BITRATE;
    }

    /** Nothing here changes the session behind its callers, so no observer is ever told anything. */
    public void register(Observer observer) {
    }

    /** Context may be null. */
    public void unregister(Context context, Observer observer) {
    }

    /**
     * Logs the presenter in to the room; the answer comes later on the main thread: onSuccess when
     * all four values are given, otherwise onFail.
     */
    public void login(final String userId, final String roomId, final String publisherName,
                      final String password, final OnLoginListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(roomId)
                        || TextUtils.isEmpty(publisherName) || TextUtils.isEmpty(password)) {
                    DWPushSession.this.publisherName = null;
                    listener.onFail("推流登录信息不完整");
                    return;
                }
                DWPushSession.this.publisherName = publisherName;
                listener.onSuccess();
            }
        });
    }

    /**
     * Starts pushing from preview with config to the logged-in room; without a login the listener
     * gets onFailed.
     */
    public void start(Context context, SurfaceView preview, DWPushConfig config, OnPushListener listener) {
        pushListener = listener;
        pushContext = context;
        pushNumber++;
        if (publisherName == null) {
            pushing = false;
            post(new Runnable() {
                @Override
                public void run() {
                    pushListener.onFailed("未登录直播间");
                }
            });
            return;
        }
        pushing = true;
        post(new Runnable() {
            @Override
            public void run() {
                pushListener.onConnecting();
            }
        });
        post(new Runnable() {
            @Override
            public void run() {
                pushListener.onSuccessed();
                pushListener.onOnlineCount(1);
            }
        });
    }

    /** Stops the push; the listener gets onDisconnected. Does nothing when not pushing. */
    public void stop() {
        if (!pushing) {
            return;
        }
        pushing = false;
        pushNumber++;
        post(new Runnable() {
            @Override
            public void run() {
                pushListener.onDisconnected();
            }
        });
    }

    /** Nothing is filmed, so there is no camera to switch. */
    public void switchCamera() {
    }

    /** Sends a chat message to the room while pushing; it comes back through onChatMessage. */
    public void sendChatMsg(String msg) {
        if (!pushing || TextUtils.isEmpty(msg)) {
            return;
        }
        final String name = publisherName;
        final String message = msg;
        post(new Runnable() {
            @Override
            public void run() {
                pushListener.onChatMessage(name, message);
            }
        });
    }

    /** Runs event on the main thread later, if the push it belongs to is still the current one. */
    private void post(final Runnable event) {
        if (pushListener == null) {
            return;
        }
        final OnPushListener listener = pushListener;
        final int number = pushNumber;
        Looper looper = pushContext == null ? Looper.getMainLooper() : pushContext.getMainLooper();
        new Handler(looper).post(new Runnable() {
            @Override
            public void run() {
                if (number == pushNumber && listener == pushListener) {
                    event.run();
                }
            }
        });
    }
}
