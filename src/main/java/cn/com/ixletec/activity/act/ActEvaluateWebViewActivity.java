/*
 * Shows the evaluation page for one activity link in a WebView. onCreate takes the title and the
 * link, activity and template ids from the intent extras, and initView builds the remote page URL
 * from them plus the current user. Links load inside the same view, the back key walks its
 * history, and onDestroy tears the view down.
 */
package cn.com.ixletec.activity.act;

import android.app.ActionBar;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.com.ixletec.R;
import cn.com.ixletec.activity.BaseActivity;
import cn.com.ixletec.common.TeacherApplication;
import cn.com.ixletec.constant.RemoteInterfaceURL;
import cn.com.ixletec.entity.RestUser;

//活动评价
public class ActEvaluateWebViewActivity extends BaseActivity {
	
	Integer activityId;
	Integer linkId;
	private RestUser user;
	Integer templateId;
	private WebView webView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_link_webview);
		TeacherApplication ta = (TeacherApplication) this.getApplicationContext();
		ta.addActivity(this);
		user = ta.getCurrentUser();
		
		ActionBar actionBar=getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowHomeEnabled(false);
		 
		// getInt yields 0 for any of these extras that is missing; no isMember extra is read.
		Bundle bundle = getIntent().getExtras();
		actionBar.setTitle(bundle.getString("title"));
		
		linkId = bundle.getInt("linkId");
		activityId = bundle.getInt("activityId");
		
		templateId = bundle.getInt("templateId");
		 
		initView(); 
	}

	private void initView() {  
		webView = (WebView) findViewById(R.id.act_link_webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setLoadWithOverviewMode(true); 
		webView.setWebChromeClient(new WebChromeClient() {
	           
		});

		// Returning false lets the WebView load each navigated URL itself instead of handing it to
		// another app.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return false;
			}  
		});   
		// Only the login name is URI-encoded; the ids go into the query as plain text, for example
		// linksId=7&templateId=3.
		webView.loadUrl(RemoteInterfaceURL.getRemoteUrl()+"/h5/assessActivity.html?linksId="+linkId+"&templateId="+templateId+"&acticityId="+activityId+"&userId="+user.getUserId()+"&userName="+Uri.encode(user.getLoginName()));
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()){
		case android.R.id.home:
			this.finish();
			return true;
		default: return super.onOptionsItemSelected(item);
		}
	}
	 
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && webView != null && webView.canGoBack()) {
			webView.goBack();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	} 
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		 // Stops loading, detaches child views and destroys the WebView, then clears the field so
		 // the destroyed view is not used again.
		 webView.stopLoading();
	        webView.removeAllViews();
	        webView.destroy();
	        webView = null;
	}
}
