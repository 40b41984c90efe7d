// Stand-in for the Umeng social SDK (com.umeng.socialize), not served by Maven Central. The share
// service is not rebuilt: open() shows the share board as a simple list dialog (the display list,
// then the added buttons) and tells the ShareBoardlistener which entry was chosen; share() logs
// what would be shared and answers the UMShareListener with onResult on the main thread.
package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.util.ArrayList;
import java.util.List;

public class ShareAction {

    private static final String TAG = "ShareAction";

    private final Activity activity;
    /** Board entries, with the platform of each (null for an added button). */
    private final List<SnsPlatform> boardEntries = new ArrayList<SnsPlatform>();
    private final List<SHARE_MEDIA> boardPlatforms = new ArrayList<SHARE_MEDIA>();
    private final List<SnsPlatform> buttons = new ArrayList<SnsPlatform>();
    private ShareBoardlistener boardListener;
    private Dialog board;

    private String text;
    private UMImage media;
    private String targetUrl;
    private String title;
    private SHARE_MEDIA platform;
    private UMShareListener callback;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    /** The platforms the board shows, in this order. */
    public ShareAction setDisplayList(SHARE_MEDIA... platforms) {
        boardEntries.clear();
        boardPlatforms.clear();
        for (SHARE_MEDIA media : platforms) {
            boardEntries.add(new SnsPlatform(showWord(media)));
            boardPlatforms.add(media);
        }
        return this;
    }

    /** Adds an own button after the platforms; showWord is its label (or the name of a string resource). */
    public ShareAction addButton(String showWord, String keyWord, String icon, String grayIcon) {
        buttons.add(new SnsPlatform(showWord));
        return this;
    }

    public ShareAction setShareboardclickCallback(ShareBoardlistener listener) {
        this.boardListener = listener;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withMedia(UMImage media) {
        this.media = media;
        return this;
    }

    public ShareAction withTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
        return this;
    }

    public ShareAction withTitle(String title) {
        this.title = title;
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    /** Shows the share board. */
    public void open() {
        final List<SnsPlatform> entries = new ArrayList<SnsPlatform>(boardEntries);
        final List<SHARE_MEDIA> platforms = new ArrayList<SHARE_MEDIA>(boardPlatforms);
        for (SnsPlatform button : buttons) {
            entries.add(button);
            platforms.add(null);
        }
        String[] labels = new String[entries.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = label(entries.get(i).mShowWord);
        }
        close();
        board = new AlertDialog.Builder(activity)
                .setItems(labels, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (boardListener != null) {
                            boardListener.onclick(entries.get(which), platforms.get(which));
                        }
                    }
                })
                .create();
        board.show();
    }

    /** Hides the share board if it is showing. */
    public void close() {
        if (board != null && board.isShowing()) {
            board.dismiss();
        }
        board = null;
    }

    /** Shares to the platform set by setPlatform; the answer comes on the main thread. */
    public void share() {
        final SHARE_MEDIA target = platform;
        final UMShareListener listener = callback;
        Log.d(TAG, "share to " + target + ": title=" + title + ", text=" + text + ", media=" + media
                + ", url=" + targetUrl);
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (target == null) {
                    listener.onError(null, new IllegalStateException("no platform set"));
                } else {
                    listener.onResult(target);
                }
            }
        });
    }

    /** The text shown for showWord: the string resource of that name if there is one, else the word. */
    private String label(String showWord) {
        int id = activity.getResources().getIdentifier(showWord, "string", activity.getPackageName());
        return id != 0 ? activity.getString(id) : showWord;
    }

    private static String showWord(SHARE_MEDIA media) {
        switch (media) {
            case WEIXIN:
                return "微信";
            case WEIXIN_CIRCLE:
                return "微信朋友圈";
            case QQ:
                return "QQ";
            case QZONE:
                return "QQ空间";
            case SINA:
                return "新浪微博";
            default:
                return media.name();
        }
    }
}
