/*
 * Shows the current user's sign-in record for one workshop: summary counts plus a list of entries.
 * The workshop id is read from the private preferences file "workShopId" and passed to two
 * independent requests. One callback fills the three count labels and the other fills the list, so
 * they may finish in either order.
 */
package cn.com.ixletec.activity.personal;

import android.app.ActionBar;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import cn.com.ixletec.R;
import cn.com.ixletec.activity.BaseActivity;
import cn.com.ixletec.adapter.MyScanAdapter;
import cn.com.ixletec.common.TeacherApplication;
import cn.com.ixletec.entity.RestUser;
import cn.com.ixletec.entity.Scan;
import cn.com.ixletec.service.ScanService;
import cn.com.ixletec.service.base.ServiceCallBack;
import cn.com.ixletec.view.XListView;

import java.util.List;
import java.util.Map;

public class MyScanActivity extends BaseActivity{
	
	private RestUser currentUser;
	
	private TextView scanSuccess;
	
	private TextView noScan;
	
	private TextView scanRate;
	
	private XListView listView;
	
	private MyScanAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_scan_list);
		final TeacherApplication ta = (TeacherApplication) getApplicationContext();
		ta.addActivity(this);
		currentUser = ta.getCurrentUser();
		final ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setTitle("签到记录");
		initView();
	}
	
	private void initView(){
		scanSuccess = (TextView) findViewById(R.id.success_scan);
		noScan = (TextView) findViewById(R.id.no_scan);
		scanRate = (TextView) findViewById(R.id.scan_rate);
		listView = (XListView) findViewById(R.id.x_listview);
		// Both pull gestures are off because the list is loaded once, when the screen opens.
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(false);
		adapter = new MyScanAdapter(MyScanActivity.this);
		SharedPreferences sp = getSharedPreferences("workShopId", Context.MODE_PRIVATE);
		// Defaults to 0 when the key was never stored; it is kept as a long but narrowed to int
		// for both service calls.
		long workShopId = sp.getLong("workShopId", 0);
		ScanService.myScan(currentUser.getUserId(), (int)workShopId, new ServiceCallBack<Map<String,Object>>() {

			@Override
			public void onSuccess(String code, Map<String, Object> map) {
				super.onSuccess(code, map);
				if(map != null){
					// Values are joined with string concatenation, so a missing key shows as
					// "null"; the rate is shown without a unit.
					scanSuccess.setText(map.get("succScan")+"次");
					noScan.setText(map.get("noScan")+"次");
					scanRate.setText(map.get("scanRate")+"");
				}
			}
		});
		
		ScanService.scanList(currentUser.getUserId(),(int)workShopId,new ServiceCallBack<Scan>() {

			@Override
			public void onSuccess(String code, List<Scan> result,
					Integer totalSize, Integer pageNo) {
				super.onSuccess(code, result, totalSize, pageNo);
				// The adapter is attached only after the items are added, and the empty-state text
				// is set once, when the result is empty and no empty view exists yet.
				adapter.addItems(result);
				listView.setAdapter(adapter);
				if(adapter.datas!=null&&adapter.datas.size()==0&&listView.getEmptyView()==null){
					TeacherApplication.listViewSetEmpty(MyScanActivity.this, listView, "暂无签到记录");
				}
			}
		});
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean retValue;
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				retValue = true;
				break;
			default:
				retValue = super.onOptionsItemSelected(item);
				break;
		}
		return retValue;
	}
}
