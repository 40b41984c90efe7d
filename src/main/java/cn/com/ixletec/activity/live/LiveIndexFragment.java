/*
 * Shows the live courses of the workshop whose id is stored in shared preferences, as a
 * pull-to-refresh, paged list. The view is built once, and the first request is sent then. Refresh
 * replaces the adapter and asks for page 1, and load-more advances the adapter's page. CallBack
 * appends each page and attaches the adapter when page 1 arrives. Tapping a row opens the course
 * detail screen, and the menu's search item opens the full live course list.
 */
package cn.com.ixletec.activity.live;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import cn.com.ixletec.R;
import cn.com.ixletec.activity.BaseFragment;
import cn.com.ixletec.adapter.LiveCourseAdapter;
import cn.com.ixletec.common.TeacherApplication;
import cn.com.ixletec.constant.AppConstant;
import cn.com.ixletec.entity.LiveCourse;
import cn.com.ixletec.service.LiveService;
import cn.com.ixletec.service.base.ServiceCallBack;
import cn.com.ixletec.view.XListView;

import java.util.Date;
import java.util.List;

public class LiveIndexFragment extends BaseFragment {

	private XListView liveListView;

	private LiveCourseAdapter liveCourseAdapter;

	private Date currentTime;

	private Integer workShopId;

	private View view;

	private String sectionCode = "";

	private String subjectCode = "";

	private String liveType = "";

	private String orderType = "";

	private String liveTypeStr = "";

	private String orderTypeStr = "";

	private String courseName = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without this the fragment's onOptionsItemSelected would not receive menu clicks.
		setHasOptionsMenu(true);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Read on every onCreateView, stored as a long and cast to int, with 0 when nothing is
		// saved; refresh and load-more use whichever value was read last.
		workShopId = (int) getActivity().getSharedPreferences("workShopId", Activity.MODE_PRIVATE).getLong("workShopId", 0);
		// The first request goes out only when the view is first inflated, so recreating the view
		// reuses the loaded list.
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_live, null);
			TeacherApplication.showDialog(getActivity());
			initView(view);
		}
		// A view can have only one parent, so the cached view is detached from its previous
		// container before being returned again.
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}
		return view;
	}

	private void initView(View v) {
		liveListView = (XListView) v.findViewById(R.id.mFilterContentView);
		liveListView.setPullLoadEnable(true);
		liveListView.setPullRefreshEnable(true);
		liveCourseAdapter = new LiveCourseAdapter(getActivity());
		LiveService.findLiveCourseListForWorkShop(workShopId,liveCourseAdapter.getPageNo(), new CallBack());
		liveListView.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				// Replacing the adapter discards loaded rows; the page-1 reply makes CallBack
				// attach the new adapter.
				liveCourseAdapter = new LiveCourseAdapter(getActivity());
				LiveService.findLiveCourseListForWorkShop(workShopId,1, new CallBack());
			}

			@Override
			public void onLoadMore() {
				// When next() reports no further page, no request is sent, so onLoad is called
				// directly to stop the footer.
				if (liveCourseAdapter.next()) {
					LiveService.findLiveCourseListForWorkShop(workShopId,
							liveCourseAdapter.getPageNo(), new CallBack());
				} else {
					Toast.makeText(getActivity(), "没有更多数据了!",
							Toast.LENGTH_SHORT).show();
					onLoad();
				}
			}
		});
		liveListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				LiveCourse liveCourse = (LiveCourse) parent.getItemAtPosition(position);
				Intent i = new Intent(getActivity(),
						LiveCourseDetailActivity.class);
				i.putExtra("liveCourseId", liveCourse.getId());
				startActivity(i);
			}
		});
	}

	class CallBack extends ServiceCallBack<LiveCourse> {
		@Override
		public void onSuccess(String code, List<LiveCourse> result,
				Integer totalSize, Integer pageNo, Date serviceTime) {
			// The dialog is closed before the detached check, so it does not stay open when the
			// fragment is already gone.
			TeacherApplication.cancelDialog();
			super.onSuccess(code, result, totalSize, pageNo, serviceTime);
			// The fragment may already be detached when a late reply arrives.
			if (getActivity() == null) {
				return;
			}
			if (code.equals(AppConstant.SUCCESS_STATUS_CODE)) {
				liveCourseAdapter.setServiceTime(serviceTime);
				currentTime = serviceTime;
				liveCourseAdapter.addItems(result);
				liveCourseAdapter.setTotalSize(totalSize);
				if (pageNo == 1) {
					liveListView.setAdapter(liveCourseAdapter);
				}
				// An empty workshop list gets an empty view with a hint pointing to the full list;
				// it is only installed while the list has none.
				if (liveCourseAdapter.datas.size() == 0) {
					if (liveListView.getEmptyView() == null) {
						TeacherApplication.listViewSetEmpty(getActivity(), liveListView,
								"本坊中暂无直播，请点击全部直播");
					}
				} else {
					liveCourseAdapter.notifyDataSetChanged();
				}
				onLoad();
			} else {
				Toast.makeText(getActivity().getApplicationContext(), "网络错误,请稍候重试!",
						Toast.LENGTH_SHORT).show();
				onLoad();
			}
		}
	}


	private void onLoad() {
		liveListView.stopRefresh();
		liveListView.stopLoadMore();
		liveListView.setRefreshTime("刚刚");
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		switch (id) {
		case R.id.search_btn:
			// The search item leads to the full live course list, which has its own filters and
			// search button.
			Intent i = new Intent(getActivity(), LiveCourseListActivity.class);
			startActivity(i);
			break;

		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}
}
