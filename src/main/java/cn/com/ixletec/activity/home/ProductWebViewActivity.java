/*
 * Shows a server-hosted ranking page in a WebView for the workshop id saved in shared preferences,
 * and turns taps on resource links inside that page into opening local files. onCreate reads the
 * current user and workshop id, initView sets up the WebView and its link handler, and onStart
 * loads the page. A resource link either opens a file already in the external research folder, or
 * records a preview, starts a download and opens the file when the download callback fires. The
 * back key and the up button step back through web history before leaving the screen.
 */
package cn.com.ixletec.activity.home;

import android.app.ActionBar;
import android.content.Intent;
import android.content.SharedPreferences;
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
import cn.com.ixletec.service.ResourceService;
import cn.com.ixletec.service.base.IFileDownCallBack;
import cn.com.ixletec.service.base.ServiceCallBack;
import cn.com.ixletec.util.CRequest;
import cn.com.ixletec.util.FileUtil;

import java.io.File;
import java.io.IOException;
import java.util.Map;

public class ProductWebViewActivity extends BaseActivity {
	private WebView webView;
	private int workShopId;
	private RestUser currentUser;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.product_list);
        TeacherApplication ta = (TeacherApplication) getApplicationContext();
        ta.addActivity(this);
        currentUser=ta.getCurrentUser();
        ActionBar actionBar = getActionBar();
	  	actionBar.setDisplayHomeAsUpEnabled(true);
	  	actionBar.setDisplayShowHomeEnabled(false);
	  	actionBar.setTitle("成果排行榜");
	  	SharedPreferences sharedPreferences = getSharedPreferences("workShopId",MODE_PRIVATE);
	  	// The id is stored as a long and narrowed to int here; it is 0 when nothing was saved.
	  	workShopId=(int) sharedPreferences.getLong("workShopId", 0);
	  	initView();
    }
	private void initView() {
		webView=(WebView) findViewById(R.id.product_webview);
		webView.getSettings().setJavaScriptEnabled(true);
	    webView.getSettings().setLoadWithOverviewMode(true);
	    webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
	    webView.getSettings().setLoadWithOverviewMode(true); 
	    webView.setWebChromeClient(new WebChromeClient());
	    webView.setWebViewClient(new WebViewClient(){
	    	@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
	    		boolean restult = false;
	    		// Only URLs containing showResource are handled here and return true, so the
	    		// WebView does not navigate; any other URL returns false and loads normally.
	    		if(url.contains("showResource")) {
	    			Map<String, String> mapRequest = CRequest.URLRequest(url);
	    			// The local file name is the resourceId and resourceType query values joined
	    			// by a dot, so 12 and pdf give research/12.pdf.
	    			final String tempName=mapRequest.get("resourceId")+"."+mapRequest.get("resourceType");
	    			final String path=Environment.getExternalStorageDirectory()+"/research/"+tempName;
	    			File file=new File(path);
	    			// Canonical paths resolve .. segments, so a resourceId like ../x that lands
	    			// outside the research folder makes the tap be consumed with nothing opened or
	    			// downloaded.
	    			if(!isInsideFolder(new File(Environment.getExternalStorageDirectory(), "research"), file)){
	    				return true;
	    			}
	    			if(file.exists()){
	    				Intent i=FileUtil.getFileIntent(path);
		    			startActivity(i);
	    			}else{
	    				// resourceId must be numeric here, since Integer.parseInt throws
	    				// otherwise.
	    				addPreview(Integer.parseInt(mapRequest.get("resourceId")));
	    				Toast.makeText(ProductWebViewActivity.this, "正在下载，请稍后！", Toast.LENGTH_LONG).show();
	    				FileUtil.download(mapRequest.get("resourceUrl"), ProductWebViewActivity.this, tempName, Integer.parseInt(mapRequest.get("resourceId")), new IFileDownCallBack<File>() {

							@Override
							public void fileDownFinish(File t) {
								Intent i=FileUtil.getFileIntent(path);
				    			startActivity(i);
							}
						});
	    			}
	            	restult = true;
	            }
	    		return restult;
			}
	    });
	    
	}
	@Override
	protected void onStart() {
		super.onStart();
		// This runs on every return to the screen, so coming back from the opened file reloads the
		// ranking page.
		webView.loadUrl(RemoteInterfaceURL.getRemoteUrl()+"/h5/resultRank.html?workGroupId="+workShopId);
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
			if ((keyCode == KeyEvent.KEYCODE_BACK) && webView != null && webView.canGoBack()) { 
					webView.goBack();
					return true; 
					}else{
					return super.onKeyDown(keyCode, event);
					} 
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		webView.stopLoading();     
		webView.removeAllViews();     
		webView.destroy();     
		webView = null;
	}
	
	/**
	 * Appending the separator before the prefix test keeps a sibling such as research2 from
	 * counting as inside research; an IOException while resolving counts as outside.
	 */
	private boolean isInsideFolder(File base, File file) {
		try {
			String basePath = base.getCanonicalPath();
			String filePath = file.getCanonicalPath();
			return filePath.startsWith(basePath + File.separator);
		} catch (IOException e) {
			return false;
		}
	}
	
	private void addPreview(Integer resourceId) {  
		ResourceService.addProductPreview(workShopId, resourceId, currentUser.getUserId(), new ServiceCallBack<String>(){

			@Override
			public void onError() {
				super.onError();
			}

			@Override
			public void onSuccess(String code, String t) {
				super.onSuccess(code, t);
			}
			
		} );
	}
}
