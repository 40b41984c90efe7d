/*
 * Shows app notifications in a list, each row with a type icon and label, an unread dot, the
 * content and the creation time. The list is given once in the constructor and read by getCount,
 * getItem and getView. getView reuses rows by keeping a ViewHolder in the view tag.
 */
package cn.com.ixletec.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.ixletec.R;
import cn.com.ixletec.constant.AppConstant;
import cn.com.ixletec.entity.AppNotify;
import cn.com.ixletec.util.DateUtils;
import cn.com.ixletec.view.RoundImageView;

import java.util.List;

/**
 * 通知Adapter
 * 
 */
public class NotifyListAdapter extends BaseAdapter {
	public Context context;
	public List<AppNotify> datas;

	public NotifyListAdapter(Context context, List<AppNotify> datas) {
		this.context = context;
		// The list is stored as passed, so the adapter reads whatever the caller later puts into
		// that same list.
		this.datas = datas;
	}

	public int getCount() {

		// A null list counts as empty.
		return datas == null ? 0 : datas.size();
	}

	public Object getItem(int position) {
		return datas.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		AppNotify notifyInfo = datas.get(position);
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.notify_list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.notifyTypeImg = (RoundImageView) convertView.findViewById(R.id.notify_img);
			viewHolder.notifyStatusImg = (RoundImageView) convertView.findViewById(R.id.notify_status_img);
			viewHolder.notifyTypeName = (TextView) convertView.findViewById(R.id.notify_name);
			viewHolder.notifyDate = (TextView) convertView.findViewById(R.id.notify_date);
			viewHolder.notifyContent = (TextView) convertView.findViewById(R.id.notify_content);
			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// equals is called on the constant, so a null type falls to the else branch and shows 课程提醒
		// instead of throwing.
		if (AppConstant.NOTIFY_TYPE_NOTIFICATION.equals(notifyInfo.getType())) {
			viewHolder.notifyTypeName.setText("通知");
			viewHolder.notifyTypeImg.setImageDrawable(context.getResources().getDrawable(
					R.drawable.notification));
		} else {
			viewHolder.notifyTypeName.setText("课程提醒");
			viewHolder.notifyTypeImg
					.setImageDrawable(context.getResources().getDrawable(R.drawable.redmine));
		}
		// A read status of 0 means unread and shows the dot. Any other value hides the dot with
		// INVISIBLE, which keeps its space so the row layout does not shift.
		if (notifyInfo.getReadStatus() == 0) {
			// 未读状态
			viewHolder.notifyStatusImg.setVisibility(View.VISIBLE);
		} else {
			viewHolder.notifyStatusImg.setVisibility(View.INVISIBLE);
		}
		viewHolder.notifyContent.setText(notifyInfo.getContent());
		// Unlike the notice lists, this timestamp includes seconds.
		viewHolder.notifyDate.setText(DateUtils.convertDateToString(notifyInfo.getCreateDate(),
				"yyyy-MM-dd HH:mm:ss"));
		return convertView;
	}

	public class ViewHolder {
		public RoundImageView notifyStatusImg;
		public RoundImageView notifyTypeImg;
		public TextView notifyTypeName;
		public TextView notifyDate;
		public TextView notifyContent;
	}
}
