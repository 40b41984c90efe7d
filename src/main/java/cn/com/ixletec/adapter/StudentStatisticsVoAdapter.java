/*
 * Binds a list of per-class statistics records to reusable list rows, one row per record, and
 * shows time, counts and score as text. setList replaces the backing list by reference, while
 * addItems appends to it, or adopts the given list when none is held yet. getView inflates a row
 * only when no recycled view is offered and keeps its looked-up text views in a ViewHolder tag, so
 * scrolling reuses views without repeated lookups.
 */
package cn.com.ixletec.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.ixletec.R;
import cn.com.ixletec.entity.StudentStatisticsVo;
import cn.com.ixletec.util.DateUtils;

import java.util.List;

public class StudentStatisticsVoAdapter extends BaseListAdapter {

	public List<StudentStatisticsVo> datas;
	public Context context;

	public StudentStatisticsVoAdapter(Context context) {
		this.context = context;
	}

	/**
	 * When a list is already held, the new records are added into that same list object, so the
	 * list first passed to setList is the one that grows.
	 */
	public void addItems(List<StudentStatisticsVo> list) {
		if (datas == null) {
			setList(list);
		} else {
			datas.addAll(list);
		}
	}

	public void setList(List<StudentStatisticsVo> list) {
		datas = list;
	}

	@Override
	public int getCount() {

		// A null list counts as empty, so the list view asks for no rows before data arrives.
		return datas == null ? 0 : datas.size();
	}

	@Override
	public Object getItem(int position) {
		// Assumes a list has been set; with datas still null this throws a NullPointerException.
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		StudentStatisticsVo info = datas.get(position);

		ViewHolder viewHolder = null;
		// A recycled row already carries its ViewHolder in its tag, so lookups happen once per
		// inflated row.
		if (convertView == null) {
			convertView = View.inflate(context,
					R.layout.project_statistics_item, null);
			viewHolder = new ViewHolder();

			viewHolder.className = (TextView) convertView
					.findViewById(R.id.statistics_className);

			viewHolder.totalTimeCount = (TextView) convertView
					.findViewById(R.id.statistics_totalTime);

			viewHolder.homeworkAndrecommend = (TextView) convertView
					.findViewById(R.id.statistics_homeworkCount_recommendCount);

			viewHolder.answerSubmitCount = (TextView) convertView
					.findViewById(R.id.statistics_answerSubmitCount);

			viewHolder.topicCount = (TextView) convertView
					.findViewById(R.id.statistics_topicCount);

			viewHolder.totalScore = (TextView) convertView
					.findViewById(R.id.statistics_totalScore);
			viewHolder.joinActivityCount = (TextView) convertView
					.findViewById(R.id.statistics_joinActivityCount);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.className.setText(info.getClassName());
		viewHolder.totalTimeCount.setText(DateUtils.secToTime(info.getTotalTimeCount()));
		// Both counts share one field, e.g. 3 homework and 5 recommended show as "3/5".
		viewHolder.homeworkAndrecommend.setText(info.getHomeworkCount() + "/" + info.getRecommendCount());
		viewHolder.topicCount.setText(info.getTopicCount() + "");
		// A missing score shows as "0"; otherwise the double form is shown, so a score of 85
		// becomes "85.0".
		viewHolder.totalScore.setText(info.getTotalScore() == null ? "0" : info.getTotalScore().doubleValue() + "");
		viewHolder.joinActivityCount.setText(info.getJoinActivityCount() + "");

		return convertView;
	}
	public class ViewHolder {
		TextView className;
		TextView totalTimeCount;
		TextView homeworkAndrecommend;
		TextView answerSubmitCount;
		TextView topicCount;
		TextView totalScore;
		TextView joinActivityCount;
	}
}
