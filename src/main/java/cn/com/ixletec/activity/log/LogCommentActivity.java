/*
 * Comment screen for one log: it reads the log id and the starting comment count from the
 * launching intent, pages comments into an XListView, and lets the current user post or delete
 * comments. Every page request goes through LogService.getLogCommentList with the adapter's
 * current page number and is answered by the shared Callback. That callback appends the rows,
 * records the total size and stops the list's loading indicators. The header count is kept
 * locally: it rises after a successful post and falls after a successful delete, and is never
 * reread from the server.
 */
package cn.com.ixletec.activity.log;

import android.app.ActionBar;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.ixletec.R;
import cn.com.ixletec.activity.BaseActivity;
import cn.com.ixletec.adapter.LogCommentListAdapter;
import cn.com.ixletec.common.TeacherApplication;
import cn.com.ixletec.constant.AppConstant;
import cn.com.ixletec.entity.LogComment;
import cn.com.ixletec.service.LogService;
import cn.com.ixletec.service.base.ServiceCallBack;
import cn.com.ixletec.util.ButtonUtils;
import cn.com.ixletec.view.CustomConfirmDialog;
import cn.com.ixletec.view.XListView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.List;

public class LogCommentActivity extends BaseActivity {
	private Integer				logId;
	private Integer				commentTimes;
	private TextView			commentCount;
	private XListView			logCommentListView;
	private LogCommentListAdapter	logCommentListAdapter;
	private ImageButton			sendComment;
	private EditText			contentEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.log_comment);
		final TeacherApplication ta = (TeacherApplication) this.getApplicationContext();
		ta.addActivity(this);
		ActionBar actionBar = this.getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setTitle("评论");
		// Missing extras default to 0 for both the log id and the shown count.
		logId = this.getIntent().getIntExtra("logId", 0);
		commentTimes = this.getIntent().getIntExtra("commentTimes", 0);
		commentCount = (TextView) this.findViewById(R.id.log_common_count);
		commentCount.setText("评论(" + commentTimes + ")");
		initListView();
		sendComment = (ImageButton) this.findViewById(R.id.sendComment);
		contentEdit = (EditText) this.findViewById(R.id.edit_log_comment);
		sendComment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				String content = contentEdit.getText().toString();
				// Whitespace-only input is rejected with a toast before any request, but the
				// untrimmed text is what gets sent.
				if (content.trim().length() == 0) {
					Toast.makeText(LogCommentActivity.this, "请输入内容", Toast.LENGTH_SHORT).show();
				} else {
					if (!ButtonUtils.isFastClick()) {
						LogService.addLogComment(logId, ta.getCurrentUser().getUserId(), content, new ServiceCallBack<Object>() {
							@Override
							public void onSuccess(String code) {
								if (code.equals(AppConstant.SUCCESS_STATUS_CODE)) {
									Toast.makeText(LogCommentActivity.this, "评论成功", Toast.LENGTH_SHORT).show();
									commentTimes++;
									commentCount.setText("评论(" + String.valueOf(commentTimes) + ")");
									contentEdit.setText("");
									// The shown rows are dropped before page 1 is requested again,
									// so the new comment appears once that reload answers through
									// Callback.
									logCommentListAdapter.datas = null;
									logCommentListAdapter.notifyDataSetChanged();
									logCommentListAdapter.setPageNo(1);
									LogService.getLogCommentList(logId, logCommentListAdapter.getPageNo(), new Callback());
									((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(contentEdit.getWindowToken(), 0);
								} else {
									Toast.makeText(LogCommentActivity.this, "评论失败", Toast.LENGTH_SHORT).show();
								}
							}
						});
					}
				}
			}
		});
	}

	private void initListView() {
		logCommentListView = (XListView) this.findViewById(R.id.log_comment_xListView);
		// Only pull-up paging is enabled; pull-to-refresh is off, which is why onRefresh below is
		// empty.
		logCommentListView.setPullLoadEnable(true);
		logCommentListView.setPullRefreshEnable(false);
		logCommentListAdapter = new LogCommentListAdapter(this);
		// ImageLoader pauses loading both while the list scrolls and while it flings, since both
		// flags are true.
		logCommentListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
		LogService.getLogCommentList(logId, logCommentListAdapter.getPageNo(), new Callback());
		logCommentListView.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
			}

			@Override
			public void onLoadMore() {
				// When next() returns true the adapter's page number is requested; otherwise a
				// toast is shown and onLoad stops the footer indicator, which Callback would
				// normally do.
				if (logCommentListAdapter.next()) {
					LogService.getLogCommentList(logId, logCommentListAdapter.getPageNo(), new Callback());
				} else {
					Toast.makeText(LogCommentActivity.this, "没有更多数据了!", Toast.LENGTH_LONG).show();
					LogCommentActivity.this.onLoad();
				}
			}
		});

		logCommentListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				final LogComment current = (LogComment) parent.getItemAtPosition(position);
				CustomConfirmDialog.Builder builder = new CustomConfirmDialog.Builder(LogCommentActivity.this);
				builder.setMessage("您确定删除吗?");
				builder.setTitle("删除确认");
				builder.setPositiveButton("删除", new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Only the comment's author may delete it; the ids are Integer objects, so
						// equals compares their values.
						if (((TeacherApplication) getApplicationContext()).getCurrentUser().getUserId().equals(current.getUserId())) {
							LogService.delLogComment(current.getId(), new ServiceCallBack<Object>() {
								@Override
								public void onSuccess(String code) {
									if (code.equals(AppConstant.SUCCESS_STATUS_CODE)) {
										Toast.makeText(LogCommentActivity.this, "删除成功!", Toast.LENGTH_SHORT).show();
										commentTimes--;
										commentCount.setText("评论(" + String.valueOf(commentTimes) + ")");
										// The row is removed locally without a reload; removing
										// the last one switches the list to the empty message.
										logCommentListAdapter.datas.remove(current);
										if (logCommentListAdapter.datas.size() == 0) {
											TeacherApplication.listViewSetEmpty(LogCommentActivity.this, logCommentListView, "暂无评论");
										}
										logCommentListAdapter.notifyDataSetChanged();
									}
								}
							});
						} else {
							Toast.makeText(LogCommentActivity.this, "无权限删除", Toast.LENGTH_SHORT).show();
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
				// Returning true consumes the long press, so no item click follows it.
				return true;
			}
		});
	}

	private void onLoad() {
		// Both the header and footer indicators are stopped, whichever gesture started the
		// request, and the refresh label is reset.
		logCommentListView.stopRefresh();
		logCommentListView.stopLoadMore();
		logCommentListView.setRefreshTime("刚刚");
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean consumed;
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				consumed = true;
				break;
			default:
				consumed = super.onOptionsItemSelected(item);
				break;
		}
		return consumed;
	}

	class Callback extends ServiceCallBack<LogComment> {
		@Override
		public void onSuccess(String code, List<LogComment> result, Integer totalSize, Integer pageNo) {
			if (code.equals(AppConstant.SUCCESS_STATUS_CODE)) {
				logCommentListAdapter.addItems(result);
				logCommentListAdapter.setTotalSize(totalSize);
				// The adapter is attached only when the first page arrives; later pages reuse it
				// and are only followed by a notify.
				if (pageNo == 1) {
					logCommentListView.setAdapter(logCommentListAdapter);
				}
				if (logCommentListAdapter.datas.size() == 0) {
					TeacherApplication.listViewSetEmpty(LogCommentActivity.this, logCommentListView, "暂无评论");
				}
				logCommentListAdapter.notifyDataSetChanged();
				LogCommentActivity.this.onLoad();
			} else {
				Toast.makeText(LogCommentActivity.this, "网络错误,请稍候重试!", Toast.LENGTH_LONG).show();
				// A failed request still ends the loading indicators, so the list is not left
				// spinning.
				LogCommentActivity.this.onLoad();
			}
		}
	}
}
