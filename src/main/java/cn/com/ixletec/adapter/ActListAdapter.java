/*
 * Shows activities as list rows with name, status, initiator, date text, template name and
 * location, reusing row views through a holder kept in the view's tag. The status label's
 * background and text colour come from its exact text. setList must be called before rows are
 * drawn, since it obtains the inflater. addItems appends into the held list, or sets it when none
 * is held.
 */
package cn.com.ixletec.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.ixletec.R;
import cn.com.ixletec.entity.Act;
import cn.com.ixletec.util.StringUtils;

import java.util.List;

/**
 * Description:活动列表的Adapter
 * 
 */
public class ActListAdapter extends BaseListAdapter {
	public List<Act> list;
	private LayoutInflater mInflater;
    private Context context;
    public ActListAdapter(Context context){
    	this.context=context;
    }
	/**
	 * Keeps the caller's list itself and obtains the inflater that getView depends on.
	 */
	public void setList(List<Act> list) {
		this.list = list;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * With a list already held, the new acts are appended in place to that list.
	 */
	public void addItems(List<Act> acts) {
		if(this.list==null){
			setList(acts);
		}else{
			this.list.addAll(acts);
		}
	}

	/**
	 * A null list means zero rows, so the list view can be attached before data arrives.
	 */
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
		ActListHolder holder;
		// A new row is inflated and its six text views looked up once; recycled rows reuse those
		// lookups from the tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.act_list_item, null);
			holder = new ActListHolder();
			holder.title=(TextView) convertView.findViewById(R.id.act_name);
			holder.status=(TextView) convertView.findViewById(R.id.act_status);
			holder.author=(TextView) convertView.findViewById(R.id.act_author);
			holder.time=(TextView) convertView.findViewById(R.id.act_time);
			holder.type=(TextView) convertView.findViewById(R.id.act_type);
			holder.address=(TextView) convertView.findViewById(R.id.act_address);
			convertView.setTag(holder);
		} else
			holder = (ActListHolder) convertView
					.getTag();
		//基本信息
		Act info=list.get(index);
		// A null entry leaves the row's views as they were.
		if(info!=null){
			holder.title.setText(info.getActivityName());
			holder.status.setText(info.getActivityStatus());
			holder.author.setText(info.getInitiatorName());
			holder.time.setText(info.getActDateStr());
			holder.type.setText(info.getTemplateName());
			// A blank or missing location shows "线上活动" (online activity) instead.
			if (StringUtils.isNotBlank(info.getLocation())){
				holder.address.setText(info.getLocation());
			} else {
				holder.address.setText("线上活动");
			}
			// Status colour depends on an exact match with one of three labels; any other status
			// is shown plain in grey, and a null status throws here.
			if (info.getActivityStatus().equals("正在进行")) {
				holder.status
						.setBackgroundResource(R.drawable.act_in_border_going);
				holder.status.setTextColor(context.getResources().getColor(R.color.main_yellow));
			} else if (info.getActivityStatus().equals("未开始")) {
				holder.status
						.setBackgroundResource(R.drawable.act_in_border_no_begin);
				holder.status.setTextColor(context.getResources().getColor(R.color.main_blue));
			} else if (info.getActivityStatus().equals("已结束")) {
				holder.status
						.setBackgroundResource(R.drawable.act_in_border_end);
				holder.status.setTextColor(context.getResources().getColor(R.color.status_end));
			} else {
				// Clearing the background with 0 removes any badge a recycled row kept from an
				// earlier status.
				holder.status.setBackgroundResource(0);
				holder.status.setTextColor(context.getResources().getColor(R.color.text_gray));
			}
		}
		return convertView;
	}

	private class ActListHolder {
		TextView title, status, author,time,type,address;
	}
}
