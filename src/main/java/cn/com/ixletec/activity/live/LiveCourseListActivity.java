/*
 * Lists all live courses in a pull-to-refresh, paged list with a drop-down filter bar. Every list
 * request sends the current course name, section, subject, live-type and order codes. The shared
 * CallBack appends each returned page to the current adapter and attaches the adapter to the list
 * when page 1 arrives. Refresh and filter changes replace the adapter so results start over, while
 * load-more reuses it and advances its page. Filter choices arrive through onFilterDone, which
 * reads them from the LiveFilterUrl singleton and turns the chosen labels into the codes the
 * service expects.
 */
package cn.com.ixletec.activity.live;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import cn.com.ixletec.R;
import cn.com.ixletec.activity.BaseActivity;
import cn.com.ixletec.adapter.LiveCourseAdapter;
import cn.com.ixletec.adapter.LiveDropMenuAdapter;
import cn.com.ixletec.common.TeacherApplication;
import cn.com.ixletec.constant.AppConstant;
import cn.com.ixletec.entity.LiveCourse;
import cn.com.ixletec.entity.LiveFilterUrl;
import cn.com.ixletec.entity.RestUser;
import cn.com.ixletec.entity.Section;
import cn.com.ixletec.service.LiveService;
import cn.com.ixletec.service.base.ServiceCallBack;
import cn.com.ixletec.view.XListView;
import cn.com.ixletec.view.dropdownmenu.DropDownMenu;
import cn.com.ixletec.view.dropdownmenu.filter.interfaces.OnFilterDoneListener;

import java.util.Date;
import java.util.List;

public class LiveCourseListActivity extends BaseActivity implements
		OnFilterDoneListener {
	private ActionBar actionBar;

	private XListView liveListView;

	private LiveCourseAdapter liveCourseAdapter;

	private RestUser currentUser;

	private Date currentTime;

	/**
	 * Filter codes sent with each request, where an empty string means no filter; onFilterDone
	 * sets them and onStop resets them.
	 */
	private String sectionCode = "";

	private String subjectCode = "";

	private String liveType = "";

	private String orderType = "";

	/**
	 * Labels passed to the menu adapter; when one matches, it is also shown as the indicator text
	 * of menu position 1 or 2.
	 */
	private String liveTypeStr = "";

	private String orderTypeStr = "";

	private String courseName = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.live_course_list);
		super.onCreate(savedInstanceState);
		TeacherApplication ta = (TeacherApplication) getApplicationContext();
		ta.addActivity(this);
		currentUser = ta.getCurrentUser();
		actionBar = getActionBar();
		actionBar.setTitle("全部直播");
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowHomeEnabled(false);
		initView();

	}

	private void initView() {
		liveListView = (XListView) findViewById(R.id.mFilterContentView);
		liveListView.setPullLoadEnable(true);
		liveListView.setPullRefreshEnable(true);
		liveCourseAdapter = new LiveCourseAdapter(this);

		// The progress dialog opened here is closed by CallBack when the reply arrives.
		TeacherApplication.showDialog(this);
		LiveService.findLiveCourseList(courseName, sectionCode, subjectCode,
				liveType, orderType, liveCourseAdapter.getPageNo(),
				new CallBack());

		liveListView.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				// A new adapter drops the loaded rows; since page 1 is requested, CallBack
				// attaches this adapter to the list in place of the old one.
				liveCourseAdapter = new LiveCourseAdapter(
						LiveCourseListActivity.this);
				LiveService.findLiveCourseList(courseName, sectionCode,
						subjectCode, liveType, orderType, 1, new CallBack());
			}

			@Override
			public void onLoadMore() {
				// next() decides whether another page exists and moves the adapter to it; when it
				// returns false no request is made, so onLoad is called here to stop the load-more
				// footer.
				if (liveCourseAdapter.next()) {
					LiveService.findLiveCourseList(courseName, sectionCode,
							subjectCode, liveType, orderType,
							liveCourseAdapter.getPageNo(), new CallBack());
				} else {
					Toast.makeText(LiveCourseListActivity.this, "没有更多数据了!",
							Toast.LENGTH_SHORT).show();
					onLoad();
				}
			}
		});
		liveListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				LiveCourse liveCourse = (LiveCourse) parent
						.getItemAtPosition(position);
				Intent i = new Intent(LiveCourseListActivity.this,
						LiveCourseDetailActivity.class);
				i.putExtra("liveCourseId", liveCourse.getId());
				startActivity(i);
			}
		});
		dropDownMenu = (DropDownMenu) findViewById(R.id.dropDownMenu);
		dropDownMenu.setContentView(liveListView);

		initFilterDropDownView();
	}

	private void initFilterDropDownView() {
		LiveService.findSectionAndSubjects(new ServiceCallBack<Section>() {
			@Override
			public void onSuccess(String code, List<Section> result,
					Integer totalSize, Integer pageNo) {
				super.onSuccess(code, result, totalSize, pageNo);
				// The menu gets its adapter only after sections and subjects arrive; on a failed
				// reply no adapter is set and only the toast appears.
				if (code.equals(AppConstant.SUCCESS_STATUS_CODE)) {
					dropDownMenu.setMenuAdapter(new LiveDropMenuAdapter(
							LiveCourseListActivity.this, result,
							LiveCourseListActivity.this, liveTypeStr,
							orderTypeStr));
				} else {
					Toast.makeText(LiveCourseListActivity.this,
							"网络错误,请稍候重试!", Toast.LENGTH_SHORT).show();
				}
				if (liveTypeStr.equals("即将开始")) {
					dropDownMenu.setPositionIndicatorText(1, "即将开始");
				}
				if (orderTypeStr.equals("最热直播")) {
					dropDownMenu.setPositionIndicatorText(2, "最热直播");
				}
			}
		});
	}

	class CallBack extends ServiceCallBack<LiveCourse> {
		@Override
		public void onSuccess(String code, List<LiveCourse> result,
				Integer totalSize, Integer pageNo, Date serviceTime) {
			// The dialog is cancelled before the status check so that it closes on failed replies
			// too.
			TeacherApplication.cancelDialog();
			super.onSuccess(code, result, totalSize, pageNo, serviceTime);
			if (code.equals(AppConstant.SUCCESS_STATUS_CODE)) {
				liveCourseAdapter.setServiceTime(serviceTime);
				currentTime = serviceTime;
				liveCourseAdapter.addItems(result);
				liveCourseAdapter.setTotalSize(totalSize);
				// Attaching only on page 1 is how a replacement adapter from refresh or filtering
				// takes over the list; later pages are appended to the adapter already shown.
				if (pageNo == 1) {
					liveListView.setAdapter(liveCourseAdapter);
				}
				// An empty result shows a toast only while the list has no empty view set.
				if (liveCourseAdapter.datas.size() == 0) {
					if (liveListView.getEmptyView() == null) {
						Toast.makeText(LiveCourseListActivity.this, "暂无内容",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					liveCourseAdapter.notifyDataSetChanged();
				}
				// onLoad runs in both branches so the pull header and footer stop after each
				// reply.
				onLoad();
			} else {
				Toast.makeText(LiveCourseListActivity.this, "网络错误,请稍候重试!",
						Toast.LENGTH_SHORT).show();
				onLoad();
			}
		}
	}

	/**
	 * Assigned in initView and used by the filter reply and by onFilterDone.
	 */
	DropDownMenu dropDownMenu;

	@Override
	public void onFilterDone(int position, String positionTitle, String urlValue) {
		dropDownMenu.setPositionIndicatorText(
				LiveFilterUrl.instance().position,
				LiveFilterUrl.instance().positionTitle);
		dropDownMenu.close();
		LiveFilterUrl filterUrl = LiveFilterUrl.instance();
		// Section and subject are only overwritten when the singleton holds a value, so an earlier
		// choice survives a change made in another menu.
		if (filterUrl.sectionCode != null) {
			sectionCode = filterUrl.sectionCode;
		}
		if (filterUrl.subjectCode != null) {
			subjectCode = filterUrl.subjectCode;
		}
		// Live-type labels map to codes: null or 全部 gives "", 历史直播 "0", 正在直播 "1", 即将开始 "2"; any
		// other label keeps the previous code.
		if (filterUrl.liveType == null) {
			liveType = "";
		} else if (filterUrl.liveType.equals("全部")) {
			liveType = "";
		} else if (filterUrl.liveType.equals("历史直播")) {
			liveType = "0";
		} else if (filterUrl.liveType.equals("正在直播")) {
			liveType = "1";
		} else if (filterUrl.liveType.equals("即将开始")) {
			liveType = "2";
		}
		// Order labels map the same way, e.g. choosing 最热直播 sets orderType to "2" and 只看免费 gives
		// "5"; null or 全部 clears it.
		if (filterUrl.orderType == null) {
			orderType = "";
		} else if (filterUrl.orderType.equals("全部")) {
			orderType = "";
		} else if (filterUrl.orderType.equals("最新发布")) {
			orderType = "1";
		} else if (filterUrl.orderType.equals("最热直播")) {
			orderType = "2";
		} else if (filterUrl.orderType.equals("价格由低到高")) {
			orderType = "3";
		} else if (filterUrl.orderType.equals("价格由高到低")) {
			orderType = "4";
		} else if (filterUrl.orderType.equals("只看免费")) {
			orderType = "5";
		}
		TeacherApplication.showDialog(this);
		// Filtering starts from a new adapter's page, so rows loaded under the old filter are not
		// mixed with the new results.
		liveCourseAdapter = new LiveCourseAdapter(this);
		LiveService.findLiveCourseList(courseName, sectionCode, subjectCode,
				liveType, orderType, liveCourseAdapter.getPageNo(),
				new CallBack());
	}

	@Override
	public void onStop() {
		// Leaving the screen clears the shared filter and the local codes, so later requests go
		// out unfiltered until a new filter is chosen; the label fields keep their values.
		LiveFilterUrl.instance().clear();
		sectionCode = "";
		subjectCode = "";
		liveType = "";
		orderType = "";
		super.onStop();
	}

	private void onLoad() {
		liveListView.stopRefresh();
		liveListView.stopLoadMore();
		liveListView.setRefreshTime("刚刚");
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// Home closes the screen; the search item opens the search screen and then still falls
		// through to the superclass.
		if (id == android.R.id.home) {
			finish();
			return true;
		} else if (id == R.id.search_btn) {
			Intent i = new Intent(this, LiveSearchActivity.class);
			startActivity(i);
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.live_course_search, menu);
		menu.findItem(R.id.search_btn).setIcon(R.drawable.search);
		return true;
	}
}
