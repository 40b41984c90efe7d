/*
 * Binds LiveLesson entries to rows showing the section name, presenter, time range and a status
 * badge. The caller supplies serviceTime and a single bufferTime in minutes, shared by every
 * lesson. getView uses these to choose between the replay, enter-live and upcoming labels. Data is
 * replaced with setList or grown page by page with addItems.
 */
package cn.com.ixletec.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.ixletec.R;
import cn.com.ixletec.entity.LiveLesson;
import cn.com.ixletec.util.DateUtils;

import java.util.Date;
import java.util.List;

public class LiveLessonAdapter extends BaseListAdapter {

	public Context context; // 执行环境的上下文

	public LiveLessonAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Reference clock for the status badge; while it is null, getView skips the badge entirely.
	 */
	private Date serviceTime;

	/**
	 * Minutes subtracted from every lesson's start so that the enter-live state opens early;
	 * getView reads it only when serviceTime is set.
	 */
	private Integer bufferTime;

	public Integer getBufferTime() {
		return bufferTime;
	}

	public void setBufferTime(Integer bufferTime) {
		this.bufferTime = bufferTime;
	}

	public Date getServiceTime() {
		return serviceTime;
	}

	public void setServiceTime(Date serviceTime) {
		this.serviceTime = serviceTime;
	}

	public List<LiveLesson> datas;

	// 添加数据，每次分页获取数据时调用
	public void addItems(List<LiveLesson> newInfos) {
		// The first page keeps the caller's list object; later pages are appended into it.
		if (datas == null) {
			setList(newInfos);
		} else {
			datas.addAll(newInfos);
		}
	}

	// 设置数据
	public void setList(List<LiveLesson> infos) {
		datas = infos;
	}

	// 获取当前终端展示的数据量
	public int getCount() {
		int count = 0;
		if (datas == null) {
			count = 0;
		} else {
			count = datas.size();
		}
		return count;
	}

	// 根据索引获取数据
	public Object getItem(int position) {
		return datas.get(position);
	}

	// 获取数据的id
	public long getItemId(int position) {
		// The row position serves as the id.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// 从数据的list中根据索引获取数据实体
		LiveLesson info = datas.get(position);
		ViewHolder viewHolder;
		// 解析视图，找到布局中对应的控件

		if (convertView == null) {

			// New rows are inflated and their views cached in a tagged holder; recycled rows reuse
			// that holder.
			convertView = View.inflate(context, R.layout.live_lesson_list_item,
					null);
			viewHolder = new ViewHolder();
			viewHolder.liveLessonName = (TextView) convertView
					.findViewById(R.id.live_lesson_name);
			viewHolder.liveLessonAuthor = (TextView) convertView
					.findViewById(R.id.live_lesson_author);
			viewHolder.liveLessonDate = (TextView) convertView
					.findViewById(R.id.live_lesson_date);

			viewHolder.liveStatus = (TextView) convertView
					.findViewById(R.id.live_begin);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.liveLessonName.setText(info.getCourseSectionName());
		viewHolder.liveLessonAuthor.setText("主讲：" + info.getPublisherName());
		// The start shows date and time, and the end shows only its time.
		viewHolder.liveLessonDate.setText(DateUtils.convertDateToString(
				info.getStartTime(), "yyyy-MM-dd HH:mm")
				+ "-"
				+ DateUtils.convertDateToString(info.getEndTime(), "HH:mm"));
		// Example: a start of 14:00 with bufferTime 10 opens at 13:50, so a serviceTime of 13:55
		// shows 进入直播, 13:40 shows 即将开始, and any time after the end shows 直播回放.
		if (serviceTime != null) {
			if (info.getEndTime().getTime() < serviceTime.getTime()) {
				// Checked first, so a finished lesson is labelled replay however its start
				// compares.
				viewHolder.liveStatus.setText("直播回放");
				viewHolder.liveStatus.setTextColor(context.getResources()
						.getColor(R.color.live_price_yellow));
				viewHolder.liveStatus
						.setBackgroundResource(R.drawable.live_history_border);
			} else if ((info.getStartTime().getTime() - bufferTime * 60 * 1000) < serviceTime
					.getTime()
					&& info.getEndTime().getTime() > serviceTime.getTime()) {
				viewHolder.liveStatus.setText("进入直播");
				viewHolder.liveStatus.setTextColor(context.getResources()
						.getColor(R.color.main_background));
				viewHolder.liveStatus
						.setBackgroundResource(R.drawable.live_in_border);
			} else if ((info.getStartTime().getTime() - bufferTime * 60 * 1000) > serviceTime
					.getTime()) {
				viewHolder.liveStatus.setText("即将开始");
				viewHolder.liveStatus.setTextColor(context.getResources()
						.getColor(R.color.green));
				viewHolder.liveStatus
						.setBackgroundResource(R.drawable.live_begin_border);
			}
		}

		return convertView;
	}

	/**
	 * Holds the row's looked-up views, attached as the row's tag.
	 */
	public class ViewHolder {

		public TextView liveLessonName;
		public TextView liveLessonAuthor;
		public TextView liveLessonDate;
		public TextView liveStatus;
	}

}
