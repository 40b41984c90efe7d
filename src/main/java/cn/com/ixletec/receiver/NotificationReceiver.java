/*
 * Runs when the user taps a notice notification built by ChatMsgReceiver. It reads the AppNotify
 * extra and picks a target screen from the notice type and link type, opening MainActivity beneath
 * it so Back returns to the main screen. Plain-text notices open MainActivity on tab 7 and are not
 * marked read. For every other case the notice is marked read locally, reported to the server the
 * first time, and announced with a NotifyEvent.
 */
package cn.com.ixletec.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import cn.com.ixletec.activity.act.ActDetailActivity;
import cn.com.ixletec.activity.home.IndexFocusWebViewActivity;
import cn.com.ixletec.activity.live.LiveCourseDetailActivity;
import cn.com.ixletec.activity.log.LogDetailActivity;
import cn.com.ixletec.activity.main.MainActivity;
import cn.com.ixletec.common.TeacherApplication;
import cn.com.ixletec.constant.AppConstant;
import cn.com.ixletec.entity.AppNotify;
import cn.com.ixletec.event.NotifyEvent;
import cn.com.ixletec.event.NotifyTextEvent;
import cn.com.ixletec.service.UserService;
import cn.com.ixletec.service.base.ServiceCallBack;

import de.greenrobot.event.EventBus;

import org.litepal.crud.DataSupport;

public class NotificationReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        Intent mainIntent = new Intent(context, MainActivity.class);
        // NEW_TASK is set because the start happens from a receiver's context, which has no
        // activity task of its own.
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        boolean isUpdate = true;
        Intent jumpIntent = new Intent();

        AppNotify appNotify = (AppNotify) intent.getSerializableExtra("appNotify");
        if (AppConstant.NOTIFY_TYPE_NOTIFICATION.equals(appNotify.getType())) {
            //通知
            if (AppConstant.NOTIFY_LINK_COURSE.equals(appNotify.getLinkType())) {
                //课程
                jumpIntent.setClass(context, LiveCourseDetailActivity.class);
                // The link is parsed as a numeric id; Integer.parseInt throws
                // NumberFormatException on non-numeric text.
                jumpIntent.putExtra("liveCourseId", Integer.parseInt(appNotify.getLink()));

                // Order matters: the last intent ends up on top, so the detail screen shows and
                // MainActivity sits behind it.
                Intent[] intents = {mainIntent, jumpIntent};
                context.startActivities(intents);

            } else if (AppConstant.NOTIFY_LINK_ACTIVITY.equals(appNotify.getLinkType())) {
                //活动
                String link = appNotify.getLink();

                jumpIntent.setClass(context, ActDetailActivity.class);
                // Activity links have the form "activityId/templateId"; for example "12/3" gives
                // activityId 12 and templateId 3.
                jumpIntent.putExtra("activityId", Integer.parseInt(link.split("/")[0]));
                jumpIntent.putExtra("templateId", Integer.parseInt(link.split("/")[1]));

                Intent[] intents = {mainIntent, jumpIntent};
                context.startActivities(intents);

            } else if (AppConstant.NOTIFY_LINK_LOG.equals(appNotify.getLinkType())) {
                //教研日志
                jumpIntent.setClass(context, LogDetailActivity.class);
                jumpIntent.putExtra("logId", Integer.parseInt(appNotify.getLink()));

                Intent[] intents = {mainIntent, jumpIntent};
                context.startActivities(intents);

            } else if (AppConstant.NOTIFY_LINK_OTHER.equals(appNotify.getLinkType())) {
                //打开网页
                jumpIntent.setClass(context, IndexFocusWebViewActivity.class);
                jumpIntent.putExtra("url", appNotify.getLink());
                jumpIntent.putExtra("title", "通知详情");

                Intent[] intents = {mainIntent, jumpIntent};
                context.startActivities(intents);

            } else if (AppConstant.NOTIFY_LINK_TEXT.equals(appNotify.getLinkType())) {
                //纯文本通知
                isUpdate = false;
                mainIntent.putExtra("tab", 7);
                context.startActivity(mainIntent);
                NotifyTextEvent notifyTextEvent = new NotifyTextEvent();
                EventBus.getDefault().post(notifyTextEvent);

            }
        } else if (AppConstant.NOTIFY_TYPE_REMIND.equals(appNotify.getType())) {
            //课程提醒
            jumpIntent.setClass(context, LiveCourseDetailActivity.class);
            // Course reminders use the same numeric link as course notices and open the same
            // detail screen.
            jumpIntent.putExtra("liveCourseId", Integer.parseInt(appNotify.getLink()));

            Intent[] intents = {mainIntent, jumpIntent};
            context.startActivities(intents);
        }

        // isUpdate stays true when no branch matches, so an unknown type or link type opens
        // nothing but is still marked read.
        if (isUpdate) {
            // Looks the row up by its local id and checks the stored status, because the extra
            // holds a snapshot that was saved with readStatus 0.
            AppNotify dataNotify = DataSupport.find(AppNotify.class, appNotify.getId());
            if (dataNotify.getReadStatus() == 0) {
                //修改阅读状态
                TeacherApplication ta = (TeacherApplication) context.getApplicationContext();
                // The server is told only while the stored row is unread, so tapping a notice that
                // was already read does not report it a second time.
                UserService.updateNotifyStatistics(ta.getCurrentUser().getUserId(), new
                        Integer[]{appNotify.getNotifyId()}, new ServiceCallBack<String>() {
                    @Override
                    public void onSuccess(String code, String result) {
                        Log.i("updateNotifyStatistics", result);
                    }
                });
            }

            // The local row is set to read every time, after the server check, so that check sees
            // the value as it was before this tap.
            appNotify.setReadStatus(1);
            appNotify.update(appNotify.getId());

            //发送消息提醒
            NotifyEvent notifyEvent = new NotifyEvent();
            notifyEvent.setAppNotify(appNotify);
            notifyEvent.setLoadFirst(true);
            EventBus.getDefault().post(notifyEvent);
        }
    }
}
