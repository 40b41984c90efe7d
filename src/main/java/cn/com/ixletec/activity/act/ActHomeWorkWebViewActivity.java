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

/**
 * 作业环节页面：作业的 H5 页面，评论、回复和附件下载转到本地页面处理
 */
public class ActHomeWorkWebViewActivity extends BaseActivity {

	private WebView webView;
	private RestUser user;
	// 接收参数
	Integer linkId, activityId, templateId;
	private int isMember;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_home_work_web_view_activity);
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
		// 0 表示不是活动成员，页面中的链接都不能打开
		isMember = bundle.getInt("isMember");
		initView();
	}

	private void initView() {
		webView = (WebView) findViewById(R.id.act_home_work_webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.setWebChromeClient(new WebChromeClient());
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (isMember == 0) {
					Toast.makeText(ActHomeWorkWebViewActivity.this, "您不是本活动成员，无权限操作！", Toast.LENGTH_SHORT).show();
					return true;
				}
				if (url.contains("/upload/doc_preview/")) {
					return true;
				}
				// 作业附件：下载到 /research/ 后打开
				if (url.contains("http://oss.files.example")) {
					openAttachment(url);
					return true;
				}
				if (url.contains("/toAddComment")) {
					Intent intent = new Intent(ActHomeWorkWebViewActivity.this, ActCommentAddActivity.class);
					intent.putExtra("linkId", linkId);
					intent.putExtra("activityId", activityId);
					intent.putExtra("templateId", templateId);
					startActivity(intent);
					return true;
				}
				if (url.contains("/comment/repeat")) {// 评论回复
					Map<String, String> mapRequest = CRequest.URLRequest(url);
					Intent intent = new Intent(ActHomeWorkWebViewActivity.this, ActCommentReplyActivity.class);
					intent.putExtra("linkId", linkId);
					intent.putExtra("activityId", activityId);
					intent.putExtra("templateId", templateId);
					// param: x,评论id[,作业提交id]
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
				return false;
			}
		});
		// acticityId 是 H5 页面读取的参数名
		webView.loadUrl(RemoteInterfaceURL.getRemoteUrl() + "/h5/link_homework.html?linksId=" + linkId
				+ "&templateId=" + templateId + "&acticityId=" + activityId + "&userId=" + user.getUserId());
	}

	/**
	 * 打开附件，本地没有时先下载
	 */
	private void openAttachment(String url) {
		Map<String, String> mapRequest = CRequest.URLRequest(url);
		File folder = new File(Environment.getExternalStorageDirectory(), "research");
		final String path = folder + "/" + mapRequest.get("name");
		File file = new File(path);
		if (!isInsideFolder(folder, file)) {
			return;
		}
		if (file.exists()) {
			startActivity(FileUtil.getFileIntent(path));
		} else {
			Toast.makeText(this, "正在下载，请稍后！", Toast.LENGTH_LONG).show();
			FileUtil.download(url.split("[?]")[0], this, mapRequest.get("name"), Integer.parseInt(mapRequest.get("id")),
					new IFileDownCallBack<File>() {
						@Override
						public void fileDownFinish(File file) {
							startActivity(FileUtil.getFileIntent(path));
						}
					});
		}
	}

	/**
	 * 文件必须在 research 目录之内
	 */
	private static boolean isInsideFolder(File folder, File file) {
		try {
			return file.getCanonicalPath().startsWith(folder.getCanonicalPath() + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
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

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && webView != null && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		webView.stopLoading();
		webView.removeAllViews();
		webView.destroy();
		webView = null;
	}
}
