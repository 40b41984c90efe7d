/*
 * Shows a paged, pull-to-refresh list of ScanUser rows for one scan inside a scrollable fragment;
 * the scan is chosen by the "scanId" and "type" arguments. Each page is requested from
 * ScanService, and the inner CallBack adds it to whichever adapter the field holds when the
 * response arrives. That adapter is attached to the list when page 1 comes back. A pull-down
 * refresh swaps in a new adapter, reloads page 1 and asks the host ScanDetailActivity to update
 * its tabs.
 */
package cn.com.ixletec.activity.manage;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import cn.com.ixletec.R;
import cn.com.ixletec.adapter.ScanUserAdapter;
import cn.com.ixletec.common.TeacherApplication;
import cn.com.ixletec.constant.AppConstant;
import cn.com.ixletec.entity.RestUser;
import cn.com.ixletec.entity.ScanUser;
import cn.com.ixletec.service.ScanService;
import cn.com.ixletec.service.base.ServiceCallBack;
import cn.com.ixletec.view.ScrollAbleFragment;
import cn.com.ixletec.view.ScrollableHelper;
import cn.com.ixletec.view.XListView;

import java.util.List;

public class ScanDetailUserFragment extends ScrollAbleFragment  implements
ScrollableHelper.ScrollableContainer{
	private RestUser currentUser;
	private Integer scanId;
	private  View view;
	private  XListView listView;
	private Integer type;
	
	private ScanUserAdapter scanUserAdapter ;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TeacherApplication ta = (TeacherApplication)getActivity().getApplicationContext();  
		currentUser = ta.getCurrentUser();
		// getInt returns 0 when a key is missing, so a caller that leaves out "scanId" or "type"
		// queries with 0.
		scanId = getArguments().getInt("scanId");
		type = getArguments().getInt("type");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// The inflated view is kept in a field and reused on later calls, so the list, the adapter
		// and the first-page request are set up only once per fragment instance.
		if (view == null) {
			view = inflater.inflate(R.layout.scan_detail_user_list, null);
			initView(view);
		}
		return view;
	}
	
	private void initView(View view){
		listView = (XListView) view.findViewById(R.id.x_listview);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		
		scanUserAdapter = new ScanUserAdapter(getActivity());
		// The first request uses the page number of the adapter that was just created.
		ScanService.scanUserList(scanId,type,scanUserAdapter.getPageNo(),new CallBack());
		
		listView.setXListViewListener(new XListView.IXListViewListener() {
			
			@Override
			public void onRefresh() {
				// The list keeps showing the old adapter until the page-1 response calls
				// setAdapter with this new one, because CallBack reads the field only at response
				// time.
				scanUserAdapter =new ScanUserAdapter(getActivity());
				ScanService.scanUserList(scanId,type,1,new CallBack());
				
				// This cast needs the host activity to be a ScanDetailActivity.
				ScanDetailActivity scanDetailActivity = (ScanDetailActivity) getActivity();
				scanDetailActivity.updateTab();
			}
			
			@Override
			public void onLoadMore() {
				// next() decides whether another page is fetched, and getPageNo is read only after
				// next() returns, so the request uses the page number that next() leaves behind.
				if(scanUserAdapter.next()){
					ScanService.scanUserList(scanId,type,scanUserAdapter.getPageNo(),new CallBack());
				}else{
					Toast.makeText(getActivity(), "没有更多数据了!", Toast.LENGTH_SHORT).show();
					onLoad();
				}
			}
		});

		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
			}
		});
		
		
	}
	
	private void onLoad() {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime("刚刚");
	}

	class CallBack extends ServiceCallBack<ScanUser>{

		@Override
		public void onSuccess(String code, List<ScanUser> result,Integer totalSize,Integer pageNo) {
			TeacherApplication.cancelDialog();
			if (code.equals(AppConstant.SUCCESS_STATUS_CODE)) {
				scanUserAdapter.addItems(result);
				scanUserAdapter.setTotalSize(totalSize);
				if(pageNo == 1){
					listView.setAdapter(scanUserAdapter);
				}
				if (scanUserAdapter.datas.size() != 0) {
					scanUserAdapter.notifyDataSetChanged();
				}
				// Both branches call onLoad, so the refresh and load-more indicators stop whether
				// the response succeeds or fails.
				onLoad();
			} else {
				Toast.makeText(getActivity(), "网络错误,请稍候重试!", Toast.LENGTH_SHORT).show();
				onLoad();
			}
		}

	}

	@Override
	public View getScrollableView() {
		return listView;
	}

}
