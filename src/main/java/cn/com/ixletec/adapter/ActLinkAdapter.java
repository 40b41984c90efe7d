/*
 * Shows activity stages as list rows, each with its name and an "actual/max" progress figure
 * coloured by whether the maximum is reached. setList must run before rows are drawn, because it
 * is the one place the inflater is obtained. addItems falls back to setList when no list is held
 * yet.
 */
package cn.com.ixletec.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.ixletec.R;
import cn.com.ixletec.entity.ActLink;

import java.util.List;

/**
 * Description:活动环节的Adapter
 */
public class ActLinkAdapter extends BaseListAdapter {
	public List<ActLink> list;
	private LayoutInflater mInflater;
	private Context context;

	public ActLinkAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Keeps the given list itself, so later addItems calls append into the caller's list.
	 */
	public void setList(List<ActLink> list) {
		this.list = list;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void addItems(List<ActLink> list) {
		if(this.list==null){
			setList(list);
		}else{
			this.list.addAll(list);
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

	public View getView(int index, View convertView, ViewGroup parent) {
		ActLinkHolder holder;
		ActLink info = list.get(index);
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.act_link_list_item, null);
			holder = new ActLinkHolder();
			holder.name = (TextView) convertView
					.findViewById(R.id.act_link_name_tv);
			holder.schedule = (TextView) convertView
					.findViewById(R.id.act_schedule_tv);
			convertView.setTag(holder);
		} else {
			holder = (ActLinkHolder) convertView.getTag();
		}

		holder.name.setText(info.getTemplateLinkName());
		// For example, actual 3 and max 5 give "3/5".
		holder.schedule.setText(info.getActualValue() + "/"
				+ info.getMaxValue());
		// Reaching or passing the maximum turns the figure blue, and anything below turns it
		// yellow, so 5/5 is blue and 3/5 yellow. One of the two colours is set on every bind, so a
		// recycled row never keeps the previous item's colour.
		if (info != null && info.getActualValue() >= info.getMaxValue()) {
			holder.schedule.setTextColor(context.getResources().getColor(R.color.main_blue));
		}else if(info != null && info.getActualValue() < info.getMaxValue()){
			holder.schedule.setTextColor(context.getResources().getColor(R.color.main_yellow));
		}
		return convertView;
	}

	private class ActLinkHolder {
		TextView name, schedule;
	}
}
