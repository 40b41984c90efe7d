/*
 * Lists course videos by full name. When the type set with setType is 2, it also shows how long
 * each video has been studied. getView reads type for every row, so the value applies to rows
 * drawn after it is set. With the default type 0, the study time stays hidden.
 */
package cn.com.ixletec.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.ixletec.R;
import cn.com.ixletec.entity.Video;
import cn.com.ixletec.util.DateUtils;

import java.util.List;

/**
 * 课程视频列表：视频名称，项目课程（type 2）同时显示已学习时长
 */
public class StudyVideoAdapter extends BaseListAdapter {

	/**
	 * 项目课程列表
	 */
	private static final int TYPE_PROJECT = 2;

	private Context context;
	public List<Video> datas;
	/**
	 * 列表类型
	 */
	private int type;

	public StudyVideoAdapter(Context context) {
		this.context = context;
	}

	public void setType(int type) {
		// Rows already on screen change only when they are redrawn.
		this.type = type;
	}

	/**
	 * 第一次调用时直接使用传入的列表
	 */
	public void addItems(List<Video> list) {
		if (datas == null) {
			// The first list is kept by reference, so later addAll calls also grow the caller's
			// list.
			datas = list;
		} else {
			datas.addAll(list);
		}
	}

	@Override
	public int getCount() {
		// Shows zero rows until addItems has been called.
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.study_video_adapter, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.video_name_tv);
			holder.studyTime = (TextView) convertView.findViewById(R.id.video_study_time_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Video video = datas.get(position);
		holder.name.setText(video.getFullname());
		// Visibility is set in both branches so a recycled row never keeps the other list type's
		// state.
		if (type == TYPE_PROJECT) {
			holder.studyTime.setVisibility(View.VISIBLE);
			// The value from getAlreadyVideoTime is formatted by DateUtils.secToTime and shown
			// after the "已学习 " prefix.
			holder.studyTime.setText("已学习 " + DateUtils.secToTime(video.getAlreadyVideoTime()));
		} else {
			holder.studyTime.setVisibility(View.GONE);
		}
		return convertView;
	}

	private class ViewHolder {
		TextView name;
		TextView studyTime;
	}
}
