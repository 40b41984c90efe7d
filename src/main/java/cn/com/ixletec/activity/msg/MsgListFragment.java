/*
 * Lists the current user's conversations from the local LitePal database, with one MsgList row for
 * each contact. Tapping a row opens ChatActivity for that contact. A long press asks for
 * confirmation, then deletes the row and the stored chat messages with that contact. Each
 * ChatListEvent, posted by ChatActivity or by the delete here, reloads the rows into the list the
 * adapter holds and re-applies the empty view. The fragment is registered with EventBus from
 * onCreateView until onDestroyView.
 */
package cn.com.ixletec.activity.msg;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import cn.com.ixletec.R;
import cn.com.ixletec.adapter.MsgListAdapter;
import cn.com.ixletec.common.TeacherApplication;
import cn.com.ixletec.entity.ChatMsg;
import cn.com.ixletec.entity.MsgList;
import cn.com.ixletec.entity.RestUser;
import cn.com.ixletec.event.ChatListEvent;
import cn.com.ixletec.view.XListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

public class MsgListFragment extends Fragment {

    private XListView msgListView;

    /**
     * initDatas replaces this list before the adapter is built; after that it is only changed in
     * place with clear and addAll, because the adapter holds this reference.
     */
    private List<MsgList> datas = new ArrayList<MsgList>();

    private MsgListAdapter msgListAdapter;

    private RestUser currentUser;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_msg_index, null);
        TeacherApplication ta = (TeacherApplication) getActivity().getApplicationContext();
        currentUser = ta.getCurrentUser();
        EventBus.getDefault().register(this);
        msgListView = (XListView) view.findViewById(R.id.msg_xListView);
        // Pulling is turned off, so the list changes only through ChatListEvent.
        msgListView.setPullLoadEnable(false);
        msgListView.setPullRefreshEnable(false);
        initDatas();
        msgListAdapter = new MsgListAdapter(getActivity(), datas);
        msgListView.setAdapter(msgListAdapter);
        listViewSetEmpty();
        msgListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position is shifted by one, so position 1 maps to datas.get(0).
                MsgList msg = datas.get(position - 1);
                Intent intent = new Intent(getActivity(), ChatActivity.class);
                intent.putExtra("userId", msg.getObjectUserId());
                startActivity(intent);
            }
        });

        msgListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(final AdapterView<?> adapterView, View view, final int position, long id) {
                new AlertDialog.Builder(getActivity())
                        .setTitle("您确定删除吗?")
                        .setPositiveButton("确定",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        // The row comes from the adapter view at the clicked
                                        // position rather than from datas.
                                        MsgList currentMsgList = (MsgList) adapterView.getItemAtPosition(position);
                                        DataSupport.delete(MsgList.class, currentMsgList.getId());
                                        // Chat messages are removed by objectUserId and
                                        // currentUserId, so other local accounts' messages with
                                        // this contact stay.
                                        DataSupport.deleteAll(ChatMsg.class, "objectUserId=? and currentUserId=?", currentMsgList.getObjectUserId() + "", currentUser.getUserId() + "");
                                        Toast.makeText(getActivity(), "删除成功", Toast.LENGTH_SHORT).show();
                                        ChatListEvent listEvent = new ChatListEvent();
                                        // The fragment receives its own event, so
                                        // onEventMainThread reloads the list without the deleted
                                        // row.
                                        EventBus.getDefault().post(listEvent);
                                    }
                                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                }).show();

                // Returning true consumes the long press so no click follows it.
                return true;
            }
        });
        return view;
    }

    public void initDatas() {
        // Returns a new list, replacing the initial empty one, with only the current user's
        // conversations.
        datas = DataSupport.where("currentUserId=?", "" + currentUser.getUserId()).find(MsgList.class);

    }

    public void onEventMainThread(ChatListEvent event) {
        datas.clear();
        List<MsgList> latestDatas = DataSupport.where("currentUserId=?", "" + currentUser.getUserId()).find(MsgList.class);
        datas.addAll(latestDatas);
        // Invalidating makes the adapter redraw from the refilled list.
        msgListAdapter.notifyDataSetInvalidated();
        listViewSetEmpty();
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    public void listViewSetEmpty() {
        // The empty-view text is applied only when there are no conversations.
        if (datas.size() == 0) {
            TeacherApplication.listViewSetEmpty(getActivity(), msgListView, "暂无通知");
        }
    }

}
