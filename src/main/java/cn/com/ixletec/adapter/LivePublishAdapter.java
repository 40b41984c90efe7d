/*
 * Binds LivePublish entries to rows showing a course thumbnail, time range, sign-up count, title
 * and course name. The caller loads data through setList or through paged calls to addItems. In
 * getView, the start date is compared with the device's current day. A match shows the prefix 今天
 * with only the time and colours the range with live_price_color. Any other day shows the full
 * date in white.
 */
package cn.com.ixletec.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.ixletec.R;
import cn.com.ixletec.entity.LivePublish;
import cn.com.ixletec.util.DateUtils;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class LivePublishAdapter extends BaseListAdapter {

	public Context context; // 执行环境的上下文

	public LivePublishAdapter(Context context) {
		this.context = context;
	}

	private Date serviceTime;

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

	/**
	 * Holds the caller's list reference; addItems appends later pages into it.
	 */
	public List<LivePublish> datas;

	// 添加数据，每次分页获取数据时调用
	public void addItems(List<LivePublish> newInfos) {
		// The first page keeps the caller's list itself.
		if (datas == null) {
			setList(newInfos);
		} else {
			datas.addAll(newInfos);
		}
	}

	// 设置数据
	public void setList(List<LivePublish> infos) {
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
		// The position is returned as the id.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// 从数据的list中根据索引获取数据实体
		LivePublish info = datas.get(position);
		ViewHolder viewHolder;
		// 解析视图，找到布局中对应的控件

		if (convertView == null) {

			// New rows are inflated and their views cached in a tagged holder; recycled rows reuse
			// it.
			convertView = View.inflate(context,
					R.layout.live_publish_list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.publishCourseImg = (ImageView) convertView
					.findViewById(R.id.publish_course_img);
			viewHolder.publishDateTv = (TextView) convertView
					.findViewById(R.id.publish_date_tv);
			viewHolder.publishCountTv = (TextView) convertView
					.findViewById(R.id.publish_item_count_tv);
			viewHolder.publishLessonName = (TextView) convertView
					.findViewById(R.id.publish_item_name_tv);
			viewHolder.publishCourseName = (TextView) convertView
					.findViewById(R.id.publish_item_course_tv);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		ImageLoader.getInstance().displayImage(info.getCourseThumbnail(),
				viewHolder.publishCourseImg);
		// Built from the device clock, not from serviceTime; only its yyyy-MM-dd string is
		// compared below, so the time-of-day fields do not affect the result.
		Calendar today = Calendar.getInstance();
		today.set(Calendar.YEAR, today.get(Calendar.YEAR));
		today.set(Calendar.MONTH, today.get(Calendar.MONTH));
		today.set(Calendar.DAY_OF_MONTH, today.get(Calendar.DAY_OF_MONTH));
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);
		today.getTime();

		String todayStr = DateUtils.convertDateToString(today.getTime(),
				"yyyy-MM-dd");
		String dateStart;
		// Matching is done on the formatted day string, so a start of 09:00 today shows 今天 09:00,
		// while the same time on another day shows the full yyyy-MM-dd 09:00.
		if (todayStr.equals(DateUtils.convertDateToString(info.getStartTime(),
				"yyyy-MM-dd"))) {
			dateStart = "今天 "
					+ DateUtils.convertDateToString(info.getStartTime(),
							"HH:mm");
			// Both branches set a colour, because a recycled row would otherwise keep the previous
			// row's colour.
			viewHolder.publishDateTv.setTextColor(context.getResources()
					.getColor(R.color.live_price_color));
		} else {
			dateStart = DateUtils.convertDateToString(info.getStartTime(),
					"yyyy-MM-dd HH:mm");
			viewHolder.publishDateTv.setTextColor(context.getResources()
					.getColor(R.color.white));
		}
		String dateEnd = DateUtils.convertDateToString(info.getEndTime(),
				"HH:mm");
		// The end always shows only its time, so the range reads like 今天 09:00-10:00.
		viewHolder.publishDateTv.setText(dateStart + "-" + dateEnd);
		// The count is appended directly, so 12 members shows as 报名人数12.
		viewHolder.publishCountTv.setText("报名人数" + info.getMemberCount());
		viewHolder.publishLessonName.setText(info.getTitle());
		viewHolder.publishCourseName.setText(info.getCourseName());
		return convertView;
	}

	/**
	 * Holds the row's looked-up views and is stored as the row's tag.
	 */
	public class ViewHolder {
		public TextView publishDateTv;
		public TextView publishCountTv;
		public TextView publishLessonName;
		public TextView publishCourseName;
		public ImageView publishCourseImg;
	}

}
