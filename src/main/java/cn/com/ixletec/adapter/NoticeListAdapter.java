/*
 * Builds the rows of a notice list: title, type, creation time, source workshop, a pinned marker
 * and a picture strip. Data comes in through setList or addItems, and setList also fetches the
 * LayoutInflater, so one of them must run before getView can inflate rows. Each row's child views
 * are cached in a NoticeListHolder kept in the row's tag. The picture strip receives the click
 * callback that was set beforehand through setPictureClickCallback.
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
import cn.com.ixletec.view.MessagePicturesLayout;

import java.util.List;

public class NoticeListAdapter extends BaseListAdapter {

	public List<Information> list;

	private Context context;
	private LayoutInflater mInflater;
	private MessagePicturesLayout.Callback mCallback;

	/**
	 * Returns this so the call can be chained after the constructor. It only affects rows inflated
	 * after the call, because the callback is handed to each picture strip when that row is
	 * created.
	 */
	public NoticeListAdapter setPictureClickCallback(MessagePicturesLayout.Callback callback) {
		mCallback = callback;
		return this;
	}

	public NoticeListAdapter(Context c) {
		context = c;
	}

	public void setList(List<Information> list) {
		this.list = list;
		// The inflater is looked up here rather than in the constructor, so getView depends on
		// setList or addItems having run first; until then getCount returns 0 and no row is
		// requested.
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void addItems(List<Information> notices) {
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
			convertView = mInflater.inflate(R.layout.notice_list_item, null);
			holder = new NoticeListHolder();
			holder.type = (TextView) convertView.findViewById(R.id.notice_type);
			holder.date = (TextView) convertView.findViewById(R.id.notice_date);
			holder.name = (TextView) convertView.findViewById(R.id.notice_name);
			holder.origin = (TextView) convertView.findViewById(R.id.notice_origin);
			holder.isTop = (TextView) convertView.findViewById(R.id.notice_top_tv);
			holder.messagePicturesLayout = (MessagePicturesLayout) convertView.findViewById(R.id.notice_pictures);
			// The callback is attached only when the row is created, so a recycled row keeps the
			// callback it was given then.
			holder.messagePicturesLayout.setCallback(mCallback);
			convertView.setTag(holder);
		} else {
			holder = (NoticeListHolder) convertView.getTag();
		}
		// An isTop value of 1 marks a pinned notice, which shows the marker on the notice
		// background colour. Any other value hides the marker and sets white, which also clears
		// the look left by a recycled pinned row.
		if (information.getIsTop() == 1) {
			holder.isTop.setVisibility(View.VISIBLE);
			convertView.setBackgroundColor(context.getResources().getColor(R.color.notice_background));
		} else {
			holder.isTop.setVisibility(View.GONE);
			convertView.setBackgroundColor(context.getResources().getColor(R.color.white));
		}
		holder.name.setText(information.getTitle());
		// The creation date is shown as year-month-day hour:minute.
		holder.date.setText(DateUtils.convertDateToString(information.getCreateDate(), "yyyy-MM-dd HH:mm"));
		holder.origin.setText("来源：" + information.getWorkshopName());
		holder.type.setText(information.getTypeName());
		// The same image URL list is passed as both arguments of set.
		holder.messagePicturesLayout.set(information.getAttachmentsImageUrl(), information.getAttachmentsImageUrl());
		return convertView;
	}

	private class NoticeListHolder {
		TextView type;
		TextView date;
		TextView name;
		TextView origin;
		TextView isTop;
		MessagePicturesLayout messagePicturesLayout;
	}
}
