/*
 * Hosts the H5 comment page of an activity link in a WebView and turns certain link taps on that
 * page into native actions. onCreate reads the title, the link, activity and template ids, and a
 * membership flag from the intent. initView enables JavaScript, installs a WebViewClient whose
 * shouldOverrideUrlLoading routes URLs, then loads the page built from pageName() and those ids.
 * Routed URLs open or download a file under the external research folder, or open
 * ActCommentAddActivity or ActCommentReplyActivity; any other URL loads in place. The back key and
 * the Up button step back through web history before leaving the screen.
 */
package cn.com.ixletec.activity.act;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import cn.com.ixletec.R;
import cn.com.ixletec.activity.BaseActivity;
import cn.com.ixletec.common.TeacherApplication;
import cn.com.ixletec.constant.RemoteInterfaceURL;
import cn.com.ixletec.entity.RestUser;
import cn.com.ixletec.service.base.IFileDownCallBack;
import cn.com.ixletec.util.CRequest;
import cn.com.ixletec.util.FileUtil;

import java.io.File;
import java.io.IOException;
import java.util.Map;

public class ActCommentWebViewActivity extends BaseActivity {

	private WebView webView;
	private RestUser user;
	Integer linkId;
	Integer activityId;
	Integer templateId;
	/**
	 * isMember comes from the intent. A value of 0, which is also what a missing extra gives,
	 * blocks every link tap on the page.
	 */
	private int isMember;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_link_webview);
		TeacherApplication ta = (TeacherApplication) getApplicationContext();
		ta.addActivity(this);
		user = ta.getCurrentUser();
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowHomeEnabled(false);
		Bundle bundle = getIntent().getExtras();
		actionBar.setTitle(bundle.getString("title"));
		linkId = bundle.getInt("linkId");
		activityId = bundle.getInt("activityId");
		templateId = bundle.getInt("templateId");
		isMember = bundle.getInt("isMember");
		initView();

	}

	/**
	 * 控件初始化
	 */
	private void initView() {
		webView = (WebView) findViewById(R.id.act_link_webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.setWebChromeClient(new WebChromeClient() {
		});
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (isMember == 0) {
					Toast.makeText(ActCommentWebViewActivity.this, "您不是本活动成员，无权限操作！", Toast.LENGTH_SHORT).show();
					return true;
				}
				// Document preview links are swallowed, and nothing happens.
				if (url.contains("/upload/doc_preview/")) {
					return true;
				}
				// File links: the query's name parameter becomes a file name under research on
				// external storage. An existing copy is opened at once. Otherwise the file is
				// downloaded from the URL with its query stripped and opened when the download
				// finishes.
				if (url.contains("http://oss.files.example")) {
					Map<String, String> mapRequest = CRequest.URLRequest(url);
					final String path = Environment.getExternalStorageDirectory() + "/research/" + mapRequest.get("name");
					File file = new File(path);
					// A name that resolves outside the research folder, such as ../x, stops here
					// without opening or downloading anything.
					if (!isInsideFolder(new File(Environment.getExternalStorageDirectory(), "research"), file)) {
						return true;
					}
					if (file.exists()) {
						Intent backIntent = FileUtil.getFileIntent(path);
						startActivity(backIntent);
					} else {
						Toast.makeText(ActCommentWebViewActivity.this, "正在下载，请稍后！", Toast.LENGTH_LONG).show();
						// The id query parameter must be numeric, because it is parsed with
						// Integer.parseInt.
						FileUtil.download(url.split("[?]")[0], ActCommentWebViewActivity.this, mapRequest.get("name"),
								Integer.parseInt(mapRequest.get("id")), new IFileDownCallBack<File>() {

									@Override
									public void fileDownFinish(File file) {
										Intent backIntent = FileUtil.getFileIntent(path);
										startActivity(backIntent);
									}

								});
					}
					return true;
				}
				if (url.contains("/toAddComment")) {
					CRequest.URLRequest(url);
					// No submitId is passed, so the add screen sends 0.
					Intent intent = new Intent(ActCommentWebViewActivity.this, ActCommentAddActivity.class);
					intent.putExtra("linkId", linkId);
					intent.putExtra("activityId", activityId);
					intent.putExtra("templateId", templateId);
					startActivity(intent);
					return true;
				}
				if (url.contains("/comment/repeat")) {
					Map<String, String> mapRequest = CRequest.URLRequest(url);
					Intent intent = new Intent(ActCommentWebViewActivity.this, ActCommentReplyActivity.class);
					intent.putExtra("linkId", linkId);
					intent.putExtra("activityId", activityId);
					intent.putExtra("templateId", templateId);
					// param is a comma-separated list: its second entry is the commentId and a
					// third, when present, is the submitId. For example, param=a,12,34 gives
					// commentId 12 and submitId 34, while a,12 gives only commentId 12.
					String[] params = mapRequest.get("param").split(",");
					if (params.length == 3) {
						intent.putExtra("submitId", Integer.parseInt(params[2]));
					}
					if (params.length >= 2) {
						intent.putExtra("commentId", Integer.parseInt(params[1]));
					}
					startActivity(intent);
					return true;
				}
				// Returning false lets the WebView load any other URL itself.
				return false;
			}

		});
		webView.loadUrl(RemoteInterfaceURL.getRemoteUrl() + "/h5/" + pageName() + "?linksId=" + linkId + "&templateId=" + templateId
				+ "&acticityId=" + activityId + "&userId=" + user.getUserId());
	}

	/**
	 * Compares canonical paths, so .. segments and symbolic links are resolved first. The trailing
	 * separator keeps a sibling such as researchX from passing as inside research. An I/O error
	 * counts as outside.
	 */
	private static boolean isInsideFolder(File folder, File file) {
		try {
			String base = folder.getCanonicalPath() + File.separator;
			return file.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}

	/** The link's H5 page under /h5/. */
	protected String pageName() {
		// Overriding this swaps the page, while initView keeps the same link, template, activity
		// and user query.
		return "link_comment.html";
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ok = true;

		switch (item.getItemId()) {
		case android.R.id.home:
			if (webView != null && webView.canGoBack()) {
				webView.goBack();
			} else {
				finish();
			}
			break;
		default:
			ok = super.onOptionsItemSelected(item);
			break;
		}
		return ok;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first walks the page's history and leaves the screen only when there is none.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView != null && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// super.onDestroy runs first. The view is then stopped, emptied and destroyed, and the
		// field is nulled; the null checks in onKeyDown and in the Up handler look at that field.
		webView.stopLoading();
		webView.removeAllViews();
		webView.destroy();
		webView = null;
	}

}
