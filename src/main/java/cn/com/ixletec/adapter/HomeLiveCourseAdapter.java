/*
 * Renders home-page rows for courses or live broadcasts. Each row shows a thumbnail, title, price
 * or free tag, member count, time span, session count and a status badge. type selects which
 * session count is shown, and serviceTime, set by the caller, drives the status badge. When
 * serviceTime is missing, or the row lacks a start or end time, the badge keeps whatever the
 * recycled view had. Data arrives through setList or addItems.
 */
package cn.com.ixletec.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.ixletec.R;
import cn.com.ixletec.entity.LiveCourse;
import cn.com.ixletec.util.DateUtils;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Date;
import java.util.List;

/**
 * 直播课程适配器
 */
@SuppressLint("ResourceAsColor")
public class HomeLiveCourseAdapter extends BaseListAdapter {
	class ViewHolder {
		public ImageView liveCourseImg;
		public TextView liveCourseName;
		public ImageView liveCoursePriceImg;
		public TextView liveCoursePrice;
		public TextView liveCourseFree;
		public TextView liveCourseMember;
		public TextView liveCourseDate;
		public TextView liveCourseStatus;
		public TextView liveCourseCount;
	}

	public List<LiveCourse> datas;
	public Context context;
	/**
	 * Reference "now" for the status badge, supplied by the caller rather than read from the
	 * device clock. When it is null, the status step is skipped.
	 */
	private Date serviceTime;
	private Integer type=1;//区分课程和直播：1表示是课程，其他表示是直播

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public HomeLiveCourseAdapter(Context context) {
		super();
		this.context = context;
	}

	public Date getServiceTime() {
		return serviceTime;
	}

	public void setServiceTime(Date serviceTime) {
		this.serviceTime = serviceTime;
	}

	/**
	 * The first batch becomes datas itself; later batches are appended to it.
	 */
	public void addItems(List<LiveCourse> lives) {
		if (datas == null) {
			setList(lives);
		} else {
			datas.addAll(lives);
		}
	}

	public void setList(List<LiveCourse> list) {
		this.datas = list;
	}

	@Override
	public int getCount() {
		return datas == null ? 0 : datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LiveCourse liveCourse = datas.get(position);
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.home_page_item_list, null);
			viewHolder = new ViewHolder();
			viewHolder.liveCourseImg = (ImageView) convertView.findViewById(R.id.live_course_image);
			viewHolder.liveCourseName = (TextView) convertView.findViewById(R.id.live_course_name_tv);
			viewHolder.liveCoursePriceImg = (ImageView) convertView.findViewById(R.id.live_price_image);
			viewHolder.liveCoursePrice = (TextView) convertView.findViewById(R.id.live_price_tv);
			viewHolder.liveCourseFree = (TextView) convertView.findViewById(R.id.live_price_free_tv);
			viewHolder.liveCourseMember = (TextView) convertView.findViewById(R.id.live_member_tv);
			viewHolder.liveCourseDate = (TextView) convertView.findViewById(R.id.live_course_date_tv);
			viewHolder.liveCourseStatus = (TextView) convertView.findViewById(R.id.live_begin_tv);
			viewHolder.liveCourseCount = (TextView) convertView.findViewById(R.id.live_course_count_tv);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The query "?size=0" is appended to every thumbnail URL before loading.
		ImageLoader.getInstance().displayImage(liveCourse.getCourseThumbnail() + "?size=0", viewHolder.liveCourseImg);
		viewHolder.liveCourseName.setText(liveCourse.getTitle());
		// When isPay is true, the price and its icon show and the free tag hides; when false, the
		// reverse. When it is null, none of the three views is touched.
		if (liveCourse.getIsPay() != null) {
			if (liveCourse.getIsPay()) {
				viewHolder.liveCourseFree.setVisibility(View.GONE);
				viewHolder.liveCoursePrice.setVisibility(View.VISIBLE);
				viewHolder.liveCoursePrice.setText("" + liveCourse.getPrice());
				viewHolder.liveCoursePriceImg.setVisibility(View.VISIBLE);
			} else {
				viewHolder.liveCoursePrice.setVisibility(View.GONE);
				viewHolder.liveCoursePriceImg.setVisibility(View.GONE);
				viewHolder.liveCourseFree.setVisibility(View.VISIBLE);
			}
		}
		// A null member count is shown as "0人".
		viewHolder.liveCourseMember.setText((liveCourse.getMemberCount() == null ? "0" : liveCourse.getMemberCount())
				+ "人");
		// Shows the start date and time, then the end time. For example, a start of 03-05 14:00
		// and an end of 15:30 give "03-05 14:00-15:30".
		viewHolder.liveCourseDate.setText(DateUtils.convertDateToString(liveCourse.getStartTime(), "MM-dd HH:mm") + "-"
				+ DateUtils.convertDateToString(liveCourse.getEndTime(), "HH:mm"));
		// type is unboxed here, so it must not be null. A value of 1 shows the total lesson count;
		// anything else shows the live count.
		if(type==1){
			viewHolder.liveCourseCount.setText("共"+liveCourse.getTotoalLessonCount()+"次");
		}else{
			viewHolder.liveCourseCount.setText("共"+liveCourse.getLiveCount()+"次");
		}
		
		// The badge is checked in order: history if the end is before server time, otherwise live
		// or upcoming. Those two compare server time with the start minus bufferTime, which is
		// multiplied by 60 * 1000 to turn minutes into milliseconds.
		if (serviceTime != null && liveCourse.getStartTime() != null && liveCourse.getEndTime() != null) {
			// 判断直播是历史、正在直播还是即将开始
			if (liveCourse.getEndTime().getTime() < serviceTime.getTime()) {
				viewHolder.liveCourseStatus.setText("历史直播");
				viewHolder.liveCourseStatus.setBackgroundColor(context.getResources().getColor(R.color.live_price_yellow));
			} else if (liveCourse.getStartTime().getTime() - (liveCourse.getBufferTime() * 60 * 1000) < serviceTime
					.getTime() && liveCourse.getEndTime().getTime() > serviceTime.getTime()) {
				// Example: start 10:00, buffer 15, server time 9:50. The buffered start of 9:45 is
				// before 9:50 and the end is later, so the row reads "正在直播".
				viewHolder.liveCourseStatus.setText("正在直播");
				viewHolder.liveCourseStatus.setBackgroundColor(context.getResources().getColor(R.color.main_background));
			} else if (liveCourse.getStartTime().getTime() - (liveCourse.getBufferTime() * 60 * 1000) > serviceTime
					.getTime()) {
				// Example: start 10:00, buffer 15, server time 9:30. The buffered start of 9:45 is
				// still ahead, so the row reads "即将开始".
				viewHolder.liveCourseStatus.setText("即将开始");
				viewHolder.liveCourseStatus.setBackgroundColor(context.getResources().getColor(R.color.green));
			}
		}

		return convertView;
	}
}
