/*
 * Shows a paged, pull-to-refresh list of activities for the workshop whose id is stored in shared
 * preferences. The first onCreateView inflates the layout once, shows a progress dialog and
 * requests the first page through ActService. Later pulls either reload page 1 into a new adapter
 * or request the adapter's next page. CallBack appends each result to whichever adapter is current
 * and attaches that adapter when page 1 arrives. Tapping a row opens ActDetailActivity for that
 * activity, the search menu item opens ActSearchActivity, and onStop clears the shared filter
 * state held by ActFilterUrl.
 */
package cn.com.ixletec.activity.act;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import cn.com.ixletec.R;
import cn.com.ixletec.activity.BaseFragment;
import cn.com.ixletec.adapter.ActListAdapter;
import cn.com.ixletec.common.TeacherApplication;
import cn.com.ixletec.constant.AppConstant;
import cn.com.ixletec.entity.Act;
import cn.com.ixletec.entity.ActFilterUrl;
import cn.com.ixletec.entity.SearchBean;
import cn.com.ixletec.service.ActService;
import cn.com.ixletec.service.base.ServiceCallBack;
import cn.com.ixletec.util.JsonUtils;
import cn.com.ixletec.view.XListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 全部活动
 */
public class ActListFragment extends BaseFragment  {

	private XListView mListView;

	ActListAdapter adapter;

	private View view;
	/**
	 * Read from preferences as a long and narrowed to int; the default 0 is used when no workshop
	 * was saved.
	 */
	private Integer workShopId ;
	
	private Integer sectionCode ;
	private Integer subjectCode ;
	private Integer templateId ;
	private String activityName ;
	
	/**
	 * Filled by SearchCallBack from the "templates" entry of a search result.
	 */
	List<SearchBean> templates = new ArrayList<SearchBean>();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstkanceState) {
		// 记录工作坊id
		workShopId = (int)  getActivity().getSharedPreferences("workShopId", Context.MODE_PRIVATE).getLong("workShopId", 0) ;
		// The inflated view is kept across calls, so the list, adapter and listeners are set up
		// and the first request is sent only once per fragment instance.
		if (view == null) {
			view = inflater.inflate(R.layout.act_list, null);
			TeacherApplication.showDialog(getActivity());
			
			// 异步加载
			mListView = (XListView) view.findViewById(R.id.act_listInfo);
			mListView.setPullLoadEnable(true);
			mListView.setPullRefreshEnable(true);
			adapter = new ActListAdapter(getActivity());
			ActService.findActivity(workShopId, null, null, null,  null, null, adapter.getPageNo(),new CallBack());
			mListView.setXListViewListener(new XListView.IXListViewListener() {
				@Override
				public void onRefresh() {
					// Refresh swaps in an empty adapter and asks for page 1; the callback attaches
					// this adapter because pageNo is 1, which replaces the old rows rather than
					// appending to them.
					adapter = new ActListAdapter(getActivity());
					ActService.findActivity(workShopId,null, sectionCode, subjectCode,  templateId, activityName, 1,new CallBack());
				}

				@Override
				public void onLoadMore() {
					// When next() returns false no request is sent, so onLoad is called here to
					// stop the loading footer.
					if (adapter.next()) {
						ActService.findActivity(workShopId, null,sectionCode, subjectCode,  templateId, activityName, adapter.getPageNo(),new CallBack());
					} else {
						Toast.makeText(getActivity().getApplicationContext(), "没有更多数据了!", Toast.LENGTH_SHORT).show();
						onLoad();
					}
				}
			});
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, final View view,int position, long id) {
					Act act = (Act) parent.getItemAtPosition(position);
					Intent i = new Intent(getActivity(),ActDetailActivity.class);
					i.putExtra("activityId", act.getActivityId());
					i.putExtra("templateId", act.getTemplateId());
					startActivity(i);
				}
			});
		}
		// A reused view may still be attached to the container of an earlier view, and a view can
		// have only one parent, so it is detached before being returned.
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}
		return view;
	}

	// 数据加载完成后,调用该方法
	private void onLoad() {
		// Both indicators are stopped whichever pull started the request, so one routine serves
		// refresh, load-more and errors.
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
	}


	class CallBack extends ServiceCallBack<Act> {
		@Override
		public void onSuccess(String code, List<Act> result, Integer totalSize,Integer pageNo) {
			// The progress dialog from the first load is dismissed on every callback, success or
			// not.
			TeacherApplication.cancelDialog();
			if (code.equals(AppConstant.SUCCESS_STATUS_CODE)) {
				Log.i("dsa", code);
				adapter.addItems(result);
				adapter.setTotalSize(totalSize);
				// Only the first page attaches the adapter; later pages just add rows to the
				// adapter that is already shown.
				if(pageNo==1){
					mListView.setAdapter(adapter);
				}
				
				if (adapter.list.size() == 0) {
					// The empty view is added only once, even if several empty results arrive.
					if(mListView.getEmptyView()==null){
					 TeacherApplication.listViewSetEmpty( getActivity(),  mListView ,"暂无活动") ;
					}
				}else{
				  adapter.notifyDataSetChanged();
				}
				onLoad();
			} else {
				Toast.makeText(getActivity().getApplicationContext(), "网络错误,请稍候重试!",Toast.LENGTH_LONG).show();
				onLoad();
			}
		}
	}


	


	class SearchCallBack extends ServiceCallBack<Map> {

		@Override
		public void onSuccess(String code, Map result) {
			if (code.equals(AppConstant.SUCCESS_STATUS_CODE)) {
				templates = JsonUtils.toList(result.get("templates").toString(), SearchBean.class);
			}
		}
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		int id =item.getItemId() ;
		switch (id) {
		case R.id.search_btn:{
			Intent i = new Intent(getActivity(), ActSearchActivity.class);
			startActivity(i);
			
		}
			
			break;

		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onStop() {
		// The filter state in ActFilterUrl is cleared whenever the fragment stops.
		ActFilterUrl.instance().clear();
		super.onStop();
	}
	
}
