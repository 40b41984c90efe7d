// Stand-in for the Getui push SDK (com.igexin.sdk), not served by Maven Central. The push service
// is not rebuilt: no message ever arrives from outside. The client id is a random id made once per
// install and kept in SharedPreferences; initialize() hands it to the app's Getui receiver the way
// the SDK does (a broadcast with action "com.igexin.sdk.action.<PUSH_APPID>", extras action=10002
// and clientid), and sendFeedbackMessage() checks and accepts the receipt of a payload.
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.util.UUID;

public class PushManager {

    /** The "action" extra of a client-id broadcast. */
    private static final int GET_CLIENTID = 10002;

    private static final String PREFS = "getui_stand_in";
    private static final String KEY_CLIENT_ID = "clientid";

    private static final PushManager INSTANCE = new PushManager();

    private PushManager() {
    }

    public static PushManager getInstance() {
        return INSTANCE;
    }

    /**
     * Starts the (absent) push service: sends the client id to the receiver registered for the
     * app's PUSH_APPID meta-data, if the manifest declares one.
     */
    public void initialize(Context context) {
        Context app = context.getApplicationContext();
        String appId = null;
        try {
            ApplicationInfo info = app.getPackageManager()
                    .getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                appId = info.metaData.getString("PUSH_APPID");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(appId)) {
            return;
        }
        Intent intent = new Intent("com.igexin.sdk.action." + appId);
        intent.setPackage(app.getPackageName());
        intent.putExtra("action", GET_CLIENTID);
        intent.putExtra("clientid", getClientid(app));
        app.sendBroadcast(intent);
    }

    /** The client id of this install, made on first use and then kept. */
    private String getClientid(Context context) {
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String clientId = prefs.getString(KEY_CLIENT_ID, null);
        if (clientId == null) {
            clientId = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_CLIENT_ID, clientId).commit();
        }
        return clientId;
    }

    /**
     * Acknowledges a payload. Returns true when the receipt is well formed: both ids given and
     * actionid within the third-party range 90000-90999.
     */
    public boolean sendFeedbackMessage(Context context, String taskid, String messageid, int actionid) {
        return !TextUtils.isEmpty(taskid) && !TextUtils.isEmpty(messageid)
                && actionid >= 90000 && actionid <= 90999;
    }
}
