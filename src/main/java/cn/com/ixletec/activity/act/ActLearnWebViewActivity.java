/*
 * Shows a course link page in a WebView and turns some link clicks on that page into native
 * screens. onCreate reads the title, the link, activity and template ids and the membership flag
 * from the launching intent's extras. initView then sets up the WebView and loads the remote
 * link_course page with those ids and the current user's id. The WebViewClient intercepts
 * navigation: non-members only get a toast, comment links open the add or reply screens, and
 * course links are parsed into a Video for openVideo, which may ask before playing over a
 * non-Wi-Fi network. Back and the home button step back through the page history before finishing.
 */
package cn.com.ixletec.activity.act;

import android.app.ActionBar;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import cn.com.ixletec.R;
import cn.com.ixletec.activity.BaseActivity;
import cn.com.ixletec.common.TeacherApplication;
import cn.com.ixletec.constant.RemoteInterfaceURL;
import cn.com.ixletec.entity.RestUser;
import cn.com.ixletec.entity.Video;
import cn.com.ixletec.util.CRequest;
import cn.com.ixletec.util.JsonUtils;
import cn.com.ixletec.util.NetworkUtils;
import cn.com.ixletec.view.CustomConfirmDialog;

import java.net.URLDecoder;
import java.util.Map;

/**
 * 讲座链接页面
 * 
 */
public class ActLearnWebViewActivity extends BaseActivity {

	private RestUser user;
	private WebView webView;
	// 接收参数
	Integer linkId, activityId, templateId;
	/**
	 * Membership flag from the extras; 0 means not a member, and then every intercepted navigation
	 * is blocked.
	 */
	private int isMember;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_link_webview);

		TeacherApplication ta = (TeacherApplication) getApplicationContext();
		ta.addActivity(this);
		user = ta.getCurrentUser();
		ActionBar actionBar = this.getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowHomeEnabled(false);
		// Bundle.getInt yields 0 for a missing key, so a caller that omits isMember gets the
		// non-member behaviour.
		Bundle mBundle = getIntent().getExtras();// 取出跳转页面带过来的数据
		actionBar.setTitle(mBundle.getString("title")) ;
		linkId = mBundle.getInt("linkId");
		activityId = mBundle.getInt("activityId");
		templateId = mBundle.getInt("templateId");
		isMember = mBundle.getInt("isMember");
		initView();
	}

	private void initView() {

		webView = (WebView) this.findViewById(R.id.act_link_webview);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		// Without a WebChromeClient, JavaScript dialogs and window requests from the page are not
		// handled.
		webView.setWebChromeClient(new WebChromeClient());
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true stops the WebView from loading the URL itself, so a blocked or
				// natively handled link never navigates the page.
				boolean handled = true;
				if (isMember == 0) {
					Toast.makeText(ActLearnWebViewActivity.this, "您不是本活动成员，无权限操作！",
							Toast.LENGTH_SHORT).show();
				}else{
				if (url.contains("/toAddComment")) {
					CRequest.URLRequest(url);
					Intent intent = new Intent(ActLearnWebViewActivity.this,
							ActCommentAddActivity.class);
					intent.putExtra("linkId", linkId);
					intent.putExtra("activityId", activityId);
					intent.putExtra("templateId", templateId);
					startActivity(intent);
				} else if (url.contains("/comment/repeat")) {// 评论回复
					Map<String, String> map = CRequest.URLRequest(url);
					Intent intent = new Intent(ActLearnWebViewActivity.this,
							ActCommentReplyActivity.class);
					intent.putExtra("linkId", linkId);
					intent.putExtra("activityId", activityId);
					intent.putExtra("templateId", templateId);
					// The "param" query value is comma-separated and its first element is ignored;
					// for "x,12,34" commentId becomes 12 and submitId 34, while "x,12" gives only
					// commentId 12.
					String[] params = map.get("param").split(",");
					if (params.length == 3) {
						intent.putExtra("submitId", Integer.parseInt(params[2]));
					}
					if (params.length >= 2) {
						intent.putExtra("commentId", Integer.parseInt(params[1]));
					}
					startActivity(intent);
				}else if(url.contains("/showCourse")){// 课程
					try {
						// The course arrives as URL-encoded JSON in a query value, so the URL is
						// decoded first and then cut down to the text after an '='; parse or JSON
						// errors land in the catch below and show a toast.
						String decode = URLDecoder.decode(url, "UTF-8");
						decode = decode.substring(decode.indexOf("[?]") + 1);
						decode = decode.substring(decode.indexOf("=") + 1);
						Video course = JsonUtils.toBean(decode, Video.class);
						openVideo(course);
					}catch (Exception e) {
						Log.e("openVideo", e.getMessage()) ;
						Toast.makeText(ActLearnWebViewActivity.this, "课程打开失败", Toast.LENGTH_SHORT).show();
					}
				}else {
					// Links that match no known path fall through to normal WebView loading.
					handled = false;
				}
				}
				return handled;
			}
		});
		webView.loadUrl(RemoteInterfaceURL.getRemoteUrl() + "/h5/link_course.html" + "?linksId="
				+ linkId + "&templateId=" + templateId + "&acticityId="
				+ activityId + "&userId=" + user.getUserId());
	}

	
	/**
	 * 课程详情
	 */
	private void openVideo(final Video video) {

		final SharedPreferences setting = getSharedPreferences("allowWifi", MODE_PRIVATE);
		// A stored 1 means the user already allowed playback on non-Wi-Fi networks; the default 0
		// means not yet.
		int nonWifiAllowed = setting.getInt("allowWifi", 0);
		int type = NetworkUtils.getNetworkType(this);
		// The prompt appears only on a mobile-type connection; with no network or on Wi-Fi
		// playback starts at once.
		boolean mustConfirm = (nonWifiAllowed == 0)
				&& ((type != NetworkUtils.NETWORK_NONE) && (type != NetworkUtils.NETWORK_WIFI));// 未开启非wifi观看且网络类型不为0、1时先提示
		if (mustConfirm) {
			CustomConfirmDialog.Builder builder = new CustomConfirmDialog.Builder(
					this);
			builder.setMessage("开启“允许使用非WIFI网络观看视频/直播”将消耗网络流量。"
					+ "确定开启吗？开启后，您可以在设置中重新关闭。");
			builder.setTitle("网络提醒");
			builder.setPositiveButton("开启",
					new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							SharedPreferences.Editor edit = setting.edit();
							// The choice is saved before playing, so later videos skip the prompt
							// until the setting is cleared again.
							edit.putInt("allowWifi", 1);
							edit.commit();
							// A URL containing '/' is treated as a network address and goes to
							// ActVideoPlayActivity; otherwise, including a null URL,
							// MediaPlayActivity gets the video with isStudy set.
							if (video.getUrl() != null
									&& video.getUrl().indexOf("/") != -1) {
								Intent i = new Intent(
										ActLearnWebViewActivity.this,
										ActVideoPlayActivity.class);
								if (video.getUrl().indexOf("http") == -1) {
									video.setUrl("http://" + video.getUrl());
								}
								i.putExtra("video", video);
								i.putExtra("activityId", activityId);
								i.putExtra("activityLinkId", linkId);
								i.putExtra("templateId", templateId);
								startActivity(i);
							} else {
								Intent i = new Intent(
										ActLearnWebViewActivity.this,
										MediaPlayActivity.class);
								i.putExtra("video", video);
								i.putExtra("activityId", activityId);
								i.putExtra("activityLinkId", linkId);
								i.putExtra("templateId", templateId);
								i.putExtra("isStudy", true);
								startActivity(i);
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
		} else {
			// Same routing as the confirmed branch, used when no prompt is needed.
			if (video.getUrl() != null && video.getUrl().indexOf("/") != -1) {
				Intent i = new Intent(ActLearnWebViewActivity.this,
						ActVideoPlayActivity.class);
				if (video.getUrl().indexOf("http") == -1) {
					video.setUrl("http://" + video.getUrl());
				}
				i.putExtra("video", video);
				i.putExtra("activityId", activityId);
				i.putExtra("activityLinkId", linkId);
				i.putExtra("templateId", templateId);
				startActivity(i);
			} else {
				Intent i = new Intent(ActLearnWebViewActivity.this,
						MediaPlayActivity.class);
				i.putExtra("video", video);
				i.putExtra("activityId", activityId);
				i.putExtra("activityLinkId", linkId);
				i.putExtra("templateId", templateId);
				i.putExtra("isStudy", true);
				startActivity(i);
			}
		}

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {

		case android.R.id.home:
			// The up button first walks back through the page history and closes the screen only
			// when there is nothing left to go back to.
			if (webView != null && webView.canGoBack()) {
				webView.goBack();
			} else {
				finish();
			}
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * 设置回退
	 * 覆盖Activity类的onKeyDown(int keyCoder,KeyEvent event)方法
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware back key also navigates the page history first; if there is none, the
		// default handling takes over.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView != null
				&& webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Loading is stopped before destroy so that no page work continues on the released view;
		// the field is then set to null.
		webView.stopLoading(); 
		webView.removeAllViews(); 
		webView.destroy(); 
		webView = null; 
	}
}
