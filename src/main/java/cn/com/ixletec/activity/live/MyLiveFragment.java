/*
 * Loads the current user's lives for one status, page by page, through LiveService into an
 * XListView backed by a LiveListAdapter. One CallBack handles the first page and every load-more
 * page. It closes the loading dialog, stores the reply's server time in both the adapter and
 * currentTime, appends the rows, and attaches the adapter only for page 1. Pull-to-refresh is off,
 * so only load-more asks for new pages, and taps are ignored until a first page has returned a
 * server time.
 */
package cn.com.ixletec.activity.live;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import cn.com.ixletec.R;
import cn.com.ixletec.adapter.LiveListAdapter;
import cn.com.ixletec.common.TeacherApplication;
import cn.com.ixletec.constant.AppConstant;
import cn.com.ixletec.entity.Live;
import cn.com.ixletec.entity.RestUser;
import cn.com.ixletec.service.LiveService;
import cn.com.ixletec.service.base.ServiceCallBack;
import cn.com.ixletec.view.XListView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.Date;
import java.util.List;

/**
 * 我的直播列表的对应内容的fragment。参数 status："1" 今日直播，"2" 近日直播，"0" 历史直播。
 * 点击已结束的直播进入回放列表，进行中的进入课程页，未开始的提示即将开始；时间都按服务器时间判断。
 */
public class MyLiveFragment extends Fragment {
	/** 列表 */
	private XListView liveListView;
	/** adapter */
	private LiveListAdapter liveListAdapter;

	private View view;
	/** 查询条件 1：今日直播，2：近日直播，0：历史直播 */
	private String status = "1";

	/** 当前登录用户 */
	private RestUser currentUser;

	/** 最近一次列表返回的服务器时间 */
	private Date currentTime;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.my_live_fragment, null);
		currentUser = ((TeacherApplication) getActivity()
				.getApplicationContext()).getCurrentUser();
		// Replaces the "1" default; Bundle.getString gives null when "status" is not among the
		// arguments.
		status = getArguments().getString("status");
		view = v;

		// Cancelled in CallBack.onSuccess, whether the reply succeeds or fails.
		TeacherApplication.showDialog(getActivity());
		initView();

		return v;
	}

	private void initView() {
		liveListView = (XListView) view.findViewById(R.id.my_live_xListView);
		liveListView.setPullLoadEnable(true);
		liveListView.setPullRefreshEnable(false);
		// Image loading pauses while the list is scrolled or flung.
		liveListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader
				.getInstance(), true, true));

		liveListAdapter = new LiveListAdapter(getActivity());
		// The adapter picks its date format from the type, so it is set before any row is drawn:
		// today's lives show only the time range.
		liveListAdapter.setType(status);
		LiveService.findMyLiveList(currentUser.getUserId(), status,
				liveListAdapter.getPageNo(), new CallBack());

		liveListView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
			}

			@Override
			public void onLoadMore() {
				// When next() reports no further page, no request is made and the footer animation
				// is stopped at once.
				if (liveListAdapter.next()) {
					LiveService.findMyLiveList(currentUser.getUserId(), status,
							liveListAdapter.getPageNo(), new CallBack());
				} else {
					Toast.makeText(getActivity(), "没有更多数据了!",
							Toast.LENGTH_LONG).show();
					onLoad();
				}
			}
		});

		liveListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Live live = (Live) parent.getItemAtPosition(position);
				if (currentTime == null) {
					return;
				}
				// With a server time of 14:00, a live that ended at 13:30 opens the replay list
				// and one starting at 15:00 only shows a toast. One running from 13:00 to 15:00
				// opens the course page, and an end or start equal to the server time counts as in
				// progress.
				if (live.getEndTime().getTime() < currentTime.getTime()) {
					// 已结束：查看回放
					Intent intent = new Intent(getActivity(),
							LiveReplayActivity.class);
					intent.putExtra("lessonId", live.getLiveid());
					intent.putExtra("lessonTitle", live.getTitle());
					startActivity(intent);
				} else if (live.getStartTime().getTime() > currentTime.getTime()) {
					Toast.makeText(getActivity(), "即将开始", Toast.LENGTH_SHORT)
							.show();
				} else {
					// 进行中：进入课程页
					Intent intent = new Intent(getActivity(),
							LiveCourseDetailActivity.class);
					intent.putExtra("liveCourseId", live.getCourseId());
					startActivity(intent);
				}
			}
		});
	}

	/** 停止动画 */
	private void onLoad() {
		liveListView.stopRefresh();
		liveListView.stopLoadMore();
		liveListView.setRefreshTime("刚刚");
	}

	class CallBack extends ServiceCallBack<Live> {

		@Override
		public void onSuccess(String code, List<Live> result,
				Integer totalSize, Integer pageNo, Date serviceTime) {
			TeacherApplication.cancelDialog();
			// The fragment may already be detached when a late reply arrives.
			if (getActivity() == null) {
				return;
			}
			if (code.equals(AppConstant.SUCCESS_STATUS_CODE)) {
				// Each page refreshes the server time used by the badges and the tap checks.
				liveListAdapter.setServiceTime(serviceTime);
				currentTime = serviceTime;
				liveListAdapter.addItems(result);
				liveListAdapter.setTotalSize(totalSize);
				// Later pages reuse the attached adapter and only notify it of the new rows.
				if (pageNo == 1) {
					liveListView.setAdapter(liveListAdapter);
				}
				// The empty view is installed once, on the first empty reply.
				if (liveListAdapter.datas.size() == 0) {
					if (liveListView.getEmptyView() == null) {
						TeacherApplication.listViewSetEmpty(getActivity(),
								liveListView, "暂无内容");
					}
				} else {
					liveListAdapter.notifyDataSetChanged();
				}
				onLoad();
			} else {
				Toast.makeText(getActivity(), "网络错误,请稍候重试!",
						Toast.LENGTH_LONG).show();
				onLoad();
			}
		}
	}
}
