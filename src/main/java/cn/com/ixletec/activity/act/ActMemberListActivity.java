/*
 * Shows the members of one activity in a paged list that grows by pulling up, and opens a member's
 * personal home page on tap. onCreate reads the activity and template ids from the intent, then
 * initView requests page one through ActService, and onLoadMore requests each later page. Every
 * reply goes to a CallBack, which appends the page to the shared adapter, hides the waiting dialog
 * and stops the list's loading animation through onLoad.
 */
package cn.com.ixletec.activity.act;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import cn.com.ixletec.R;
import cn.com.ixletec.activity.BaseActivity;
import cn.com.ixletec.activity.personal.PersonalHomePageActivity;
import cn.com.ixletec.adapter.ActMemberListAdapter;
import cn.com.ixletec.common.TeacherApplication;
import cn.com.ixletec.constant.AppConstant;
import cn.com.ixletec.entity.ActMember;
import cn.com.ixletec.service.ActService;
import cn.com.ixletec.service.base.ServiceCallBack;
import cn.com.ixletec.view.XListView;

import java.util.List;

/**
 * 活动成员
 * 
 */
public class ActMemberListActivity extends BaseActivity {
	/** 活动id */
	int activityId;
	/** 模板id */
	int templateId;

	/** 列表 */
	private XListView listView;
	/** adapter */
	private ActMemberListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_member_list);
		TeacherApplication ta = (TeacherApplication) getApplicationContext();
		ta.addActivity(this);

		ActionBar actionBar = this.getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowHomeEnabled(false);
		this.getActionBar().setTitle("活动成员");

		Intent i = this.getIntent();
		// Missing extras fall back to 0, and that 0 is still sent to the server as it is.
		this.activityId = i.getIntExtra("activityId", 0);
		this.templateId = i.getIntExtra("templateId", 0);

		initView();
	}

	// 初始化控件
	private void initView() {
		listView = (XListView) this.findViewById(R.id.x_listview);
		listView.setPullLoadEnable(true);
		// Only load-more is enabled, so pulling down never fires the empty onRefresh below.
		listView.setPullRefreshEnable(false);

		// 初始化
		adapter = new ActMemberListAdapter(this);
		// 显示等待框
		TeacherApplication.showDialog(this);
		// 开始请求服务器
		ActService.findActMember(activityId, templateId, adapter.getPageNo(),
				new CallBack());

		// listview滑动事件
		listView.setXListViewListener(new XListView.IXListViewListener() {
			// 下拉刷新
			@Override
			public void onRefresh() {
			}

			// 上拉加载
			@Override
			public void onLoadMore() {
				// The page number is read again after next(), so the request asks for whatever
				// page next() has moved to; when next() returns false, no request is sent and
				// onLoad still ends the footer animation.
				if (adapter.next())
					// 开始请求服务器
					ActService.findActMember(activityId, templateId,
							adapter.getPageNo(), new CallBack());
				else {
					Toast.makeText(ActMemberListActivity.this, "没有更多数据了!",
							Toast.LENGTH_SHORT).show();
					onLoad();
				}
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 点击后获取这一行的成员数据
				ActMember member = (ActMember) parent.getItemAtPosition(position);

				Intent i = new Intent(ActMemberListActivity.this,
						PersonalHomePageActivity.class);
				// The boxed id is unboxed and sent as a primitive long extra under the key userId.
				i.putExtra("userId", member.getUserId().longValue());
				ActMemberListActivity.this.startActivity(i);
			}

		});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean flag = false;
		switch (item.getItemId()) {
		// The up arrow enabled in onCreate just closes this screen.
		case android.R.id.home:
			this.finish();
			flag = true;
			break;
		default:
			flag = super.onOptionsItemSelected(item);
		}
		return flag;
	}

	/** 停止动画 */
	private void onLoad() {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime("刚刚");
	}

	// 成功回调
	class CallBack extends ServiceCallBack<ActMember> {
		public void onSuccess(String code, List<ActMember> list,
				Integer totalSize, Integer pageNo) {

			// 取消等待框
			TeacherApplication.cancelDialog();

			// 设置列表
			if (code.equals(AppConstant.SUCCESS_STATUS_CODE)) {// 成功
				adapter.addItems(list);
				adapter.setTotalSize(totalSize);
				// The adapter is attached only with the first page; later pages are appended to
				// the same adapter and shown through notifyDataSetChanged.
				if (pageNo == 1)
					listView.setAdapter(adapter);

				// Tests everything the adapter holds, not just this page, so an empty later page
				// keeps the rows already shown; the empty view is added only when none is set yet,
				// so it is never added twice.
				if (adapter.datas.size() == 0) {
				// 设置空数据显示的内容
					if (listView.getEmptyView() == null)
						TeacherApplication.listViewSetEmpty(ActMemberListActivity.this,
								listView, "暂无数据");
				} else
					adapter.notifyDataSetChanged();

				// Runs on both outcomes so the load-more footer does not keep spinning after a
				// reply.
				ActMemberListActivity.this.onLoad();
			} else {
				Toast.makeText(ActMemberListActivity.this, "网络错误,请稍候重试!",
						Toast.LENGTH_LONG).show();
				ActMemberListActivity.this.onLoad();
			}
		}
	}
}
