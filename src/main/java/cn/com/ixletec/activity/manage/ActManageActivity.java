/*
 * Lists the workshop's activities in a paged, pull-to-refresh XListView and routes the user to the
 * web-based detail screen to view, edit or publish one. Every page request goes through
 * ActService.findActivity and lands in the shared CallBack. CallBack appends results to whichever
 * ActListAdapter the adapter field currently holds and attaches it to the list only for page 1. A
 * refresh therefore replaces the adapter before asking for page 1, while load-more keeps it and
 * asks for the next page. Long-pressing an item opens a confirmation dialog that deletes the
 * activity remotely and removes it from the adapter's list.
 */
package cn.com.ixletec.activity.manage;

import android.app.ActionBar;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.com.ixletec.R;
import cn.com.ixletec.activity.BaseActivity;
import cn.com.ixletec.activity.act.ActSearchActivity;
import cn.com.ixletec.adapter.ActListAdapter;
import cn.com.ixletec.common.TeacherApplication;
import cn.com.ixletec.constant.AppConstant;
import cn.com.ixletec.entity.Act;
import cn.com.ixletec.entity.SearchBean;
import cn.com.ixletec.service.ActService;
import cn.com.ixletec.service.base.ServiceCallBack;
import cn.com.ixletec.util.JsonUtils;
import cn.com.ixletec.view.CustomConfirmDialog;
import cn.com.ixletec.view.XListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 活动管理
 *
 */
public class ActManageActivity extends BaseActivity{

	private XListView mListView;

	private View view;

	private LinearLayout publishActLinear;

	/**
	 * Workshop id read from the "workShopId" preferences as a long and narrowed to int; 0 when
	 * absent.
	 */
	private Integer workShopId;

	/**
	 * sectionCode, subjectCode, templateId and activityName are the filter values passed to
	 * findActivity on refresh and load-more; they start as null.
	 */
	private Integer sectionCode;

	private Integer subjectCode;

	private Integer templateId;

	private String activityName;

	/**
	 * Replaced on every refresh. CallBack and the delete handler read this field at the time they
	 * run, so they always act on the current adapter.
	 */
	ActListAdapter adapter;
	/**
	 * Filled by SearchCallBack from the "templates" entry of a successful response.
	 */
	List<SearchBean> templates = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setBackgroundDrawable(getResources().getDrawable(R.color.white));
		TeacherApplication ta = (TeacherApplication)getApplicationContext();
		ta.addActivity(this);
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setTitle("活动");
		View view = getLayoutInflater().inflate(R.layout.act_manage,null);
		setContentView(view);
		SharedPreferences sharedPreferences = getSharedPreferences("workShopId", Context.MODE_PRIVATE);
		workShopId = (int)sharedPreferences.getLong("workShopId", 0);
		initView(view);
	}
	
	private void initView(View view){
		mListView = (XListView) view.findViewById(R.id.act_listInfo);
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
		adapter = new ActListAdapter(this);

		// The first load takes its page number from the fresh adapter and passes every filter as
		// null.
		ActService.findActivity(workShopId,null,null,null,null,null,adapter.getPageNo(), new CallBack());
		mListView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// A new adapter drops the old rows so page 1 results are not appended to stale
				// ones. The list keeps showing the old adapter until CallBack receives page 1 and
				// calls setAdapter.
				adapter = new ActListAdapter(ActManageActivity.this);
				ActService.findActivity(workShopId,null,sectionCode,subjectCode,templateId,activityName,1, new CallBack());
			}
			public void onLoadMore() {
				// adapter.next() decides whether another page exists. When it returns false, the
				// toast is shown and onLoad closes the load-more footer, which otherwise stays
				// spinning because no request is made.
				if(adapter.next()){
					ActService.findActivity(workShopId,null,sectionCode,subjectCode,templateId,activityName,adapter.getPageNo(), new CallBack());
				}else{
					Toast.makeText(getApplicationContext(), "没有更多数据了!", Toast.LENGTH_SHORT).show();
					onLoad();
				}
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				Act act = (Act)parent.getItemAtPosition(position);
				Intent i = new Intent(ActManageActivity.this, ActManageDetailWebViewActivity.class);
				// "edit" makes the detail screen read activityId and templateId and load the edit
				// page; the publish button at the bottom sends "add" with no ids.
				i.putExtra("type", "edit");
				i.putExtra("activityId", act.getActivityId());
				i.putExtra("templateId",act.getTemplateId());
				startActivity(i);
			}
		});
		publishActLinear=(LinearLayout)findViewById(R.id.publish_act_linear);
		publishActLinear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(ActManageActivity.this,ActManageDetailWebViewActivity.class);
				intent.putExtra("type", "add");
				startActivity(intent);
			}
		});
		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {  
			  
            @Override  
            public boolean onItemLongClick(AdapterView<?> parent, View view,  
                    int position, long id) {  
                final Act act = (Act)parent.getItemAtPosition(position);  
                CustomConfirmDialog.Builder builder = new CustomConfirmDialog.Builder(ActManageActivity.this);  
                builder.setMessage("确定删除吗?");  
                builder.setTitle("提示");  
                builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {  
                    @Override  
                    public void onClick(DialogInterface dialog, int which) {  
                        dialog.dismiss();
						TeacherApplication ta = (TeacherApplication)getApplicationContext();
						// Deletion is allowed only when the role is exactly 1; a null or any other
						// role gets the no-permission toast. Ended activities ("已结束") are refused
						// before any request is sent.
						if(ta.getUserRole() !=null && ta.getUserRole() == 1) {
							if ("已结束".equals(act.getActivityStatus())) {
								Toast.makeText(ActManageActivity.this, "已结束的活动不能删除!", Toast.LENGTH_SHORT).show();
								return;
							}
							ActService.delAct(act.getActivityId(), new ServiceCallBack<String>() {
								@Override
								public void onSuccess(String code, String result) {
									super.onSuccess(code, result);
									if(AppConstant.SUCCESS_STATUS_CODE.equals(code)){
										if(result.equals("true")){
											Toast.makeText(ActManageActivity.this, "删除成功!", Toast.LENGTH_SHORT).show();
											// Removing the same object from adapter.list updates
											// the screen without refetching the page.
											adapter.list.remove(act);
											adapter.notifyDataSetChanged();
										}else{
											Toast.makeText(ActManageActivity.this, "删除失败!", Toast.LENGTH_SHORT).show();
										}
									}else{
										Toast.makeText(ActManageActivity.this, "网络错误,请稍候重试!", Toast.LENGTH_SHORT).show();
									}
								}
							});
						}else{
							Toast.makeText(ActManageActivity.this, "无权限删除", Toast.LENGTH_SHORT).show();
						}
                    }  
                });  
                builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {  
            
                    @Override  
                    public void onClick(DialogInterface dialog, int which) {  
                        dialog.dismiss();  
                    }  
                });  
                builder.create().show();  
                // Returning true consumes the long press, so the normal item click does not also
                // fire and open the detail screen.
                return true;  
            }  
        });  
	}
		@Override
		public boolean onOptionsItemSelected(MenuItem item) {
			switch(item.getItemId()){
				case android.R.id.home:
					finish();
					break;
				case R.id.search_btn:
					Intent i = new Intent(this, ActSearchActivity.class);
					startActivity(i);
					break;
				default:
					break;
			}
			return super.onOptionsItemSelected(item);

		}
		@Override
		public boolean onCreateOptionsMenu(Menu menu) {
			getMenuInflater().inflate(R.menu.act_search, menu);
			return true;
		}


		/**
		 * Hides both the refresh header and the load-more footer and sets the refresh-time label.
		 * Both CallBack outcomes call it, so the indicators close whether the request succeeded or
		 * not.
		 */
		private void onLoad() {
			mListView.stopRefresh();
			mListView.stopLoadMore();
			mListView.setRefreshTime("刚刚");
		}

	class CallBack extends ServiceCallBack<Act>{

		@Override
		public void onSuccess(String code, List<Act> result, Integer totalSize, Integer pageNo) {
			// The loading dialog is dismissed before the status code is checked, so failures
			// dismiss it too.
			TeacherApplication.cancelDialog();
			if(code.equals(AppConstant.SUCCESS_STATUS_CODE)){
				Log.i("dsa",code);
				adapter.addItems(result);
				adapter.setTotalSize(totalSize);
				// Only page 1 attaches the adapter; later pages just append to it and are shown
				// through notifyDataSetChanged.
				if (pageNo == 1) {
					mListView.setAdapter(adapter);
				}
				// The empty view is installed only once, guarded by the getEmptyView null check,
				// and only when no rows exist at all.
				if (adapter.list.size() == 0) {
					if (mListView.getEmptyView() == null) {
						TeacherApplication.listViewSetEmpty(ActManageActivity.this, mListView, "暂无活动");
					}
				} else {
					adapter.notifyDataSetChanged();
				}
				onLoad();
			}else{
				Toast.makeText(ActManageActivity.this, "网络错误,请稍候重试!", Toast.LENGTH_LONG).show();
				onLoad();
			}
		}
	}

	class SearchCallBack extends ServiceCallBack<Map>{
		@Override
		public void onSuccess(String code, Map result) {
			// Templates are replaced only on a success code; any other code keeps the previous
			// list.
			if(code.equals(AppConstant.SUCCESS_STATUS_CODE)){
				templates = JsonUtils.toList(result.get("templates").toString(), SearchBean.class);
			}
		}
	}
}
