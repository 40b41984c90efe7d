/*
 * Binds LiveCourse entries to rows showing a thumbnail, title, presenter, price or free label,
 * member count, time range and a status badge. Data arrives through setList or through paged calls
 * to addItems. The caller sets serviceTime, which getView uses as the clock for working out each
 * course's status. A course is past when its end is before serviceTime, and live when serviceTime
 * lies after its start minus its buffer minutes and before its end. It is upcoming when
 * serviceTime is still before start minus buffer. If serviceTime or either course time is null,
 * the badge keeps whatever the recycled row showed last.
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

@SuppressLint("ResourceAsColor")
public class LiveCourseAdapter extends BaseListAdapter {
	public Context context;
	/**
	 * Holds the caller's list reference; after the first page, addItems appends into this same
	 * list.
	 */
	public List<LiveCourse> datas;
	/**
	 * Reference time for the status badge; while it is null, getView leaves the badge untouched.
	 */
	private Date serviceTime;

	public Date getServiceTime() {
		return serviceTime;
	}

	public void setServiceTime(Date serviceTime) {
		this.serviceTime = serviceTime;
	}

	public LiveCourseAdapter(Context context) {
		this.context = context;
	}

	/**
	 * The first page keeps the caller's list; later pages are appended into it.
	 */
	public void addItems(List<LiveCourse> newInfos) {
		if (datas == null) {
			setList(newInfos);
		} else {
			datas.addAll(newInfos);
		}
	}

	public void setList(List<LiveCourse> infos) {
		datas = infos;
	}

	@Override
	public int getCount() {
		int count = 0;
		if (datas == null) {
			count = 0;
		} else {
			count = datas.size();
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is used as the id, so ids follow list order rather than course identity.
		return position;
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 从数据的list中根据索引获取数据实体
		LiveCourse liveCourse = datas.get(position);
		ViewHolder viewHolder;
		// 解析视图，找到布局中对应的控件

		if (convertView == null) {
			// Inflated once per new row; the holder stored as the tag lets later binds reuse the
			// looked-up views.
			convertView = View.inflate(context, R.layout.live_course_list_item,
					null);
			viewHolder = new ViewHolder();
			viewHolder.liveCourseImg = (ImageView) convertView
					.findViewById(R.id.live_course_image);
			viewHolder.liveCourseName = (TextView) convertView
					.findViewById(R.id.live_course_name);
			viewHolder.liveCourseAuthor = (TextView) convertView
					.findViewById(R.id.live_course_author);
			viewHolder.liveCoursePriceImg = (ImageView) convertView
					.findViewById(R.id.price_image);
			viewHolder.liveCoursePrice = (TextView) convertView
					.findViewById(R.id.live_price_tv);
			viewHolder.liveCourseFree = (TextView) convertView
					.findViewById(R.id.live_price_free_tv);
			viewHolder.liveCourseMember = (TextView) convertView
					.findViewById(R.id.live_member_tv);

			viewHolder.liveCourseDate = (TextView) convertView
					.findViewById(R.id.belong_course_date);

			viewHolder.liveCourseStatus = (TextView) convertView
					.findViewById(R.id.live_begin);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The thumbnail URL gets a size=200 query appended before loading.
		ImageLoader.getInstance().displayImage(
				liveCourse.getCourseThumbnail() + "?size=200",
				viewHolder.liveCourseImg);
		viewHolder.liveCourseName.setText(liveCourse.getTitle());
		// A null presenter name shows only the 主讲： prefix instead of the text "null".
		viewHolder.liveCourseAuthor
				.setText("主讲："
						+ (liveCourse.getPublisherRealname() == null ? ""
								: liveCourse.getPublisherRealname()));
		// When isPay is null, none of the three price views is changed, so a recycled row keeps
		// the previous course's price display.
		if (liveCourse.getIsPay() != null) {
			if (liveCourse.getIsPay()) {
				viewHolder.liveCourseFree.setVisibility(View.GONE);
				viewHolder.liveCoursePrice.setVisibility(View.VISIBLE);

				// Concatenating with "" turns whatever getPrice returns into text.
				viewHolder.liveCoursePrice.setText(liveCourse.getPrice() + "");
				viewHolder.liveCoursePriceImg.setVisibility(View.VISIBLE);

			} else {
				viewHolder.liveCoursePrice.setVisibility(View.GONE);
				viewHolder.liveCoursePriceImg.setVisibility(View.GONE);
				viewHolder.liveCourseFree.setVisibility(View.VISIBLE);
			}
		}

		// A null member count shows as 0.
		viewHolder.liveCourseMember
				.setText((liveCourse.getMemberCount() == null ? 0 : liveCourse
						.getMemberCount()) + "");
		// The start shows its full date and time, but the end shows only its time, for example a
		// course's start date followed by 19:00-20:30.
		viewHolder.liveCourseDate.setText(DateUtils.convertDateToString(
				liveCourse.getStartTime(), "yyyy-MM-dd HH:mm")
				+ "-"
				+ DateUtils.convertDateToString(liveCourse.getEndTime(),
						"HH:mm"));
		if (serviceTime != null && liveCourse.getStartTime() != null
				&& liveCourse.getEndTime() != null) {
			// Strict comparisons mean a serviceTime exactly equal to the end, or to start minus
			// buffer, matches none of the three branches, and the badge keeps its previous look.
			if (liveCourse.getEndTime().getTime() < serviceTime.getTime()) {
				viewHolder.liveCourseStatus.setText("历史直播");
				viewHolder.liveCourseStatus.setTextColor(context.getResources()
						.getColor(R.color.live_price_yellow));
				viewHolder.liveCourseStatus
						.setBackgroundResource(R.drawable.live_history_border);
			} else if ((liveCourse.getStartTime().getTime() - liveCourse
					.getBufferTime() * 60 * 1000) < serviceTime.getTime()
					&& liveCourse.getEndTime().getTime() > serviceTime.getTime()) {
				// Worked example: a start of 10:00 with bufferTime 15 opens the window at 09:45,
				// because 15 * 60 * 1000 converts minutes to milliseconds, so a serviceTime of
				// 09:50 before the end shows 正在直播.
				viewHolder.liveCourseStatus.setText("正在直播");
				viewHolder.liveCourseStatus.setTextColor(context.getResources()
						.getColor(R.color.main_background));
				viewHolder.liveCourseStatus
						.setBackgroundResource(R.drawable.live_in_border);
			} else if ((liveCourse.getStartTime().getTime() - liveCourse
					.getBufferTime() * 60 * 1000) > serviceTime.getTime()) {
				// Reached only while serviceTime is still before start minus buffer, for example
				// 09:30 against the 09:45 window above.
				viewHolder.liveCourseStatus.setText("即将开始");
				viewHolder.liveCourseStatus.setTextColor(context.getResources()
						.getColor(R.color.green));
				viewHolder.liveCourseStatus
						.setBackgroundResource(R.drawable.live_begin_border);
			}
		}
		return convertView;
	}

	class ViewHolder {

		public ImageView liveCourseImg;
		public TextView liveCourseName;
		public TextView liveCourseAuthor;
		public TextView liveCoursePrice;
		public TextView liveCourseFree;
		public TextView liveCourseMember;
		public TextView liveCourseDate;
		public TextView liveCourseStatus;
		public ImageView liveCoursePriceImg;
	}

}
