package cn.com.ixletec.activity.manage;

import android.app.ActionBar;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import cn.com.ixletec.R;
import cn.com.ixletec.activity.BaseActivity;
import cn.com.ixletec.activity.home.NoticeDetailActivity;
import cn.com.ixletec.adapter.NoticeManageListAdapter;
import cn.com.ixletec.common.TeacherApplication;
import cn.com.ixletec.constant.AppConstant;
import cn.com.ixletec.entity.Information;
import cn.com.ixletec.service.HomeService;
import cn.com.ixletec.service.base.ServiceCallBack;
import cn.com.ixletec.view.CustomConfirmDialog;
import cn.com.ixletec.view.XListView;

import java.util.Date;
import java.util.List;

/**
 * 通知管理：当前工作坊的通知列表，点击查看详情，长按删除
 */
public class NoticeManageListActivity extends BaseActivity {

	private XListView noticeListView;
	/**
	 * 下拉刷新时换成新的适配器，回调读取的总是当前的适配器
	 */
	private NoticeManageListAdapter adapter;
	private Integer workShopId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notice_manage_list_activity);
		TeacherApplication ta = (TeacherApplication) getApplicationContext();
		ta.addActivity(this);
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setTitle("通知管理");
		workShopId = (int) getSharedPreferences("workShopId", MODE_PRIVATE).getLong("workShopId", 0);
		initView();
	}

	private void initView() {
		noticeListView = (XListView) findViewById(R.id.notice_manage_xListView);
		noticeListView.setPullRefreshEnable(true);
		noticeListView.setPullLoadEnable(true);
		adapter = new NoticeManageListAdapter(this);
		HomeService.findNoticeList(workShopId, AppConstant.NOTICE_LIST_LIMIT, adapter.getPageNo(), new CallBack());
		noticeListView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				adapter = new NoticeManageListAdapter(NoticeManageListActivity.this);
				HomeService.findNoticeList(workShopId, AppConstant.NOTICE_LIST_LIMIT, 1, new CallBack());
			}

			@Override
			public void onLoadMore() {
				if (adapter.next()) {
					HomeService.findNoticeList(workShopId, AppConstant.NOTICE_LIST_LIMIT, adapter.getPageNo(), new CallBack());
				} else {
					Toast.makeText(NoticeManageListActivity.this, "没有更多数据了!", Toast.LENGTH_SHORT).show();
					onLoad();
				}
			}
		});
		noticeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Information information = (Information) parent.getItemAtPosition(position);
				Intent intent = new Intent(NoticeManageListActivity.this, NoticeDetailActivity.class);
				intent.putExtra("id", information.getId().intValue());
				intent.putExtra("title", "公告详情");
				startActivity(intent);
			}
		});
		noticeListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				confirmDelete((Information) parent.getItemAtPosition(position));
				return true;
			}
		});
	}

	private void confirmDelete(final Information information) {
		CustomConfirmDialog.Builder builder = new CustomConfirmDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage("确定删除吗?");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				TeacherApplication ta = (TeacherApplication) getApplicationContext();
				// 只有坊主可以删除
				if (ta.getUserRole() == null || ta.getUserRole() != 1) {
					Toast.makeText(NoticeManageListActivity.this, "无权限删除", Toast.LENGTH_SHORT).show();
					return;
				}
				deleteNotice(information);
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	private void deleteNotice(final Information information) {
		HomeService.delNotice(information.getId(), new ServiceCallBack<String>() {
			@Override
			public void onSuccess(String code, String result) {
				// 服务端只在请求成功时回调，result 为 "1" 表示已删除
				if ("1".equals(result)) {
					Toast.makeText(NoticeManageListActivity.this, "删除成功!", Toast.LENGTH_SHORT).show();
					adapter.list.remove(information);
					adapter.notifyDataSetChanged();
				} else {
					Toast.makeText(NoticeManageListActivity.this, "删除失败!", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onError() {
				Toast.makeText(NoticeManageListActivity.this, "网络错误,请稍候重试!", Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void onLoad() {
		noticeListView.stopRefresh();
		noticeListView.stopLoadMore();
		noticeListView.setRefreshTime("刚刚");
	}

	class CallBack extends ServiceCallBack<Information> {
		@Override
		public void onSuccess(String code, List<Information> result, Integer totalSize, Integer pageNo, Date serviceTime) {
			if (AppConstant.SUCCESS_STATUS_CODE.equals(code)) {
				adapter.addItems(result);
				adapter.setTotalSize(totalSize);
				if (pageNo == 1) {
					noticeListView.setAdapter(adapter);
				}
				if (adapter.list.size() == 0) {
					if (noticeListView.getEmptyView() == null) {
						TeacherApplication.listViewSetEmpty(NoticeManageListActivity.this, noticeListView, "暂无通知");
					}
				} else {
					adapter.notifyDataSetChanged();
				}
			} else {
				Toast.makeText(NoticeManageListActivity.this, "网络错误,请稍候重试!", Toast.LENGTH_SHORT).show();
			}
			onLoad();
		}

		@Override
		public void onError() {
			Toast.makeText(NoticeManageListActivity.this, "网络错误,请稍候重试!", Toast.LENGTH_SHORT).show();
			onLoad();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
}
