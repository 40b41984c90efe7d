/*
 * Shows one log entry fetched by id. onCreate reads the id from the launching intent and registers
 * for login events. Each onStart shows a progress dialog, binds the views and requests the detail,
 * sending the current user's id when logged in and 0 otherwise. CallBack fills the shared log,
 * readPerm and isParise fields and the header, praise, comment, attachment and avatar views. The
 * body is rendered by loading a bundled HTML page into a WebView and pushing the content into it
 * once the page finishes. The click handlers read those same fields, so most of them do nothing
 * until the detail has arrived.
 */
package cn.com.ixletec.activity.log;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.ixletec.R;
import cn.com.ixletec.activity.BaseActivity;
import cn.com.ixletec.activity.login.LoginActivity;
import cn.com.ixletec.activity.personal.MyHomeActivity;
import cn.com.ixletec.activity.personal.OtherHomeActivity;
import cn.com.ixletec.common.TeacherApplication;
import cn.com.ixletec.constant.AppConstant;
import cn.com.ixletec.entity.Log;
import cn.com.ixletec.entity.RestUser;
import cn.com.ixletec.event.LoginEvent;
import cn.com.ixletec.service.LogService;
import cn.com.ixletec.service.base.ServiceCallBack;
import cn.com.ixletec.util.DateUtils;
import cn.com.ixletec.view.BlurImageview;

import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import de.greenrobot.event.EventBus;

import java.util.Map;

public class LogDetailActivity extends BaseActivity {

	private TextView categoryNameTv;
	private TextView authorAndDateTv;
	private TextView logTitleTv;
	private TextView logPariseTv;
	private TextView logCommentTv;
	private ImageView logImgParise;

	/**
	 * Id from the "logId" intent extra, 0 when absent; it is sent with every detail request and
	 * copied into the rebuilt log.
	 */
	private Integer logId;

	private WebView webViewLogContent;

	private View parise, comment, attachmentView;

	/**
	 * Null until the detail callback succeeds; the praise, comment and avatar listeners return
	 * early on null, so taps before then are ignored.
	 */
	private Log log;
	private ImageView imageViewHead, imageViewForUser;
	private RestUser currentUser;
	/**
	 * isParise starts false and is set from the response's support flag, by a successful praise,
	 * or when the author taps their own entry; once true, later praise taps send no request.
	 * readPerm defaults to true, so actions are allowed until the response's readPerm value says
	 * otherwise.
	 */
	private boolean isParise = false, readPerm = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.log_detail);
		super.onCreate(savedInstanceState);
		TeacherApplication ta = (TeacherApplication) getApplicationContext();
		ta.addActivity(this);
		currentUser = ta.getCurrentUser();
		// Registered here and unregistered in onDestroy so onEventMainThread can refresh
		// currentUser after a login made from another screen.
		EventBus.getDefault().register(this);
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setTitle("话题详情");
		logId = getIntent().getIntExtra("logId", 0);
	}

	@Override
	protected void onStart() {
		super.onStart();
		TeacherApplication.showDialog(this);
		// initView runs on every onStart, so listeners are rebound and the attachment row is
		// hidden again before each fresh request, e.g. on returning from the login screen with a
		// user id to send.
		initView();
		if (TeacherApplication.checkLogin(LogDetailActivity.this)) {
			LogService.getLogDetail(currentUser.getUserId(), logId, new CallBack());
		} else {
			LogService.getLogDetail(0, logId, new CallBack());
		}
	}

	private void initView() {
		categoryNameTv = (TextView) findViewById(R.id.log_detail_category);
		authorAndDateTv = (TextView) findViewById(R.id.log_author_date);
		logTitleTv = (TextView) findViewById(R.id.tv_log_title);
		attachmentView = findViewById(R.id.log_attachment_all);
		// Stays hidden unless the response reports an attachmentCount above 0.
		attachmentView.setVisibility(View.INVISIBLE);
		logCommentTv = (TextView) findViewById(R.id.tv_log_comment);

		// 点赞
		logPariseTv = (TextView) findViewById(R.id.logTvParise);
		logImgParise = (ImageView) findViewById(R.id.logImgParise);
		parise = findViewById(R.id.logDeatilParise);
		parise.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Nothing to act on until the detail has arrived.
				if (log == null) {
					return;
				}
				if (TeacherApplication.checkLogin(LogDetailActivity.this)) {
					if (readPerm) {
						Integer userId = ((TeacherApplication) getApplicationContext()).getCurrentUser().getUserId();
						// For the author's own entry the toast is shown and isParise is set to
						// true, which skips the request below and any request on later taps.
						if (log.getUserId() != null && log.getUserId().equals(userId)) {
							Toast.makeText(LogDetailActivity.this, "不能对自己发布的内容点赞", Toast.LENGTH_SHORT).show();
							isParise = true;
						}
						if (!isParise) {
							LogService.logSupport(userId, log.getId(), new ServiceCallBack<Object>() {
								@Override
								public void onSuccess(String code) {
									// Only the success code marks the entry as praised; any other
									// code leaves isParise false, so the user can tap again.
									if (code.equals(AppConstant.SUCCESS_STATUS_CODE)) {
										isParise = true;
										// The count is computed locally as the loaded supportTimes
										// plus one, e.g. 4 shows "(5)"; log.supportTimes itself is
										// not changed.
										logPariseTv.setText("已赞(" + (log.getSupportTimes() + 1) + ")");
										logImgParise.setImageDrawable(getResources().getDrawable(R.drawable.goodon));
										logPariseTv.setTextColor(getResources().getColorStateList(
												R.color.status_unstart));
									} else {
										Toast.makeText(LogDetailActivity.this, "点赞失败", Toast.LENGTH_SHORT).show();
									}
								}
							});
						}
					} else {
						Toast.makeText(LogDetailActivity.this, "因无权限无法进行操作", Toast.LENGTH_SHORT).show();
					}
				} else {
					Intent intent = new Intent();
					intent.setClass(LogDetailActivity.this, LoginActivity.class);
					startActivity(intent);
				}
			}
		});

		// 评论
		comment = findViewById(R.id.logDetailComment);
		comment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Nothing to act on until the detail has arrived.
				if (log == null) {
					return;
				}
				if (TeacherApplication.checkLogin(LogDetailActivity.this)) {
					if (readPerm) {
						// Hands the entry id and the loaded comment count to the comment screen.
						Intent i = new Intent(LogDetailActivity.this, LogCommentActivity.class);
						i.putExtra("logId", log.getId());
						i.putExtra("commentTimes", log.getCommentTimes());
						startActivity(i);
					} else {
						Toast.makeText(LogDetailActivity.this, "因无权限无法进行操作", Toast.LENGTH_SHORT).show();
					}
				} else {
					Intent intent = new Intent();
					intent.setClass(LogDetailActivity.this, LoginActivity.class);
					startActivity(intent);
				}
			}
		});

		// 附件
		View attachmentView = findViewById(R.id.log_attachment_all);
		attachmentView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (TeacherApplication.checkLogin(LogDetailActivity.this)) {
					Intent i = new Intent(LogDetailActivity.this, LogDetailAttachmentListActivity.class);
					// The row only becomes visible from the success callback, after log has been
					// set.
					i.putExtra("logId", log.getId());
					startActivity(i);
				} else {
					Intent intent = new Intent();
					intent.setClass(LogDetailActivity.this, LoginActivity.class);
					startActivity(intent);
				}
			}
		});

		// 人像
		imageViewHead = (ImageView) findViewById(R.id.img_log_user);
		imageViewHead.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Nothing to act on until the detail has arrived.
				if (log == null) {
					return;
				}
				// Only a logged-in viewer whose id equals the author's opens MyHomeActivity;
				// guests and other users open OtherHomeActivity with the author's id.
				if (currentUser != null) {
					if (currentUser.getUserId().equals(log.getUserId())) {// 自己的空间
						Intent intent = new Intent(LogDetailActivity.this, MyHomeActivity.class);
						startActivity(intent);
					} else {
						Intent intent = new Intent(LogDetailActivity.this, OtherHomeActivity.class);
						intent.putExtra("userId", log.getUserId());
						startActivity(intent);
					}
				} else {
					Intent intent = new Intent(LogDetailActivity.this, OtherHomeActivity.class);
					intent.putExtra("userId", log.getUserId());
					startActivity(intent);
				}
			}
		});
		// Background image, filled in the callback with a blurred copy of the author's avatar.
		imageViewForUser = (ImageView) findViewById(R.id.img_user);
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView(final String content) {
		webViewLogContent = (WebView) findViewById(R.id.webView_log_content);
		webViewLogContent.getSettings().setJavaScriptEnabled(true);
		webViewLogContent.getSettings().setSupportZoom(true);
		webViewLogContent.getSettings().setBuiltInZoomControls(true);
		// The page loads asynchronously, so the content is injected in onPageFinished rather than
		// here.
		webViewLogContent.loadUrl("file:///android_asset/log_detail.html");
		webViewLogContent.setWebChromeClient(new WebChromeClient() {
		});
		webViewLogContent.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Links load in this same WebView, building the history that the back key and the
				// Up button step through.
				view.loadUrl(url);
				return false;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// Wrapping the content in a JsonObject escapes quotes and line breaks, e.g.
				// content a"b becomes {"content":"a\"b"}, so the javascript: call stays a valid
				// object literal.
				JsonObject jo = new JsonObject();
				jo.addProperty("content", content);
				view.loadUrl("javascript:show(" + jo + ")");
				android.util.Log.e("content", content);
				super.onPageFinished(view, url);
			}
		});

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// Up first steps back through pages opened from links and only finishes when there is
			// no history; webViewLogContent stays null until content with read permission has been
			// shown.
			if (webViewLogContent != null && webViewLogContent.canGoBack()) {
				webViewLogContent.goBack();
			} else {
				finish();
			}
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key so the activity stays open while the WebView has
		// history.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webViewLogContent != null && webViewLogContent.canGoBack()) {
			webViewLogContent.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Dismisses the progress dialog whatever the code, then on success rebuilds log from the
	 * response map and refreshes every view.
	 */
	class CallBack extends ServiceCallBack<Map<String, Object>> {
		@Override
		public void onSuccess(String code, Map<String, Object> result) {
			TeacherApplication.cancelDialog();
			if (code.equals(AppConstant.SUCCESS_STATUS_CODE)) {
				log = new Log();
				log.setId(logId);
				// Values are read through "" + value, so a missing key becomes "null": the integer
				// parses then throw NumberFormatException, while Boolean.parseBoolean gives false.
				log.setUserId(Integer.parseInt("" + result.get("userId")));
				log.setUserName("" + result.get("userName"));
				log.setTitle("" + result.get("title"));
				log.setCategoryId(Integer.parseInt("" + result.get("categoryId")));
				log.setCategoryName("" + result.get("categoryName"));
				log.setCreateDate(DateUtils.convertStringToDate("" + result.get("createDate"), "yyyy-MM-dd"));
				// When readPerm is false no WebView is set up, and praise and comment taps show
				// the no-permission toast instead of acting.
				readPerm = Boolean.parseBoolean("" + result.get("readPerm"));
				log.setSupportTimes(Integer.parseInt("" + result.get("supportTimes")));
				log.setCommentTimes(Integer.parseInt("" + result.get("commentTimes")));
				isParise = Boolean.parseBoolean("" + result.get("support"));

				categoryNameTv.setText(log.getCategoryName());
				// The category label's background is cast to GradientDrawable and recoloured with
				// the category's colour.
				GradientDrawable categoryGrad = (GradientDrawable) categoryNameTv.getBackground();
				categoryGrad.setColor(getResources().getColor(log.getCategoryColor()));
				authorAndDateTv.setText(log.getUserName()
						+ "写于"
						+ DateUtils.convertDateToString(log.getCreateDate(), "yyyy-MM-dd"));
				logTitleTv.setText(log.getTitle());

				if (!readPerm) {
					Toast.makeText(LogDetailActivity.this, "没有阅读权限", Toast.LENGTH_SHORT).show();
				}

				if (readPerm) {
					initWebView("" + result.get("content"));
				}

				// 点赞表情更替
				if (isParise) {
					// Shows the count as received, without the +1 the click handler adds after its
					// own praise.
					logPariseTv.setText("已赞(" + log.getSupportTimes() + ")");
					logImgParise.setImageDrawable(getResources().getDrawable(R.drawable.goodon));
					logPariseTv.setTextColor(getResources().getColorStateList(R.color.status_unstart));
				} else {
					logPariseTv.setText("赞(" + log.getSupportTimes() + ")");
					logImgParise.setImageDrawable(getResources().getDrawable(R.drawable.icon_praise));
					logPariseTv.setTextColor(getResources().getColorStateList(R.color.subTitle));
				}

				if (Integer.parseInt("" + result.get("attachmentCount")) > 0) {
					attachmentView.setVisibility(View.VISIBLE);
				}

				logCommentTv.setText("评论(" + log.getCommentTimes() + ")");
				ImageLoader.getInstance().displayImage(TeacherApplication.getRspImgUri(log.getUserId(), null),
						imageViewHead);
				// The avatar is loaded twice: displayed directly in the head view, and decoded
				// separately at 100x100 to feed the blurred background.
				ImageLoader.getInstance().loadImage(TeacherApplication.getRspImgUri(log.getUserId(), null),
						new ImageSize(100, 100), TeacherApplication.getDisplayImageOptions(),
						new SimpleImageLoadingListener() {
							@Override
							public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
								super.onLoadingComplete(imageUri, view, loadedImage);
								imageViewForUser.setImageDrawable(BlurImageview.BoxBlurFilter(loadedImage));
							}
						});
			} else {
				Toast.makeText(LogDetailActivity.this, "网络错误,请稍候重试!", Toast.LENGTH_LONG).show();
			}
		}

	}

	// 登录后更新当前用户
	public void onEventMainThread(LoginEvent event) {
		// Only a login event with status 200 and user code "10" refreshes currentUser; any other
		// event is ignored.
		if (event.getStatusCode() == 200 && "10".equals(event.getRestUser().getCode())) {
			TeacherApplication ta = (TeacherApplication) getApplicationContext();
			this.currentUser = ta.getCurrentUser();
		}
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

}
