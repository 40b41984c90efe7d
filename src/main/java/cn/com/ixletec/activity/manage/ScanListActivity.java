/*
 * Lists the sign-in scans of the current work shop in a paged, pull-to-refresh list. Tapping a row
 * opens its detail screen, and a long-press popup offers a QR-code screen or deletion. Every time
 * the activity resumes it creates a new ScanListAdapter and requests the first page. The inner
 * CallBack then adds rows to whichever adapter the field holds and attaches it on page 1. A
 * deletion asks for confirmation, checks the role and scan status, calls ScanService, and on
 * success removes the row locally without reloading.
 */
package cn.com.ixletec.activity.manage;

import android.app.ActionBar;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import cn.com.ixletec.R;
import cn.com.ixletec.activity.BaseActivity;
import cn.com.ixletec.adapter.ScanListAdapter;
import cn.com.ixletec.common.TeacherApplication;
import cn.com.ixletec.constant.AppConstant;
import cn.com.ixletec.entity.RestUser;
import cn.com.ixletec.service.ScanService;
import cn.com.ixletec.service.base.ServiceCallBack;
import cn.com.ixletec.view.CustomConfirmDialog;
import cn.com.ixletec.view.PopupList;
import cn.com.ixletec.view.XListView;
import cn.com.ixletec.vo.ScanVo;

import java.util.ArrayList;
import java.util.List;

public class ScanListActivity extends BaseActivity {
	private RestUser currentUser;
	private XListView listView;
	private ScanListAdapter adapter;
	private List<String> popupMenuItemList = new ArrayList<String>();
	/**
	 * Read from shared preferences at creation and passed to every list request.
	 */
	private Integer workShopId;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scan_list);
		TeacherApplication ta = (TeacherApplication)getApplicationContext();  
		ta.addActivity(this);
		currentUser = ta.getCurrentUser();
		SharedPreferences preferences = getSharedPreferences("workShopId", MODE_PRIVATE);
		// The preference holds a long that is narrowed to int here; if nothing was saved, 0 is
		// used.
		workShopId = (int) preferences.getLong("workShopId", 0);
		
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setTitle("签到");
		
		initView();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// A new adapter is created here and not in onCreate, so coming back from the detail, add
		// or QR screens always reloads the list from its first page.
		adapter = new ScanListAdapter(ScanListActivity.this);
		ScanService.scanManageList(workShopId,adapter.getPageNo(),new CallBack());
	}
	
	private void initView(){
		listView = (XListView) findViewById(R.id.x_listview);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		
		// The loading dialog shown here is dismissed in CallBack.onSuccess.
		TeacherApplication.showDialog(this);
		
		listView.setXListViewListener(new XListView.IXListViewListener() {
			
			@Override
			public void onRefresh() {
				// Replacing the adapter drops all loaded pages; the new adapter is attached when
				// the page-1 response arrives.
				adapter =new ScanListAdapter(ScanListActivity.this);
				ScanService.scanManageList(workShopId,1,new CallBack());
			}
			
			@Override
			public void onLoadMore() {
				// When next() returns false, the "no more data" toast appears and the footer
				// indicator is stopped right away, because no callback will come to stop it.
				if(adapter.next()){
					ScanService.scanManageList(workShopId,adapter.getPageNo(),new CallBack());
				}else{
					Toast.makeText(ScanListActivity.this, "没有更多数据了!", Toast.LENGTH_SHORT).show();
					onLoad();
				}
			}
		});

		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ScanVo scanVo = (ScanVo) parent.getItemAtPosition(position);
				Intent intent = new Intent(ScanListActivity.this, ScanDetailActivity.class);
				intent.putExtra("scanId", scanVo.getScanId());
				startActivity(intent);
			}
		});
		
		
		
		popupMenuItemList.add("二维码");
		popupMenuItemList.add("删除");
		
		PopupList popupList = new PopupList(this);
		popupList.bind(listView, popupMenuItemList, new PopupList.PopupListListener() {
			
			@Override
			public boolean showPopupList(View adapterView, View contextView, int contextPosition) {
				return true;
			}
			
			@Override
			public void onPopupListClick(View contextView, int contextPosition, int position) {
				// The popup position is one higher than the matching index in adapter.datas, so 1
				// is subtracted: a popup on contextPosition 1 acts on datas.get(0).
				ScanVo scanVo = adapter.datas.get(contextPosition-1);
				if(position == 0){
					//二维码
					Intent intent = new Intent(ScanListActivity.this, ScanCodeActivity.class);
					intent.putExtra("scanId",scanVo.getScanId());
					startActivity(intent);
				}else if(position == 1){
					delScan(scanVo);
				}
			}
		});
		
	}
	
	
	/**
	 * Shows a confirm/cancel dialog; only the confirm button can send the delete request.
	 */
	private void delScan(final ScanVo scanVo){
		CustomConfirmDialog.Builder builder = new CustomConfirmDialog.Builder(ScanListActivity.this);
		builder.setMessage("确定删除吗?");
		builder.setTitle("提示");
		builder.setPositiveButton("确定",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						TeacherApplication ta = (TeacherApplication) getApplicationContext();
						// 仅当用户角色为1且签到状态为0时允许删除
						if (ta.getUserRole() != null && ta.getUserRole()== 1 && scanVo.getScanStatus() == 0 ) {
							ScanService.delScan(scanVo.getScanId(), currentUser.getUserId(), new ServiceCallBack<String>() {
								@Override
								public void onSuccess(String code,String result) {
									if(AppConstant.SUCCESS_STATUS_CODE.equals(code)){
										// The delete is treated as successful only when the server
										// returns "200" with the result "1"; any other result
										// shows the failure toast and the list is unchanged.
										if(result.equals("1")){
											Toast.makeText(ScanListActivity.this, "删除成功!", Toast.LENGTH_SHORT).show();
											// Removal uses the same ScanVo object taken from
											// datas, so equality matches that row and no reload is
											// needed.
											adapter.datas.remove(scanVo);
											adapter.notifyDataSetChanged();
										}else{
											Toast.makeText(ScanListActivity.this, "删除失败!", Toast.LENGTH_SHORT).show();
										}
									}else{
										Toast.makeText(ScanListActivity.this, "网络错误,请稍候重试!", Toast.LENGTH_SHORT).show();
									}
								}
							});
						} else {
							Toast.makeText(ScanListActivity.this, "无权限删除", Toast.LENGTH_SHORT).show();
						}
					}
				});
		builder.setNegativeButton("取消",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show(); 
	}

	
	private void onLoad() {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime("刚刚");
	}
	
	class CallBack extends ServiceCallBack<ScanVo>{

		@Override
		public void onSuccess(String code, List<ScanVo> result,Integer totalSize,Integer pageNo) {
			TeacherApplication.cancelDialog();
			if (code.equals(AppConstant.SUCCESS_STATUS_CODE)) {
				adapter.addItems(result);
				adapter.setTotalSize(totalSize);
				// Only page 1 attaches the adapter; later pages are added to the attached adapter
				// and shown through notifyDataSetChanged.
				if(pageNo == 1){
					listView.setAdapter(adapter);
				}
				if (adapter.datas.size() == 0  ) {
					// The empty view is set only once; later empty responses find it already
					// there.
					if (listView.getEmptyView() == null) {
						TeacherApplication.listViewSetEmpty(ScanListActivity.this, listView, "暂无签到");
					}
				} else {
					adapter.notifyDataSetChanged();
				}
				onLoad();
			} else {
				Toast.makeText(ScanListActivity.this, "网络错误,请稍候重试!", Toast.LENGTH_SHORT).show();
				onLoad();
			}
		}

	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		case R.id.add_scan:
			Intent i = new Intent(ScanListActivity.this, ScanAddActivity.class);
			startActivity(i);
			break;
		default:
			break;
		}

		// The handled cases also fall through to the superclass, so its return value is what the
		// framework gets.
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.add_scan, menu);
		return true;
	}
}
