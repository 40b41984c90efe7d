/*
 * Shows a statistics chart page for the current work group inside a WebView. onCreate reads the
 * "type" extra to choose the action-bar title and, for "actDetail", also the "actId" extra. It
 * takes the group id from the "workShopId" preferences file, and initView then builds the page URL
 * from these fields. The up button and the back key both step back through the WebView history
 * first, and they only leave the screen when there is no earlier page. onDestroy tears the WebView
 * down.
 */
package cn.com.ixletec.activity.manage;

import android.app.ActionBar;
import android.content.SharedPreferences;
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

public class WorkGroupStatisticsWebViewActivity extends BaseActivity {


    private WebView webView;

    private RestUser user;

    /**
     * Read from preferences as a long and narrowed to int in onCreate; 0 when nothing is stored.
     */
    private Integer workShopId;

    private String type;

    private Integer actId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.workgroup_statistics_webview);
        TeacherApplication ta = (TeacherApplication) getApplicationContext();
        ta.addActivity(this);
        user = ta.getCurrentUser();
        // 有返回 应用图标也是返回键
        final ActionBar actionBar = getActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(false);

        // If the extra is absent, type is null, so no title branch matches and the URL carries
        // "type=null" through string concatenation.
        type = getIntent().getStringExtra("type");

        if ("topic".equals(type)) {
            actionBar.setTitle("话题统计");
        } else if ("resource".equals(type)) {
            actionBar.setTitle("资源统计");
        } else if ("member".equals(type)) {
            actionBar.setTitle("成员统计");
        } else if ("act".equals(type)) {
            actionBar.setTitle("活动统计");
        } else if ("scan".equals(type)) {
            actionBar.setTitle("签到统计");
        } else if ("actDetail".equals(type)) {
            actionBar.setTitle("活动统计");
            // Only set for "actDetail" (0 if the extra is missing); for every other type actId
            // stays null and initView never reads it.
            actId = getIntent().getIntExtra("actId",0);
        }

        SharedPreferences preferences = getSharedPreferences("workShopId", MODE_PRIVATE);
        // Example: a stored 12L becomes 12; a missing key gives 0, which is sent as workGroupId=0.
        workShopId = (int) preferences.getLong("workShopId", 0L);
        initView();
    }


    private void initView() {

        webView = (WebView) findViewById(R.id.statistics_webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setLoadWithOverviewMode(true);

        webView.setWebChromeClient(new WebChromeClient());
        // Returning false lets the WebView load every link itself, so pages stay in this view and
        // in its history, which the back handling below relies on.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }
        });

        // Example: type "actDetail", group 5 and act 9 give
        // ".../h5/manage_charts.html?workGroupId=5&type=actDetail&actId=9"; other types omit
        // actId.
        if ("actDetail".equals(type)) {
            webView.loadUrl(RemoteInterfaceURL.getRemoteUrl() + "/h5/manage_charts.html?workGroupId=" + workShopId + "&type=" + type+"&actId="+actId);
        }else {
            webView.loadUrl(RemoteInterfaceURL.getRemoteUrl() + "/h5/manage_charts.html?workGroupId=" + workShopId + "&type=" + type);
        }
    }


    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The null check covers calls that arrive after onDestroy has cleared the field.
                if (webView != null && webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
                return true;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView != null && webView.canGoBack()) {   //判断浏览器是否存在历史页面
            webView.goBack();
            return true;
        }
        // With no history, the key goes to the default handling.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The load is stopped and child views are removed before destroy(); the field is then
        // nulled so the back handlers' null checks see no view.
        webView.stopLoading();
        webView.removeAllViews();
        webView.destroy();
        webView = null;
    }
}
