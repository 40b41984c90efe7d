/*
 * Hosts the server's H5 activity page in a WebView and turns certain page navigations into native
 * screens. The intent's "type" extra chooses between the add page and the edit page for one
 * activity. shouldOverrideUrlLoading watches the URLs the page navigates to. A go-back marker
 * closes the screen, add-link and member-list markers open ActLinkAddActivity and
 * ActMemberListActivity, and user-info URLs open a personal home page. Because the URL is loaded
 * in onStart, the page reloads every time the user comes back from one of those native screens.
 */
package cn.com.ixletec.activity.manage;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.com.ixletec.R;
import cn.com.ixletec.activity.BaseActivity;
import cn.com.ixletec.activity.act.ActMemberListActivity;
import cn.com.ixletec.activity.personal.PersonalHomePageActivity;
import cn.com.ixletec.common.TeacherApplication;
import cn.com.ixletec.constant.RemoteInterfaceURL;
import cn.com.ixletec.entity.RestUser;
import cn.com.ixletec.util.CRequest;

import java.util.Map;

/**
 * 活动详情
 *
 */
public class ActManageDetailWebViewActivity extends BaseActivity {

	private WebView webView;
	/**
	 * 进入详情页面的类型 add：添加活动 edit：编辑活动
	 */
	private String type;

	/**
	 * Set only when type is not "add"; in add mode both stay 0.
	 */
	private int activityId;
	private int templateId;
	
	private Integer workShopId;
	
	private RestUser user;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_manage_detail_webview);
		TeacherApplication ta = (TeacherApplication)getApplicationContext();
		ta.addActivity(this);
		user = ta.getCurrentUser();
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowHomeEnabled(false);
		type = getIntent().getStringExtra("type");
		if("add".equals(type)){
			actionBar.setTitle("发布活动");
		}else{
			actionBar.setTitle("活动详情");
			activityId = getIntent().getIntExtra("activityId", 0);
			templateId = getIntent().getIntExtra("templateId",0);
		}
		SharedPreferences sharedPreferences = getSharedPreferences("workShopId", Context.MODE_PRIVATE);
		workShopId = (int)sharedPreferences.getLong("workShopId", 0);
		initView();
	}
	
	@SuppressWarnings("deprecation")
	private void initView(){
		webView = (WebView) findViewById(R.id.act_detail_webview);
		WebSettings webSettings = webView.getSettings();
		// The page's scripts need JavaScript. window.open calls from the page may open windows
		// without a user gesture.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setLoadWithOverviewMode(true);
		
		webView.setWebChromeClient(new WebChromeClient(){

		});
		webView.setWebViewClient(new WebViewClient(){
			@Override
	        public boolean shouldOverrideUrlLoading(WebView view, String url){
				// Returning true keeps the WebView from loading the URL itself; false lets it load
				// normally.
				boolean isOver = false;
				if (url.contains("toGoBack")) {
					isOver = true;
					finish();
				} else if (url.contains("/toAddLink")) {//新建环节
					isOver = true;
					Map<String,String> mapRequest = CRequest.URLRequest(url);
					Intent intent = new Intent(ActManageDetailWebViewActivity.this, ActLinkAddActivity.class);
					// Both ids come from the URL's query string and are parsed as ints. For
					// example, ".../toAddLink?activityId=12&linkTypeId=10" opens the 作业布置 form for
					// activity 12.
					intent.putExtra("activityId", Integer.parseInt(mapRequest.get("activityId")));
					intent.putExtra("linkTypeId", Integer.parseInt(mapRequest.get("linkTypeId")));
					startActivity(intent);
				}else if (url.contains("/actMemberList")){//参与人员
					isOver=true;
					Intent i = new Intent(ActManageDetailWebViewActivity.this, ActMemberListActivity.class);
					// The member list uses the ids received from the intent, not values from the
					// URL.
					i.putExtra("activityId", activityId);
					i.putExtra("templateId", templateId);
					startActivity(i);
				}else if (url.contains("/userinfo/")){
					// The profile opens natively; the WebView stays on the activity page.
					isOver=true;
					// The user id is the text after the last '/'; e.g. ".../userinfo/42" gives 42.
					int pos = url.lastIndexOf("/");
					String userId = url.substring(pos+1);
					Intent i = new Intent(ActManageDetailWebViewActivity.this,PersonalHomePageActivity.class);
					i.putExtra("userId",Long.valueOf(userId));
					startActivity(i);
				}
		    	return isOver;
	        }
		});
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		if("add".equals(type)){
			// The add page needs the workshop and the current user; the edit page also gets the
			// activity, its template and the login name.
			webView.loadUrl(RemoteInterfaceURL.getRemoteUrl()+"/h5/activity_add.html?workGroupId="+workShopId+"&userId="+user.getUserId());
		}else{
			webView.loadUrl(RemoteInterfaceURL.getRemoteUrl()+"/h5/activity_edit.html?acticityId="+activityId+"&templateId="+templateId+"&userId="+user.getUserId()+"&userName="+Uri.encode(user.getLoginName()));
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()){
			case android.R.id.home:
				finish();
				break;
			case R.id.act_statistics:
				Intent intent = new Intent(this, WorkGroupStatisticsWebViewActivity.class);
				intent.putExtra("type", "actDetail");
				intent.putExtra("actId", activityId);
				startActivity(intent);
				break;
			default:
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key walks the WebView's history first. The screen closes only when no history
		// remains.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (webView != null) && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override  
    protected void onDestroy() {  
        super.onDestroy(); 
        // The WebView is stopped, cleared and destroyed, then nulled so the null check in
        // onKeyDown skips it afterwards.
        webView.stopLoading();  
        webView.removeAllViews();  
        webView.destroy();  
        webView = null;  
    }
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		if(!"add".equals(type)){
			getMenuInflater().inflate(R.menu.act_statistics_menu, menu);
		}
		return true;
	}
}
