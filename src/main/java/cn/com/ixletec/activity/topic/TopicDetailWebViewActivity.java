/*
 * Shows a topic's detail page as server HTML in a WebView and intercepts some links the page
 * triggers. Attachment links on the storage host are saved under the external "research" folder
 * and opened with an intent. The file is downloaded first when it is not on disk. Reply links open
 * TopicCommentAddActivity for the topic. Document-preview links are ignored, and every other URL
 * loads normally. Back presses walk the WebView history before closing the activity.
 */
package cn.com.ixletec.activity.topic;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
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

public class TopicDetailWebViewActivity extends BaseActivity {
    private WebView webView;
    private RestUser user;
    Integer topicId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_link_webview);
        TeacherApplication app = (TeacherApplication) this.getApplicationContext();
        app.addActivity(this);
        this.user = app.getCurrentUser();


        ActionBar actionBar = this.getActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(false);

        Bundle bundle = getIntent().getExtras();

        actionBar.setTitle(bundle.getString("title"));
        // The id goes into the page URL built in initView. It is also what later reply links pass
        // on to the comment screen.
        topicId = bundle.getInt("topicId");
        this.initView();
    }

    /**
     * 页面初始化
     */
    private void initView() {
        webView = findViewById(R.id.act_link_webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        WebSettings webSettings = webView.getSettings();
        //支持多窗口  这个就是处理  在webView中像h5一样点击跳转到新的页面。
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadWithOverviewMode(true);
        webView.setWebChromeClient(new WebChromeClient() {

        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true means the WebView does not load the URL, so preview links do
                // nothing.
                if (url.contains("/upload/doc_preview/")) {
                    return true;
                }
                if (url.contains("http://oss.storage.example")) {
                    // The query parameters supply "name", the file name on disk, and "id", passed
                    // to the download.
                    Map<String, String> mapRequest = CRequest.URLRequest(url);
                    String fileName = mapRequest.get("name");
                    final String path = Environment.getExternalStorageDirectory() +
                            "/research/" + fileName;
                    File file = new File(path);
                    File baseDir = new File(Environment.getExternalStorageDirectory(), "research");
                    // The canonical-path check stops a name such as "../x" from writing or opening
                    // a file outside the research folder. Such links are swallowed without any
                    // download.
                    if (!isInsideFolder(baseDir, file)) {
                        return true;
                    }
                    // An existing file is assumed complete, so the download is skipped. A file
                    // left partly written would be opened as it is.
                    if (file.exists()) {
                        //已下载
                        Intent fileIntent = FileUtil.getFileIntent(path);
                        startActivity(fileIntent);
                    } else {
                        //未下载
                        Toast.makeText(TopicDetailWebViewActivity.this, "正在下载，请稍后！", Toast.LENGTH_LONG).show();

                        // The query string is cut off at the first "?", so the download request
                        // uses the bare path. Integer.parseInt throws if "id" is missing or not
                        // numeric. The final path is captured so the finish callback opens the
                        // same file.
                        FileUtil.download(url.split("[?]")[0], TopicDetailWebViewActivity.this, mapRequest.get("name"),
                                Integer.parseInt(mapRequest.get("id")), new IFileDownCallBack<File>() {
                                    @Override
                                    public void fileDownFinish(File result) {
                                        Intent fileIntent = FileUtil.getFileIntent(path);
                                        startActivity(fileIntent);
                                    }
                                });
                    }
                    return true;
                }


                // Reply links never load in the WebView. The topicId parameter is parsed into an
                // int and handed to the comment screen.
                if (url.contains("/toReplyTopic")) {

                    Map<String, String> mapRequest = CRequest.URLRequest(url);
                    Intent i = new Intent(TopicDetailWebViewActivity.this, TopicCommentAddActivity.class);
                    i.putExtra("topicId", Integer.parseInt(mapRequest.get("topicId")));
                    startActivity(i);
                    return true;
                }
                // False lets the WebView load every other URL itself, so normal page navigation
                // adds to the history used by the back handlers.
                return false;
            }
        });
        // The user id travels in the query string, so the page renders for the current user.
        webView.loadUrl(RemoteInterfaceURL.getRemoteUrl() + "/h5/topicDetail.html?topicId=" + topicId + "&userId=" + user.getUserId());
    }

    /**
     * Canonical paths resolve "..", and symlinks where the platform allows. The separator is added
     * to the base, so a sibling like "research2/a" does not pass the prefix test against
     * "research/". Any IOException counts as outside.
     */
    private static boolean isInsideFolder(File base, File file) {
        try {
            String basePath = base.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(basePath);
        } catch (IOException e) {
            return false;
        }
    }


    /**
     * 标题栏返回按钮事件被监听
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The null check matters because onDestroy sets webView to null.
                if (this.webView != null && this.webView.canGoBack()) {
                    this.webView.goBack();
                } else {
                    this.finish();
                }
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * 点击返回事件被监听
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed only when there is WebView history. Otherwise the normal key handling
        // closes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && this.webView != null && this.webView.canGoBack()) {
            this.webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Loading stops before the WebView is destroyed. The field is then nulled so the back
        // handlers see no WebView.
        this.webView.stopLoading();
        this.webView.removeAllViews();
        this.webView.destroy();
        this.webView = null;
    }

}
