/*
 * Shows the signed-in user's projects as a paged list in its own activity and opens the detail
 * screen on tap. onCreate sets up the action bar, takes the user id from the application once and
 * calls initView, which requests the first page through ProjectService. Each pull-up asks
 * ProjectListAdapter for a next page, and the inner CallBack appends replies, attaching the
 * adapter on page 1. The flow matches the project list fragment, without a loading dialog.
 */
package cn.com.ixletec.activity.project;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import cn.com.ixletec.R;
import cn.com.ixletec.activity.BaseActivity;
import cn.com.ixletec.adapter.ProjectListAdapter;
import cn.com.ixletec.common.TeacherApplication;
import cn.com.ixletec.constant.AppConstant;
import cn.com.ixletec.entity.Project;
import cn.com.ixletec.service.ProjectService;
import cn.com.ixletec.service.base.ServiceCallBack;
import cn.com.ixletec.view.XListView;

import java.util.List;

public class ProjectMyListActivity extends BaseActivity{

	private XListView projectListView;
	private ProjectListAdapter projectListAdapter;
	private Integer userId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TeacherApplication ta =(TeacherApplication)getApplicationContext();
		ta.addActivity(this);
		View view = getLayoutInflater().inflate(R.layout.project_my_list, null);
		setContentView(view);
		ActionBar actionBar=getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setTitle("我的项目");
		// Every page request made by this screen uses this id.
		userId=ta.getCurrentUser().getUserId();
		initView();	
	}
	
	private void initView(){
		projectListView=(XListView) findViewById(R.id.project_xListView);
		projectListView.setPullLoadEnable(true);
		projectListView.setPullRefreshEnable(false);
		projectListAdapter=new ProjectListAdapter(this);
		ProjectService.findProjectList(userId, projectListAdapter.getPageNo(), new CallBack());
		projectListView.setXListViewListener(new XListView.IXListViewListener() {
			
			@Override
			public void onRefresh() {}
			
			@Override
			public void onLoadMore() {
				// When next() returns false no request is sent, so onLoad is called here to end
				// the load-more state.
				if(projectListAdapter.next()){
					ProjectService.findProjectList(userId, projectListAdapter.getPageNo(), new CallBack());
				}
				else{
					Toast.makeText(ProjectMyListActivity.this, "没有更多数据了!", Toast.LENGTH_SHORT).show();
					onLoad();
				}
			}
		});
		
		projectListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Project project = (Project) parent.getItemAtPosition(position);
				Intent i = new Intent(ProjectMyListActivity.this,ProjectDetailActivity.class);
				// The detail activity reads the id under the same key, falling back to 0.
				i.putExtra("projectId", project.getId());
				startActivity(i);
			}
			
		});
	}
	
	private void onLoad() {
		projectListView.stopRefresh();
		projectListView.stopLoadMore();
		projectListView.setRefreshTime("刚刚");
	}
	
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// Up navigation finishes this activity, returning to the screen that launched it.
		case android.R.id.home:
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	class CallBack extends ServiceCallBack<Project>{

		@Override
		public void onSuccess(String code, List<Project> result,
				Integer totalSize, Integer pageNo) {
			if(code.equals(AppConstant.SUCCESS_STATUS_CODE)){
				projectListAdapter.addItems(result);
				projectListAdapter.setTotalSize(totalSize);
				// Only the first page's reply attaches the adapter; later pages extend the already
				// attached list.
				if(pageNo==1){
					projectListView.setAdapter(projectListAdapter);
				}
				// Counts all items gathered so far, not just this reply's result.
				if (projectListAdapter.datas.size() == 0) {
					TeacherApplication.listViewSetEmpty(ProjectMyListActivity.this, projectListView, "暂无项目");
				}
				else{
					projectListAdapter.notifyDataSetChanged();
					onLoad();
				}
			}
			else{
				Toast.makeText(ProjectMyListActivity.this, "网络错误,请稍候重试!", Toast.LENGTH_LONG).show();
				onLoad();
			}
		}
	}
}
