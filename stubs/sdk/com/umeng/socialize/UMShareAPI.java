// Stand-in for the Umeng social SDK (com.umeng.socialize), not served by Maven Central. The
// third-party sign-in service is not rebuilt: getPlatformInfo answers as the signed-in platform
// user would, with fixed values derived from the platform name, so the app's own flow runs on.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class UMShareAPI {

    /** The action code passed to onComplete for a user-info request. */
    private static final int ACTION_GET_PROFILE = 2;

    private static final UMShareAPI INSTANCE = new UMShareAPI();

    private UMShareAPI() {
    }

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        if (listener == null) {
            return;
        }
        String name = platform.name().toLowerCase(Locale.US);
        final Map<String, String> data = new HashMap<String, String>();
        data.put("access_token", name + "-token");
        data.put("uid", name + "-user");
        data.put("openid", name + "-user");
        data.put("screen_name", name + " user");
        data.put("gender", "男");
        data.put("profile_image_url", "");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(platform, ACTION_GET_PROFILE, data);
            }
        });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // nothing to deliver: getPlatformInfo answers by itself
    }
}
