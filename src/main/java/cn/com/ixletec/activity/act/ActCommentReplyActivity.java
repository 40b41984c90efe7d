/*
 * Shows one comment with its paged replies and lets the user post a reply to it. onCreate reads
 * the comment, link, activity, template and submit ids from the intent. initView then binds the
 * views, sets up the send button and the emoji filter, and requests the first page through
 * ActService. The inner CallBack answers the first load, each load-more and the refetch after a
 * post. It fills the comment header from the response and either replaces or appends the adapter's
 * items, depending on pageNo. After a reply is saved, the list is reset to page one and fetched
 * again so the new reply appears.
 */
package cn.com.ixletec.activity.act;

import android.app.ActionBar;
import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.ixletec.R;
import cn.com.ixletec.activity.BaseActivity;
import cn.com.ixletec.adapter.ActReplyCommentAdapter;
import cn.com.ixletec.common.TeacherApplication;
import cn.com.ixletec.constant.AppConstant;
import cn.com.ixletec.entity.ActReplyComment;
import cn.com.ixletec.entity.RestUser;
import cn.com.ixletec.entity.Result;
import cn.com.ixletec.service.ActService;
import cn.com.ixletec.service.base.ServiceCallBack;
import cn.com.ixletec.util.ButtonUtils;
import cn.com.ixletec.util.JsonUtils;
import cn.com.ixletec.view.XListView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ActCommentReplyActivity extends BaseActivity {

	private RestUser currentUser;
	private ImageView commentAuthorImg;
	private TextView commentAuthorTv;
	private TextView commentCreateDateTv;
	private TextView commentContentTv;
	private EditText replyCommentEt;
	private Button sendCommentBtn;
	private Integer commentId;
	private ActReplyCommentAdapter adapter;
	/**
	 * In CallBack, pageNo decides whether a response replaces the list (when it is 1) or is
	 * appended to it. The page actually requested is read from the adapter.
	 */
	private int pageNo = 1;
	private Integer liveCourseId;
	private XListView mListView;
	private Integer linkId;
	private Integer activityId;
	private Integer templateId;
	private Integer submitId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_comment_reply);
		TeacherApplication ta = (TeacherApplication) getApplicationContext();
		ta.addActivity(this);
		currentUser = ta.getCurrentUser();
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowHomeEnabled(false);
		Bundle bundle = getIntent().getExtras();
		actionBar.setTitle("评论回复");
		commentId = bundle.getInt("commentId");
		linkId = bundle.getInt("linkId");
		activityId = bundle.getInt("activityId");
		templateId = bundle.getInt("templateId");
		submitId = bundle.getInt("submitId", 0);
		initView();
	}

	/**
	 * 控件事件监听
	 */
	private void initView() {
		 
		commentAuthorImg = (ImageView) findViewById(R.id.comment_author_img);
		commentAuthorTv = (TextView) findViewById(R.id.comment_author_tv);
		commentCreateDateTv = (TextView) findViewById(R.id.comment_createDate);
		commentContentTv = (TextView) findViewById(R.id.comment_content_tv);
		replyCommentEt = (EditText) findViewById(R.id.reply_comment_et);
		sendCommentBtn = (Button) findViewById(R.id.send_comment_btn);
		mListView = (XListView) findViewById(R.id.live_reply_comment_xListView);

		sendCommentBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Taps that ButtonUtils.isFastClick reports as too quick are ignored.
				if (!ButtonUtils.isFastClick()) {
					if (replyCommentEt.getText().toString().trim().length() == 0) {
						Toast.makeText(ActCommentReplyActivity.this, "请输入内容", Toast.LENGTH_SHORT).show();
					} else {
						// The reply carries the parent commentId along with the link's ids. The
						// author name falls back to the login name when no display name is set.
						ActService.saveActivityLinkReplyComment(
								submitId,
								activityId,
								templateId,
								linkId,
								replyCommentEt.getEditableText().toString(),
								commentId,
								currentUser.getUserId(),
								currentUser.getName() == null ? currentUser.getLoginName() : currentUser
										.getName(), new ServiceCallBack<String>() {

									@Override
									public void onSuccess(String code, String result) {
										if (AppConstant.SUCCESS_STATUS_CODE.equals(code)) {
											if ("1".equals(result)) {
												Toast.makeText(ActCommentReplyActivity.this, "发送成功!",
														Toast.LENGTH_SHORT).show();
												// Resetting the adapter's data, pageNo and the
												// adapter's page to 1 makes the refetch below
												// replace the list instead of appending to it.
												// Unlike the first load, this refetch passes no
												// submitId.
												adapter.datas = null;
												pageNo = 1;
												adapter.setPageNo(1);
												ActService.findActivityReplyCommentList(null,activityId, templateId,
														linkId, commentId, 1, new CallBack());
												// The input is cleared only after a confirmed save,
												// so a failed send keeps the text for a retry.
												replyCommentEt.setText("");
												InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
												// The keyboard is hidden if it is showing; a
												// closed one stays closed.
												imm.hideSoftInputFromWindow(replyCommentEt.getWindowToken(), 0);
											} else {
												Toast.makeText(ActCommentReplyActivity.this, "发送失败,请稍候重试!",
														Toast.LENGTH_SHORT).show();
											}
										} else {
											Toast.makeText(ActCommentReplyActivity.this, "网络错误,请稍候重试!",
													Toast.LENGTH_LONG).show();
										}
									}
								});
					}
				}
			}
		});
		// This is the same emoji filter as on the add-comment screen: a chunk that contains a
		// matching character is discarded whole and a toast is shown.
		replyCommentEt.setFilters(new InputFilter[] { new InputFilter() {
			Pattern emoji = Pattern.compile("[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]",
					Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);

			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				Matcher emojiMatcher = emoji.matcher(source);
				if (emojiMatcher.find()) {
					Toast.makeText(ActCommentReplyActivity.this, "不支持输入表情", Toast.LENGTH_SHORT).show();
					return "";
				}
				return null;
			}

		} });

		adapter = new ActReplyCommentAdapter(this);
		// Only pull-up loading is enabled. Pull-to-refresh is off, which is why onRefresh below is
		// empty.
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(false);
		// The first request uses the intent's submitId and the adapter's starting page.
		ActService.findActivityReplyCommentList(submitId,activityId, templateId, linkId, commentId, adapter.getPageNo(),
				new CallBack());
		mListView.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
			}

			@Override
			public void onLoadMore() {
				// adapter.next() decides whether another page exists. When it does, pageNo is
				// bumped so that CallBack appends the adapter's next page. When it does not, the
				// loading state is ended here, because no request is sent and so no callback will
				// end it.
				if (adapter.next()) {
					pageNo++;
					ActService.findActivityReplyCommentList(null, activityId, templateId, linkId, commentId, adapter.getPageNo(),
							new CallBack());
				} else {
					Toast.makeText(ActCommentReplyActivity.this, "没有更多数据了!", Toast.LENGTH_LONG).show();
					onLoad();
				}
			}
		});

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ok = true;

		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		default:
			ok = super.onOptionsItemSelected(item);
			break;
		}
		return ok;
	}

	/**
	 * Ends both of the list's pull states and sets its refresh label.
	 */
	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
	}

	/**
	 * Handles every reply-list response. The result JSON is expected to hold userId, topicContent,
	 * nickname, createDate and replyTopic; each is read with toString and no null check.
	 * replyTopic is itself a JSON array of ActReplyComment.
	 */
	class CallBack extends ServiceCallBack<Result> {
		@Override
		public void onSuccess(String code, Result result) {
			if (code.equals(AppConstant.SUCCESS_STATUS_CODE)) {
				Map<String, Object> map = JsonUtils.toMap(result.getResult());
				// userId is the comment author's id, used to build the avatar image URI.
				Integer userId = Integer.parseInt(map.get("userId").toString());
				ImageLoader.getInstance().displayImage(TeacherApplication.getRspImgUri(userId, null), commentAuthorImg);
				commentContentTv.setText(map.get("topicContent").toString());
				// The author's nickname also becomes the input hint, as "回复" + nickname + ":", and
				// is passed to the adapter as its reference name.
				replyCommentEt.setHint("回复" + map.get("nickname").toString() + ":");
				commentAuthorTv.setText(map.get("nickname").toString());
				commentCreateDateTv.setText(map.get("createDate").toString());
				List<ActReplyComment> repComments = JsonUtils.toList(map.get("replyTopic").toString(), ActReplyComment.class);
				adapter.setCurrentUserId(currentUser.getUserId());
				adapter.setReferenceName(map.get("nickname").toString());
				adapter.setTotalSize((result.getTotalSize()));
				// Page 1 clears the adapter's held list, adds the new items and attaches the
				// adapter to the list view. Later pages only append to the adapter that is already
				// attached.
				if (pageNo == 1) {
					adapter.datas = null;
					adapter.addItems(repComments);
					mListView.setAdapter(adapter);
				} else {
					adapter.addItems(repComments);
				}
				// With no replies at all, an empty-view text is set once, and only if no empty
				// view exists yet. Otherwise the list is redrawn and the loading states are
				// stopped.
				if (adapter.datas.size() == 0) {
					if (!(mListView.getEmptyView() != null)) {
						TeacherApplication.listViewSetEmpty(ActCommentReplyActivity.this, mListView, "暂无回复");
					}
				} else {
					adapter.notifyDataSetChanged();
					onLoad();
				}
			} else {
				// A non-success code still ends the loading states, so the list can be pulled
				// again.
				Toast.makeText(ActCommentReplyActivity.this, "网络错误,请稍候重试!", Toast.LENGTH_LONG).show();
				onLoad();
			}
		}
	}
}
