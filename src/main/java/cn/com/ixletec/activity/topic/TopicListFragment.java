/*
 * Shows the current workshop's topics in a paged pull-to-refresh list. Every request goes through
 * TopicService.topicList, and the inner CallBack appends each returned page to the adapter,
 * updates the total and stops the refresh indicators. Tapping a row opens its detail web page.
 * Tapping a thumbnail shows the picture group in an ImageWatcher that loads images with Glide.
 * While the watcher is open, it takes back presses first.
 */
package cn.com.ixletec.activity.topic;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Toast;

import ch.ielse.view.imagewatcher.ImageWatcher;

import cn.com.ixletec.R;
import cn.com.ixletec.activity.BaseFragment;
import cn.com.ixletec.adapter.TopicListAdapter;
import cn.com.ixletec.common.TeacherApplication;
import cn.com.ixletec.constant.AppConstant;
import cn.com.ixletec.entity.RestUser;
import cn.com.ixletec.entity.Topic;
import cn.com.ixletec.service.TopicService;
import cn.com.ixletec.service.base.ServiceCallBack;
import cn.com.ixletec.view.MessagePicturesLayout;
import cn.com.ixletec.view.XListView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.github.ikidou.fragmentBackHandler.BackHandlerHelper;
import com.github.ikidou.fragmentBackHandler.FragmentBackHandler;

import java.util.List;

public class TopicListFragment extends BaseFragment implements FragmentBackHandler, MessagePicturesLayout.Callback, ImageWatcher.OnPictureLongPressListener {

    private TopicListAdapter adapter;
    private XListView mListView;
    private Integer workShopId;
    private ImageWatcher topicImageWatcher;
    private RestUser currentUser;
    private View view;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstkanceState) {
        // The workshop id is saved as a long and cast to int, defaulting to 0. It is re-read on
        // every onCreateView, but the listeners read the field, so later refreshes use the newest
        // value.
        this.workShopId = (int) this.getActivity().getSharedPreferences("workShopId", Context.MODE_PRIVATE).getLong("workShopId", 0);
        // The inflated view is cached in the field and reused when the fragment's view is
        // recreated. initView, with its first request, runs only once.
        if (view == null) {
            view = inflater.inflate(R.layout.topic_list, null);
            TeacherApplication app = (TeacherApplication) this.getActivity().getApplicationContext();
            this.currentUser = app.getCurrentUser();
            initView(view);
        }
        // A view can have only one parent, so the cached view is detached from its old container
        // before being returned.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        return view;
    }

    private void initView(View view) {

        // The loading dialog opened here is closed in CallBack.onSuccess.
        TeacherApplication.showDialog(getActivity());


        this.mListView = view.findViewById(R.id.topic_listview);
        this.mListView.setPullLoadEnable(true);
        this.mListView.setPullRefreshEnable(true);
        this.adapter = new TopicListAdapter(this.getActivity());
        this.adapter.setPictureClickCallback(this);
        this.mListView.setAdapter(this.adapter);

        // The first request uses whatever page the adapter starts on. Later requests come from the
        // refresh and load-more listeners.
        TopicService.topicList(this.workShopId, this.currentUser.getUserId(), this.adapter.getPageNo(), new CallBack());

        this.mListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // CallBack appends with addItems, so the list must be cleared before page 1 is
                // fetched again. Otherwise a refresh would repeat the rows already shown.
                adapter.list = null;
                adapter.setPageNo(1);
                TopicService.topicList(workShopId, currentUser.getUserId(), 1, new CallBack());
            }

            @Override
            public void onLoadMore() {
                // Only when adapter.next() returns true is the adapter's current page number
                // requested.
                if (adapter.next()) {
                    TopicService.topicList(workShopId, currentUser.getUserId(), adapter.getPageNo(), new CallBack());
                } else {
                    Toast.makeText(TopicListFragment.this.getActivity(), "没有更多数据了!", Toast.LENGTH_SHORT).show();
                    // No request follows, so onLoad must be called here. Otherwise the load-more
                    // footer would stay spinning.
                    onLoad();
                }
            }
        });

        this.mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Topic topic = (Topic) parent.getItemAtPosition(position);
                Intent i = new Intent(TopicListFragment.this.getActivity(), TopicDetailWebViewActivity.class);
                i.putExtra("title", topic.getTitle());
                i.putExtra("topicId", topic.getId());
                startActivity(i);
            }
        });


        // The watcher is built once per cached view and reused for every thumbnail click.
        this.topicImageWatcher = ImageWatcher.Helper.with(this.getActivity())
                .setTranslucentStatus(0) // 如果不是透明状态栏，你需要给ImageWatcher标记 一个偏移值，以修正点击ImageView查看的启动动画的Y轴起点的不正确
                .setErrorImageRes(R.mipmap.error_picture) // 配置error图标 如果不介意使用lib自带的图标，并不一定要调用这个API
                .setLoader(new ImageWatcher.Loader() {
                    @Override
                    public void load(Context context, String url, final ImageWatcher.LoadCallback lc) {
                        // Glide's bitmap target callbacks are forwarded one-to-one to the
                        // watcher's load callback. This lets the watcher show its loading, loaded
                        // and error states.
                        Glide.with(context)
                                .asBitmap()
                                .load(url)
                                .into(new SimpleTarget<Bitmap>() {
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
                })
                .create();


        this.topicImageWatcher.setOnPictureLongPressListener(this);

    }

    @Override
    public void onPictureLongPress(ImageView v, String url, int pos) {

    }

    @Override
    public void onThumbPictureClick(ImageView imageView, List<ImageView> imageGroupList, List<String> urlList) {
        // The adapter calls this through setPictureClickCallback. The clicked view, its sibling
        // views and their URLs let the watcher animate from the thumbnail and page through the
        // group.
        this.topicImageWatcher.show(imageView, imageGroupList, urlList);
    }

    /**
     * Both the refresh header and the load-more footer are stopped, since the same callback serves
     * both actions.
     */
    private void onLoad() {
        this.mListView.stopRefresh();
        this.mListView.stopLoadMore();
        this.mListView.setRefreshTime("刚刚");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.search_btn:
                Intent i = new Intent(this.getActivity(), TopicSaveActivity.class);
                startActivity(i);
                break;
            default:
                break;
        }
        // The search button opens TopicSaveActivity. The superclass's result is still returned,
        // even for that item.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onBackPressed() {
        // True means the back press was consumed. The open image viewer closes first, and only
        // otherwise does BackHandlerHelper get the press.
        return topicImageWatcher.handleBackPressed() ? true : BackHandlerHelper.handleBackPress(this);
    }


    /**
     * One instance is created per request. Every page load reports here, whether initial, refresh
     * or load-more.
     */
    class CallBack extends ServiceCallBack<Topic> {
        @Override
        public void onSuccess(String code, List<Topic> result, Integer totalSize, Integer pageNo) {
            // The dialog is closed before the code is checked, so it goes away on success and on
            // error.
            TeacherApplication.cancelDialog();
            if (code.equals(AppConstant.SUCCESS_STATUS_CODE)) {
                TopicListFragment.this.adapter.addItems(result);
                TopicListFragment.this.adapter.setTotalSize(totalSize);
                // The empty view is attached only once, checked through getEmptyView. An empty
                // first result shows the placeholder text instead of an empty list.
                if (TopicListFragment.this.adapter.list.size() == 0) {
                    if (TopicListFragment.this.mListView.getEmptyView() == null) {
                        TeacherApplication.listViewSetEmpty(TopicListFragment.this.getActivity(), mListView, "暂无话题");
                    }
                } else {
                    TopicListFragment.this.adapter.notifyDataSetChanged();
                }
                // The indicators stop on success and on error alike, so a failed page load does
                // not leave the list spinning.
                TopicListFragment.this.onLoad();
            } else {
                Toast.makeText(TopicListFragment.this.getActivity().getApplicationContext(), "网络错误,请稍候重试!", Toast.LENGTH_LONG).show();
                TopicListFragment.this.onLoad();
            }
        }
    }
}
