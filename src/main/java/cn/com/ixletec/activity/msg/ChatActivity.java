/*
 * Runs a one-to-one chat with the user whose id arrives in the "userId" extra, keeping messages in
 * the local LitePal database. initData loads past ChatMsg rows for the pair of current user and
 * contact, clears that conversation's unread count in MsgList, and posts ChatListEvent so the
 * conversation list reloads. send saves the new message and shows it, posts it as JSON to the chat
 * server, and updates the MsgList row that holds the conversation's latest message. Messages
 * received while the screen is open arrive as ChatMsgEvent through EventBus, and the activity
 * stays registered from onCreate until onDestroy.
 */
package cn.com.ixletec.activity.msg;

import android.app.ActionBar;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import cn.com.ixletec.R;
import cn.com.ixletec.activity.BaseActivity;
import cn.com.ixletec.adapter.ChatMsgViewAdapter;
import cn.com.ixletec.common.TeacherApplication;
import cn.com.ixletec.constant.RemoteInterfaceURL;
import cn.com.ixletec.entity.ChatMsg;
import cn.com.ixletec.entity.MsgList;
import cn.com.ixletec.entity.RestUser;
import cn.com.ixletec.event.ChatListEvent;
import cn.com.ixletec.event.ChatMsgEvent;
import cn.com.ixletec.service.UserService;
import cn.com.ixletec.service.base.ServiceCallBack;
import cn.com.ixletec.util.JsonUtils;
import cn.com.ixletec.vo.OmpUserVo;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;

import org.litepal.crud.DataSupport;

public class ChatActivity extends BaseActivity implements View.OnClickListener {

    private ListView mListView;
    private ImageButton mBtnSend;
    private EditText mEditTextContent;
    private ChatMsgViewAdapter mAdapter;
    /**
     * The adapter is given this list, so adding to it and calling notifyDataSetChanged is how new
     * rows appear.
     */
    private List<ChatMsg> mDataArrays = new ArrayList<ChatMsg>();
    private RestUser currentUser;
    private RestUser objectUser;
    private Integer objectUserId;

    private ActionBar actionBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.setContentView(R.layout.msg_chat);
        super.onCreate(savedInstanceState);
        TeacherApplication ta = (TeacherApplication) getApplicationContext();
        ta.addActivity(this);
        actionBar = getActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setTitle("");
        EventBus.getDefault().register(this);
        currentUser = ta.getCurrentUser();
        // Must run before initData, which sets the adapter on mListView.
        initView();
        // Defaults to 1 when the extra is missing; read before initData because the user lookup
        // and the local queries all use it.
        objectUserId = getIntent().getIntExtra("userId", 1);
        initData();
        // Jumps to the last stored message once the adapter holds the history.
        mListView.setSelection(mAdapter.getCount() - 1);
    }

    public void initView() {
        mListView = (ListView) findViewById(R.id.msglistview);
        mBtnSend = (ImageButton) findViewById(R.id.btn_send);
        mBtnSend.setOnClickListener(this);
        mEditTextContent = (EditText) findViewById(R.id.et_sendmessage);
    }

    /**
     * Starts the contact lookup, whose result arrives later through the callback, and then
     * synchronously loads the stored history, resets the unread count and builds the adapter.
     */
    public void initData() {
        // objectUser is filled only when this callback succeeds; send() reads it, so until then,
        // or after a failure, a tap on send sends nothing.
        UserService.getUser(objectUserId, new ServiceCallBack<OmpUserVo>() {
            @Override
            public void onSuccess(String code, OmpUserVo userVo) {
                // The title stays empty, as set in onCreate, until the lookup succeeds.
                actionBar.setTitle(userVo.getName());
                objectUser = new RestUser();
                objectUser.setEmail("" + userVo.getEmail());
                objectUser.setGendar("" + userVo.getGender());
                objectUser.setUserId(Integer.parseInt("" + userVo.getId()));
                objectUser.setName("" + userVo.getName());
                objectUser.setWorkunit("" + userVo.getCompany());
            }
        });
        // Ids are passed as strings to fill the two placeholders, and no ordering is given in the
        // query.
        List<ChatMsg> datas = DataSupport.where("currentUserId=? and objectUserId = ?", "" + currentUser.getUserId(), "" + objectUserId).find(ChatMsg.class);
        for (int i = 0; i < datas.size(); i++) {
            ChatMsg entity = datas.get(i);
            mDataArrays.add(entity);
        }

        //重置未读取消息
        resetNotReadMsgCount(objectUserId);
        // The conversation list reloads on this event and shows the unread count as 0.
        ChatListEvent event = new ChatListEvent();
        EventBus.getDefault().post(event);

        mAdapter = new ChatMsgViewAdapter(this, mDataArrays);
        mListView.setAdapter(mAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_send:
                send();
                break;
        }
    }

    private void send() {
        String contString = mEditTextContent.getText().toString();
        // Empty input, or a contact not yet loaded, makes the tap do nothing, and the typed text
        // is kept.
        if (contString.length() > 0 && objectUser != null) {
            ChatMsg entity = new ChatMsg();
            entity.setObjectUserId(objectUser.getUserId());
            entity.setObjectUserName(objectUser.getName());
            // Time is stored as milliseconds since the epoch.
            entity.setPubTime(new Date().getTime());
            entity.setMessage(contString);
            entity.setCurrentUserId(currentUser.getUserId());
            // 2: 发送的消息, 1: 文本消息
            entity.setMsgType(2);
            entity.setMsgContentType(1);

            final String json = JsonUtils.toJson(entity);
            System.out.println(json);
            //先保存到本地数据库，再插入界面
            entity.save();

            mDataArrays.add(entity);
            mAdapter.notifyDataSetChanged();
            mEditTextContent.setText("");
            mListView.setSelection(mListView.getCount() - 1);
            // The message is already stored and shown whatever the server answers; a failure only
            // shows a toast, and the local copy stays.
            new Thread() {
                public void run() {
                    String url = RemoteInterfaceURL.getChatUrl() + "/sendMsg";
                    try {
                        // The server receives the message as the JSON string in the form field
                        // "msg".
                        OkHttpUtils.post().url(url).addParams("msg", json).build()
                                .execute(new StringCallback() {
                                    @Override
                                    public void onError(Call call, Exception e, int id) {
                                        Toast.makeText(ChatActivity.this, "发送失败,请稍候重试!", Toast.LENGTH_SHORT).show();
                                    }

                                    @Override
                                    public void onResponse(String response, int id) {

                                    }
                                });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }.start();

            //保存最新一条消息到消息列表中
            List<MsgList> msgLists = DataSupport.where("currentUserId=? and objectUserId = ?", "" + entity.getCurrentUserId(), "" + entity.getObjectUserId()).find(MsgList.class);
            MsgList msgList = null;
            if (msgLists != null && msgLists.size() > 0) {
                msgList = msgLists.get(0);
            } else {
                msgList = new MsgList();
            }
            msgList.setObjectUserId(entity.getObjectUserId());
            msgList.setObjectUserName(entity.getObjectUserName());
            msgList.setRecentMessage(entity.getMessage());
            msgList.setRecentMsgContentType(entity.getMsgContentType());
            msgList.setCurrentUserId(entity.getCurrentUserId());
            msgList.setRecentPubTime(entity.getPubTime());
            msgList.save();
            // Lets the conversation list pick up the new latest message and time.
            ChatListEvent listEvent = new ChatListEvent();
            EventBus.getDefault().post(listEvent);
        }
    }


    /**
     * EventBus calls this on the main thread; only messages from the open contact are shown and
     * marked read, and others are left to the list screen.
     */
    public void onEventMainThread(ChatMsgEvent event) {
        if (objectUserId.equals(event.getChatMsg().getObjectUserId())) {
            //这里只针对当前聊天的人，那么消息未读为0
            resetNotReadMsgCount(event.getChatMsg().getObjectUserId());
            mDataArrays.add(event.getChatMsg());
            mAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Every matching MsgList row gets notReadCount set to 0 and is saved one at a time.
     */
    private void resetNotReadMsgCount(Integer objectUserId) {
        List<MsgList> msgList = DataSupport.where("currentUserId=? and objectUserId = ?", "" + currentUser.getUserId(), "" + objectUserId).find(MsgList.class);
        for (MsgList msg : msgList) {
            msg.setNotReadCount(0);
            msg.save();
        }
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // Unregistering stops events from reaching the activity after it is destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
