/*
 * Shows the paged replay list of one lesson, whose id and title arrive as intent extras. Tapping a
 * row opens LivePlayActivity with that replay's URL and title. Requests use a guest identity only
 * when displayForm is 0 and nobody is logged in; otherwise they use the current user. A loading
 * dialog is shown in initView and cancelled by CallBack.
 */
package cn.com.ixletec.activity.live;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import cn.com.ixletec.R;
import cn.com.ixletec.activity.BaseActivity;
import cn.com.ixletec.adapter.LiveReplayAdapter;
import cn.com.ixletec.common.TeacherApplication;
import cn.com.ixletec.constant.AppConstant;
import cn.com.ixletec.entity.LiveReplay;
import cn.com.ixletec.entity.RestUser;
import cn.com.ixletec.service.LiveService;
import cn.com.ixletec.service.base.ServiceCallBack;
import cn.com.ixletec.view.XListView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.List;

public class LiveReplayActivity extends BaseActivity {

	private LiveReplayAdapter liveReplayAdapter;
	private XListView replayListView;
	private Integer lessonId;
	private RestUser currentUser;
	private String title;

	/**
	 * Copied from the caller; a missing extra defaults to 1, which always uses the logged-in
	 * request.
	 */
	private Integer displayForm;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.live_replay_list);
		super.onCreate(savedInstanceState);
		TeacherApplication ta = (TeacherApplication) getApplicationContext();
		ta.addActivity(this);
		currentUser = ta.getCurrentUser();

		// 显示左上角的图标
		final ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowHomeEnabled(false);

		Bundle bundle = getIntent().getExtras();
		title = bundle.getString("lessonTitle");
		lessonId = bundle.getInt("lessonId");
		displayForm = bundle.getInt("displayForm", 1);
		
		actionBar.setTitle(title + " -- 回放列表");
		initView();

	}

	/**
	 * Requests page one right away and sets up paging and row clicks.
	 */
	private void initView() {
		TeacherApplication.showDialog(this);
		replayListView = (XListView) findViewById(R.id.live_replay_xListView);
		liveReplayAdapter = new LiveReplayAdapter(LiveReplayActivity.this);
		replayListView.setPullLoadEnable(true);
		replayListView.setPullRefreshEnable(false);

		// Image loading pauses while the list scrolls or flings, which keeps scrolling smooth.
		replayListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
		// 加载回放列表
		if((displayForm==0) && (!TeacherApplication.checkLogin(this))){
			LiveService.findLiveReplayList(lessonId,
					"guest", 7, liveReplayAdapter
							.getPageNo(), new CallBack());
		}else{
			LiveService.findLiveReplayList(lessonId,
					currentUser.getLoginName(), currentUser.getUserId(), liveReplayAdapter
							.getPageNo(), new CallBack());
		}
		
		replayListView.setXListViewListener(new XListView.IXListViewListener() {
			public void onRefresh() {
			}

			// Asks for the next page only when next() reports one. Otherwise a "no more data"
			// toast is shown and the load-more indicator is stopped.
			public void onLoadMore() {
				if (liveReplayAdapter.next()) {
					if((displayForm==0) && (!TeacherApplication.checkLogin(LiveReplayActivity.this))){
						LiveService.findLiveReplayList(lessonId,
								"guest", 7, liveReplayAdapter
										.getPageNo(), new CallBack());
					}else{
						LiveService.findLiveReplayList(lessonId,
								currentUser.getLoginName(),currentUser.getUserId(), liveReplayAdapter
										.getPageNo(), new CallBack());
						
					}
					
				} else {
					Toast.makeText(LiveReplayActivity.this,
							"没有更多数据了!", Toast.LENGTH_LONG).show();
					onLoad();
				}
			}
		});

		replayListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				LiveReplay liveReplay = (LiveReplay) parent
						.getItemAtPosition(position);
				Intent intent = new Intent(LiveReplayActivity.this,
						LivePlayActivity.class);
				// 获取需要传递的数据
				intent.putExtra("url", liveReplay.getViewReplayUrl());
				intent.putExtra("name", liveReplay.getTitle());
				startActivity(intent);
			}

		});

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		// The action bar's up arrow, enabled in onCreate, closes this screen.
		case android.R.id.home:
			this.finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	private void onLoad() {
		replayListView.stopRefresh();
		replayListView.stopLoadMore();
		replayListView.setRefreshTime("刚刚");
	}

	/**
	 * Cancels the loading dialog on every reply. The adapter is attached only with page 1, and
	 * later pages are appended with a notify. An empty result sets the empty view once, and a
	 * failed code shows a network-error toast.
	 */
	class CallBack extends ServiceCallBack<LiveReplay> {

		@Override
		public void onSuccess(String code, List<LiveReplay> result,
				Integer totalSize, Integer pageNo) {
			TeacherApplication.cancelDialog();
			if (code.equals(AppConstant.SUCCESS_STATUS_CODE)) {

				liveReplayAdapter.addItems(result);
				liveReplayAdapter.setTotalSize(totalSize);
				if (pageNo == 1) {
					replayListView.setAdapter(liveReplayAdapter);
				}

				if (liveReplayAdapter.datas.size() == 0) {
					if (replayListView.getEmptyView() == null) {
						TeacherApplication.listViewSetEmpty(LiveReplayActivity.this,
								replayListView, "暂无内容");
					}
				} else {
					liveReplayAdapter.notifyDataSetChanged();
					onLoad();
				}

			} else {
				Toast.makeText(LiveReplayActivity.this,
						"网络错误" + ",请稍候重试!", Toast.LENGTH_LONG)
						.show();
				onLoad();
			}
		}
	}

}
