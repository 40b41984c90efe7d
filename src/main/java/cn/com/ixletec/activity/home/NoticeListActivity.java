/*
 * Lists notices for the workshop id kept in shared preferences, one page at a time. The adapter
 * holds the page number: the first page is requested in initView, and each load-more moves the
 * adapter to the next page before requesting it. CallBack appends each page and stores the total
 * size, attaches the adapter when page 1 arrives, and stops the loading indicators. Tapping a row
 * opens NoticeDetailActivity, and tapping a thumbnail opens an ImageWatcher, which also takes part
 * in back handling.
 */
package cn.com.ixletec.activity.home;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Toast;

import ch.ielse.view.imagewatcher.ImageWatcher;

import cn.com.ixletec.R;
import cn.com.ixletec.activity.BaseActivity;
import cn.com.ixletec.adapter.NoticeListAdapter;
import cn.com.ixletec.common.TeacherApplication;
import cn.com.ixletec.constant.AppConstant;
import cn.com.ixletec.entity.Information;
import cn.com.ixletec.service.HomeService;
import cn.com.ixletec.service.base.ServiceCallBack;
import cn.com.ixletec.view.MessagePicturesLayout;
import cn.com.ixletec.view.XListView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.util.Date;
import java.util.List;

/**
 * Implements the picture callbacks so the adapter's thumbnail taps and the watcher's long presses
 * come back to this activity.
 */
public class NoticeListActivity extends BaseActivity implements MessagePicturesLayout.Callback, ImageWatcher.OnPictureLongPressListener{

    private XListView noticeListView;
    private NoticeListAdapter noticeListAdapter;
    private ImageWatcher noticeImageWatcher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notice_list);
        TeacherApplication ta = (TeacherApplication) getApplicationContext();
        ta.addActivity(this);
        ActionBar actionBar = getActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setTitle("通知公告");
        initView();
    }

    /**
     * 初始化Widget
     */
    private void initView(){
        noticeListView = (XListView) findViewById(R.id.notice_xListView);
        noticeListView.setPullRefreshEnable(false);
        noticeListView.setPullLoadEnable(true);
        noticeListAdapter = new NoticeListAdapter(this);
        noticeListAdapter.setPictureClickCallback(this);
        // The id is stored as a long and cast to int for the service. 0 means none is stored; then
        // no first page is requested and load-more does nothing.
        final long workShopId = getSharedPreferences("workShopId", MODE_PRIVATE).getLong("workShopId",0);
        if(workShopId!=0){
            // The page number comes from the adapter, which keeps the paging state between
            // requests.
            HomeService.findNoticeList((int) workShopId, AppConstant.NOTICE_LIST_LIMIT, noticeListAdapter.getPageNo(), new CallBack());
        }
        noticeListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                if (workShopId != 0){
                    // When next() returns false there is no further request, so onLoad is called
                    // here to stop the load-more footer that would otherwise keep spinning.
                    if(noticeListAdapter.next()){
                        HomeService.findNoticeList((int) workShopId, AppConstant.NOTICE_LIST_LIMIT, noticeListAdapter.getPageNo(), new CallBack());
                    }else{
                        Toast.makeText(NoticeListActivity.this, "没有更多数据了!", Toast.LENGTH_SHORT).show();
                        onLoad();
                    }
                }
            }
        });
        noticeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Information information = (Information) parent.getItemAtPosition(position);
                Intent intent = new Intent(NoticeListActivity.this, NoticeDetailActivity.class);
                // The row's id is narrowed to int because NoticeDetailActivity reads it with
                // getIntExtra.
                intent.putExtra("id",information.getId().intValue());
                intent.putExtra("title","公告详情");
                startActivity(intent);
            }
        });
        // Same Glide-backed loader as in the detail screen: Glide's load events are forwarded to
        // the watcher's callback.
        noticeImageWatcher = ImageWatcher.Helper.with(this)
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
        noticeImageWatcher.setOnPictureLongPressListener(this);
    }

    /**
     * 结束刷新和加载状态
     */
    private void onLoad(){
        noticeListView.stopRefresh();
        noticeListView.stopLoadMore();
        noticeListView.setRefreshTime("刚刚");
    }

    /**
     * A new instance is passed with each request. The loading dialog is cancelled first, whatever
     * the response code.
     */
    class CallBack extends ServiceCallBack<Information> {
        @Override
        public void onSuccess(String code, List<Information> result, Integer totalSize, Integer pageNo, Date serviceTime) {
            TeacherApplication.cancelDialog();
            super.onSuccess(code, result, totalSize, pageNo, serviceTime);
            if (code.equals(AppConstant.SUCCESS_STATUS_CODE)) {
                // Results are appended to the adapter's list, so each page adds to earlier pages
                // rather than replacing them.
                noticeListAdapter.addItems(result);
                noticeListAdapter.setTotalSize(totalSize);
                // The adapter is attached only when page 1 arrives; later pages just notify the
                // adapter that is already attached.
                if (pageNo == 1) {
                    noticeListView.setAdapter(noticeListAdapter);
                }
                // An empty result shows the toast only when the list has no empty view of its own.
                if (noticeListAdapter.list.size() == 0){
                    if (noticeListView.getEmptyView() == null) {
                        Toast.makeText(NoticeListActivity.this, "暂无内容", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    noticeListAdapter.notifyDataSetChanged();
                }
                onLoad();
            } else {
                Toast.makeText(NoticeListActivity.this, "网络错误,请稍候重试!", Toast.LENGTH_SHORT).show();
                onLoad();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        if(!noticeImageWatcher.handleBackPressed()){
            super.onBackPressed();
        }
    }

    @Override
    public void onPictureLongPress(ImageView v, String url, int pos) {

    }

    @Override
    public void onThumbPictureClick(ImageView clicked, List<ImageView> images, List<String> urlList) {
        noticeImageWatcher.show(clicked,images,urlList);
    }

    public void fitsSystemWindows(boolean translucentStatus, View view) {
        if (translucentStatus) {
            // When translucentStatus is true, the view's height is set to the status bar height;
            // otherwise the layout params are left alone.
            view.getLayoutParams().height = calcStatusBarHeight(view.getContext());
        }
    }

    /**
     * Reads the id of the platform's internal status_bar_height dimension by reflection and turns
     * it into pixels for this context. Any failure along the way is printed and gives -1.
     */
    public int calcStatusBarHeight(Context context) {
        try {
            Class<?> clazz = Class.forName("com.android.internal.R$dimen");
            Object object = clazz.newInstance();
            int resId = Integer.parseInt(clazz.getField("status_bar_height").get(object).toString());
            return context.getResources().getDimensionPixelSize(resId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }
}
