/*
 * Drives the chat flow under Robolectric: a push broadcast carrying a JSON chat payload reaches
 * the app's receiver, becomes a conversation row on the message tab, and opens into the chat
 * screen where replies are typed and sent. mainOnTab and push are static so NotifyTest reuses
 * them, and receive builds the chat-shaped payload on top of push. Each test checks the screen,
 * the LitePal tables (MsgList, ChatMsg, AppNotify) and the server's "chatMessages" table. The
 * @Before hook registers the notification sound before any push can play it.
 */
package cn.com.ixletec.activity.msg;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.ixletec.AppTestCase;
import cn.com.ixletec.R;
import cn.com.ixletec.activity.main.MainActivity;
import cn.com.ixletec.activity.personal.WorkShopActivity;
import cn.com.ixletec.entity.AppNotify;
import cn.com.ixletec.entity.ChatMsg;
import cn.com.ixletec.entity.MsgList;

import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Jobs 52 and 53: the conversation tab 消息 and the chat screen. */
public class ChatTest extends AppTestCase {

    /** Signs teacher1 (user 1) in, chooses a workshop and returns the main screen on the given tab. */
    static MainActivity mainOnTab(int tab) throws Exception {
        WorkShopActivity choice = signIn("teacher1", "123456");
        ListView workshops = (ListView) choice.findViewById(R.id.x_listview);
        // The workshop list fills asynchronously, so clicking before its adapter has rows would
        // select nothing.
        waitFor("workshops", () -> workshops.getAdapter() != null && rows(workshops) > 0);
        // Header views come first in a ListView, so the header count is the position of the first
        // real workshop row.
        shadowOf(workshops).performItemClick(workshops.getHeaderViewsCount());
        MainActivity main = next(choice, MainActivity.class);
        main.setCurrentTab(tab);
        // Idling the main looper runs the work posted by the tab switch, so callers find the tab's
        // views already built.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** Delivers a payload as the push service does: a broadcast to the app's Getui receiver. */
    static void push(String payload) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The explicit package keeps the broadcast inside the app; action 10001 carries a payload,
        // unlike the 10002 client-id broadcast in NotifyTest, and the payload travels as UTF-8
        // bytes.
        app.sendBroadcast(new Intent("com.igexin.sdk.action.research").setPackage(app.getPackageName())
                .putExtra("action", 10001).putExtra("taskid", "task").putExtra("messageid", "msg")
                .putExtra("payload", payload.getBytes("UTF-8")));
        // Robolectric dispatches broadcasts through the main looper, so the receiver has run by
        // the time this returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A chat message to user 1 pushed from another user, as the server replacement keeps it for user 1. */
    private static void receive(int from, String name, String text) throws Exception {
        // new JSONObject(true) keeps insertion order; currentUserId 1 is the signed-in teacher,
        // and pubTime is the current time in milliseconds.
        push(new JSONObject(true).fluentPut("currentUserId", 1).fluentPut("objectUserId", from)
                .fluentPut("objectUserName", name).fluentPut("message", text).fluentPut("msgType", 1)
                .fluentPut("msgContentType", 1).fluentPut("pubTime", System.currentTimeMillis()).toJSONString());
    }

    /** The default notification sound that a device has, which the receiver plays for each chat message. */
    @Before
    public void notificationSound() {
        // ShadowMediaPlayer only accepts data sources it has media info for, so without this entry
        // playing the sound would fail.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                Settings.System.DEFAULT_NOTIFICATION_URI), new ShadowMediaPlayer.MediaInfo());
    }

    @Test
    public void aPushedMessageStartsAConversationThatIsAnsweredInTheChat() throws Exception {
        MainActivity main = mainOnTab(6);
        receive(2, "李芳", "在吗");
        ListView list = (ListView) main.findViewById(R.id.msg_xListView);
        // One pushed message yields one conversation row showing an unread count of "1", and it is
        // not stored as an AppNotify notice.
        assertEquals(1, rows(list));
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals("1", text(row, R.id.unread_msglistcount));
        assertEquals(0, DataSupport.where().count(AppNotify.class));
        shadowOf(list).performItemClick(list.getHeaderViewsCount());

        ChatActivity chat = next(main, ChatActivity.class);
        // The title appears only after the contact has loaded, so the test waits for it.
        waitFor("title", () -> "李芳".equals(chat.getActionBar().getTitle()));
        ListView history = (ListView) chat.findViewById(R.id.msglistview);
        assertEquals(1, history.getAdapter().getCount());
        // Opening the chat resets the conversation's unread counter to 0.
        assertEquals(0, DataSupport.where().find(MsgList.class).get(0).getNotReadCount());
        receive(2, "李芳", "下午有空吗");
        // A message pushed while the chat is open is appended to its history immediately.
        assertEquals(2, history.getAdapter().getCount());

        tap(chat, R.id.btn_send);
        // Tapping send with an empty input adds nothing.
        assertEquals(2, history.getAdapter().getCount());
        type(chat, R.id.et_sendmessage, "下午开会");
        tap(chat, R.id.btn_send);
        assertEquals(3, history.getAdapter().getCount());
        assertEquals("", text(chat, R.id.et_sendmessage));
        // The server keeps the message from the recipient's side: currentUserId 2 and objectUserId
        // 1, the reverse of the sender's view.
        waitFor("message for user 2", () -> table("chatMessages").size() == 1);
        JSONObject sent = table("chatMessages").getJSONObject(0).getJSONObject("msg");
        assertEquals(2, sent.getIntValue("currentUserId"));
        assertEquals(1, sent.getIntValue("objectUserId"));
        assertEquals("下午开会", sent.getString("message"));

        chat.finish();
        // Closing the chat leaves the sent text as the conversation's recent message.
        assertEquals("下午开会", DataSupport.where().find(MsgList.class).get(0).getRecentMessage());
        shadowOf(list).performItemClick(list.getHeaderViewsCount());
        ListView reopened = (ListView) next(main, ChatActivity.class).findViewById(R.id.msglistview);
        assertEquals(3, reopened.getAdapter().getCount());
        // The reopened chat loads all three messages from local storage, with the sent one last at
        // index 2.
        assertEquals("下午开会", ((ChatMsg) reopened.getAdapter().getItem(2)).getMessage());
    }

    @Test
    public void aMessageThatCannotGoOutSaysSoAndNoneGoesBeforeTheContactIsKnown() throws Exception {
        signIn("teacher1", "123456");
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, new Intent().putExtra("userId", 2)).setup().get();
        waitFor("title", () -> "李芳".equals(chat.getActionBar().getTitle()));
        // With the server stopped, the send request fails and the failure toast is expected.
        server.stop(); // the network is gone
        type(chat, R.id.et_sendmessage, "在吗");
        tap(chat, R.id.btn_send);
        waitForToast("发送失败,请稍候重试!");

        ChatActivity unknown = Robolectric.buildActivity(ChatActivity.class, new Intent().putExtra("userId", 3)).setup().get();
        // User 3 cannot be looked up, so this chat never gets a contact.
        waitForAnswers(); // the contact could not be looked up
        type(unknown, R.id.et_sendmessage, "收到");
        tap(unknown, R.id.btn_send);
        // A send without a loaded contact adds nothing to the history.
        assertEquals(0, ((ListView) unknown.findViewById(R.id.msglistview)).getAdapter().getCount());
    }

    @Test
    public void deletesAConversationWithItsMessagesAfterConfirming() throws Exception {
        ListView list = (ListView) mainOnTab(6).findViewById(R.id.msg_xListView);
        receive(2, "李芳", "在吗");
        receive(3, "王强", "收到");
        int first = list.getHeaderViewsCount();
        // The long-click listener is called directly with a null view; position and id are both
        // the first row.
        list.getOnItemLongClickListener().onItemLongClick(list, null, first, first);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您确定删除吗?", shadowOf(confirm).getTitle().toString());
        // Cancelling keeps both conversations.
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(2, DataSupport.where().count(MsgList.class));

        list.getOnItemLongClickListener().onItemLongClick(list, null, first, first);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForToast("删除成功");
        assertEquals(1, rows(list));
        // Only user 3's message remains, so the first row was the conversation with user 2, and
        // its messages were deleted with it.
        assertEquals(3, (int) DataSupport.where().find(ChatMsg.class).get(0).getObjectUserId());

        list.getOnItemLongClickListener().onItemLongClick(list, null, first, first);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForToast("删除成功");
        // Summing the two counts checks that both tables are empty with a single assertion.
        assertEquals(0, DataSupport.where().count(MsgList.class) + DataSupport.where().count(ChatMsg.class));
        assertEquals("暂无通知", ((TextView) list.getEmptyView()).getText().toString());
    }
}
