/*
 * Loads the user's published lives page by page into an XListView and turns a tap inside the
 * allowed window into a push-session login. CallBack serves the first page and every load-more
 * page, storing each reply's server time in the adapter and in currentTime, which the tap check
 * reads. login splits the live's push address into query parameters with CRequest.URLRequest and
 * hands four of them to DWPushSession.getInstance().login. The listener's results are posted back
 * with runOnUiThread before any dialog or view is touched. The loading dialog is shown before the
 * first request and before each login, and is cancelled by the matching reply.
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
import cn.com.ixletec.adapter.LivePublishAdapter;
import cn.com.ixletec.common.TeacherApplication;
import cn.com.ixletec.constant.AppConstant;
import cn.com.ixletec.entity.LivePublish;
import cn.com.ixletec.entity.RestUser;
import cn.com.ixletec.service.LiveService;
import cn.com.ixletec.service.base.ServiceCallBack;
import cn.com.ixletec.util.CRequest;
import cn.com.ixletec.view.XListView;

import com.bokecc.sdk.mobile.push.core.DWPushSession;
import com.bokecc.sdk.mobile.push.core.OnLoginListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 我发布的直播：当前用户主讲的直播列表。点击一条时按服务器时间判断：
 * 从（开始时间 - 缓冲分钟）到结束时间之内，用该直播的推流地址登录推流会话，成功后进入
 * PushPrepareActivity（extra "title"）准备开播；之前提示即将开始，之后提示直播已结束。
 */
public class MyPublishLiveActivity extends BaseActivity {

	private XListView publishListView;

	private LivePublishAdapter livePublishAdapter;

	private RestUser currentUser;

	/** 最近一次列表返回的服务器时间 */
	private Date currentTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_publish_live_activity);
		TeacherApplication ta = (TeacherApplication) getApplicationContext();
		ta.addActivity(this);
		// Used for the list query and, in login, as the fallback presenter name.
		currentUser = ta.getCurrentUser();

		ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setTitle("我发布的直播");

		initView();
	}

	private void initView() {
		publishListView = (XListView) findViewById(R.id.my_publish_live_xListView);
		publishListView.setPullLoadEnable(true);
		// Pull-to-refresh is off and onRefresh does nothing; new rows come only from load-more.
		publishListView.setPullRefreshEnable(false);
		publishListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader
				.getInstance(), true, true));
		livePublishAdapter = new LivePublishAdapter(this);

		TeacherApplication.showDialog(this);
		LiveService.findMyPublishLiveList(currentUser.getUserId(),
				livePublishAdapter.getPageNo(), new CallBack());

		publishListView.setXListViewListener(new XListView.IXListViewListener() {
			public void onRefresh() {
			}

			public void onLoadMore() {
				// When next() reports no further page, no request is sent and the footer animation
				// stops at once.
				if (livePublishAdapter.next()) {
					LiveService.findMyPublishLiveList(currentUser.getUserId(),
							livePublishAdapter.getPageNo(), new CallBack());
				} else {
					Toast.makeText(MyPublishLiveActivity.this, "没有更多数据了!",
							Toast.LENGTH_LONG).show();
					onLoad();
				}
			}
		});

		publishListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				LivePublish livePublish = (LivePublish) parent
						.getItemAtPosition(position);
				// Taps before the first page has brought a server time are ignored.
				if (currentTime == null) {
					return;
				}
				long now = currentTime.getTime();
				// With bufferTime 10, start 14:00 and end 15:00: at 13:45 the opening time is
				// 13:50, still ahead, so "即将开始"; at 13:55 the login runs; at 15:01 the live has
				// ended. The * 60 * 1000 reads bufferTime as minutes, and an end time equal to now
				// still allows the login.
				if (livePublish.getEndTime().getTime() < now) {
					Toast.makeText(MyPublishLiveActivity.this, "直播已结束",
							Toast.LENGTH_SHORT).show();
				} else if (livePublish.getStartTime().getTime()
						- livePublish.getBufferTime() * 60 * 1000 > now) {
					Toast.makeText(MyPublishLiveActivity.this, "即将开始",
							Toast.LENGTH_SHORT).show();
				} else {
					login(livePublish);
				}
			}
		});
	}

	/**
	 * 用推流地址里的 userid、roomid、publishername、publisherpassword 登录推流会话，
	 * 成功后打开开播准备页。
	 */
	private void login(final LivePublish livePublish) {
		Map<String, String> mapRequest = CRequest.URLRequest(livePublish.getPushUrl());
		String name = "";
		try {
			if (mapRequest.containsKey("publishername")) {
				// UTF-8 is a charset every Java platform must support; if the catch ever ran, name
				// would stay empty and the fallback below would apply.
				name = URLDecoder.decode(mapRequest.get("publishername"), "UTF-8");
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// The presenter's own name is used when the address carries none.
		if (name.length() == 0) {
			name = currentUser.getName() == null ? currentUser.getLoginName() : currentUser.getName();
		}
		TeacherApplication.showDialog(this);
		DWPushSession.getInstance().login(mapRequest.get("userid"), mapRequest.get("roomid"),
				name, mapRequest.get("publisherpassword"), new OnLoginListener() {
					@Override
					public void onSuccess() {
						runOnUiThread(new Runnable() {
							public void run() {
								TeacherApplication.cancelDialog();
								Intent intent = new Intent(MyPublishLiveActivity.this,
										PushPrepareActivity.class);
								// Only the title travels in the intent; the session was opened on
								// the DWPushSession instance.
								intent.putExtra("title", livePublish.getTitle());
								startActivity(intent);
							}
						});
					}

					@Override
					public void onFail(final String errorMessage) {
						runOnUiThread(new Runnable() {
							public void run() {
								TeacherApplication.cancelDialog();
								Toast.makeText(MyPublishLiveActivity.this, errorMessage,
										Toast.LENGTH_SHORT).show();
							}
						});
					}
				});
	}

	private void onLoad() {
		publishListView.stopRefresh();
		publishListView.stopLoadMore();
		publishListView.setRefreshTime("刚刚");
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			this.finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	class CallBack extends ServiceCallBack<LivePublish> {

		@Override
		public void onSuccess(String code, List<LivePublish> result,
				Integer totalSize, Integer pageNo, Date serviceTime) {
			TeacherApplication.cancelDialog();
			if (code.equals(AppConstant.SUCCESS_STATUS_CODE)) {
				livePublishAdapter.setServiceTime(serviceTime);
				currentTime = serviceTime;
				livePublishAdapter.addItems(result);
				livePublishAdapter.setTotalSize(totalSize);
				// Later pages reuse the attached adapter and are shown through
				// notifyDataSetChanged.
				if (pageNo == 1) {
					publishListView.setAdapter(livePublishAdapter);
				}
				if (livePublishAdapter.datas.size() == 0) {
					if (publishListView.getEmptyView() == null) {
						TeacherApplication.listViewSetEmpty(MyPublishLiveActivity.this,
								publishListView, "暂无内容");
					}
				} else {
					livePublishAdapter.notifyDataSetChanged();
				}
				onLoad();
			} else {
				Toast.makeText(MyPublishLiveActivity.this, "网络错误,请稍候重试!",
						Toast.LENGTH_LONG).show();
				onLoad();
			}
		}
	}
}
