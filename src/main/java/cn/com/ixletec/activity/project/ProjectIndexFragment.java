/*
 * Lists the current user's projects page by page in a fragment and opens a project's detail screen
 * on tap. initView shows a loading dialog, requests page one through ProjectService, and the inner
 * CallBack adds each reply's items to a ProjectListAdapter. Pulling up asks the adapter for
 * another page and requests it with a new CallBack. Both callback paths cancel the dialog first
 * and then stop if the fragment no longer has an activity.
 */
package cn.com.ixletec.activity.project;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import cn.com.ixletec.R;
import cn.com.ixletec.adapter.ProjectListAdapter;
import cn.com.ixletec.common.TeacherApplication;
import cn.com.ixletec.constant.AppConstant;
import cn.com.ixletec.entity.Project;
import cn.com.ixletec.entity.RestUser;
import cn.com.ixletec.service.ProjectService;
import cn.com.ixletec.service.base.ServiceCallBack;
import cn.com.ixletec.view.XListView;

import java.util.List;

public class ProjectIndexFragment extends Fragment{
	private XListView projectListView;
	private ProjectListAdapter projectListAdapter;
	private RestUser currentUser;
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.fragment_project, null);
		TeacherApplication ta = (TeacherApplication) getActivity()
				.getApplicationContext();
		// The user is read once here; every later page request uses this same user id.
		currentUser = ta.getCurrentUser();
		initView(v);
		return v;
	}

	private void initView(View v) {
		// The loading dialog is closed in CallBack, on a reply or on a failed request.
		TeacherApplication.showDialog(getActivity());
		projectListView = (XListView) v.findViewById(R.id.project_xListView);
		projectListView.setPullLoadEnable(true);
		projectListView.setPullRefreshEnable(false);
		projectListAdapter = new ProjectListAdapter(getActivity());
		// The adapter is not yet attached to the list; the reply for page 1 attaches it.
		ProjectService.findProjectList(currentUser.getUserId(), projectListAdapter.getPageNo(), new CallBack());

		projectListView.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {

			}

			@Override
			public void onLoadMore() {
				// next() reports whether more pages remain; when it does, the request uses the
				// page number the adapter then holds.
				if (projectListAdapter.next()) {
					ProjectService.findProjectList(currentUser.getUserId(),projectListAdapter.getPageNo(),new CallBack());
				}
				else {
					Toast.makeText(getActivity().getApplicationContext(),
							"没有更多数据了!",Toast.LENGTH_SHORT).show();
					// No request is sent on this path, so the load-more indicator is stopped here
					// instead of in a callback.
					onLoad();
				}
			}
		});
		projectListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Project project = (Project) parent.getItemAtPosition(position);
				Intent i = new Intent(getActivity(),ProjectDetailActivity.class);
				// ProjectDetailActivity reads this extra with a default of 0.
				i.putExtra("projectId", project.getId());
				startActivity(i);
			}
			
		});

	}

	private void onLoad() {
		// Stops both the refresh and load-more indicators and labels the refresh time as just now.
		projectListView.stopRefresh();
		projectListView.stopLoadMore();
		projectListView.setRefreshTime("刚刚");
	}

	class CallBack extends ServiceCallBack<Project>{

		@Override
		public void onSuccess(String code, List<Project> result,
				Integer totalSize, Integer pageNo) {
			TeacherApplication.cancelDialog();
			// The fragment may already be detached when a late reply arrives.
			if (getActivity() == null) {
				return;
			}
			if(code.equals(AppConstant.SUCCESS_STATUS_CODE)){
				projectListAdapter.addItems(result);
				projectListAdapter.setTotalSize(totalSize);
				// Example: the page-1 reply sets the adapter; a page-2 reply only appends to it
				// and notifies below.
				if(pageNo==1){
					projectListView.setAdapter(projectListAdapter);
				}
				// Checks the adapter's total item count, so the empty message appears only when no
				// page has returned any project.
				if (projectListAdapter.datas.size() == 0) {
					TeacherApplication.listViewSetEmpty(getActivity(),
							projectListView, "暂无项目");
				}

				else {
					projectListAdapter.notifyDataSetChanged();
					onLoad();
				}
			}
			else{
				Toast.makeText(getActivity().getApplicationContext(),
						"网络错误,请稍候重试!", Toast.LENGTH_LONG).show();
				onLoad();
			}
			
		}

		@Override
		public void onError() {
			TeacherApplication.cancelDialog();
			if (getActivity() == null) {
				return;
			}
			Toast.makeText(getActivity().getApplicationContext(),
					"网络错误,请稍候重试!", Toast.LENGTH_LONG).show();
			onLoad();
		}
	}
}
