/*
 * Shows per-student statistics for one project in a plain ListView inside the detail screen's
 * statistics tab. onCreateView reads projectId from the fragment arguments, attaches a
 * StudentStatisticsVoAdapter and sends a single request with the project and current user ids; the
 * anonymous callback fills the adapter.
 */
package cn.com.ixletec.activity.project;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import cn.com.ixletec.R;
import cn.com.ixletec.adapter.StudentStatisticsVoAdapter;
import cn.com.ixletec.common.TeacherApplication;
import cn.com.ixletec.constant.AppConstant;
import cn.com.ixletec.entity.RestUser;
import cn.com.ixletec.entity.StudentStatisticsVo;
import cn.com.ixletec.service.ProjectService;
import cn.com.ixletec.service.base.ServiceCallBack;

import java.util.List;

public class ProjectStatisticsFragment extends Fragment{

	Integer projectId;
	private StudentStatisticsVoAdapter studentStatisticsVoAdapter;
	private ListView listView;
	private RestUser currentUser;
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.project_statistics_list, null);
		// The arguments are the Bundle that ProjectDetailActivity passes when it adds this tab.
		projectId = getArguments().getInt("projectId");
		TeacherApplication ta = (TeacherApplication) getActivity().getApplicationContext();
		currentUser = ta.getCurrentUser();
		listView = (ListView) v.findViewById(R.id.project_statistics_listView);
		studentStatisticsVoAdapter = new StudentStatisticsVoAdapter(getActivity());
		// The adapter is attached before the request, so a reply only has to add items and notify.
		listView.setAdapter(studentStatisticsVoAdapter);
		ProjectService.findProjectStatistics(projectId,currentUser.getUserId(), new ServiceCallBack<StudentStatisticsVo>() {

			@Override
			public void onSuccess(String code, List<StudentStatisticsVo> result,
					Integer totalSize, Integer pageNo) {
				if(code.equals(AppConstant.SUCCESS_STATUS_CODE)){
					// An empty result shows the placeholder text instead of the list; items are
					// added only when there are some.
					if (result.size()==0) {
						TeacherApplication.listViewSetEmpty(getActivity(), listView, "暂无统计信息");
					}
					else {
						studentStatisticsVoAdapter.addItems(result);
						studentStatisticsVoAdapter.notifyDataSetChanged();
					}
				}
				else{
					Toast.makeText(getActivity().getApplicationContext(), "网络错误,请稍候重试!", Toast.LENGTH_SHORT).show();
				}
			}
		});
		return v;
	}
	
}
