package cn.com.ixletec.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.ixletec.R;
import cn.com.ixletec.common.TeacherApplication;
import cn.com.ixletec.entity.ChatMsg;
import cn.com.ixletec.util.DateUtils;
import cn.com.ixletec.view.RoundImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 聊天消息列表：自己发送的消息在右侧，收到的消息在左侧
 */
public class ChatMsgViewAdapter extends BaseAdapter {

	/**
	 * 消息类型 2 为自己发送的消息
	 */
	private static final int MSG_TYPE_SEND = 2;
	private static final int VIEW_TYPE_RECEIVE = 0;
	private static final int VIEW_TYPE_SEND = 1;

	private Context context;
	/**
	 * 与页面共用的消息列表，页面添加消息后刷新
	 */
	private List<ChatMsg> datas;

	public ChatMsgViewAdapter(Context context, List<ChatMsg> datas) {
		this.context = context;
		this.datas = datas;
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return datas.get(position).getMsgType() == MSG_TYPE_SEND ? VIEW_TYPE_SEND : VIEW_TYPE_RECEIVE;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChatMsg msg = datas.get(position);
		boolean isSend = getItemViewType(position) == VIEW_TYPE_SEND;
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context,
					isSend ? R.layout.chat_msg_view_adapter_send : R.layout.chat_msg_view_adapter_receive, null);
			holder = new ViewHolder();
			holder.time = (TextView) convertView.findViewById(R.id.chat_time_tv);
			holder.userImage = (RoundImageView) convertView.findViewById(R.id.chat_user_image);
			holder.content = (TextView) convertView.findViewById(R.id.chat_content_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.time.setText(DateUtils.getTime(msg.getPubTime()));
		holder.content.setText(msg.getMessage());
		// 发送的消息显示自己的头像，收到的显示对方的头像
		Integer userId = isSend ? msg.getCurrentUserId() : msg.getObjectUserId();
		ImageLoader.getInstance().displayImage(TeacherApplication.getRspImgUri(userId, null), holder.userImage);
		return convertView;
	}

	private class ViewHolder {
		TextView time;
		RoundImageView userImage;
		TextView content;
	}
}
