/*
 * Builds rows for the notice management list, filling in the title, type, creation time, source
 * workshop and a pinned marker for each Information item. It follows the same flow as the notice
 * list rows but has no picture strip. setList or addItems supplies the data and fetches the
 * LayoutInflater, and getView reuses rows through a holder kept in the view tag.
 */
package cn.com.ixletec.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.ixletec.R;
import cn.com.ixletec.entity.Information;
import cn.com.ixletec.util.DateUtils;

import java.util.List;

public class NoticeManageListAdapter extends BaseListAdapter {

	public List<Information> list;

	private Context context;
	private LayoutInflater mInflater;

	public NoticeManageListAdapter(Context c) {
		context = c;
	}

	public void setList(List<Information> list) {
		this.list = list;
		// getView inflates with this inflater, so data must arrive through setList or addItems
		// before rows are built; getCount stays 0 until then.
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void addItems(List<Information> notices) {
		// The first batch becomes the backing list itself, and later batches are appended to it.
		if (list == null) {
			setList(notices);
		} else {
			list.addAll(notices);
		}
	}

	public int getCount() {
		return list == null ? 0 : list.size();
	}

	public Object getItem(int index) {
		return list.get(index);
	}

	public long getItemId(int index) {
		return index;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		final Information information = list.get(position);
		NoticeListHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.notice_manage_list_item, null);
			holder = new NoticeListHolder();
			holder.type = (TextView) convertView.findViewById(R.id.notice_type);
			holder.date = (TextView) convertView.findViewById(R.id.notice_date);
			holder.name = (TextView) convertView.findViewById(R.id.notice_name);
			holder.origin = (TextView) convertView.findViewById(R.id.notice_origin);
			holder.isTop = (TextView) convertView.findViewById(R.id.notice_top_tv);
			convertView.setTag(holder);
		} else {
			holder = (NoticeListHolder) convertView.getTag();
		}
		// Both branches set the marker visibility and the background, so a reused row never keeps
		// the pinned look of an earlier notice.
		if (information.getIsTop() == 1) {
			holder.isTop.setVisibility(View.VISIBLE);
			convertView.setBackgroundColor(context.getResources().getColor(R.color.notice_background));
		} else {
			holder.isTop.setVisibility(View.GONE);
			convertView.setBackgroundColor(context.getResources().getColor(R.color.white));
		}
		holder.name.setText(information.getTitle());
		holder.date.setText(DateUtils.convertDateToString(information.getCreateDate(), "yyyy-MM-dd HH:mm"));
		// The source text is the label 来源： followed by the workshop name.
		holder.origin.setText("来源：" + information.getWorkshopName());
		holder.type.setText(information.getTypeName());
		return convertView;
	}

	private class NoticeListHolder {
		TextView type;
		TextView date;
		TextView name;
		TextView origin;
		TextView isTop;
	}
}
