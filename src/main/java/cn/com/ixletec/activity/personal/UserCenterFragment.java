/*
 * Builds the personal centre tab. The header shows the cached user's avatar, name and current
 * workshop, and each menu row launches its own activity. The manage row is revealed only after
 * ScanService.userRole reports role 1 for the user in the workshop stored in the "workShopId"
 * preference. An unread badge counts the user's unread AppNotify rows in the local LitePal store,
 * once when the view is built and again on every NotifyEvent. The fragment registers with EventBus
 * in onCreate and unregisters in onDestroy; currentUser is captured in onCreateView, and every
 * user-dependent step is skipped when it is null.
 */
package cn.com.ixletec.activity.personal;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.ixletec.R;
import cn.com.ixletec.activity.act.ActMyIndexActivity;
import cn.com.ixletec.activity.live.MyLiveActivity;
import cn.com.ixletec.activity.manage.WorkGroupManageActivity;
import cn.com.ixletec.activity.msg.NoticeActivity;
import cn.com.ixletec.activity.setting.SettingActivity;
import cn.com.ixletec.activity.log.LogMyListActivity;
import cn.com.ixletec.activity.project.ProjectMyListActivity;
import cn.com.ixletec.common.TeacherApplication;
import cn.com.ixletec.constant.AppConstant;
import cn.com.ixletec.entity.AppNotify;
import cn.com.ixletec.entity.RestUser;
import cn.com.ixletec.event.NotifyEvent;
import cn.com.ixletec.service.ScanService;
import cn.com.ixletec.service.base.ServiceCallBack;
import cn.com.ixletec.util.StringUtils;

import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * 个人中心页
 **/
public class UserCenterFragment extends Fragment {
    private ImageView imagePortrait;
    private RestUser currentUser;
    private TextView username;
    private TextView workShopName;
    private TextView changeWorkShopTv;
    private LinearLayout myAct;
    private LinearLayout myLog;
    private LinearLayout myLive;
    private LinearLayout myManage;
    private LinearLayout mySet;
    private LinearLayout myScan;
    private LinearLayout myGrowth;
    private LinearLayout myProject;
    private LinearLayout myNotice;
    /**
     * Badge with the unread notification count, refreshed by initView and onEventMainThread.
     */
    private TextView unreadMsgcount;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here rather than in onCreateView, so one registration covers the whole
        // fragment lifetime and matches the unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.user_center_fragment, null);
        TeacherApplication ta = (TeacherApplication) getActivity().getApplicationContext();
        // Read once per view creation; a user changed later in the application is picked up only
        // when the view is rebuilt.
        this.currentUser = ta.getCurrentUser();
        initView(view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (null != currentUser) {
            // Reloaded on every start, not only when the view is built, so returning to this tab
            // fetches the avatar again.
            ImageLoader.getInstance().displayImage(TeacherApplication.getRspImgUri(currentUser.getUserId(), null), imagePortrait, TeacherApplication.getDisplayImageOptions());
        }
    }

    private void initView(View view) {
        unreadMsgcount = (TextView) view.findViewById(R.id.unread_msgcount);
        imagePortrait = (ImageView) view.findViewById(R.id.imagePortrait);
        imagePortrait.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转 个人主页
                Intent intent = new Intent(getActivity(), MyHomeActivity.class);
                startActivity(intent);
            }
        });
        if (null != currentUser) {
            username = (TextView) view.findViewById(R.id.userName);
            // Falls back to the login name when no real name is set.
            username.setText(currentUser.getName() == null ? currentUser.getLoginName() : currentUser.getName());
            workShopName = (TextView) view.findViewById(R.id.work_shop_name);
            SharedPreferences sharedPreferences = getActivity().getSharedPreferences("workShopName",
                    Context.MODE_PRIVATE);
            // Workshop name written by WorkShopActivity; the text stays empty until a workshop has
            // been chosen.
            String workShopTitle = sharedPreferences.getString("workShopName", "");
            workShopName.setText(workShopTitle);
            changeWorkShopTv = (TextView) view.findViewById(R.id.change_workshop_tv);
            changeWorkShopTv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //跳转 选择工作坊
                                Intent intent = new Intent(getActivity(), WorkShopActivity.class);
                                startActivity(intent);
                            }
                        });
        }
        //跳转 我的感悟
        myAct = (LinearLayout) view.findViewById(R.id.leftMenuAct);
        myAct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ActMyIndexActivity.class);
                startActivity(intent);
            }
        });

        //跳转 我的教研
        myLog = (LinearLayout) view.findViewById(R.id.leftMenuLog);
        myLog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), LogMyListActivity.class);
                startActivity(intent);
            }
        });

        //跳转 我的现场
        myLive = (LinearLayout) view.findViewById(R.id.leftMenuLive);
        myLive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), MyLiveActivity.class);
                startActivity(intent);
            }
        });

        //跳转 扫一扫
        myScan = (LinearLayout) view.findViewById(R.id.leftMenuScan);
        myScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), MyScanActivity.class);
                startActivity(intent);
            }
        });

        //跳转 我的项目
        myProject = (LinearLayout) view.findViewById(R.id.leftMenuProject);
        myProject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ProjectMyListActivity.class);
                startActivity(intent);
            }
        });

        //跳转 我的成长
        myGrowth = (LinearLayout) view.findViewById(R.id.leftMenuGrowth);
        myGrowth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), MyStatisiticActivity.class);
                startActivity(intent);
            }
        });

        //跳转 系统设置
        mySet = (LinearLayout) view.findViewById(R.id.leftMenuSet);
        mySet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SettingActivity.class);
                startActivity(intent);
            }
        });

        //消息
        myNotice = (LinearLayout) view.findViewById(R.id.leftMenuNotice);
        myNotice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), NoticeActivity.class);
                startActivity(intent);
            }
        });

        //管理
        myManage = (LinearLayout) view.findViewById(R.id.leftMenuManage);
        // Hidden but still occupying space until the role check answers; a failed or blank answer
        // leaves it this way.
        myManage.setVisibility(View.INVISIBLE);
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("workShopId",
                Context.MODE_PRIVATE);
        // Narrowed from the stored long; it is 0 when no workshop has been chosen.
        int workShopId = (int) sharedPreferences.getLong("workShopId", 0);
        if (null != currentUser) {
            ScanService.userRole(currentUser.getUserId(), workShopId, new ServiceCallBack<String>() {
                @Override
                public void onSuccess(String code, String result) {
                    super.onSuccess(code, result);
                    // The fragment may already be detached when a late reply arrives.
                    if (getActivity() == null) {
                        return;
                    }
                    // Only the success code with a non-blank body is acted on; the body must
                    // parse as an integer, or parseInt throws NumberFormatException.
                    if (AppConstant.SUCCESS_STATUS_CODE.equals(code) && StringUtils.isNotBlank(result)) {
                        TeacherApplication ta = (TeacherApplication) getActivity().getApplicationContext();
                        // The role is stored in the application so that other code can read it
                        // through getUserRole.
                        ta.setUserRole(Integer.parseInt(result));
                        // Role 1 shows the row and attaches its click handler; any other role
                        // removes the row from the layout with GONE.
                        if (null != ta.getUserRole() && ta.getUserRole() == 1) {
                            myManage.setVisibility(View.VISIBLE);
                            myManage.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(getActivity(), WorkGroupManageActivity.class);
                                    startActivity(intent);
                                }
                            });
                        } else {
                            myManage.setVisibility(View.GONE);
                        }
                    }
                }
            });
        }
        // The badge shows only for a positive count; at zero it stays invisible but keeps its
        // space.
        int noReadNotify = getNotReadNotifyCount();
        if (noReadNotify > 0) {

            unreadMsgcount.setVisibility(View.VISIBLE);
            unreadMsgcount.setText(noReadNotify + "");
        } else {
            unreadMsgcount.setVisibility(View.INVISIBLE);
        }
    }


    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * 未读消息数
     *
     * @return
     */
    private int getNotReadNotifyCount() {
        // Stays 0 when there is no current user, so the badge hides.
        int count = 0;

        if (null != this.currentUser) {
            // Counts rows whose readStatus is "0" and whose currentUserId matches, with both
            // values bound as strings; every match is loaded only to take the list size.
            List<AppNotify> appNotifies = DataSupport.where("readStatus=? and currentUserId = ?", "0", this.currentUser.getUserId() + "").
                    find(AppNotify.class);
            count = appNotifies.size();
        }

        return count;
    }

    /**
     * EventBus calls methods with the MainThread suffix on the UI thread, so the badge can be
     * updated here directly; this repeats the count logic from initView.
     */
    public void onEventMainThread(NotifyEvent event) {
        int noReadNotify = getNotReadNotifyCount();
        if (noReadNotify > 0) {
            unreadMsgcount.setVisibility(View.VISIBLE);
            unreadMsgcount.setText(noReadNotify + "");
        } else {
            unreadMsgcount.setVisibility(View.INVISIBLE);
        }
    }
}
