/*
 * Fragment form of the notification list, with the same paged LitePal query, load-more, delete on
 * long press, open on tap and mark-all-read flow, hosted inside another activity. It registers
 * with EventBus in onCreate but reads the user, counts pages and builds the list in onCreateView,
 * so the event handler relies on the view already existing. Taps and deletes update the database,
 * report reads through UserService and post NotifyEvent; a mark-all-read posts an event with
 * loadFirst set, on which this fragment reloads page one.
 */
package cn.com.ixletec.activity.msg;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import cn.com.ixletec.R;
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
 * 我的通知（列表）
 *
 */
public class NotifyListFragment extends Fragment {

	private XListView notifyListView;
	/**
	 * Shown rows; replaced outright by initView and by the reload, changed in place by load-more
	 * and delete.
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
	 * Filled in onCreateView, not onCreate, so it is null until the view is built.
	 */
	private RestUser currentUser;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Lets this fragment receive onOptionsItemSelected; it inflates no menu itself and reacts
		// only to an item with id search_btn.
		setHasOptionsMenu(true);
		// Registered from onCreate to onDestroy, a span wider than the life of the view the
		// handler updates.
		EventBus.getDefault().register(this);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with no parent; the host attaches the returned view.
		View view= inflater.inflate(R.layout.notify_list, null);
		TeacherApplication ta = (TeacherApplication) getActivity().getApplicationContext();  
		currentUser = ta.getCurrentUser();
		int totalSize = DataSupport.where("currentUserId = ?", currentUser.getUserId() + "").count(AppNotify.class); // 总记录数
		// Rounds up: 21 rows give (20+21-1)/20 = 2 pages, 20 rows give 1 and no rows give 0.
		// Computed once per view.
		pages = (pageSize + totalSize -1) / pageSize;
		this.initView(view);
		return view;
	}
	
	/**
	 * 初始化视图
	 */
	private void initView(View view){
		notifyListView = (XListView) view.findViewById(R.id.notify_xListView);
		notifyListView.setPullLoadEnable(true);
		// Pull-down refresh is off; onRefresh below does nothing.
		notifyListView.setPullRefreshEnable(false);
		// Unread rows come first, then newest id first. Load-more must keep this same order for
		// its pages to follow on.
		datas = DataSupport.where("currentUserId = ?", currentUser.getUserId() + "").order("readStatus asc, id desc").limit(pageSize).find(AppNotify.class);
		//初始化适配器
		notifyListAdapter = new NotifyListAdapter(getActivity(), datas);
		notifyListView.setAdapter(notifyListAdapter);
		
		//空数据时展示的view
		if(datas.size() == 0 && notifyListView.getEmptyView() == null) {
			TeacherApplication.listViewSetEmpty(getActivity(), notifyListView, "暂无通知");
		}
		
		notifyListView.setXListViewListener(new XListView.IXListViewListener() {
			
			@Override
			public void onRefresh() {
			}
			
			@Override
			public void onLoadMore() {
				// With 2 pages, the first pull loads more and the second only shows the toast.
				if(pageNo + 1 <= pages) {
					pageNo++;
					List<AppNotify> moreDatas = new ArrayList<AppNotify>();
					// The next rows come from findNext, given the user, the rows already shown and
					// the page size; pageNo only limits how often this runs.
					moreDatas = AppNotify.findNext(currentUser.getUserId(), datas, pageSize);
					datas.addAll(moreDatas);
					notifyListAdapter.notifyDataSetChanged();
					if(datas.size() == 0 && notifyListView.getEmptyView() == null) {
						TeacherApplication.listViewSetEmpty(getActivity(), notifyListView, "暂无通知");
					}
				} else {
					Toast.makeText(getActivity(), "没有更多数据了!", Toast.LENGTH_SHORT).show();
				}
				// Ends the footer's loading state whichever branch ran.
				onLoad();
			}

		});
		
		//长按删除
		notifyListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() { 
			@Override  
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) { 
				final AppNotify appNotify = (AppNotify) parent.getItemAtPosition(position);
				CustomConfirmDialog.Builder builder = new CustomConfirmDialog.Builder(getActivity());
				builder.setMessage("确定要删除这条通知吗？");
				builder.setTitle("删除确认");
				builder.setPositiveButton("删除", new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// The database row goes first, then the matching entry in datas.
						appNotify.delete();
						
						// An unread row's delete posts a loadFirst-false event, which this
						// fragment's handler ignores.
						if(appNotify.getReadStatus() == 0) {
							NotifyEvent notifyEvent = new NotifyEvent();
							notifyEvent.setAppNotify(appNotify);
							notifyEvent.setLoadFirst(false);
							EventBus.getDefault().post(notifyEvent);
						}
						
						datas.remove(appNotify);
						notifyListAdapter.notifyDataSetChanged();
						
						if(datas.size() == 0 && notifyListView.getEmptyView() == null) {
							TeacherApplication.listViewSetEmpty(getActivity(), notifyListView, "暂无通知");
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
				// Consumes the long press so a tap is not also delivered.
				return true;  
			} 
		}); 
		
		//短按
		notifyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				AppNotify appNotify = (AppNotify) parent.getItemAtPosition(position);
				
				// An activity link must read like "12/3" (activity 12, template 3); course and log
				// links must be numeric ids. A bad value throws NumberFormatException from
				// parseInt, uncaught here. Text links open nothing.
				if(AppConstant.NOTIFY_TYPE_NOTIFICATION.equals(appNotify.getType())) {
					if(AppConstant.NOTIFY_LINK_COURSE.equals(appNotify.getLinkType())) {
						Intent i = new Intent(getActivity(),LiveCourseDetailActivity.class);
						i.putExtra("liveCourseId", Integer.parseInt(appNotify.getLink()));
						startActivity(i);
					} else if(AppConstant.NOTIFY_LINK_ACTIVITY.equals(appNotify.getLinkType())) {
						String link = appNotify.getLink();
						Intent i = new Intent(getActivity(),ActDetailActivity.class);
						i.putExtra("activityId", Integer.parseInt(link.split("/")[0]));
						i.putExtra("templateId", Integer.parseInt(link.split("/")[1]));
						startActivity(i);
					} else if(AppConstant.NOTIFY_LINK_LOG.equals(appNotify.getLinkType())) {
						Intent i = new Intent(getActivity(),LogDetailActivity.class);
						i.putExtra("logId", Integer.parseInt(appNotify.getLink()));
						startActivity(i);
					} else if(AppConstant.NOTIFY_LINK_OTHER.equals(appNotify.getLinkType())) {
						Intent i = new Intent(getActivity(),IndexFocusWebViewActivity.class);
						i.putExtra("url", appNotify.getLink());
						i.putExtra("title", "通知详情");
						startActivity(i);
					} else if(AppConstant.NOTIFY_LINK_TEXT.equals(appNotify.getLinkType())) {
						
					}
				} else if(AppConstant.NOTIFY_TYPE_REMIND.equals(appNotify.getType())) {
					//到直播课程详情页面
					Intent i = new Intent(getActivity(),LiveCourseDetailActivity.class);
					i.putExtra("liveCourseId", Integer.parseInt(appNotify.getLink()));
					startActivity(i);
				}

				// Marks the row read by id in the database before reporting its notifyId to the
				// server; the reply is only logged.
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
				
				// Sent for every tap with loadFirst false, so this fragment does not reload.
				NotifyEvent notifyEvent = new NotifyEvent();
				notifyEvent.setAppNotify(appNotify);
				notifyEvent.setLoadFirst(false);
				EventBus.getDefault().post(notifyEvent);
				
				// Maps the position to a visible child, e.g. position 9 with first visible 6 is
				// child 3, and hides its unread marker without a full list refresh.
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
		// Stops the loading states and sets the fixed refresh-time text.
		notifyListView.stopRefresh();
		notifyListView.stopLoadMore();
		notifyListView.setRefreshTime("刚刚");
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    // Handle presses on the action bar items
	    switch (item.getItemId()) {
	        case R.id.search_btn: 
	        	// Gathers this user's unread rows so their notifyIds go in one server call; with
	        	// none, nothing is sent or reloaded.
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
	            	
	            	// Used only to carry readStatus 1 into updateAll; this object is not stored as
	            	// a row.
	            	AppNotify appNotify = new AppNotify();
					appNotify.setReadStatus(1);
					// Only this user's rows are set read, the ones just reported.
					appNotify.updateAll("currentUserId = ?", currentUser.getUserId() + "");
					
					NotifyEvent notifyEvent = new NotifyEvent();
					// Makes onEventMainThread reload page one once every row reads as read.
					notifyEvent.setLoadFirst(true);
					EventBus.getDefault().post(notifyEvent);
            	}
	        	// Control then falls through to super, whose result is returned for every item.
	        	break;
		    default:
		    	break;
	    }
	    return super.onOptionsItemSelected(item);
	}
	
	public void onEventMainThread(NotifyEvent event) {  
		// Runs on the main thread by EventBus's naming rule. On loadFirst it rebuilds the list and
		// adapter from page one and resets pageNo, leaving pages as first counted.
		if(event != null && event.isLoadFirst()) { //首次加载（全部已读时触发）
			datas.clear();
			pageNo = 1;
			datas = DataSupport.where("currentUserId = ?", currentUser.getUserId() + "").order("readStatus asc, id desc").limit(pageSize).find(AppNotify.class);
			notifyListAdapter = new NotifyListAdapter(getActivity(), datas);
			notifyListView.setAdapter(notifyListAdapter);
		}
	}  
	
	@Override
	public void onDestroy() {
		// Ends EventBus delivery once the fragment is destroyed.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

}
