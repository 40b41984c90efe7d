/*
 * Tests pushed notices: push builds a notice JSON and sends it through ChatTest.push, and the
 * tests then inspect the notice list on tab 7 and in NoticeActivity, opened from the user-center
 * tab 8. Reading is checked both locally, through readStatus, and on the server's "notifyReads"
 * table. The other tests cover deletion, marking all notices read through the search_btn menu
 * item, loading more pages, client-id binding, and the system notification raised while the
 * process looks cached. They share the LitePal AppNotify table, the server tables and
 * Robolectric's queue of started activities, which is cleared before a tap so that started()
 * returns that tap's intent.
 */
package cn.com.ixletec.activity.msg;

import static cn.com.ixletec.activity.msg.ChatTest.mainOnTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.Window;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.ixletec.AppTestCase;
import cn.com.ixletec.R;
import cn.com.ixletec.activity.act.ActDetailActivity;
import cn.com.ixletec.activity.home.IndexFocusWebViewActivity;
import cn.com.ixletec.activity.live.LiveCourseDetailActivity;
import cn.com.ixletec.activity.log.LogDetailActivity;
import cn.com.ixletec.activity.main.MainActivity;
import cn.com.ixletec.entity.AppNotify;
import cn.com.ixletec.view.XListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;

import org.junit.Test;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/** Jobs 54-57: notices pushed through the Getui receiver, their lists, and the system notification. */
public class NotifyTest extends AppTestCase {

    /** Delivers a notice as the push SDK does: a payload broadcast to ChatMsgReceiver. */
    private static void push(int id, String type, String linkType, String link, String content) throws Exception {
        // fastjson omits null values by default, so a null linkType is left out of the payload
        // entirely.
        JSONObject notice = new JSONObject(true).fluentPut("id", id).fluentPut("type", type)
                .fluentPut("linkType", linkType).fluentPut("link", link).fluentPut("content", content);
        ChatTest.push(JSON.toJSONString(notice, SerializerFeature.BrowserCompatible));
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Stores unread text notices of the user as the receiver does, with server ids user * 100 + 1, + 2, ... */
    private static void stored(int user, int count) {
        for (int i = 1; i <= count; i++) {
            AppNotify notice = new AppNotify();
            // Ids follow user * 100 + i; for example, stored(1, 25) gives 101 to 125 and stored(2,
            // 1) gives 201.
            notice.setNotifyId(user * 100 + i);
            notice.setCurrentUserId(user);
            notice.setType("1");
            // Type "1" with link type "5" matches the pushed text notices (502, 703), which open
            // no screen.
            notice.setLinkType("5");
            notice.setContent("通知" + i);
            notice.save();
        }
    }

    private static void more(ListView list) {
        // Reads XListView's private "listener" field by reflection and calls onLoadMore on it
        // directly, triggering a page load without touching the view.
        ReflectionHelpers.<XListView.IXListViewListener>getField(list, "listener").onLoadMore();
    }

    /** How many different notices the list shows. */
    private static int shown(ListView list) {
        // A set counts each notifyId once, so a notice that reappears after loading more lowers
        // the result below rows(list).
        Set<Integer> ids = new HashSet<>();
        for (int i = 0; i < rows(list); i++) {
            ids.add(((AppNotify) list.getAdapter().getItem(list.getHeaderViewsCount() + i)).getNotifyId());
        }
        return ids.size();
    }

    private static AppNotify local(int notifyId) {
        // get(0) throws if no notice with that id is stored; the id is passed as a string
        // argument.
        return DataSupport.where("notifyId = ?", "" + notifyId).find(AppNotify.class).get(0);
    }

    private void waitForRead(final int notifyId) throws Exception {
        // Marking a notice read reaches the server asynchronously, so this polls until a
        // notifyReads row carries the id.
        waitFor("notice " + notifyId + " read on the server", () ->
                table("notifyReads").stream().anyMatch(r -> ((JSONObject) r).getIntValue("notifyId") == notifyId));
    }

    private static Intent started() {
        // Each call removes one intent from the queue and returns null once the queue is empty.
        return shadowOf(app()).getNextStartedActivity();
    }

    /** Taps a row after checking that it shows the notice with that server id. */
    private static void tapNotice(ListView list, int row, int notifyId) {
        // Row indexes count from the first item after the header views.
        int p = list.getHeaderViewsCount() + row;
        assertEquals(notifyId, (int) ((AppNotify) list.getAdapter().getItem(p)).getNotifyId());
        shadowOf(list).performItemClick(p);
    }

    private static NoticeActivity noticesFromUserCenter(MainActivity main, String unread) throws Exception {
        main.setCurrentTab(8);
        shadowOf(Looper.getMainLooper()).idle();
        // The unread badge must read exactly the expected count string before the notice entry is
        // tapped.
        assertEquals(unread, text(main, R.id.unread_msgcount));
        tap(main, R.id.leftMenuNotice);
        return next(main, NoticeActivity.class);
    }

    @Test
    public void opensTheTargetOfANoticeAndMarksItRead() throws Exception {
        MainActivity main = mainOnTab(0);
        push(501, "1", "2", "12/3", "教研活动开始了");
        push(502, "1", "5", "", "放假通知");
        // With the app in the foreground, pushes raise no system notification; open sets the
        // process to cached first.
        assertTrue(shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().isEmpty());
        NoticeActivity notices = noticesFromUserCenter(main, "2");
        ListView list = (ListView) notices.findViewById(R.id.notify_xListView);
        assertEquals(2, rows(list));

        // Clearing the queue makes started() return only the intent caused by the tap.
        shadowOf(app()).clearNextStartedActivities();
        // Row 1 holds 501, the earlier push, so the newer notice is listed first.
        tapNotice(list, 1, 501);
        Intent act = started();
        assertEquals(ActDetailActivity.class.getName(), act.getComponent().getClassName());
        assertEquals(12, act.getIntExtra("activityId", 0));
        // For link type "2", the link "12/3" splits into activityId 12 and templateId 3.
        assertEquals(3, act.getIntExtra("templateId", 0));
        assertEquals(1, local(501).getReadStatus());
        waitForRead(501);

        tapNotice(list, 0, 502);
        // A link-type "5" notice starts no screen, yet it is still marked read both locally and on
        // the server.
        assertNull(started());
        assertEquals(1, local(502).getReadStatus());
        waitForRead(502);
    }

    @Test
    public void deletesANoticeLocallyAfterConfirming() throws Exception {
        MainActivity main = mainOnTab(7);
        push(601, "2", null, "7", "直播课程即将开始");
        ListView list = (ListView) main.findViewById(R.id.notify_xListView);
        assertEquals(1, rows(list));
        int first = list.getHeaderViewsCount();

        list.getOnItemLongClickListener().onItemLongClick(list, null, first, first);
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The confirmation is a custom Dialog, so its message is read from dialog_message instead
        // of an AlertDialog title.
        assertEquals("确定要删除这条通知吗？", ((TextView) confirm.findViewById(R.id.dialog_message)).getText().toString());
        confirm.findViewById(R.id.dialog_negative_btn).performClick();
        assertEquals(1, DataSupport.where().count(AppNotify.class));

        list.getOnItemLongClickListener().onItemLongClick(list, null, first, first);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive_btn).performClick();
        assertEquals(0, DataSupport.where().count(AppNotify.class));
        assertEquals(0, rows(list));
        assertEquals("暂无通知", ((TextView) list.getEmptyView()).getText().toString());
        // Deleting a notice removes it only locally and reports no read to the server.
        assertTrue(table("notifyReads").isEmpty());
    }

    @Test
    public void marksAllNoticesReadOnceThereAreUnreadOnes() throws Exception {
        MainActivity main = mainOnTab(7);
        push(701, "1", "3", "4", "日志被推荐");
        push(702, "2", null, "7", "直播课程即将开始");
        // On the main screen, the search_btn menu item acts as mark all read.
        main.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(R.id.search_btn));
        waitForRead(701);
        waitForRead(702);
        assertTrue(DataSupport.where("readStatus = 0").find(AppNotify.class).isEmpty());

        push(703, "1", "5", "", "放假通知");
        // Only 703, pushed after the mark-all, is unread, so the badge shows "1".
        NoticeActivity notices = noticesFromUserCenter(main, "1");
        ListView list = (ListView) notices.findViewById(R.id.notify_xListView);
        notices.onOptionsItemSelected(new RoboMenuItem(R.id.search_btn));
        waitForRead(703);
        assertEquals(3, rows(list));
        // After the second mark-all, the first row is 703 and it is shown as read.
        assertEquals(1, ((AppNotify) list.getAdapter().getItem(list.getHeaderViewsCount())).getReadStatus());

        ListAdapter shown = list.getAdapter();
        notices.onOptionsItemSelected(new RoboMenuItem(R.id.search_btn));
        shadowOf(Looper.getMainLooper()).idle();
        // With nothing left unread, another mark-all keeps the same adapter and sends no further
        // reads, so the server holds three in total.
        assertSame(shown, list.getAdapter());
        assertEquals(3, table("notifyReads").size());
    }

    @Test
    public void markingAllReadLeavesTheNoticesOfAnotherAccountUnread() throws Exception {
        stored(2, 1);
        stored(1, 1);
        signIn("teacher1", "123456");
        // A NoticeActivity built directly marks all read for signed-in user 1 only, so notice 201
        // of user 2 stays unread.
        Robolectric.buildActivity(NoticeActivity.class).setup().get().onOptionsItemSelected(new RoboMenuItem(R.id.search_btn));
        assertEquals(1, local(101).getReadStatus());
        assertEquals(0, local(201).getReadStatus());
    }

    @Test
    public void loadingMoreAfterOpeningOrDeletingANoticeShowsEachNoticeOnce() throws Exception {
        stored(1, 25);
        ListView tab = (ListView) mainOnTab(7).findViewById(R.id.notify_xListView);
        tapNotice(tab, 0, 125); // now read, so it sorts last
        // The next page must neither repeat the read notice that moved to the end nor skip one, so
        // all 25 ids appear exactly once.
        more(tab);
        assertEquals(25, shown(tab));

        // A fresh NoticeActivity over the same table, now holding one read notice.
        ListView list = (ListView) Robolectric.buildActivity(NoticeActivity.class).setup().get().findViewById(R.id.notify_xListView);
        int first = list.getHeaderViewsCount();
        list.getOnItemLongClickListener().onItemLongClick(list, null, first, first);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive_btn).performClick();
        more(list);
        // After deleting the first row and loading more, each of the 24 remaining notices is shown
        // once.
        assertEquals(24, shown(list));
    }

    @Test
    public void bindsThePushClientIdToTheSignedInUser() throws Exception {
        signIn("teacher3", "654321");
        Application app = app();
        // Action 10002 delivers a client id rather than a payload.
        app.sendBroadcast(new Intent("com.igexin.sdk.action.research").setPackage(app.getPackageName())
                .putExtra("action", 10002).putExtra("clientid", "cid-t9"));
        // The server's devices table must link the client id to user 3, the signed-in teacher3.
        waitFor("client id bound to user 3", () -> table("devices").stream()
                .anyMatch(d -> "cid-t9".equals(((JSONObject) d).getString("cid")) && ((JSONObject) d).getIntValue("userId") == 3));
        // The client id is also cached in the "cid" shared preferences.
        assertEquals("cid-t9", app.getSharedPreferences("cid", 0).getString("cid", null));
    }

    @Test
    public void opensEachKindOfPushedNoticeFromTheSystemNotification() throws Exception {
        mainOnTab(0);
        inBackground();

        // Link type "1" opens the live course whose id is the link (7); "2" splits "12/3" and
        // passes templateId 3; "3" passes the link as logId.
        open(801, "1", "1", "7", LiveCourseDetailActivity.class, "liveCourseId", 7);
        open(802, "1", "2", "12/3", ActDetailActivity.class, "templateId", 3);
        open(803, "1", "3", "4", LogDetailActivity.class, "logId", 4);
        // Link type "4" opens the web view with the link passed unchanged as its "url" extra.
        assertEquals("http://127.0.0.1:8090/notice",
                open(804, "1", "4", "http://127.0.0.1:8090/notice", IndexFocusWebViewActivity.class, null, 0).getStringExtra("url"));
        // Type "2" with no link type also opens the live course from its link.
        open(805, "2", null, "7", LiveCourseDetailActivity.class, "liveCourseId", 7);
        // Each of the five opened notices was reported read on the server.
        assertEquals(5, table("notifyReads").size());
    }

    @Test
    public void aTextNoticeFromTheSystemNotificationShowsTheNotificationsTab() throws Exception {
        MainActivity running = mainOnTab(0);
        inBackground();
        // A text notice has no target screen, so open returns the main screen's intent.
        Intent tapped = open(901, "1", "5", "", null, null, 0);
        assertNull(started());
        // Tapping its notification leaves the text notice unread.
        assertEquals(0, local(901).getReadStatus());
        MainActivity fresh = Robolectric.buildActivity(MainActivity.class, tapped).setup().get();
        // Both the running main screen and one newly launched from the tapped intent show the
        // notice list with the notice still unread.
        for (MainActivity main : new MainActivity[] { running, fresh }) {
            ListView list = (ListView) main.findViewById(R.id.notify_xListView);
            assertTrue(list.isShown());
            assertEquals(1, rows(list));
            AppNotify shown = (AppNotify) list.getAdapter().getItem(list.getHeaderViewsCount());
            assertEquals("通知901", shown.getContent());
            assertEquals(0, shown.getReadStatus());
        }
    }

    private static void inBackground() {
        // Reports this package's only process as IMPORTANCE_CACHED, so the app looks backgrounded
        // and a push raises a system notification.
        ActivityManager.RunningAppProcessInfo background = new ActivityManager.RunningAppProcessInfo(
                app().getPackageName(), 0, null);
        background.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(background));
    }

    /** Pushes a notice while the app is in the background, taps its system notification and returns the target screen's intent, or the main screen's where there is none. */
    private Intent open(int id, String type, String linkType, String link, Class<?> target, String extra, int value)
            throws Exception {
        push(id, type, linkType, link, "通知" + id);
        // The notification is posted under the notice id, so it can be looked up by id.
        Notification notification = shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(id);
        assertEquals("教研助手", shadowOf(notification).getContentTitle().toString());
        assertEquals("通知" + id, shadowOf(notification).getContentText().toString());
        shadowOf(app()).clearNextStartedActivities();
        // Sending the content intent stands in for the user tapping the notification; idling runs
        // what it starts.
        notification.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();

        // When there is a target, it is the first started intent and the main screen follows it.
        Intent intent = target == null ? null : started();
        if (target != null) {
            assertEquals(target.getName(), intent.getComponent().getClassName());
            if (extra != null) {
                assertEquals(value, intent.getIntExtra(extra, 0));
            }
            // Opening a target marks the notice read both locally and on the server.
            assertEquals(1, local(id).getReadStatus());
            waitForRead(id);
        }
        // In both cases the main screen is started, either after the target or on its own.
        Intent main = started();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        return target == null ? main : intent;
    }
}
