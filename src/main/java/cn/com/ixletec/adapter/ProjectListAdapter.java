/*
 * Builds project list rows showing the name, the start year and a status badge. Unlike the other
 * list adapters, it fetches the LayoutInflater in the constructor, so rows can be inflated as soon
 * as data is set through setList or addItems. Rows are reused through a ViewHolderProject stored
 * in the view tag.
 */
package cn.com.ixletec.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.ixletec.R;
import cn.com.ixletec.entity.Project;
import cn.com.ixletec.util.DateUtils;

import java.util.List;

/**
 * 项目列表适配类
 * 
 */
public class ProjectListAdapter extends BaseListAdapter {

	public List<Project> datas;
	public Context context;
	private LayoutInflater mInflater;

	public ProjectListAdapter(Context context) {

		this.context = context;
		// The inflater is fetched once here, so inflation in getView does not depend on setList
		// having run.
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void addItems(List<Project> projects) {
		// The first batch becomes the backing list itself, and later batches are appended to it.
		if (datas == null) {
			setList(projects);
		} else {
			datas.addAll(projects);
		}
	}

	public void setList(List<Project> list) {
		this.datas = list;
	}

	/**
	 * 获取list条目的个数
	 */
	public int getCount() {
		return datas == null ? 0 : datas.size();
	}

	/**
	 * 获取list条目的数据
	 */
	public Object getItem(int position) {
		return datas.get(position);
	}

	/**
	 * 获取list条目的id
	 */
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 获取list条目View信息
	 */
	public View getView(int position, View convertView, ViewGroup parent) {

		final Project projectInfo = datas.get(position);

		ViewHolderProject projectView;

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.project_list_item, null);
			projectView = new ViewHolderProject();
			projectView.projectName = (TextView) convertView.findViewById(R.id.project_name);
			projectView.projectYear = (TextView) convertView.findViewById(R.id.project_year);
			projectView.projectStatus = (TextView) convertView.findViewById(R.id.project_status);
			convertView.setTag(projectView);
		} else {
			projectView = (ViewHolderProject) convertView.getTag();
		}
		projectView.projectName.setText(projectInfo.getProjectName());
		// Only the year of the start date is shown, followed by 年项目.
		projectView
				.projectYear.setText(DateUtils.convertDateToString(projectInfo.getStartDate(), "yyyy") + "年项目");
		// A status of "2" counts as in progress, and every other value is shown as ended. Both
		// branches set the text, the badge and the year colour, so a recycled row is fully reset.
		if (projectInfo.getStatus().equals("2")) {
			projectView.projectStatus.setText("进行中");
			projectView.projectStatus.setBackgroundResource(R.drawable.project_status_start);
			projectView.projectYear.setTextColor(this.context.getResources().getColorStateList(
					R.color.status_start));
		} else {
			projectView.projectStatus.setText("已结束");
			projectView.projectStatus.setBackgroundResource(R.drawable.project_status_end);
			projectView.projectYear.setTextColor(this.context.getResources().getColorStateList(
					R.color.status_end));
		}
		return convertView;
	}

	public class ViewHolderProject {
		public TextView projectName;
		public TextView projectYear;
		public TextView projectStatus;

	}

}
