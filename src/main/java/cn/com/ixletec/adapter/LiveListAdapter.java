/*
 * Binds Live entries to rows showing a thumbnail, title, presenter, course name, time range and a
 * status badge. The caller must set type before rows are drawn, because getView picks the date
 * format from it. serviceTime, when set, decides the badge. Unlike the lesson and course adapters,
 * no buffer is applied, so the live state begins exactly at the start time. Data is replaced
 * through setList or appended page by page through addItems.
 */
package cn.com.ixletec.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.ixletec.R;
import cn.com.ixletec.entity.Live;
import cn.com.ixletec.util.DateUtils;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Date;
import java.util.List;

public class LiveListAdapter extends BaseListAdapter {

	public Context context; // 执行环境的上下文
	/**
	 * The value "1" selects a time-only range; any other value also shows the date, on its own
	 * line.
	 */
	private String type;
	/**
	 * Reference clock for the badge; while it is null, the badge is left as the recycled row had
	 * it.
	 */
	private Date serviceTime;

	public Date getServiceTime() {
		return serviceTime;
	}

	public void setServiceTime(Date serviceTime) {
		this.serviceTime = serviceTime;
	}

	public LiveListAdapter(Context context) {
		this.context = context;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public List<Live> datas;

	// 添加数据，每次分页获取数据时调用
	public void addItems(List<Live> newInfos) {
		// The first page keeps the caller's list; later pages are appended into it.
		if (datas == null) {
			setList(newInfos);
		} else {
			datas.addAll(newInfos);
		}
	}

	// 设置数据
	public void setList(List<Live> infos) {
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
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// 从数据的list中根据索引获取数据实体
		Live live = datas.get(position);
		ViewHolder viewHolder;
		// 解析视图，找到布局中对应的控件

		if (convertView == null) {

			// The holder is attached as the tag so recycled rows skip the view lookups.
			convertView = View.inflate(context, R.layout.live_list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.liveImage = (ImageView) convertView
					.findViewById(R.id.live_image);

			viewHolder.liveName = (TextView) convertView
					.findViewById(R.id.live_name);
			viewHolder.liveAuthor = (TextView) convertView
					.findViewById(R.id.live_author);

			viewHolder.belongCourse = (TextView) convertView
					.findViewById(R.id.belong_course);

			viewHolder.liveDate = (TextView) convertView
					.findViewById(R.id.live_date);

			viewHolder.liveStatus = (TextView) convertView
					.findViewById(R.id.live_begin);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		ImageLoader.getInstance().displayImage(live.getCourseThumbnail(),
				viewHolder.liveImage);
		// The live id is kept on the holder, so code that holds a row view can read it through
		// getTag.
		viewHolder.liveId = live.getLiveid();
		viewHolder.liveName.setText(live.getTitle());
		viewHolder.liveAuthor.setText(live.getPublisherRealname());
		viewHolder.belongCourse.setText("所属课程：" + live.getCourseName());
		if (type.equals("1")) {
			// With type "1", a session from 19:00 to 20:30 shows as 19:00-20:30.
			viewHolder.liveDate.setText(DateUtils.convertDateToString(
					live.getStartTime(), "HH:mm")
					+ "-"
					+ DateUtils.convertDateToString(live.getEndTime(), "HH:mm"));
		} else {
			String liveDate = DateUtils.convertDateToString(
					live.getStartTime(), "yyyy-MM-dd HH:mm")
					+ "-"
					+ DateUtils.convertDateToString(live.getEndTime(), "HH:mm");
			// The pattern's only space separates date from time, so this puts the date on the
			// first line and the HH:mm-HH:mm range on the second.
			liveDate = liveDate.replace(" ", "\n");
			viewHolder.liveDate.setText(liveDate);
		}
		if (serviceTime != null) {
			// Strict comparisons mean a serviceTime equal to the start or the end matches no
			// branch, and the badge stays unchanged.
			if (live.getEndTime().getTime() < serviceTime.getTime()) {
				viewHolder.liveStatus.setText("直播回放");
				viewHolder.liveStatus.setTextColor(context.getResources()
						.getColor(R.color.live_price_yellow));
				viewHolder.liveStatus
						.setBackgroundResource(R.drawable.live_history_border);
			} else if (live.getStartTime().getTime() < serviceTime.getTime()
					&& live.getEndTime().getTime() > serviceTime.getTime()) {
				viewHolder.liveStatus.setText("进入直播");
				viewHolder.liveStatus.setTextColor(context.getResources()
						.getColor(R.color.main_background));
				viewHolder.liveStatus
						.setBackgroundResource(R.drawable.live_in_border);
			} else if (live.getStartTime().getTime() > serviceTime.getTime()) {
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
	 * Caches the row's views and its live id for reuse when the row is recycled.
	 */
	public class ViewHolder {
		public ImageView liveImage;
		public TextView liveName;
		public TextView liveAuthor;
		public TextView belongCourse;
		public TextView liveDate;
		public int liveId;
		public TextView liveStatus;
	}

}
