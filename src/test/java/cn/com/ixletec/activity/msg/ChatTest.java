package cn.com.ixletec.activity.msg;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.ixletec.AppTestCase;
import cn.com.ixletec.R;
import cn.com.ixletec.activity.main.MainActivity;
import cn.com.ixletec.activity.personal.WorkShopActivity;
import cn.com.ixletec.entity.ChatMsg;
import cn.com.ixletec.entity.MsgList;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.litepal.crud.DataSupport;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;

import server.ResearchServer;
import server.Store;

/** Jobs 52 and 53: the conversation tab 消息 and the chat screen. */
public class ChatTest extends AppTestCase {

    /** Signs teacher1 (user 1) in, chooses a workshop and returns the main screen on the given tab. */
    static MainActivity mainOnTab(int tab) throws Exception {
        WorkShopActivity choice = signIn("teacher1", "123456");
        ListView workshops = (ListView) choice.findViewById(R.id.x_listview);
        waitFor("workshops", () -> workshops.getAdapter() != null && rows(workshops) > 0);
        shadowOf(workshops).performItemClick(workshops.getHeaderViewsCount());
        MainActivity main = next(choice, MainActivity.class);
        main.setCurrentTab(tab);
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** A copy of a table of the server replacement's store (its thread may be adding rows). */
    static JSONArray table(ResearchServer server, String name) throws Exception {
        Field store = ResearchServer.class.getDeclaredField("store");
        store.setAccessible(true);
        return new JSONArray(new ArrayList<>(((Store) store.get(server)).table(name)));
    }

    /** A conversation of user 1 already on this device: nothing here delivers one (processChat has no caller). */
    private static void conversation(int other, String name, String text) {
        ChatMsg msg = new ChatMsg();
        msg.setCurrentUserId(1);
        msg.setObjectUserId(other);
        msg.setObjectUserName(name);
        msg.setMessage(text);
        msg.setMsgType(1);
        msg.setMsgContentType(1);
        msg.save();
        MsgList row = new MsgList();
        row.setCurrentUserId(1);
        row.setObjectUserId(other);
        row.setObjectUserName(name);
        row.setRecentMessage(text);
        row.setNotReadCount(1);
        row.save();
    }

    @Test
    public void chatsWithTheUserOfAConversation() throws Exception {
        conversation(2, "李芳", "在吗");
        MainActivity main = mainOnTab(6);
        ListView list = (ListView) main.findViewById(R.id.msg_xListView);
        assertEquals(1, rows(list));
        shadowOf(list).performItemClick(list.getHeaderViewsCount());

        ChatActivity chat = next(main, ChatActivity.class);
        waitFor("title", () -> "李芳".equals(chat.getActionBar().getTitle()));
        ListView history = (ListView) chat.findViewById(R.id.msglistview);
        assertEquals(1, history.getAdapter().getCount());
        assertEquals(0, DataSupport.where().find(MsgList.class).get(0).getNotReadCount());

        tap(chat, R.id.btn_send);
        assertEquals(1, history.getAdapter().getCount());

        type(chat, R.id.et_sendmessage, "下午开会");
        tap(chat, R.id.btn_send);
        assertEquals(2, history.getAdapter().getCount());
        assertEquals("", ((TextView) chat.findViewById(R.id.et_sendmessage)).getText().toString());
        assertEquals("下午开会", DataSupport.where().find(MsgList.class).get(0).getRecentMessage());
        waitFor("message for user 2", () -> table(server, "chatMessages").size() == 1);
        JSONObject sent = table(server, "chatMessages").getJSONObject(0).getJSONObject("msg");
        assertEquals(2, sent.getIntValue("currentUserId"));
        assertEquals(1, sent.getIntValue("objectUserId"));
        assertEquals("下午开会", sent.getString("message"));
    }

    @Test
    public void deletesAConversationWithItsMessagesAfterConfirming() throws Exception {
        conversation(2, "李芳", "在吗");
        conversation(3, "王强", "收到");
        ListView list = (ListView) mainOnTab(6).findViewById(R.id.msg_xListView);
        int first = list.getHeaderViewsCount();
        list.getOnItemLongClickListener().onItemLongClick(list, null, first, first);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您确定删除吗?", shadowOf(confirm).getTitle().toString());
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(2, DataSupport.where().count(MsgList.class));

        list.getOnItemLongClickListener().onItemLongClick(list, null, first, first);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForToast("删除成功");
        assertEquals(1, rows(list));
        assertEquals(3, (int) DataSupport.where().find(ChatMsg.class).get(0).getObjectUserId());

        list.getOnItemLongClickListener().onItemLongClick(list, null, first, first);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForToast("删除成功");
        assertEquals(0, DataSupport.where().count(MsgList.class) + DataSupport.where().count(ChatMsg.class));
        assertEquals("暂无通知", ((TextView) list.getEmptyView()).getText().toString());
    }
}
