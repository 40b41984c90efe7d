/*
 * Handles broadcasts from the Getui push SDK, switching on the integer "action" extra. For a
 * payload broadcast it sends a delivery receipt, appends the text to a shared log, then parses it
 * as JSON. Chat messages are stored and reflected in a per-conversation summary row; other
 * payloads are stored as notices and, when the app is not in the foreground, shown as a system
 * notification. For a client-id broadcast it saves the id in SharedPreferences and, on a new
 * thread, sends it to the server and binds it to the stored user id.
 */
package cn.com.ixletec.receiver;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import cn.com.ixletec.R;
import cn.com.ixletec.common.TeacherApplication;
import cn.com.ixletec.constant.RemoteInterfaceURL;
import cn.com.ixletec.entity.AppNotify;
import cn.com.ixletec.entity.ChatMsg;
import cn.com.ixletec.entity.MsgList;
import cn.com.ixletec.entity.RestUser;
import cn.com.ixletec.event.ChatListEvent;
import cn.com.ixletec.event.ChatMsgEvent;
import cn.com.ixletec.event.NotifyEvent;
import cn.com.ixletec.util.JsonUtils;
import cn.com.ixletec.util.SPUtils;

import com.igexin.sdk.PushManager;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import de.greenrobot.event.EventBus;

import java.util.Date;
import java.util.List;

import okhttp3.Call;

import org.litepal.crud.DataSupport;

/**
 * 注意：第三方的清单文件添加：action="com.igexin.sdk.action.内容"，需要替换为第三方应用自己的包名
 */
public class ChatMsgReceiver extends BroadcastReceiver {

    /**
     * Static, so it is shared by every receiver instance and keeps growing: each payload's text
     * and a newline are appended.
     */
    public static StringBuilder payloadData = new StringBuilder();

    /**
     * Filled from the application on the first payload this instance handles; processNotify reads
     * its user id.
     */
    private RestUser currentUser;

    @Override
    public void onReceive(final Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        Log.d("GetuiSdkDemo", "onReceive() action=" + bundle.getInt("action"));
        // Only 10001 (payload) and 10002 (client id) are handled; any other action value falls
        // through to default and is ignored.
        switch (bundle.getInt("action")) {

            case 10001:
                // 获取透传（payload）数据
                byte[] payload = bundle.getByteArray("payload");
                String taskid = bundle.getString("taskid");
                String messageid = bundle.getString("messageid");
                // 第三方回执调用接口，actionid范围为90000-90999，可根据业务场景执行
                boolean result = PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);
                System.out.println("第三方回执接口调用" + (result ? "成功" : "失败"));

                if (currentUser == null) {
                    TeacherApplication ta = (TeacherApplication) context.getApplicationContext();
                    currentUser = ta.getCurrentUser();
                }

                if (payload != null) {
                    // Decodes the bytes with the platform default charset.
                    String data = new String(payload);
                    Log.d("GetuiSdkDemo", "receiver payload : " + data);

                    payloadData.append(data);
                    payloadData.append("\n");

                    // A chat message carries the sender and its text, which a notice never has.
                    if (JsonUtils.toMap(data).containsKey("objectUserId")) {
                        processChat(data, context);
                    } else {
                        processNotify(data, context);
                    }

                }
                break;

            case 10002:
                // 获取ClientID(CID)
                // 第三方应用需要将CID上传到第三方服务器，并且将当前用户帐号和CID进行关联，以便日后通过用户帐号查找CID进行消息推送
                final String cid = bundle.getString("clientid");

                // commit() writes synchronously, so the cid is stored before the background thread
                // starts.
                SharedPreferences mySharedPreferences = context.getSharedPreferences("cid", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = mySharedPreferences.edit();
                editor.putString("cid", cid);
                editor.commit();


                // The network calls run on a new thread. The two requests are independent of each
                // other, and both callbacks are empty, so responses and errors are discarded.
                new Thread() {
                    @Override
                    public void run() {

                        String recrodCidUrl = RemoteInterfaceURL.getUserUrl() + "/recordCid";

                        OkHttpUtils.get()
                                .url(recrodCidUrl)
                                .addParams("cid", cid)
                                .build().execute(new StringCallback() {
                            @Override
                            public void onResponse(String response, int id) {
                            }

                            @Override
                            public void onError(Call call, Exception e, int id) {
                            }
                        });

                        String url = RemoteInterfaceURL.getChatUrl() + "/bindClientIdToAlias";

                        try {
                            // 1 is the default returned when no userId is stored, so the alias
                            // bind is skipped in that case; a stored id of exactly 1 is skipped
                            // too.
                            Integer userId = SPUtils.get(context, "userId", 1);
                            if (userId != 1) {
                                String sdk = Build.VERSION.SDK;
                                String model = Build.MODEL;
                                String release = Build.VERSION.RELEASE;
                                // Sends the cid with the user id as alias, plus the SDK level,
                                // device model and release string from Build.
                                OkHttpUtils.get().url(url)
                                        .addParams("clientId", cid).addParams("alias", "" + userId)
                                        .addParams("sdk", sdk).addParams("model", model).addParams("release", release).build()
                                        .execute(new StringCallback() {
                                            @Override
                                            public void onResponse(String response, int id) {
                                            }

                                            @Override
                                            public void onError(Call call, Exception e, int id) {
                                            }
                                        });
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }.start();
                break;
            default:
                break;
        }
    }

    /**
     * Plays the device's default notification sound once. processChat calls it for every chat
     * message, whether or not the app is in the foreground.
     */
    private void playAlarm(Context context) {
        Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Ringtone r = RingtoneManager.getRingtone(context, notification);
        r.play();
    }


    /**
     * The message row is saved before the summary update, so subscribers to either event find it
     * in the store.
     */
    private void processChat(String data, Context context) {
        ChatMsg msg = JsonUtils.toBean(data, ChatMsg.class);
        msg.save();

        // The summary row is keyed by the pair of current user and other user; the first match is
        // reused, otherwise a new row is created.
        List<MsgList> msgLists = DataSupport.where("currentUserId=? and objectUserId = ?",
                "" + msg.getCurrentUserId(), "" + msg.getObjectUserId()).find(MsgList.class);

        MsgList msgList;
        if (msgLists != null && msgLists.size() > 0) {
            msgList = msgLists.get(0);
        } else {
            msgList = new MsgList();
        }
        msgList.setObjectUserId(msg.getObjectUserId());
        msgList.setObjectUserName(msg.getObjectUserName());
        msgList.setRecentMessage(msg.getMessage());
        msgList.setRecentMsgContentType(msg.getMsgContentType());
        // Each incoming message adds one to the unread count of that conversation.
        msgList.setNotReadCount(msgList.getNotReadCount() + 1);
        msgList.setCurrentUserId(msg.getCurrentUserId());
        msgList.setRecentPubTime(msg.getPubTime());
        msgList.save();

        playAlarm(context);

        ChatMsgEvent event = new ChatMsgEvent();
        event.setChatMsg(msg);
        EventBus.getDefault().post(event);

        // The list event carries no data, so subscribers have to re-read the summaries from the
        // store.
        ChatListEvent listEvent = new ChatListEvent();
        EventBus.getDefault().post(listEvent);
    }

    @SuppressLint("NewApi")
    private void processNotify(String data, Context context) {
        AppNotify appNotify = JsonUtils.toBean(data, AppNotify.class);

        // The server's id moves to notifyId and id is nulled so the saved row gets a local id.
        // NotificationReceiver later looks the row up by that local id and reports notifyId back
        // to the server.
        appNotify.setNotifyId(appNotify.getId());
        appNotify.setId(null);
        // 0 means unread; NotificationReceiver checks for 0 and sets the status to 1 when the
        // notice is opened.
        appNotify.setReadStatus(0);
        appNotify.setCreateDate(new Date());
        appNotify.setCurrentUserId(currentUser.getUserId());
        appNotify.save();

        if (isBackground(context)) {

            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context
                    .NOTIFICATION_SERVICE);
            Notification.Builder builder = new Notification.Builder(context);
            //需要启动的intent
            Intent broadcastIntent = new Intent(context, NotificationReceiver.class);
            // NotificationReceiver reads this back with getSerializableExtra, so AppNotify has to
            // stay Serializable.
            broadcastIntent.putExtra("appNotify", appNotify);

            // notifyId is the request code, so each notice gets its own PendingIntent.
            // FLAG_UPDATE_CURRENT replaces the extras when the same notifyId arrives again.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, appNotify.getNotifyId(),
                    broadcastIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            builder.setContentIntent(pendingIntent);
            builder.setSmallIcon(R.drawable.app_icon);
            builder.setContentTitle("教研助手");
            builder.setContentText(appNotify.getContent());
            builder.setWhen(System.currentTimeMillis());
            builder.setDefaults(Notification.DEFAULT_VIBRATE);
            builder.setAutoCancel(true);
            builder.setTicker(appNotify.getContent());
            builder.setOngoing(false);

            Notification notification = builder.build();
            // These assignments replace the builder's defaults and flags: the vibrate default set
            // above gives way to sound only, and the flags become auto-cancel alone.
            notification.defaults = Notification.DEFAULT_SOUND;
            notification.flags = Notification.FLAG_AUTO_CANCEL;
            // Using notifyId as the notification id means a second push with the same notifyId
            // replaces the shown notification instead of adding one.
            notificationManager.notify(appNotify.getNotifyId(), notification);
        }

        //发送消息提醒
        NotifyEvent notifyEvent = new NotifyEvent();
        notifyEvent.setAppNotify(appNotify);
        notifyEvent.setLoadFirst(true);
        EventBus.getDefault().post(notifyEvent);

    }

    //判断app 是否在后台
    public static boolean isBackground(Context context) {
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);

        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
                .getRunningAppProcesses();

        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(context.getPackageName())) {
                Log.i(context.getPackageName(), "此appimportace ="
                        + appProcess.importance
                        + ",context.getClass().getName()="
                        + context.getClass().getName());
                if (appProcess.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    Log.i(context.getPackageName(), "处于后台"
                            + appProcess.processName);
                    return true;
                } else {
                    Log.i(context.getPackageName(), "处于前台"
                            + appProcess.processName);
                    return false;
                }
            }
        }
        return false;
    }
}
