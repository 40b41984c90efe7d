/*
 * Shows one notice fetched by id. onCreate reads the id, title and "from" extras, then initView
 * sets up the scroll container, the image viewer and the attachment list, and asks HomeService for
 * the notice. On success the callback fills the header fields, the thumbnails and the attachment
 * adapter, and passes the HTML body to initWebView. initWebView loads a local template and pushes
 * the body into it once the page has finished loading. Link taps in the body go by URL pattern to
 * native detail screens or to a generic web screen, and attachment taps open or first download a
 * file under the external "research" folder.
 */
package cn.com.ixletec.activity.home;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import ch.ielse.view.imagewatcher.ImageWatcher;

import cn.com.ixletec.R;
import cn.com.ixletec.activity.BaseActivity;
import cn.com.ixletec.activity.act.ActDetailActivity;
import cn.com.ixletec.activity.live.LiveCourseDetailActivity;
import cn.com.ixletec.activity.log.LogDetailActivity;
import cn.com.ixletec.adapter.NoticeAttachmentDownAdapter;
import cn.com.ixletec.common.TeacherApplication;
import cn.com.ixletec.constant.AppConstant;
import cn.com.ixletec.entity.Attachment;
import cn.com.ixletec.service.HomeService;
import cn.com.ixletec.service.base.IFileDownCallBack;
import cn.com.ixletec.service.base.ServiceCallBack;
import cn.com.ixletec.util.CRequest;
import cn.com.ixletec.util.DateUtils;
import cn.com.ixletec.util.FileUtil;
import cn.com.ixletec.view.MessagePicturesLayout;
import cn.com.ixletec.view.RoundImageView;
import cn.com.ixletec.view.XScrollView;

import com.alibaba.fastjson.JSONArray;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Implements MessagePicturesLayout.Callback so that thumbnail taps in the pictures layout reach
 * onThumbPictureClick, which opens them in vImageWatcher.
 */
public class NoticeDetailActivity extends BaseActivity implements MessagePicturesLayout.Callback{

    private WebView webView;
    private TextView noticeTitle;
    private TextView noticeOrigin;
    private TextView noticeAuthor;
    private RoundImageView authorImage;
    private TextView createDateTv;
    private TextView noticeRoleName;
    private MessagePicturesLayout pictures;
    private ImageWatcher vImageWatcher;
    private ListView attachmentListView;
    private XScrollView scrollView;
    /**
     * Taken from the "id" extra with a default of 0 and passed unchanged to findNoticeInfo.
     */
    private Integer id;
    private NoticeAttachmentDownAdapter adapter;//附件视图的适配器
    /**
     * onCreate overwrites this with getStringExtra, so it can become null; the check in the
     * callback calls equals on the literal, so a null value just counts as "not appIndexFocus".
     */
    private String from = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notice_detail);
        TeacherApplication ta = (TeacherApplication) getApplicationContext();
        ta.addActivity(this);
        ActionBar actionBar = getActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setTitle(getIntent().getStringExtra("title"));
        this.id = getIntent().getIntExtra("id",0);
        from = getIntent().getStringExtra("from");
        initView();
    }

    /**
     * 初始化Widget
     */
    private void initView(){
        scrollView = (XScrollView) findViewById(R.id.notice_scroll);
        // Pull-refresh, pull-load and auto-load are all turned off, so the XScrollView only
        // scrolls a single inflated content view.
        scrollView.smoothScrollTo(0,0);
        scrollView.setPullRefreshEnable(false);
        scrollView.setPullLoadEnable(false);
        scrollView.setAutoLoadEnable(false);
        View content = LayoutInflater.from(this).inflate(R.layout.notice_detail_content, null);
        scrollView.setView(content);
        noticeTitle = (TextView) findViewById(R.id.notice_title);
        noticeOrigin = (TextView) findViewById(R.id.notice_origin);
        noticeAuthor = (TextView) findViewById(R.id.notice_author);
        authorImage = (RoundImageView) findViewById(R.id.author_image);
        noticeRoleName = (TextView) findViewById(R.id.role_name);
        createDateTv = (TextView) findViewById(R.id.notice_createDate);
        pictures = (MessagePicturesLayout) findViewById(R.id.notice_details_pictures);
        pictures.setCallback(this);
        // The watcher gets its images from Glide as bitmaps and forwards Glide's start, ready and
        // failure events to its own LoadCallback, so it can show progress or the error picture.
        vImageWatcher = ImageWatcher.Helper.with(this)
                .setTranslucentStatus(0)
                .setErrorImageRes(R.mipmap.error_picture)
                .setLoader(new ImageWatcher.Loader() {
                    @Override
                    public void load(Context context, String url, final ImageWatcher.LoadCallback lc) {
                        Glide.with(context).asBitmap().load(url).into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                lc.onResourceReady(resource);
                            }

                            @Override
                            public void onLoadStarted(Drawable placeholder) {
                                lc.onLoadStarted(placeholder);
                            }

                            @Override
                            public void onLoadFailed(Drawable errorDrawable) {
                                lc.onLoadFailed(errorDrawable);
                            }
                        });
                    }
                }).create();
        attachmentListView = (ListView) findViewById(R.id.attachment_listView);
        adapter = new NoticeAttachmentDownAdapter(this);
        // The request is asynchronous: the click listener below is registered at once, but the
        // list gets its adapter only inside onSuccess.
        HomeService.findNoticeInfo(id,new ServiceCallBack<Map<String, Object>>() {
            @Override
            public void onSuccess(String code, Map<String, Object> result) {
                super.onSuccess(code, result);
                // If the code is anything but success, only a toast appears and every field stays
                // empty.
                if(AppConstant.SUCCESS_STATUS_CODE.equals(code)){
                    // Concatenating with "" turns a missing title into the text "null" instead of
                    // throwing.
                    noticeTitle.setText(result.get("title")+"");
                    if("appIndexFocus".equals(from)){
                        noticeOrigin.setVisibility(View.GONE);
                    }else{
                        noticeOrigin.setText("来源："+result.get("workshopName"));
                    }
                    // The avatar is loaded only when creatorId is present. It goes through a
                    // string before parsing, so 12 or "12" both give 12, while a non-integer value
                    // would throw NumberFormatException.
                    if(result.get("creatorId")!=null){
                        ImageLoader.getInstance().displayImage(TeacherApplication.getRspImgUri(Integer.parseInt(""+result.get("creatorId")),null),authorImage);
                    }
                    noticeAuthor.setText(result.get("creatorName")+"");
                    // The date is parsed with seconds and shown to the minute, so a time of
                    // 08:30:15 is displayed as 08:30.
                    Date createDate = DateUtils.convertStringToDate(result.get("createDate")+"","yyyy-MM-dd HH:mm:ss");
                    createDateTv.setText(DateUtils.convertDateToString(createDate,"yyyy-MM-dd HH:mm"));
                    initWebView(result.get("content")+"");
                    List<String> attachmentsImageUrl = (List<String>) result.get("attachmentsImageUrl");
                    // The same URL list serves as both the thumbnail and the full-size source.
                    pictures.set(attachmentsImageUrl,attachmentsImageUrl);
                    // The attachment value is turned back into text and parsed by fastjson into
                    // Attachment objects before it reaches the adapter.
                    List<Attachment> attachments = JSONArray.parseArray(result.get("attachment")+"",Attachment.class);
                    adapter.setList(attachments);
                    attachmentListView.setAdapter(adapter);
                }else{
                    Toast.makeText(NoticeDetailActivity.this, "网络错误,请稍候重试!", Toast.LENGTH_SHORT).show();
                }
            }
        });
        attachmentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Attachment att = (Attachment) parent.getItemAtPosition(position);
                // The local path is the external storage root + "/research/" + name + "." +
                // format. Both the existence check and the file that is opened use this same
                // string.
                final String path = Environment.getExternalStorageDirectory() + "/research/" + att.getName() + "." + att.getFormat();
                File file = new File(path);
                // If the name or format resolves outside the research folder, for example through
                // ".." segments, the click does nothing at all.
                if(!isInsideDir(new File(Environment.getExternalStorageDirectory(), "research"), file)){
                    return;
                }
                if(file.exists()){
                    Intent i = FileUtil.getFileIntent(path);
                    startActivity(i);
                }else{
                    Toast.makeText(NoticeDetailActivity.this,"正在下载，请稍后！",Toast.LENGTH_LONG).show();
                    //文件不存在，先下载文件
                    FileUtil.download(att.getUri(),NoticeDetailActivity.this,att.getName() + "." + att.getFormat(),att.getId(),new IFileDownCallBack<File>() {
                        @Override
                        public void fileDownFinish(File file) {
                            Intent i = FileUtil.getFileIntent(path);
                            startActivity(i);
                        }
                    });
                }
            }
        });
    }
    /**
     * Compares canonical paths, which removes ".." and symbolic links. The separator is appended
     * to the base so that "/x/research" does not match "/x/research2/a.pdf". An IOException while
     * resolving counts as outside.
     */
    private static boolean isInsideDir(File baseDir, File file) {
        try {
            String base = baseDir.getCanonicalPath();
            String target = file.getCanonicalPath();
            return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * 初始化WebView
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView(String content){
        webView = (WebView) findViewById(R.id.notice_detail_webView);
        // JavaScript must be on, because the body reaches the template only through the
        // javascript:show(...) call in onPageFinished.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUseWideViewPort(false);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        //加载本地页面模板
        webView.loadUrl("file:///android_asset/log_detail.html");
        webView.setWebChromeClient(new WebChromeClient(){

        });
        // shouldOverrideUrlLoading always returns true, so the WebView never navigates itself and
        // every tapped link starts another activity instead.
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The checks run in order and the first match wins, so a URL matching two patterns
                // goes to the earlier branch. Integer.parseInt throws on an id that is not
                // numeric.
                if (url.contains("/live/info/")) {
                    // the id is the last path segment, whatever slash or query follows it
                    String courseId = Uri.parse(url).getLastPathSegment();
                    Intent i = new Intent(NoticeDetailActivity.this, LiveCourseDetailActivity.class);
                    i.putExtra("liveCourseId", Integer.parseInt(courseId));
                    startActivity(i);
                } else if (url.contains("/course/liveInfo?")) {
                    // CRequest.URLRequest gives the query parameters as a map, and courseId is
                    // taken from it.
                    Map<String, String> mapRequest = CRequest.URLRequest(url);
                    Intent i = new Intent(NoticeDetailActivity.this, LiveCourseDetailActivity.class);
                    i.putExtra("liveCourseId", Integer.parseInt(mapRequest.get("courseId")));
                    startActivity(i);
                }else if(url.contains("/live/liveInfo?")){
                    Map<String, String> mapRequest = CRequest.URLRequest(url);
                    Intent i = new Intent(NoticeDetailActivity.this, LiveCourseDetailActivity.class);
                    i.putExtra("liveCourseId", Integer.parseInt(mapRequest.get("courseId")));
                    startActivity(i);
                }else if(url.contains("/activityinfo/index/")){
                    // The URL is expected to end in /activityinfo/index/<activityId>/<templateId>.
                    // For ".../activityinfo/index/7/3", templateId is "3", subUrl is
                    // ".../activityinfo/index/7", and activityId is "7".
                    String templateId = url.substring(url.lastIndexOf("/") + 1);
                    String subUrl = url.substring(0,url.lastIndexOf("/"));
                    String activityId = subUrl.substring(subUrl.lastIndexOf("/")+1);
                    Intent i = new Intent(NoticeDetailActivity.this, ActDetailActivity.class);
                    i.putExtra("activityId",Integer.parseInt(activityId));
                    i.putExtra("templateId",Integer.parseInt(templateId));
                    startActivity(i);
                }else if(url.contains("/notice/view/")){
                    // Links to other notices open a new instance of this activity on top of this
                    // one, with a fixed title.
                    String noticeId = url.substring(url.lastIndexOf("/")+1);
                    Intent intent = new Intent(NoticeDetailActivity.this, NoticeDetailActivity.class);
                    intent.putExtra("id",Integer.parseInt(noticeId));
                    intent.putExtra("title","公告详情");
                    startActivity(intent);
                }else if(url.contains("info/view?")){
                    Map<String, String> mapRequest = CRequest.URLRequest(url);
                    Intent intent = new Intent(NoticeDetailActivity.this, NoticeDetailActivity.class);
                    intent.putExtra("id",Integer.parseInt(mapRequest.get("id")));
                    intent.putExtra("title","公告详情");
                    startActivity(intent);
                }else if(url.contains("/logcenter/view/")){
                    String logId = url.substring(url.lastIndexOf("/") + 1);
                    Intent i = new Intent(NoticeDetailActivity.this, LogDetailActivity.class);
                    i.putExtra("logId", Integer.parseInt(logId));
                    startActivity(i);
                }else {
                    // Any URL that matches no pattern is handed over as is to
                    // IndexFocusWebViewActivity.
                    Intent i = new Intent(NoticeDetailActivity.this, IndexFocusWebViewActivity.class);
                    i.putExtra("url", url);
                    i.putExtra("title", "详情");
                    startActivity(i);
                }
                return true;
            }
            @Override
            public void onPageFinished(WebView view, String url) {
                //把公告内容交给页面显示
                JsonObject jo = new JsonObject();
                jo.addProperty("content",content);
                //log_detail.html中show函数的参数必须是Object
                view.loadUrl("javascript:show(" + jo+")");
                Log.e("content",content);
                super.onPageFinished(view, url);
            }
        });
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            // The action bar's up arrow closes this screen.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onThumbPictureClick(ImageView clicked, List<ImageView> imageGroupList, List<String> urlList) {
        vImageWatcher.show(clicked,imageGroupList,urlList);
    }

    @Override
    public void onBackPressed() {
        // A back press first closes the full-screen image viewer if it is showing; only otherwise
        // does the activity handle it.
        if(!vImageWatcher.handleBackPressed()){
            super.onBackPressed();
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //获取是否被消耗
        boolean back = true;
        // webView stays null until a notice loads successfully, hence the null check. With page
        // history, the back key steps back in the page and is consumed.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView != null&&webView.canGoBack()) {
            //如果WebView可以回退则回退
            webView.goBack();
            back = true;
        }else{
            back = super.onKeyDown(keyCode, event);
        }
        return back;
    }

}
