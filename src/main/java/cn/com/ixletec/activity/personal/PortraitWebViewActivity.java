package cn.com.ixletec.activity.personal;

import android.app.ActionBar;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import cn.com.ixletec.R;
import cn.com.ixletec.activity.BaseActivity;
import cn.com.ixletec.common.TeacherApplication;
import cn.com.ixletec.constant.RemoteInterfaceURL;
import cn.com.ixletec.entity.RestUser;

/**
 * 修改头像：头像的 H5 页面，页面选择图片时打开系统的图片选择
 */
public class PortraitWebViewActivity extends BaseActivity {

	/**
	 * 选择图片的请求码
	 */
	private static final int IMAGE_SELECT_CODE = 112;

	private WebView webView;
	private RestUser currentUser;
	/**
	 * 页面等待的选择结果
	 */
	private ValueCallback<Uri[]> filePathCallback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.portrait_web_view_activity);
		TeacherApplication ta = (TeacherApplication) getApplicationContext();
		ta.addActivity(this);
		currentUser = ta.getCurrentUser();
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setTitle("头像");
		initView();
	}

	private void initView() {
		webView = (WebView) findViewById(R.id.portrait_webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.setWebViewClient(new WebViewClient());
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback,
					FileChooserParams fileChooserParams) {
				// 上一次的选择还没有结果时先结束它
				if (filePathCallback != null) {
					filePathCallback.onReceiveValue(null);
				}
				filePathCallback = callback;
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.setType("image/*");
				intent.addCategory(Intent.CATEGORY_OPENABLE);
				try {
					startActivityForResult(Intent.createChooser(intent, "请选择图片"), IMAGE_SELECT_CODE);
				} catch (ActivityNotFoundException e) {
					filePathCallback = null;
					Toast.makeText(PortraitWebViewActivity.this, "请安装文件管理器", Toast.LENGTH_SHORT).show();
					return false;
				}
				return true;
			}
		});
		webView.loadUrl(RemoteInterfaceURL.getRemoteUrl() + "/h5/portrait.html?userId=" + currentUser.getUserId());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == IMAGE_SELECT_CODE && filePathCallback != null) {
			// 取消选择时回传 null，页面可以再次选择
			filePathCallback.onReceiveValue(resultCode == RESULT_OK && data != null && data.getData() != null
					? new Uri[] { data.getData() } : null);
			filePathCallback = null;
		}
		super.onActivityResult(requestCode, resultCode, data);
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
