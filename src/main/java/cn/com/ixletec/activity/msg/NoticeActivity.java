/*
 * Shows the current user's notifications, stored locally through LitePal, in a paged list that
 * opens a detail screen on tap and deletes a row on long press. onCreate counts the user's rows to
 * fix the page count, then initView loads the first page and wires the load-more, long-click and
 * click listeners. Taps and deletes write to the database, report reads to the server through
 * UserService and post a NotifyEvent on EventBus. The activity also listens for these events and
 * reloads page one when one has loadFirst set. The single action-bar item marks every unread row
 * read at once.
 */
package cn.com.ixletec.activity.msg;

import android.app.ActionBar;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import cn.com.ixletec.R;
import cn.com.ixletec.activity.BaseActivity;
import cn.com.ixletec.activity.act.ActDetailActivity;
import cn.com.ixletec.activity.home.IndexFocusWebViewActivity;
import cn.com.ixletec.activity.live.LiveCourseDetailActivity;
import cn.com.ixletec.activity.log.LogDetailActivity;
import cn.com.ixletec.adapter.NotifyListAdapter;
import cn.com.ixletec.common.TeacherApplication;
import cn.com.ixletec.constant.AppConstant;
import cn.com.ixletec.entity.AppNotify;
import cn.com.ixletec.entity.RestUser;
import cn.com.ixletec.event.NotifyEvent;
import cn.com.ixletec.service.UserService;
import cn.com.ixletec.service.base.ServiceCallBack;
import cn.com.ixletec.view.CustomConfirmDialog;
import cn.com.ixletec.view.XListView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * 消息通知列表页
 *
 */
public class NoticeActivity extends BaseActivity {

	private XListView notifyListView;
	/**
	 * Rows on screen; initView and the reload in onEventMainThread replace the list object, while
	 * load-more and delete change it in place.
	 */
	private List<AppNotify> datas = new ArrayList<AppNotify>();
	private NotifyListAdapter notifyListAdapter;
	/** 页 */
	private int pageNo = 1;
	/** 页容量 */
	private int pageSize = 20;
	/** 总页数  */
	private int pages;
	
	/**
	 * Set in onCreate before initView; every query and server report filters by its userId, so it
	 * has to be set before any listener runs.
	 */
	private RestUser currentUser;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notify_list);
		TeacherApplication ta = (TeacherApplication) getApplicationContext();  
		//将此活动加入Activity容器
		ta.addActivity(this);
		ActionBar actionBar = this.getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
    	actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setTitle("我的通知");
		// Registered before any event can be posted, and paired with the unregister in onDestroy.
		EventBus.getDefault().register(this);
		currentUser = ta.getCurrentUser();
		// The userId is joined to an empty string because LitePal's where takes its arguments as
		// strings.
		int totalSize = DataSupport.where("currentUserId = ?", currentUser.getUserId() + "").count(AppNotify.class); // 总记录数
		// Ceiling division: 45 rows with pageSize 20 give (20+45-1)/20 = 3 pages, 40 rows give 2,
		// and 0 rows give 0, so load-more then only shows the toast. It is computed once here;
		// deletes and the reload do not change it.
		pages = (pageSize + totalSize -1) / pageSize;
		this.initView();
	}

	/**
	 * 初始化视图
	 */
	private void initView(){
		notifyListView = (XListView) findViewById(R.id.notify_xListView);
		// Only pull-up loading is enabled; onRefresh below is empty and pull-down refresh is
		// switched off.
		notifyListView.setPullLoadEnable(true);
		notifyListView.setPullRefreshEnable(false);
		// Unread rows (readStatus 0) come first, then newest id first. Every page query must use
		// this same order, or the pages would not follow on.
		datas = DataSupport.where("currentUserId = ?", currentUser.getUserId() + "").order("readStatus asc, id desc").limit(pageSize).find(AppNotify.class);
		//初始化适配器
		notifyListAdapter = new NotifyListAdapter(this, datas);
		notifyListView.setAdapter(notifyListAdapter);
		
		//空数据时展示的view
		if(datas.size() == 0 && notifyListView.getEmptyView() == null) {
			TeacherApplication.listViewSetEmpty(NoticeActivity.this, notifyListView, "暂无通知");
		}
		
		notifyListView.setXListViewListener(new XListView.IXListViewListener() {
			
			@Override
			public void onRefresh() {
			}
			
			@Override
			public void onLoadMore() {
				// pageNo counts pages already loaded, so with 3 pages two pulls load more and the
				// third shows the toast.
				if(pageNo + 1 <= pages) {
					pageNo++;
					List<AppNotify> moreDatas = new ArrayList<AppNotify>();
					// pageNo only drives the bound check above; the rows come from findNext, given
					// the user, the rows already on screen and the page size.
					moreDatas = AppNotify.findNext(currentUser.getUserId(), datas, pageSize);
					datas.addAll(moreDatas);
					notifyListAdapter.notifyDataSetChanged();
					if(datas.size() == 0 && notifyListView.getEmptyView() == null) {
						TeacherApplication.listViewSetEmpty(NoticeActivity.this, notifyListView, "暂无通知");
					}
				} else {
					Toast.makeText(NoticeActivity.this, "没有更多数据了!", Toast.LENGTH_SHORT).show();
				}
				// Runs on both branches so the list's loading footer is always stopped.
				onLoad();
			}

		});
		
		//长按删除
		notifyListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() { 
			@Override  
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) { 
				// Declared final so the dialog's button callback can use it.
				final AppNotify appNotify = (AppNotify) parent.getItemAtPosition(position);
				CustomConfirmDialog.Builder builder = new CustomConfirmDialog.Builder(NoticeActivity.this);
				builder.setMessage("确定要删除这条通知吗？");
				builder.setTitle("删除确认");
				builder.setPositiveButton("删除", new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Removes the row from the database first; the in-memory list is then
						// brought in line.
						appNotify.delete();
						
						// An event goes out only when the deleted row was unread, with loadFirst
						// false, so this class's own handler leaves the list alone.
						if(appNotify.getReadStatus() == 0) {
							NotifyEvent notifyEvent = new NotifyEvent();
							notifyEvent.setAppNotify(appNotify);
							notifyEvent.setLoadFirst(false);
							EventBus.getDefault().post(notifyEvent);
						}
						
						datas.remove(appNotify);
						notifyListAdapter.notifyDataSetChanged();
						
						if(datas.size() == 0 && notifyListView.getEmptyView() == null) {
							TeacherApplication.listViewSetEmpty(NoticeActivity.this, notifyListView, "暂无通知");
						}
					}
				});
				
				builder.setNegativeButton("取消",
						new android.content.DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
				
				builder.create().show();
				// Returning true consumes the long press, so onItemClick does not also fire.
				return true;  
			} 
		}); 
		
		//短按
		notifyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				AppNotify appNotify = (AppNotify) parent.getItemAtPosition(position);
				
				// Dispatch is by type, then by link type. The link is an id as text for courses
				// and logs, "activityId/templateId" for activities ("12/3" gives 12 and 3) and a
				// URL for the web view. Integer.parseInt throws NumberFormatException on a
				// non-numeric link, and nothing here catches it; a text link opens nothing.
				if(AppConstant.NOTIFY_TYPE_NOTIFICATION.equals(appNotify.getType())) {
					if(AppConstant.NOTIFY_LINK_COURSE.equals(appNotify.getLinkType())) {
						Intent i = new Intent(NoticeActivity.this,LiveCourseDetailActivity.class);
						i.putExtra("liveCourseId", Integer.parseInt(appNotify.getLink()));
						startActivity(i);
					} else if(AppConstant.NOTIFY_LINK_ACTIVITY.equals(appNotify.getLinkType())) {
						String link = appNotify.getLink();
						Intent i = new Intent(NoticeActivity.this,ActDetailActivity.class);
						i.putExtra("activityId", Integer.parseInt(link.split("/")[0]));
						i.putExtra("templateId", Integer.parseInt(link.split("/")[1]));
						startActivity(i);
					} else if(AppConstant.NOTIFY_LINK_LOG.equals(appNotify.getLinkType())) {
						Intent i = new Intent(NoticeActivity.this,LogDetailActivity.class);
						i.putExtra("logId", Integer.parseInt(appNotify.getLink()));
						startActivity(i);
					} else if(AppConstant.NOTIFY_LINK_OTHER.equals(appNotify.getLinkType())) {
						Intent i = new Intent(NoticeActivity.this,IndexFocusWebViewActivity.class);
						i.putExtra("url", appNotify.getLink());
						i.putExtra("title", "通知详情");
						startActivity(i);
					} else if(AppConstant.NOTIFY_LINK_TEXT.equals(appNotify.getLinkType())) {
						
					}
				} else if(AppConstant.NOTIFY_TYPE_REMIND.equals(appNotify.getType())) {
					//到直播课程详情页面
					Intent i = new Intent(NoticeActivity.this,LiveCourseDetailActivity.class);
					i.putExtra("liveCourseId", Integer.parseInt(appNotify.getLink()));
					startActivity(i);
				}

				// An unread row is set read locally by its id, then its notifyId is sent to the
				// server; the callback only logs the result.
				if(appNotify.getReadStatus() == 0) {
					appNotify.setReadStatus(1);
					appNotify.update(appNotify.getId());
					UserService.updateNotifyStatistics(currentUser.getUserId(), new Integer[]{appNotify.getNotifyId()}, new ServiceCallBack<String>(){
						@Override
						public void onSuccess(String code, String result) {
							Log.i("updateNotifyStatistics", result);
						}
					});
				}
				
				// Posted on every tap, read or not, with loadFirst false, so no reload follows
				// here.
				NotifyEvent notifyEvent = new NotifyEvent();
				notifyEvent.setAppNotify(appNotify);
				notifyEvent.setLoadFirst(false);
				EventBus.getDefault().post(notifyEvent);
				
				// Only visible rows have child views. The child index is position minus the first
				// visible position, e.g. position 7 with first visible 4 is child 3. Hiding the
				// unread marker on that view updates the row without rebuilding the list.
				if(position >= notifyListView.getFirstVisiblePosition() 
					&& position <= notifyListView.getLastVisiblePosition()) {
					// View参数则为想要改变的 item的View 
					View itemView = notifyListView.getChildAt(position - notifyListView.getFirstVisiblePosition());
					NotifyListAdapter.ViewHolder viewHolder = (NotifyListAdapter.ViewHolder) itemView.getTag();
					viewHolder.notifyStatusImg.setVisibility(View.INVISIBLE);
				}
			}
		});
	}
	
	/**
	 * 停止刷新或加载更多
	 */
	private void onLoad() {
		// Ends both loading states after each load-more; the refresh time text is a fixed string.
		notifyListView.stopRefresh();
		notifyListView.stopLoadMore();
		notifyListView.setRefreshTime("刚刚");
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.notice_read, menu);
		// The search_btn item is reused as a text-only "全部已读" button; setIcon(0) drops its icon
		// and SHOW_AS_ACTION_ALWAYS keeps it in the bar.
		MenuItem mItem = menu.findItem(R.id.search_btn);
		mItem.setVisible(true);
		mItem.setTitle("全部已读");
		mItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		mItem.setIcon(0);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
	        switch (item.getItemId()) {
	        	// The up arrow enabled in onCreate just closes the screen.
	        	case android.R.id.home:
		        	finish(); 
		        	return true; 
	            case R.id.search_btn: 
	            	// Collects this user's unread rows to report all their notifyIds in one call.
	            	// With none, nothing is sent or reloaded, but the item still counts as
	            	// handled.
	            	List<AppNotify> appNotifies = DataSupport.where("readStatus = ? and currentUserId = ?", "0", currentUser.getUserId() + "").find(AppNotify.class);
	            	if(appNotifies != null && appNotifies.size() > 0) {
		            	Integer[] notifyIds = new Integer[appNotifies.size()];
		            	for(int i = 0; i < appNotifies.size(); i++) {
		            		notifyIds[i] = appNotifies.get(i).getNotifyId();
		            	}
		            	UserService.updateNotifyStatistics(currentUser.getUserId(), notifyIds, new ServiceCallBack<String>(){
							@Override
							public void onSuccess(String code, String result) {
								Log.i("updateNotifyStatistics", result);
							}
						});
		            	
		            	// A blank instance used only as the template of values for updateAll; it
		            	// is not saved as a row itself.
		            	AppNotify appNotify = new AppNotify();
						appNotify.setReadStatus(1);
						// Only this user's rows are set read, the ones just reported.
						appNotify.updateAll("currentUserId = ?", currentUser.getUserId() + "");
						
						NotifyEvent notifyEvent = new NotifyEvent();
						// loadFirst true makes onEventMainThread reload page one with the new read
						// states.
						notifyEvent.setLoadFirst(true);
						EventBus.getDefault().post(notifyEvent);
	            	}
					
					return true; 
	        }
			return super.onOptionsItemSelected(item);
	}
	
	/**
	 * EventBus calls this on the main thread because of its method name, so views can be touched
	 * directly. Only loadFirst events act: the list and adapter are rebuilt from page one and
	 * pageNo restarts at 1, while pages keeps its value from onCreate.
	 */
	public void onEventMainThread(NotifyEvent event) {  
		if(event != null && event.isLoadFirst()) { //首次加载（全部已读时触发）
			datas.clear();
			pageNo = 1;
			datas = DataSupport.where("currentUserId = ?", currentUser.getUserId() + "").order("readStatus asc, id desc").limit(pageSize).find(AppNotify.class);
			notifyListAdapter = new NotifyListAdapter(NoticeActivity.this, datas);
			notifyListView.setAdapter(notifyListAdapter);
		}
	}  
	
	@Override
	public void onDestroy() {
		// Stops EventBus from holding and calling this activity once it is destroyed.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

}
