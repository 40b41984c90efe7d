package cn.com.ixletec.activity.live.manage;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.com.ixletec.R;
import cn.com.ixletec.activity.live.PcLivePlayActivity;

/**
 * 竖屏观看直播的控制层（布局 pc_live_portrait_view_manager）：标题、关闭、公告、在线人数，
 * 以及线路、音视频、弹幕、连麦、全屏按钮。视图由 PcLivePortraitViewManager_ViewBinding 绑定，
 * 点击交给播放页处理；播放页再通过 set* 方法把状态画回来。
 */
public class PcLivePortraitViewManager {

    RelativeLayout mTopLayout;
    ImageView ivPortraitLiveClose;
    TextView mTitle;
    TextView tvPortraitLiveAnnounce;
    ImageView ivAnnounceNew;
    LinearLayout mRightLayout;
    ImageView ivChangeAudioVideo;
    ImageView ivPortraitLiveBarrage;
    ImageView ivFullScreen;
    LinearLayout mLeftLayout;
    ImageView rtcView;
    ImageView ivPortraitLiveChangeLine;
    TextView tvPortraitLiveUserCount;
    RelativeLayout rlPcPortraitLayout;

    private PcLivePlayActivity activity;

    private Unbinder unbinder;

    /**
     * @param view 含 rl_pc_portrait_layout 等 id 的根视图
     */
    public PcLivePortraitViewManager(PcLivePlayActivity activity, View view) {
        this.activity = activity;
        unbinder = ButterKnife.bind(this, view);
    }

    void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_portrait_live_close:
                activity.closeLive();
                break;
            case R.id.tv_portrait_live_announce:
                activity.showAnnouncement();
                break;
            case R.id.iv_portrait_live_change_audio_video:
                activity.switchAudioVideo();
                break;
            case R.id.iv_portrait_live_barrage:
                activity.switchBarrage();
                break;
            case R.id.iv_portrait_live_rtc:
                activity.switchRtc();
                break;
            case R.id.iv_portrait_live_change_line:
                activity.chooseLine();
                break;
            default:
                break;
        }
    }

    /** 全屏：转到横屏 */
    void showLandscapeLayout(View v) {
        activity.showLandscape();
    }

    public void setVisible(boolean visible) {
        rlPcPortraitLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    public void setUserCount(int count) {
        tvPortraitLiveUserCount.setText(count + "人在线");
    }

    public void setAnnounceNew(boolean hasNew) {
        ivAnnounceNew.setVisibility(hasNew ? View.VISIBLE : View.GONE);
    }

    /** 音频模式时按钮显示"切回视频"的图标 */
    public void setAudioMode(boolean audio) {
        ivChangeAudioVideo.setImageResource(audio ? android.R.drawable.ic_menu_view
                : android.R.drawable.ic_lock_silent_mode_off);
    }

    public void setBarrageOn(boolean on) {
        ivPortraitLiveBarrage.setAlpha(on ? 1f : 0.4f);
    }

    public void setRtcOn(boolean on) {
        rtcView.setAlpha(on ? 1f : 0.4f);
    }

    /** 解除绑定，只能调用一次 */
    public void destroy() {
        unbinder.unbind();
    }
}
