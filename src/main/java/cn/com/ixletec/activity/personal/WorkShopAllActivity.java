/*
 * Shows a paged list of all workshops that can be filtered by type, and opens a workshop's detail
 * screen on tap. initView requests the first page with a null type. Each response goes through the
 * inner CallBack, which appends to its request's adapter (unless a filter replaced it) and attaches
 * that adapter to the list only when the server reports page 1. The type menu is filled by a
 * second, separate request. Picking an entry lands in onFilterDone, which stores the type, swaps
 * in a fresh adapter and requests that adapter's current page. Load-more asks the adapter whether
 * another page exists before requesting it.
 */
package cn.com.ixletec.activity.personal;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import cn.com.ixletec.R;
import cn.com.ixletec.activity.BaseActivity;
import cn.com.ixletec.adapter.WorkShopAdapter;
import cn.com.ixletec.adapter.WorkShopDropMenuAdapter;
import cn.com.ixletec.common.TeacherApplication;
import cn.com.ixletec.constant.AppConstant;
import cn.com.ixletec.entity.RestUser;
import cn.com.ixletec.entity.WorkShop;
import cn.com.ixletec.entity.WorkShopType;
import cn.com.ixletec.service.HomeService;
import cn.com.ixletec.service.base.ServiceCallBack;
import cn.com.ixletec.util.JsonUtils;
import cn.com.ixletec.view.XListView;
import cn.com.ixletec.view.dropdownmenu.DropDownMenu;
import cn.com.ixletec.view.dropdownmenu.filter.interfaces.OnFilterDoneListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * @description 全部工作坊列表界面
 */
public class WorkShopAllActivity extends BaseActivity implements OnFilterDoneListener {
	private RestUser currentUser;
	private XListView listView;
	private WorkShopAdapter adapter;
	private DropDownMenu dropDownMenu;
	/**
	 * Filter value taken from the chosen menu entry; null until the user picks one, and sent
	 * unchanged with every list request, including load-more pages.
	 */
	private String type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.work_shop_all_list);
		TeacherApplication ta = (TeacherApplication) getApplicationContext();
		ta.addActivity(this);
		currentUser = ta.getCurrentUser();

		ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setTitle("全部工作坊");

		initView();
	}

	private void initView() {
		listView = (XListView) findViewById(R.id.mFilterContentView);
		listView.setPullLoadEnable(true);
		// Only load-more is used; pull-to-refresh is off, which is why onRefresh below is empty.
		listView.setPullRefreshEnable(false);

		adapter = new WorkShopAdapter(this);
		adapter.setAdapterType(1);
		// The request starts before the adapter is attached; CallBack attaches it once the page-1
		// response arrives.
		HomeService.findWorkShopAllList(type, adapter.getPageNo(), new CallBack());
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				WorkShop current = (WorkShop) parent.getItemAtPosition(position);
				Intent intent = new Intent(WorkShopAllActivity.this, WorkShopDetailActivity.class);
				// WorkShopDetailActivity reads this value back as a long extra named "id".
				intent.putExtra("id", current.getWorkGroupId());
				startActivity(intent);
			}
		});

		listView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
			}

			@Override
			public void onLoadMore() {
				// The page number sent is whatever the adapter holds after next(); when next()
				// reports no more pages, onLoad still runs so the load-more footer stops spinning.
				if (adapter.next()) {// 有更多数据
					HomeService.findWorkShopAllList(type, adapter.getPageNo(), new CallBack());
				} else {
					Toast.makeText(WorkShopAllActivity.this, "没有更多数据了!", Toast.LENGTH_SHORT).show();
					onLoad();
				}
			}
		});

		dropDownMenu = (DropDownMenu) findViewById(R.id.dropDownMenu);
		// The list becomes the content shown under the filter menu bar.
		dropDownMenu.setContentView(listView);
		initFilterDropDownView();
	}

	private void initFilterDropDownView() {
		// 初始化类型过滤菜单数据
		HomeService.findWorkShopType(new ServiceCallBack<String>() {
			@SuppressWarnings("rawtypes")
			@Override
			public void onSuccess(String code, String result) {
				super.onSuccess(code, result);
				if (AppConstant.SUCCESS_STATUS_CODE.equals(code)) {
					List<HashMap> list = JsonUtils.toList(result, HashMap.class);
					List<WorkShopType> typeList = new ArrayList<WorkShopType>();
					// A catch-all entry is always placed first so a filter can be cleared; the
					// server's types follow it.
					WorkShopType workShopTypeAll = new WorkShopType();
					workShopTypeAll.setTypeId("");
					workShopTypeAll.setTypeName("全部");
					typeList.add(workShopTypeAll);
					// Each element maps type ids to type names, so one map can yield several
					// entries in its iteration order; for example, a map with two keys adds two
					// menu rows.
					for (HashMap map : list) {
						Set set = map.keySet();
						for (Object key : set) {
							WorkShopType workShopType = new WorkShopType();
							workShopType.setTypeId(key.toString());
							workShopType.setTypeName(map.get(key) + "");
							typeList.add(workShopType);
						}
					}
					// This activity is both context and filter listener, so choosing an entry
					// calls onFilterDone.
					dropDownMenu.setMenuAdapter(new WorkShopDropMenuAdapter(WorkShopAllActivity.this, WorkShopAllActivity.this, typeList));
				} else {
					Toast.makeText(WorkShopAllActivity.this, "数据错误,请稍候重试!", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onError() {
				super.onError();
				Toast.makeText(WorkShopAllActivity.this, "网络错误,请稍候重试!", Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public void onFilterDone(int position, String positionTitle, String urlValue) {
		dropDownMenu.setPositionIndicatorText(position, positionTitle);
		dropDownMenu.close();
		type = urlValue;
		// 初始化列表数据
		adapter = new WorkShopAdapter(WorkShopAllActivity.this);
		adapter.setAdapterType(1);
		HomeService.findWorkShopAllList(type, adapter.getPageNo(), new CallBack());
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			this.finish();
			break;
		default:
			// Do nothing
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Handles every list-page response for the adapter the field held when the request was made; a
	 * response for an adapter that a filter has replaced since is dropped.
	 */
	class CallBack extends ServiceCallBack<WorkShop> {
		private final WorkShopAdapter requested = adapter;

		@Override
		public void onSuccess(String code, List<WorkShop> result, Integer totalSize, Integer pageNo) {
			super.onSuccess(code, result, totalSize, pageNo);
			if (requested != adapter) {
				return;
			}
			if (AppConstant.SUCCESS_STATUS_CODE.equals(code)) {
				adapter.addItems(result);
				adapter.setTotalSize(totalSize);
				// setAdapter resets a ListView's scroll position, so it runs only for page 1;
				// later pages just notify the adapter that is already attached.
				if (pageNo.intValue() == 1) {
					listView.setAdapter(adapter);
				}
				// datas holds the items of all pages loaded so far, so this is empty only when
				// nothing at all came back.
				if (adapter.datas.size() == 0) {
					// The empty view is installed once; later empty results reuse it.
					if (listView.getEmptyView() == null) {
						TeacherApplication.listViewSetEmpty(WorkShopAllActivity.this, listView, "暂无数据！");
					}
				} else {
					adapter.notifyDataSetChanged();
				}
				onLoad();
			} else {
				Toast.makeText(WorkShopAllActivity.this, "网络错误,请稍候重试!", Toast.LENGTH_LONG).show();
				onLoad();
			}
		}

		@Override
		public void onError() {
			super.onError();
			// A failed load-more leaves its page to be asked for again by the next one.
			if (requested.getPageNo() > 1) {
				requested.setPageNo(requested.getPageNo() - 1);
			}
			onLoad();
			Toast.makeText(WorkShopAllActivity.this, "网络错误,请稍候重试!", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Stops both the header and footer indicators; every list outcome calls it, including errors
	 * and the no-more-pages case.
	 */
	private void onLoad() {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime("刚刚");
	}

}
