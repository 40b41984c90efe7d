/*
 * Plays a video page in a WebView and reports how long the user has watched it. Watch time counts
 * whole seconds from each onResume to the next onStop, added to the total the Video already
 * carried. Each total is sent through ActService.updateVideoTime with the activity, template, link
 * and user ids. A success stores the server's video id and posts a VideoUpdateEvent. Rotation
 * switches fullscreen and the action bar, and the back and home actions destroy the WebView before
 * finishing.
 */
package cn.com.ixletec.activity.act;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import cn.com.ixletec.R;
import cn.com.ixletec.activity.BaseActivity;
import cn.com.ixletec.common.TeacherApplication;
import cn.com.ixletec.constant.AppConstant;
import cn.com.ixletec.entity.RestUser;
import cn.com.ixletec.entity.Video;
import cn.com.ixletec.event.VideoUpdateEvent;
import cn.com.ixletec.service.ActService;
import cn.com.ixletec.service.base.ServiceCallBack;

import de.greenrobot.event.EventBus;

import java.util.Date;

public class ActVideoPlayActivity extends BaseActivity
{
    private WebView webView;
    
    private Video video; 
    /**
     * Milliseconds since the epoch; startTime is reset on every resume.
     */
    private Long startTime; // 视频开始播放时间
    private Long endTime; // 视频结束播放时间
    /**
     * Running total in seconds, starting from the total already recorded on the video.
     */
    private Integer alreadyVideoTime; //已播放时间长度（秒）

    Integer activityLinkId;
    
    private ActionBar actionBar;
    
    Integer activityId;

    Integer templateId;
    private RestUser currentUser;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.project_video_play);
        TeacherApplication ta = (TeacherApplication) getApplicationContext();
        ta.addActivity(this);
        currentUser = ta.getCurrentUser();
        
        Bundle bundle = getIntent().getExtras();
        video = (Video) bundle.getSerializable("video");
        // Bundle.getInt returns 0 for any of these extras that are absent.
        activityLinkId = bundle.getInt("activityLinkId");
        activityId = bundle.getInt("activityId");
        templateId = bundle.getInt("templateId");
        actionBar = getActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setTitle(video.getFullname());
        // A missing watch time is treated as 0, so the first report starts from zero.
        if (video.getAlreadyVideoTime() == null)
        {
            video.setAlreadyVideoTime(0);            
        }       
        alreadyVideoTime = video.getAlreadyVideoTime();
        // A video with no id is first registered with id -1, and the id that comes back is stored.
        // onStop sends -1 too while no id has come back, so the watched time is still saved.
        if (video.getId() == null)
        {
            ActService.updateVideoTime(activityId, templateId, activityLinkId, currentUser.getUserId(), -1, video.getAlreadyVideoTime(), video.getUrl(), video.getCourseId(), new ServiceCallBack<String>()
            {
                @Override
                public void onSuccess(String code, String result)
                {
                    if (AppConstant.SUCCESS_STATUS_CODE.equals(code))
                    {
                        // The stored id is what onStop later sends instead of -1.
                        video.setId(result);
                    }
                    else
                    {
                        Toast.makeText(ActVideoPlayActivity.this.getApplicationContext(),
                                "网络错误,请稍候重试!", Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
        
        //初始化WebView
        initWebView(video);
    }

    
    @Override
    public void onResume(){
       super.onResume();
       if (webView != null)
       {
           webView.onResume();
       }
       // Restarting the clock on each resume means every visible span is counted once, on the
       // onStop that ends it.
       startTime = new Date().getTime();
    }
    
    @Override
    public void onPause(){
       super.onPause();
       if (webView != null)
       {
           webView.onPause();
       }
    }
    @Override
   public void onConfigurationChanged(Configuration newConfig){
       // Reads the orientation from the current resources rather than newConfig. Landscape adds
       // fullscreen and no-limits layout flags and hides the action bar, and portrait clears them
       // and shows it again.
       if(this.getResources().getConfiguration().orientation== Configuration.ORIENTATION_LANDSCAPE){
           Log.i("info","landscape");
           WindowManager.LayoutParams attrs = getWindow().getAttributes();         
           attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;      
           getWindow().setAttributes(attrs);    
           getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS); 
           actionBar.hide();
       }else if(this.getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT){
           Log.i("info","portrait");
           WindowManager.LayoutParams attrs = getWindow().getAttributes();         
           attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);      
           getWindow().setAttributes(attrs);    
           getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS); 
           actionBar.show();
       }
       super.onConfigurationChanged(newConfig);
   }
    
    @Override
    protected void onStop()
    {
        super.onStop();
        endTime = new Date().getTime();
        Log.e("studyTime", "" + ((endTime - startTime) / 1000));
        // Whole seconds only. For example, a resume at 10,000 ms and a stop at 75,500 ms add 65 s,
        // taking a 120 s total to 185 s.
        alreadyVideoTime = alreadyVideoTime + (int)((endTime - startTime) / 1000);
        video.setAlreadyVideoTime(alreadyVideoTime);
        // The stored id is parsed as an integer, so a non-numeric id would make Integer.valueOf
        // throw here.
        ActService.updateVideoTime(activityId, templateId, activityLinkId, currentUser.getUserId(), video.getId() == null ? -1 : Integer.valueOf(video.getId()), alreadyVideoTime, video.getUrl(), video.getCourseId(), new ServiceCallBack<String>()
        {
            @Override
            public void onSuccess(String code, String result)
            {
                if (AppConstant.SUCCESS_STATUS_CODE.equals(code))
                {
                    // Other listeners are told only after the server accepts the new total; a
                    // failure just shows a toast.
                    video.setId(result);
                    EventBus.getDefault().post(new VideoUpdateEvent());
                }
                else
                {
                    Toast.makeText(ActVideoPlayActivity.this.getApplicationContext(),
                            "网络错误,请稍候重试!", Toast.LENGTH_LONG).show();
                }
            }
        });
    }
    
    @SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
    private void initWebView(Video video)
    {

        webView = (WebView) findViewById(R.id.webView_video_play);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        //启用页面缩放
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
 
        // The cookie for the video URL is set and synced before loadUrl, so the first page request
        // carries it.
        CookieSyncManager.createInstance(this);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.setCookie(video.getUrl(), "c_static_ht=YOUR_COOKIE_VALUE;");
        CookieSyncManager.getInstance().sync();

        webView.loadUrl(video.getUrl());
        
        webView.setWebChromeClient(new WebChromeClient()); //设置Chrome
        // Every link is loaded inside this same WebView, and returning true stops the system from
        // opening another app.
        webView.setWebViewClient(new WebViewClient() {
            
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
            
            @Override  
            public void onPageFinished(WebView view, String url)  
            {  
                super.onPageFinished(view, url);                
            }  
        });
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
       // The WebView is paused, emptied and destroyed, then set to null so the null checks in
       // onResume and onPause skip it. onStop still runs after finish and reports the watch time.
       if(keyCode==KeyEvent.KEYCODE_BACK&&event.getAction()==KeyEvent.ACTION_DOWN){
    	   if(webView != null)
           {
         	  webView.onPause();
         	  webView.removeAllViews();
         	  webView.destroy();
         	  webView = null; 
           }
          finish();
         return true;
       }
       return super.onKeyDown(keyCode,event);
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
        case android.R.id.home:
            // The home action tears down the WebView the same way as the back key before
            // finishing.
            if(webView != null)
            {
          	  webView.onPause();
          	  webView.removeAllViews();
          	  webView.destroy();
          	  webView = null; 
            }
            finish();
            return true;
        default:
            return super.onOptionsItemSelected(item);
        }
    }
}
