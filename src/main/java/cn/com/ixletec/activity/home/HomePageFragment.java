/*
 * Builds the home tab: a pull-to-refresh scroll view holding an auto-rotating banner, four
 * shortcut tiles and, for a logged-in user, today's activities with their nested link lists.
 * onCreateView and onRefresh both call initData, whose async reply stores the banner list, sets
 * totalPage and, when it is non-empty, calls initBanner to build the images, indicator dots and
 * pager adapter and to start the shared scheduled executor. Every four seconds that executor's
 * ViewPagerTask advances the static currPage and posts to handler, which moves the ViewPager on
 * the handler's thread; MyPageChangeListener keeps the dots and currPage in step with manual
 * swipes. initNestFullListView fetches and binds the activity list, routing each link click to a
 * screen by its link type. onPause shuts the executor down and onResume restarts it once a banner
 * has been built.
 */
package cn.com.ixletec.activity.home;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.com.ixletec.R;
import cn.com.ixletec.activity.act.ActCommentWebViewActivity;
import cn.com.ixletec.activity.act.ActDetailActivity;
import cn.com.ixletec.activity.act.ActEvaluateWebViewActivity;
import cn.com.ixletec.activity.act.ActHomeWorkWebViewActivity;
import cn.com.ixletec.activity.act.ActLearnWebViewActivity;
import cn.com.ixletec.activity.act.ActLiveWebViewActivity;
import cn.com.ixletec.activity.live.LiveCourseDetailActivity;
import cn.com.ixletec.activity.login.LoginActivity;
import cn.com.ixletec.activity.main.MainActivity;
import cn.com.ixletec.common.TeacherApplication;
import cn.com.ixletec.constant.AppConstant;
import cn.com.ixletec.entity.Act;
import cn.com.ixletec.entity.ActLink;
import cn.com.ixletec.entity.AppIndexFocus;
import cn.com.ixletec.entity.RestUser;
import cn.com.ixletec.service.ActService;
import cn.com.ixletec.service.HomeService;
import cn.com.ixletec.service.base.ServiceCallBack;
import cn.com.ixletec.util.DateUtils;
import cn.com.ixletec.util.StringUtils;
import cn.com.ixletec.view.XScrollView;
import cn.com.ixletec.view.zxing.activity.CaptureActivity;

import com.mcxtzhang.nestlistview.NestFullListView;
import com.mcxtzhang.nestlistview.NestFullListViewAdapter;
import com.mcxtzhang.nestlistview.NestFullViewHolder;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Implements the XScrollView listener so the scroll view can call onRefresh and onLoadMore on this
 * fragment.
 */
public class HomePageFragment extends Fragment implements XScrollView.IXScrollViewListener{
    /**
     * currPage and oldPage are static. Every instance of this fragment shares one paging
     * position; totalPage is each instance's own page count, which its adapter reports.
     */
    private static int currPage = 0;
    private static int oldPage = 0;
    /**
     * One ImageView per banner item, in the same order as appIndexFocuses. It stays null until a
     * fetch returns at least one item, and onResume reads null as "no banner built yet".
     */
    private ArrayList<ImageView> imageSource = null;
    /**
     * Set from the size of each banner reply, even when that size is zero. The adapter's page
     * count, the dot loops and the modulus in ViewPagerTask all read it.
     */
    private int totalPage = 0;
    private ViewPager viewPager;
    private MyPagerAdapter adapter;
    /**
     * The eight fixed indicator views; the index in this list equals the pager page index.
     */
    private ArrayList<View> dots = null;
    /**
     * Static, so there is one rotation executor for all instances. Null means no rotation is
     * running, and start() does nothing while it is non-null.
     */
    private static ScheduledExecutorService scheduled;
    private List<AppIndexFocus> appIndexFocuses;
    private FrameLayout layoutBanner;
    /**
     * Assigned only in onCreate. When it is null there, this instance never loads the activity
     * list, not even on refresh.
     */
    private RestUser currentUser;
    private XScrollView scrollView;
    private NestFullListView actNestFullListView;
    private RelativeLayout latestLayout;
    private LinearLayout noticeLinear;
    private LinearLayout productLinear;
    private LinearLayout contributionLinear;
    private LinearLayout addressBookLinear;
    /**
     * Cached so that later onCreateView calls reuse the same inflated hierarchy and its listeners.
     */
    private View rootView;

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment. The
     * view change therefore runs there instead of on the executor thread that sends the message.
     */
    private Handler handler = new Handler(){
        public void handleMessage(Message msg) {
            // The message carries nothing; the target page is read from the static currPage that
            // ViewPagerTask has just advanced.
            viewPager.setCurrentItem(currPage);
        };
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so that onOptionsItemSelected receives the search button click.
        this.setHasOptionsMenu(true);
        TeacherApplication ta= (TeacherApplication) getActivity().getApplicationContext();
        currentUser = ta.getCurrentUser();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        // Inflation and listener wiring happen only on the first call; later calls skip them and
        // reuse rootView.
        if(rootView == null) {
            rootView = inflater.inflate(R.layout.home_page,null);
            initView(rootView);
        }
        // Runs on every onCreateView, so the banner is fetched again each time the view is
        // recreated.
        initData();
        //加载CF相关活动列表
        if(currentUser != null) {
            initNestFullListView();
        }
        // A cached rootView can still be attached to the container of an earlier view. Returning
        // it while it has a parent would make the framework throw when it adds the view to the new
        // container.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    private void initData(){
        // The workshop id comes from private preferences, with 0 as the default when nothing was
        // stored, and is narrowed to int for the service call.
        long workShopId=getActivity().getSharedPreferences("workShopId", getActivity().MODE_PRIVATE).getLong("workShopId",0);
        HomeService.findAppIndexFocus((int)workShopId, new ServiceCallBack<AppIndexFocus>(){
            @Override
            public void onSuccess(String code, List<AppIndexFocus> result, Integer totalSize, Integer pageNo) {
                super.onSuccess(code, result, totalSize, pageNo);
                // The fragment may already be detached when a late reply arrives.
                if (getActivity() == null) {
                    return;
                }
                appIndexFocuses = result;
                // totalPage must be set before initBanner runs, because the dot loops and the
                // adapter's getCount read it.
                totalPage = appIndexFocuses.size();
                // With 3 items the banner is shown and dots 0 to 2 become visible. With 0 items
                // the banner is hidden, and the previous imageSource and adapter are left as they
                // were.
                if(appIndexFocuses.size() > 0) {
                    layoutBanner.setVisibility(View.VISIBLE);
                    initBanner(rootView,appIndexFocuses);
                }else{
                    layoutBanner.setVisibility(View.GONE);
                }
                // Ends the pull-to-refresh indicator. The error branch does the same, so a refresh
                // never stays spinning.
                onLoad();
            }

            @Override
            public void onError() {
                onLoad();
            }
        });
    }

    /**
     * Runs only once per cached rootView. It sets up the scroll view, caches the view references
     * and attaches the tile click handlers.
     */
    public void initView(View view){
        scrollView = (XScrollView)view.findViewById(R.id.home_scroll);
        scrollView.smoothScrollTo(0,0);//自动置顶
        scrollView.setPullRefreshEnable(true);
        // Only pull-down refresh is enabled; loading more and auto-load are turned off here.
        scrollView.setPullLoadEnable(false);
        scrollView.setAutoLoadEnable(false);
        scrollView.setIXScrollViewListener(this);
        // 设置下拉刷新提示信息
        scrollView.setRefreshTime(DateUtils.getTime(new Date().getTime()));
        //设置XScrollView内布局内容
        View content = LayoutInflater.from(getActivity()).inflate(R.layout.home_page_content,null);
        scrollView.setView(content);

        layoutBanner = (FrameLayout)view.findViewById(R.id.layoutIndex);
        latestLayout = (RelativeLayout)view.findViewById(R.id.latest_relative);
        // A logged-in user is switched to tab 1 of the host; anyone else is sent to LoginActivity.
        // The cast assumes the host is MainActivity.
        latestLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(TeacherApplication.checkLogin(getActivity())) {
                    ((MainActivity)getActivity()).setCurrentTab(1);
                }else{
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }
             }
        });
        noticeLinear = (LinearLayout)view.findViewById(R.id.notice_linear);
        productLinear = (LinearLayout)view.findViewById(R.id.product_linear);
        contributionLinear = (LinearLayout)view.findViewById(R.id.contribution_linear);
        addressBookLinear = (LinearLayout)view.findViewById(R.id.address_book_linear);
        // Each of the four tiles follows the same rule: open its screen when checkLogin passes,
        // otherwise open LoginActivity.
        noticeLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(TeacherApplication.checkLogin(getActivity())){
                    Intent intent = new Intent(getActivity(),NoticeListActivity.class);
                    startActivity(intent);
                }else{
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }
            }
        });
        productLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(TeacherApplication.checkLogin(getActivity())){
                    Intent intent = new Intent(getActivity(),ProductWebViewActivity.class);
                    startActivity(intent);
                }else{
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }
            }
        });
        contributionLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(TeacherApplication.checkLogin(getActivity())){
                    Intent intent = new Intent(getActivity(),ContributionActivity.class);
                    startActivity(intent);
                }else{
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }
            }
        });
        addressBookLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(TeacherApplication.checkLogin(getActivity())){
                    Intent intent = new Intent(getActivity(),AddressBookActivity.class);
                    startActivity(intent);
                }else{
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }
           }
        });
        actNestFullListView = (NestFullListView)view.findViewById(R.id.act_full_show_listView);
    }

    //初始化Act列表
    private void initNestFullListView(){
        // Uses the same stored workshop id as initData. currentUser must be non-null here, which
        // both callers check before calling.
        long workShopId=getActivity().getSharedPreferences("workShopId", getActivity().MODE_PRIVATE).getLong("workShopId",0);
        ActService.findTodayActivity((int)workShopId, currentUser.getUserId(), new ServiceCallBack<Act>() {
            @Override
            public void onSuccess(String code, final List<Act> result, Integer totalSize, Integer pageNo) {
                super.onSuccess(code, result, totalSize, pageNo);
                if (getActivity() == null) {
                    return;
                }
                // The list is bound only for the success code. Any other code shows an error toast
                // and leaves the previous adapter in place.
                if(AppConstant.SUCCESS_STATUS_CODE.equals(code)){
                    // The adapter binds one row per Act, and each row may carry its own nested
                    // list of links.
                    actNestFullListView.setAdapter(new NestFullListViewAdapter<Act>(R.layout.act_index_list_item, result){
                        @Override
                        public void onBind(int pos, final Act act, NestFullViewHolder holder) {
                            holder.setText(R.id.act_name, act.getActivityName());
                            holder.setText(R.id.act_type, act.getTemplateName());
                            holder.setText(R.id.act_time, act.getActDateStr());
                            holder.setText(R.id.act_author, act.getInitiatorName());
                            holder.setText(R.id.act_address, act.getLocation());
                            holder.setText(R.id.act_status, act.getActivityStatus());
                            // The status text is compared with three fixed strings, each giving
                            // its own background and text colour. A status that matches none of
                            // them leaves the style as it was.
                            if (act.getActivityStatus().equals("\u6b63\u5728\u8fdb\u884c")) {
                                holder.setBackgroundRes(R.id.act_status, R.drawable.act_in_border_going);
                                holder.setTextColor(R.id.act_status,getResources().getColor(R.color.main_yellow));//正在进行
                            } else if (act.getActivityStatus().equals("\u672a\u5f00\u59cb")) {
                                holder.setBackgroundRes(R.id.act_status, R.drawable.act_in_border_no_begin);
                                holder.setTextColor(R.id.act_status,getResources().getColor(R.color.main_blue));//未开始
                            } else if (act.getActivityStatus().equals("\u5df2\u7ed3\u675f")) {
                                holder.setBackgroundRes(R.id.act_status, R.drawable.act_in_border_end);
                                holder.setTextColor(R.id.act_status,getResources().getColor(R.color.status_end));//已结束
                            }
                            final List<ActLink> actLinks = act.getLinksVo();
                            // An act with a null or empty link list skips the nested list
                            // entirely, so its inner adapter and click listener are not set.
                            if(actLinks==null||actLinks.size()==0){
                                return;
                            }
                            NestFullListView nestFullListView = holder.getView(R.id.act_link_full_show_listView);
                            nestFullListView.setAdapter(new NestFullListViewAdapter<ActLink>(R.layout.act_link_list_item, actLinks) {
                                @Override
                                public void onBind(int pos, ActLink actLink, NestFullViewHolder holder) {
                                    holder.setText(R.id.act_link_name_tv, actLink.getTemplateLinkName());
                                    // Shown as actual over maximum, for example "3/5".
                                    holder.setText(R.id.act_schedule_tv, actLink.getActualValue()+"/"+actLink.getMaxValue());
                                    // A link at or above its maximum is coloured blue and one
                                    // below it yellow; for example 5/5 gives blue and 3/5 gives
                                    // yellow.
                                    if (actLink != null && actLink.getActualValue().intValue() >= actLink.getMaxValue().intValue()) {
                                        holder.setTextColor(R.id.act_schedule_tv,getResources().getColor(R.color.main_blue));
                                    }else if (actLink != null && actLink.getActualValue().intValue() < actLink.getMaxValue().intValue()) {
                                        holder.setTextColor(R.id.act_schedule_tv,getResources().getColor(R.color.main_yellow));
                                    }
                                }
                            });

                            nestFullListView.setOnItemClickListener(new NestFullListView.OnItemClickListener() {
                                @Override
                                public void onItemClick(NestFullListView nestFullListView, View view, int position) {
                                    // The link is looked up again from the act by the clicked
                                    // position, so it matches the order the inner adapter was
                                    // given.
                                    ActLink actLink = act.getLinksVo().get(position);
                                    // Routes by link type id: 12 opens the learning screen, 9 or
                                    // 11 the comment screen, 10 the homework screen, 13 the live
                                    // screen, and any other id the evaluation screen. The first
                                    // four pass isMember on to the opened screen.
                                    if (actLink.getLinkTypeId().equals(12)) {
                                        //跳转到学习类环节页面
                                        Intent i = new Intent(getActivity(), ActLearnWebViewActivity.class);
                                        i.putExtra("title",actLink.getTemplateLinkName());
                                        i.putExtra("linkId", actLink.getLinkId());
                                        i.putExtra("activityId", act.getActivityId());
                                        i.putExtra("templateId", act.getTemplateId());
                                        i.putExtra("isMember",act.getIsMember());
                                        startActivity(i);

                                    } else if (actLink.getLinkTypeId().equals(9) || actLink.getLinkTypeId().equals(11))
                                    {   //跳转到沟通环节界面
                                        Intent i = new Intent(getActivity(), ActCommentWebViewActivity.class);
                                        i.putExtra("title",actLink.getTemplateLinkName());
                                        i.putExtra("linkId", actLink.getLinkId());
                                        i.putExtra("activityId", act.getActivityId());
                                        i.putExtra("templateId", act.getTemplateId());
                                        i.putExtra("isMember",act.getIsMember());
                                        startActivity(i);

                                    }else if (actLink.getLinkTypeId().equals(10)){
                                        //跳转到作业环节界面
                                        Intent i = new Intent(getActivity(), ActHomeWorkWebViewActivity.class);
                                        i.putExtra("title",actLink.getTemplateLinkName());
                                        i.putExtra("linkId", actLink.getLinkId());
                                        i.putExtra("activityId", act.getActivityId());
                                        i.putExtra("templateId", act.getTemplateId());
                                        i.putExtra("isMember",act.getIsMember());
                                        startActivity(i);
                                    }
                                    else if (actLink.getLinkTypeId().equals(13)){
                                        //跳转到现场会直播界面
                                        Intent i = new Intent(getActivity(), ActLiveWebViewActivity.class);
                                        i.putExtra("title",actLink.getTemplateLinkName());
                                        i.putExtra("linkId", actLink.getLinkId());
                                        i.putExtra("activityId", act.getActivityId());
                                        i.putExtra("templateId", act.getTemplateId());
                                        i.putExtra("isMember",act.getIsMember());
                                        startActivity(i);
                                    }
                                    else {
                                        // 跳转到填写评价
                                        if (act.getIsMember() == 0) {
                                            Toast.makeText(getActivity(), "\u60a8\u4e0d\u662f\u672c\u6d3b\u52a8\u6210\u5458\uff0c\u65e0\u6743\u9650\u64cd\u4f5c\uff01", Toast.LENGTH_SHORT).show();
                                            return;
                                        }
                                        Intent i = new Intent(getActivity(), ActEvaluateWebViewActivity.class);
                                        i.putExtra("title",actLink.getTemplateLinkName());
                                        i.putExtra("linkId", actLink.getLinkId());
                                        i.putExtra("activityId", act.getActivityId());
                                        i.putExtra("templateId", act.getTemplateId());
                                        startActivity(i);
                                    }
                                }
                            });
                        }
                    });
                    // Tapping the row itself, rather than one of its links, opens the activity
                    // detail screen with the row's activityId and templateId, taken from the
                    // captured result list.
                    actNestFullListView.setOnItemClickListener(new NestFullListView.OnItemClickListener() {
                        @Override
                        public void onItemClick(NestFullListView nestFullListView, View view, int position) {
                            final Act act = result.get(position);
                            Intent intent = new Intent(getActivity(), ActDetailActivity.class);
                            intent.putExtra("activityId",act.getActivityId());
                            intent.putExtra("templateId",act.getTemplateId());
                            startActivity(intent);
                        }
                    });
                } else {
                    Toast.makeText(getActivity(), "\u6570\u636e\u9519\u8bef\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5", Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void onError() {
                // Only the toast runs here. The pull indicator is stopped by the banner callback,
                // not by this one.
                super.onError();
                if (getActivity() == null) {
                    return;
                }
                Toast.makeText(getActivity(), "\u6570\u636e\u9519\u8bef\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Called only with a non-empty list. It rebuilds imageSource, resets the dots and paging,
     * installs a fresh adapter and listener, and then asks start() to begin rotation.
     */
    private void initBanner(View view,List<AppIndexFocus> appIndexFocuses){
        //初始化imageSource
        imageSource = new ArrayList<ImageView>();
        for(int i=0;i<appIndexFocuses.size();i++){
            ImageView image = new ImageView(getActivity());
            // The image loads asynchronously into the new view, with a fixed size query parameter
            // appended to the focus image URL.
            ImageLoader.getInstance().displayImage(appIndexFocuses.get(i).getFocusImage()+"?size=690",image);
            image.setScaleType(ImageView.ScaleType.FIT_XY);
            imageSource.add(image);
        }
        //初始化小圆点
        dots = new ArrayList<View>();
        dots.add(view.findViewById(R.id.dot1));
        dots.add(view.findViewById(R.id.dot2));
        dots.add(view.findViewById(R.id.dot3));
        dots.add(view.findViewById(R.id.dot4));
        dots.add(view.findViewById(R.id.dot5));
        dots.add(view.findViewById(R.id.dot6));
        dots.add(view.findViewById(R.id.dot7));
        dots.add(view.findViewById(R.id.dot8));
        // Dots 0 to totalPage-1 are made visible and the rest, up to the configured limit, are
        // hidden; with 3 banners, dots 0 to 2 show and dot 3 onward are gone.
        for(int j=0;j<totalPage;j++){
            dots.get(j).setVisibility(View.VISIBLE);
            dots.get(oldPage).setBackgroundResource(R.drawable.index_dot_normal);
        }
        for(int k=totalPage;k<AppConstant.APP_INDEX_FOCUS_LIMIT;k++){
            dots.get(k).setVisibility(View.GONE);
            dots.get(oldPage).setBackgroundResource(R.drawable.index_dot_normal);
        }
        dots.subList(0,totalPage);
        // Paging restarts at the first page so that rotation and dot highlighting count from 0 for
        // the new banner list.
        currPage = 0;
        oldPage = 0;

        //初始化ViewPager
        viewPager = (ViewPager)view.findViewById(R.id.vp);
        adapter = new MyPagerAdapter();
        viewPager.setAdapter(adapter);
        MyPageChangeListener listener = new MyPageChangeListener();
        viewPager.setOnPageChangeListener(listener);
        // Has no effect if an executor is already running, for example from an earlier instance or
        // an earlier refresh.
        start();
    }
    /**
     * The search button opens the capture screen only after the camera probe succeeds; otherwise
     * it shows a permission hint toast.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.search_btn:
                //调用扫一扫 利用 ZXing
                if(isCameraCanUse()){
                    Intent i = new Intent(getActivity(), CaptureActivity.class);
                    startActivity(i);
                }else{
                    Toast.makeText(getActivity(), "\u65e0\u6cd5\u83b7\u53d6\u76f8\u673a\u6570\u636e\uff0c\u8bf7\u5728\u624b\u673a\u5e94\u7528\u6743\u9650\u7ba1\u7406\u4e2d\u6253\u5f00\u6559\u7814\u52a9\u624b\u7684\u76f8\u673a\u4f7f\u7528\u6743\u9650", Toast.LENGTH_SHORT).show();
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Probes the camera by opening it and writing its own parameters back. Any exception,
     * including the one that follows when open() returns null on a device without a back camera,
     * yields false. The finally block releases a camera that did open, so the capture screen can
     * open it again.
     */
    private boolean isCameraCanUse() {
        boolean canUse = true;
        Camera mCamera = null;
        try {
            mCamera = Camera.open();
            Camera.Parameters mParameters = mCamera.getParameters();
            mCamera.setParameters(mParameters);
        } catch (Exception e) {
            canUse = false;
        } finally {
            if (mCamera != null) {
                mCamera.release();
            }
        }
        return canUse;
    }
    /**
     * The pages are the prebuilt ImageViews in imageSource, and the page count is totalPage.
     */
    private class MyPagerAdapter extends PagerAdapter{
        @Override
        public int getCount(){
            return totalPage;
        }

        @Override
        public boolean isViewFromObject(View view, Object object){
            // instantiateItem returns the view itself as the page key, so an identity comparison
            // is enough here.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object )
        {
            // The view is removed only when the position still exists in the current imageSource,
            // which a refresh may have replaced with a shorter list.
            if (position <= imageSource.size()-1){
                container.removeView(imageSource.get(position));
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position){
            container.addView(imageSource.get(position));
            // The click listener is reassigned whenever the page is instantiated, and it captures
            // that page's position in appIndexFocuses.
            imageSource.get(position).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppIndexFocus appIndexFocus = appIndexFocuses.get(position);
                    // 是否有外链地址，若有则为第三方链接
                    if(StringUtils.isBlank(appIndexFocus.getOuterUrl())){
                        Intent intent = new Intent(getActivity(), NoticeDetailActivity.class);
                        intent.putExtra("id", appIndexFocus.getId());
                        intent.putExtra("title","\u8be6\u60c5");
                        intent.putExtra("from", "appIndexFocus");
                        startActivity(intent);
                    }else{
                        if(StringUtils.isNotBlank(appIndexFocus.getOuterUrlType()+"")){
                            // 外链类型 1 为跳转课程详情 2为跳转活动详情
                            if(appIndexFocus.getOuterUrlType() != null && appIndexFocus.getOuterUrlType() ==1){
                                Intent i = new Intent(getActivity(), LiveCourseDetailActivity.class);
                                // objectId must be a plain integer course id; a non-numeric value
                                // makes parseInt throw.
                                i.putExtra("liveCourseId", Integer.parseInt(appIndexFocus.getObjectId()));
                                startActivity(i);
                            }else if(appIndexFocus.getOuterUrlType() != null && appIndexFocus.getOuterUrlType() ==2){
                                Intent i = new Intent(getActivity(), ActDetailActivity.class);
                                // objectId is expected in the form "activityId/templateId"; for
                                // example "15/3" gives activity 15 and template 3. A value without
                                // a slash makes the second index throw.
                                i.putExtra("activityId", Integer.parseInt(appIndexFocus.getObjectId().split("/")[0]));
                                i.putExtra("templateId", Integer.parseInt(appIndexFocus.getObjectId().split("/")[1]));
                                startActivity(i);
                            }else{
                                // Any other link type opens the outer URL in a web view.
                                Intent i = new Intent(getActivity(), IndexFocusWebViewActivity.class);
                                i.putExtra("url", appIndexFocus.getOuterUrl());
                                i.putExtra("title","\u8be6\u60c5");
                                startActivity(i);
                            }
                        }
                    }
                }
            });
            return imageSource.get(position);
        }
    }


    /**
     * Runs on the executor thread. It only updates currPage and hands the view change to handler,
     * because the pager must be moved on the handler's thread.
     */
    private class ViewPagerTask implements Runnable{
        @Override
        public void run() {
            // With 3 banners the pages advance 0 → 1 → 2 → 0; a refresh that found none leaves
            // nothing to page until banners come back.
            if (totalPage == 0) {
                return;
            }
            currPage = (currPage+1) % totalPage;
            handler.sendEmptyMessage(0);
        }
    }

    private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int i, float v, int i2) {
        }

        @Override
        public void onPageSelected(int position) {
            // Highlights the newly selected dot and dims the previous one; dots is indexed the
            // same way as the pages.
            dots.get(position).setBackgroundResource(R.drawable.index_dot_focused);
            dots.get(oldPage).setBackgroundResource(R.drawable.index_dot_normal);
            oldPage = position;
            // Updating currPage here lets rotation continue from a manually swiped page. After a
            // swipe to page 2 of 4, the next tick moves to page 3.
            currPage = position;
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

    }

    /**
     * The first run has zero delay and later runs follow every 4 seconds. Because initBanner
     * resets currPage to 0 just before calling this, the pager moves to page 1 almost at once.
     */
    public void start(){
        if(scheduled == null) {
            scheduled = Executors.newSingleThreadScheduledExecutor();
            ViewPagerTask pagerTask = new ViewPagerTask();
            scheduled.scheduleAtFixedRate(pagerTask,0,4,TimeUnit.SECONDS);
        }

    }

    /**
     * Shutting down and clearing the field lets the next start() create a fresh executor; a
     * shut-down executor cannot accept work again.
     */
    public void stop(){
        if(scheduled != null && !scheduled.isShutdown()){
            scheduled.shutdown();
            scheduled = null;
        }
    }

    @Override
    public void onResume(){
        super.onResume();
        // Rotation resumes only when a banner has been built at least once.
        if(imageSource != null){
            start();
        }
    }

    @Override
    public void onPause(){
        super.onPause();
        // Rotation stops whenever the fragment leaves the foreground.
        stop();
    }
    @Override
    public void onRefresh() {
        initData();
        if(currentUser != null) {
            initNestFullListView();
        }
    }

    @Override
    public void onLoadMore() {
        Toast.makeText(getActivity(), "\u52a0\u8f7d\u66f4\u591a", Toast.LENGTH_SHORT).show();
        actNestFullListView.updateUI();
        onLoad();
    }

    /**
     * Stops both scroll view indicators and stamps the current time as the last refresh time shown
     * in the pull header.
     */
    private void onLoad() {
        scrollView.stopRefresh();
        scrollView.stopLoadMore();
        scrollView.setRefreshTime(DateUtils.getTime(new Date().getTime()));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

}
