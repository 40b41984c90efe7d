/*
 * Lists the current user's own logs under a header that shows the user's portrait, a blurred copy
 * of it as the background, and the user's name. onStart clears the adapter and requests page 1
 * each time the activity becomes visible, for example when returning from LogAddActivity.
 * Load-more fetches further pages. MyCallBack appends each reply and attaches the adapter on page
 * 1. A long press asks for confirmation, then deletes the entry through LogService.delLog and
 * removes it from the list.
 */
package cn.com.ixletec.activity.log;

import android.app.ActionBar;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.ixletec.R;
import cn.com.ixletec.activity.BaseActivity;
import cn.com.ixletec.adapter.LogListAdapter;
import cn.com.ixletec.common.TeacherApplication;
import cn.com.ixletec.constant.AppConstant;
import cn.com.ixletec.entity.Log;
import cn.com.ixletec.entity.RestUser;
import cn.com.ixletec.service.LogService;
import cn.com.ixletec.service.base.ServiceCallBack;
import cn.com.ixletec.view.BlurImageview;
import cn.com.ixletec.view.CustomConfirmDialog;
import cn.com.ixletec.view.XListView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.List;

public class LogMyListActivity extends BaseActivity {

	private LogListAdapter logListAdapter;
	private XListView logListView;
	/**
	 * Taken from the current user in onCreate and used for both avatar URIs and every list
	 * request.
	 */
	private Integer userId;

	private ImageView imagePortrait, imgAdd;
	private TextView username;

	private LinearLayout layoutPhoto;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = getLayoutInflater().inflate(R.layout.log_my_list, null);
		this.setContentView(view);
		TeacherApplication ta = (TeacherApplication) this
				.getApplicationContext();

		ta.addActivity(this);

		ActionBar actionBar = this.getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowHomeEnabled(false);

		actionBar.setTitle("我的话题");
		// Needs a logged-in user; getCurrentUser() must return non-null here and in initView.
		userId = ta.getCurrentUser().getUserId();

		// Must run before onStart, which uses the logListAdapter created here.
		initView();

	}

	@Override
	protected void onStart() {
		super.onStart();

		// 我的话题
		logListAdapter.datas = null;
		logListAdapter.setPageNo(1);
		LogService.getMyLogList(userId, logListAdapter.getPageNo(),
				new MyCallBack());

	}

	@Override
	public void onResume() {
		super.onResume();

	}

	private void initView() {
		// The dialog is closed by TeacherApplication.cancelDialog in MyCallBack.onSuccess.
		TeacherApplication.showDialog(this);

		layoutPhoto = (LinearLayout) findViewById(R.id.loglistlinear);

		// Loads the avatar at 100×100 and sets a box-blurred copy as the header background once
		// loading completes.
		ImageLoader.getInstance().loadImage(
				TeacherApplication.getRspImgUri(this.userId, null),
				new ImageSize(100, 100), new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						super.onLoadingComplete(imageUri, view, loadedImage);
						layoutPhoto.setBackgroundDrawable(BlurImageview
								.BoxBlurFilter(loadedImage));
					}
				});

		imagePortrait = (ImageView) findViewById(R.id.logImagePortrait);
		ImageLoader.getInstance().displayImage(
				TeacherApplication.getRspImgUri(this.userId, 690),
				imagePortrait,
				TeacherApplication.getDisplayImageOptions());
		username = (TextView) findViewById(R.id.lognickname);
		RestUser currentUser = ((TeacherApplication) this
				.getApplicationContext()).getCurrentUser();

		// Falls back to the login name when the display name is null.
		username.setText(currentUser.getName() == null ? currentUser
				.getLoginName() : currentUser.getName());

		logListView = (XListView) findViewById(R.id.log_xListView);
		logListView.setPullLoadEnable(true);
		// Pull-to-refresh is off and onRefresh does nothing; reloading happens only in onStart.
		logListView.setPullRefreshEnable(false);
		logListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader
				.getInstance(), true, true));
		logListAdapter = new LogListAdapter(this);
		logListView.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {

			}

			@Override
			public void onLoadMore() {
				// A request is sent only when next() returns true; otherwise the indicator is
				// stopped here because no reply will arrive.
				if (logListAdapter.next()) {
					LogService.getMyLogList(userId, logListAdapter.getPageNo(),
							new MyCallBack());
				} else {
					Toast.makeText(LogMyListActivity.this, "没有更多数据了!",
							Toast.LENGTH_LONG).show();
					onLoad();
				}
			}
		});
		logListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(LogMyListActivity.this,
						LogDetailActivity.class);
				Log curreantLog = (Log) parent.getItemAtPosition(position);
				intent.putExtra("logId", curreantLog.getId());
				intent.putExtra("logId", curreantLog.getId());
				startActivity(intent);
			}
		});

		// Returning true consumes the long press, so the item click that opens the detail screen
		// does not also fire.
		logListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(final AdapterView<?> parent,
					View view, final int position, long id) {

				CustomConfirmDialog.Builder builder = new CustomConfirmDialog.Builder(
						LogMyListActivity.this);
				builder.setMessage("确定删除吗?");
				builder.setTitle("提示");
				builder.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								// The item is looked up by position when the user confirms, not
								// when the long press happens.
								final Log curreantLog = (Log) parent
										.getItemAtPosition(position);
								LogService.delLog(curreantLog.getId(),
										new ServiceCallBack<Object>() {

											@Override
											public void onSuccess(String code) {
												if (code.equals(AppConstant.SUCCESS_STATUS_CODE)) {
													Toast.makeText(
															LogMyListActivity.this,
															"删除成功",
															Toast.LENGTH_SHORT)
															.show();
													// On success the entry is removed locally by
													// equals() and the list redrawn, without fetching
													// the list again.
													logListAdapter.datas
															.remove(curreantLog);
													logListAdapter
															.notifyDataSetChanged();
												} else {
													Toast.makeText(
															LogMyListActivity.this,
															"网络错误,请稍候重试!",
															Toast.LENGTH_LONG)
															.show();
												}
											}
										});

							}
						});
				builder.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				builder.create().show();

				return true;
			}
		});

		imgAdd = (ImageView) findViewById(R.id.imageView1);
		// The new log appears on return because onStart reloads page 1.
		imgAdd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LogMyListActivity.this,
						LogAddActivity.class);
				LogMyListActivity.this.startActivity(intent);

			}
		});

	}

	/**
	 * Stops both the refresh and load-more indicators and sets the refresh-time label; called
	 * after every reply or refused load-more.
	 */
	private void onLoad() {
		logListView.stopRefresh();
		logListView.stopLoadMore();
		logListView.setRefreshTime("刚刚");
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		// The Up button closes this activity and consumes the event.
		case android.R.id.home:
			this.finish();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	class MyCallBack extends ServiceCallBack<Log> {
		@Override
		public void onSuccess(String code, List<Log> result, Integer totalSize,
				Integer pageNo) {
			TeacherApplication.cancelDialog();
			if (code.equals(AppConstant.SUCCESS_STATUS_CODE)) {
				logListAdapter.addItems(result);
				logListAdapter.setTotalSize(totalSize);

				// Page 1 attaches the adapter to the list, including after each onStart reset;
				// later pages only notify.
				if (pageNo == 1) {
					logListView.setAdapter(logListAdapter);
				}

				logListAdapter.notifyDataSetChanged();
				onLoad();
			} else {
				Toast.makeText(LogMyListActivity.this, "网络错误,请稍候重试!",
						Toast.LENGTH_LONG).show();
				onLoad();
			}

		}
	}
}
