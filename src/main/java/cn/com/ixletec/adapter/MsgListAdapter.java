/*
 * Backs the message conversation list, each row showing the other user's avatar and name, the
 * latest message, its time and an unread badge. It extends BaseAdapter directly and takes its list
 * only in the constructor, with no method here to add items later. getView reuses rows through the
 * ViewHolder in each row's tag and resets the badge on every bind.
 */
package cn.com.ixletec.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.ixletec.R;
import cn.com.ixletec.common.TeacherApplication;
import cn.com.ixletec.entity.MsgList;
import cn.com.ixletec.util.DateUtils;
import cn.com.ixletec.view.RoundImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Date;
import java.util.List;

/**
 * 消息适配器
 */
public class MsgListAdapter  extends BaseAdapter {

	public Context context;
	public List<MsgList> datas;

	/**
	 * The given list is kept as the backing list; a null list is allowed and makes getCount return
	 * 0.
	 */
	public MsgListAdapter(Context context, List<MsgList> datas) {
		this.context = context;
		this.datas = datas;
	}

	public int getCount() {
		return datas == null ? 0 : datas.size();
	}

	public Object getItem(int position) {
		return datas.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		MsgList info = datas.get(position);

		ViewHolder holder = null;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.msg_item_list, null);
			holder = new ViewHolder();
			holder.imgAuthor = (RoundImageView) convertView.findViewById(R.id.msg_useravatar);
			holder.tvRecentMessage = (TextView) convertView.findViewById(R.id.msg_name);
			holder.tvAuthorName = (TextView) convertView.findViewById(R.id.msg_author);
			holder.tvCreateDateStr = (TextView) convertView.findViewById(R.id.msg_createDate);
			holder.tvNotReadCount = (TextView) convertView.findViewById(R.id.unread_msglistcount);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Set on every bind so a recycled row's image view shows the current conversation partner.
		ImageLoader.getInstance().displayImage(TeacherApplication.getRspImgUri(info.getObjectUserId(),50), holder.imgAuthor);
		holder.tvRecentMessage.setText(info.getRecentMessage());
		holder.tvAuthorName.setText(info.getObjectUserName());
		// The latest publication time is wrapped in a Date so it can be formatted down to the
		// second.
		Date date = new Date(info.getRecentPubTime());
		holder.tvCreateDateStr.setText(DateUtils.convertDateToString(date, "yyyy-MM-dd HH:mm:ss"));
		// Visibility is set both ways because rows are recycled: 3 unread shows a badge reading 3,
		// while 0 hides it with INVISIBLE, which keeps its space so the row layout does not shift.
		if (info.getNotReadCount() > 0) {
			holder.tvNotReadCount.setVisibility(View.VISIBLE);
			holder.tvNotReadCount.setText(info.getNotReadCount() + "");
		} else {
			holder.tvNotReadCount.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	public class ViewHolder {
		public RoundImageView imgAuthor;
		public TextView tvRecentMessage;
		public TextView tvAuthorName;
		public TextView tvCreateDateStr;
		public TextView tvNotReadCount;
	}
}
