/*
 * Shows a paged, pull-to-refresh list of logs whose status type comes from the fragment's "status"
 * argument, and opens LogDetailActivity for a tapped entry. initView sends the first request, and
 * the list listener sends refresh and load-more requests. Every request passes type, logName and
 * categoryName to LogService.getLogList, and its reply reaches CallBack, which adds the items to
 * logListAdapter and attaches that adapter on page 1. SearchCallBack fills the category adapter,
 * putting a synthetic entry first. SpinnerItemOnclick reloads the list with the chosen category.
 */
package cn.com.ixletec.activity.log;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.Toast;

import cn.com.ixletec.R;
import cn.com.ixletec.adapter.LogListAdapter;
import cn.com.ixletec.adapter.TopLogSearchAdapter;
import cn.com.ixletec.common.TeacherApplication;
import cn.com.ixletec.constant.AppConstant;
import cn.com.ixletec.entity.Category;
import cn.com.ixletec.entity.Log;
import cn.com.ixletec.service.LogService;
import cn.com.ixletec.service.base.ServiceCallBack;
import cn.com.ixletec.view.XListView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.List;

public class LogListFragment extends Fragment {

	/**
	 * Kept across onCreateView calls so the inflated list and its loaded items survive view
	 * recreation.
	 */
	private View view;

	private XListView logListView;
	private LogListAdapter logListAdapter;
	private Spinner logCategortSpinner;// 话题分类

	/**
	 * Replaced by the "status" argument on first inflation, and sent as the first parameter of
	 * every list request.
	 */
	private String type = "latest";
	private String logName, categoryName;

	/**
	 * Stays true until isAutoSelect has ignored one selection at position 0.
	 */
	private boolean isAutoSelectSection = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Inflates once and reuses the view afterwards; it must be detached from any earlier
		// parent, because Android refuses to add a view that already has one.
		if (view == null) {
			view = inflater.inflate(R.layout.log_list, null);
			// Needs arguments to have been set on the fragment, otherwise getArguments() returns
			// null here.
			type = getArguments().getString("status");
			// The dialog is dismissed by TeacherApplication.cancelDialog at the start of
			// CallBack.onSuccess.
			TeacherApplication.showDialog(this.getActivity());
			initView();
		}
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}

		return view;
	}

	// 左侧下拉列表
	private TopLogSearchAdapter categortAdapter;

	private void topSearchInit() {
	}

	private void initView() {
		logListView = (XListView) view.findViewById(R.id.log_xListView);

		logListView.setPullLoadEnable(true);
		logListView.setPullRefreshEnable(true);
		logListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader
				.getInstance(), true, true));
		logListAdapter = new LogListAdapter(getActivity());
		// The first request uses the adapter's current page number and no name or category filter.
		LogService.getLogList(type, null, null, logListAdapter.getPageNo(),
				new CallBack());
		logListView.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				// A refresh starts over with an empty adapter at page 1; the list keeps showing
				// the old adapter until the page-1 reply attaches this one.
				logListAdapter = new LogListAdapter(getActivity());
				LogService.getLogList(type, logName, categoryName, 1,
						new CallBack());
			}

			@Override
			public void onLoadMore() {
				// A request goes out only when next() returns true, and the page number is read
				// after that call; otherwise the indicator is stopped here because no reply will
				// come.
				if (logListAdapter.next()) {
					LogService.getLogList(type, logName, categoryName,
							logListAdapter.getPageNo(), new CallBack());
				} else {
					Toast.makeText(getActivity().getApplicationContext(),
							"没有更多数据了!", Toast.LENGTH_SHORT).show();
					onLoad();
				}
			}
		});
		logListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Log curreantLog = (Log) parent.getItemAtPosition(position);
				Intent intent = new Intent(getActivity(),
						LogDetailActivity.class);
				intent.putExtra("logId", curreantLog.getId());
				startActivity(intent);
			}
		});

	}

	private void onLoad() {
		logListView.stopRefresh();
		logListView.stopLoadMore();
		logListView.setRefreshTime("刚刚");
	}

	// 顶部下拉
	class SpinnerItemOnclick implements AdapterView.OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			// The first selection at position 0 is ignored; any later selection reloads the list.
			if (isAutoSelect(position)) {
				Category category = new Category();

				category = (Category) categortAdapter.getItem(position);

				categoryName = category.getClassificationName();
				// The synthetic first entry added by SearchCallBack becomes a null category, so no
				// category is sent.
				if (categoryName.equals("热门分类")) {
					categoryName = null;
				}
				// Clears the current items so the reply for the new category replaces them instead
				// of being appended.
				logListAdapter.setList(null);
				LogService.getLogList(type, logName, categoryName,
						logListAdapter.getPageNo(), new CallBack());
			}

		}

		/**
		 * 判断是否自动选择栏目
		 * 
		 * @param position
		 * @return 如果是自动选择则返回false
		 */
		private boolean isAutoSelect(int position) {
			// Example: selections at positions 0 and then 0 give false (clearing the flag) and
			// then true, while a first selection at position 2 gives true.
			boolean result = false;

			if (position == 0 && isAutoSelectSection) {
				isAutoSelectSection = false;
			} else {
				result = true;
			}

			return result;
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		switch (id) {

		// After starting the search screen, control falls through to default and then to the
		// superclass.
		case R.id.search_btn:
			Intent intent = new Intent(getActivity(), LogSearchActivity.class);
			startActivity(intent);
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	class CallBack extends ServiceCallBack<Log> {

		@Override
		public void onSuccess(String code, List<Log> result, Integer totalSize,
				Integer pageNo) {
			// Dismissed before the detach check so the dialog does not stay open when the fragment
			// has gone.
			TeacherApplication.cancelDialog();
			// The fragment may already be detached when a late reply arrives.
			if (getActivity() == null) {
				return;
			}
			if (code.equals(AppConstant.SUCCESS_STATUS_CODE)) {
				logListAdapter.addItems(result);
				logListAdapter.setTotalSize(totalSize);

				// Only a page-1 reply sets the adapter on the list, which also swaps in the new
				// adapter created by a refresh; later pages only notify.
				if (pageNo == 1) {
					logListView.setAdapter(logListAdapter);
				}

				// An empty list gets its empty view; either way a pending refresh or load-more
				// indicator is stopped.
				if (logListAdapter.datas.size() == 0) {
					// The empty view is installed only the first time an empty result arrives.
					if (logListView.getEmptyView() == null) {
						TeacherApplication.listViewSetEmpty(getActivity(),
								logListView, "找不到相关内容");
					}

				} else {
					logListAdapter.notifyDataSetChanged();
				}
				onLoad();

			} else {
				Toast.makeText(getActivity().getApplicationContext(),
						"网络错误,请稍候重试!", Toast.LENGTH_LONG).show();
				onLoad();
			}

		}
	}

	// 分类查询
	class SearchCallBack extends ServiceCallBack<List<Category>> {

		@Override
		public void onSuccess(String code, List<Category> result) {
			if (code.equals(AppConstant.SUCCESS_STATUS_CODE)) {
				// A synthetic entry with id 0 whose name is matched in onItemSelected.
				Category hotCategory = new Category();
				hotCategory.setId(0);
				hotCategory.setClassificationName("热门分类");

				categortAdapter.addItems(result);
				// Inserted after addItems so it sits at index 0, above the fetched categories.
				categortAdapter.datas.add(0, hotCategory);
				categortAdapter.notifyDataSetChanged();
			}

		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
