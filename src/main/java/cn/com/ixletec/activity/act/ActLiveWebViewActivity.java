/*
 * Shows a live-session link page in a WebView and turns some link clicks on that page into native
 * screens. onCreate takes the title, the link, activity and template ids and the membership flag
 * from the launching intent, and initView loads the remote link_live page with those ids and the
 * current user's id. The WebViewClient routes live-info links to LiveCourseDetailActivity and
 * comment links to the add or reply screens. Non-members only get a toast, and other links load
 * normally. Back and the home button walk the page history before closing, and onDestroy releases
 * the WebView.
 */
package cn.com.ixletec.activity.act;

import android.app.ActionBar;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import cn.com.ixletec.R;
import cn.com.ixletec.activity.BaseActivity;
import cn.com.ixletec.activity.live.LiveCourseDetailActivity;
import cn.com.ixletec.common.TeacherApplication;
import cn.com.ixletec.constant.RemoteInterfaceURL;
import cn.com.ixletec.entity.RestUser;
import cn.com.ixletec.util.CRequest;

import java.util.Map;

public class ActLiveWebViewActivity extends BaseActivity {

	private RestUser user;
	private WebView webView;
	// 接收参数
	Integer linkId, activityId, templateId;
	/**
	 * 0, which is also what a missing extra yields, blocks every intercepted link.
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
		webView.setWebChromeClient(new WebChromeClient());
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// true keeps the WebView from loading the URL, so blocked and natively handled
				// links never change the page.
				boolean handled = true;
				if (isMember == 0) {
					Toast.makeText(ActLiveWebViewActivity.this, "您不是本活动成员，无权限操作！",
							Toast.LENGTH_SHORT).show();
				}else{
					// This check runs before the comment checks, so a URL matching several
					// patterns opens the live detail screen.
					if (url.contains("/live/info/")) {// 进入直播详情页面
						// The live course id is the final path segment, whatever slash or query
						// follows it.
						String liveCourseId = Uri.parse(url).getLastPathSegment();
						Intent i = new Intent(ActLiveWebViewActivity.this,
								LiveCourseDetailActivity.class);
						// The segment must be a plain integer, for example "/live/info/57" gives
						// 57; the parse is not wrapped in a try block here.
						i.putExtra("liveCourseId", Integer.parseInt(liveCourseId));
						startActivity(i);
					} else if (url.contains("/toAddComment")) {
						CRequest.URLRequest(url);
						Intent intent = new Intent(ActLiveWebViewActivity.this,
								ActCommentAddActivity.class);
						intent.putExtra("linkId", linkId);
						intent.putExtra("activityId", activityId);
						intent.putExtra("templateId", templateId);
						startActivity(intent);
					} else if (url.contains("/comment/repeat")) {// 评论回复
						Map<String, String> map = CRequest.URLRequest(url);
						Intent intent = new Intent(ActLiveWebViewActivity.this,
								ActCommentReplyActivity.class);
						intent.putExtra("linkId", linkId);
						intent.putExtra("activityId", activityId);
						intent.putExtra("templateId", templateId);
						// The first comma-separated element is skipped; "x,12,34" gives commentId
						// 12 and submitId 34, and "x,12" gives only commentId.
						String[] params = map.get("param").split(",");
						if (params.length == 3) {	
							intent.putExtra("submitId", Integer.parseInt(params[2]));
						}
						if (params.length >= 2) {
							intent.putExtra("commentId", Integer.parseInt(params[1]));
						}
						startActivity(intent);
					}  else {
						// Unrecognised links are left for the WebView to load.
						handled = false;
					}
				}
				return handled;
			}
		});
		webView.loadUrl(RemoteInterfaceURL.getRemoteUrl() + "/h5/link_live.html" + "?linksId="
				+ linkId + "&templateId=" + templateId + "&acticityId="
				+ activityId + "&userId=" + user.getUserId());
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {

		case android.R.id.home:
			// Up navigates back within the page while history exists; otherwise the screen closes.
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
		// The back key behaves like up: page history first, then the default handling.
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
		// Releases the WebView after the activity is torn down; the field is nulled so the back
		// handlers' null checks see it as gone.
		webView.stopLoading(); 
		webView.removeAllViews(); 
		webView.destroy(); 
		webView = null; 
	}
}
