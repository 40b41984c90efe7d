/*
 * Shows the service agreement: a WebView loads a bundled HTML page from the app's assets, and the
 * action bar's up arrow closes the screen.
 */
package cn.com.ixletec.activity.login;

import android.app.ActionBar;
import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;

import cn.com.ixletec.R;
import cn.com.ixletec.activity.BaseActivity;
import cn.com.ixletec.common.TeacherApplication;

public class RegisterAgreementActivity extends BaseActivity {
    /**
     * 用户服务协议webview
     */
    private WebView agreementWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_agreement_activity);
        TeacherApplication ta = (TeacherApplication) getApplicationContext();
        // Adds this screen to the application's activity list, as LoginActivity does.
        ta.addActivity(this);
        //获取标题栏，显示返回按钮
        ActionBar actionBar = getActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(false);
        //设置标题
        actionBar.setTitle("服务协议");
        //初始化页面数据
        initView();
    }

    /**
     * 初始化页面数据
     */
    private void initView() {
        //为用户服务协议webview赋值
        agreementWebView = (WebView) findViewById(R.id.agreement_webview);
        agreementWebView.loadUrl("file:///android_asset/register_agreement.html");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Both switch paths assign handled: home finishes the screen and returns true, and
        // anything else defers to the superclass.
        boolean handled;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);

        }
        return handled;
    }
}
