package cn.com.ixletec.activity.live.manage;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.com.ixletec.R;
import cn.com.ixletec.activity.live.PcLivePlayActivity;

/**
 * 横屏观看直播的控制层（布局 pc_live_landscape_view_manager）：顶部标题、关闭、公告、清晰度，
 * 左侧在线人数，右侧线路、音视频、弹幕、连麦按钮，底部聊天输入（表情、输入框、发送）。
 * 视图由 PcLiveLandscapeViewManager_ViewBinding 绑定，点击交给播放页处理。
 */
public class PcLiveLandscapeViewManager {

    TextView mUserCount;
    LinearLayout mLeftLayout;
    TextView mLiveAnnounce;
    ImageView mBarrageControl;
    ImageView mLiveClose;
    ImageView mEmoji;
    EditText mInput;
    RelativeLayout mChatLayout;
    GridView mEmojiGrid;
    FrameLayout mMaskLayer;
    RelativeLayout mTopLayout;
    ImageView mChangeSource;
    ImageView ivChangeAudioVideo;
    Button idPushChatSend;
    LinearLayout idPushBottom;
    TextView mTitle;
    LinearLayout mRightLayout;
    ImageView ivAnnounceNew;
    ImageView rtcView;

    /** 表情面板里的表情，点击后插入输入框 */
    public static final String[] EMOJIS = {"😀", "😁", "😂", "😊", "😍", "😎", "😮", "😢", "😡", "👍",
            "👏", "🙏", "💪", "🌹", "🎉", "❤", "👌", "🤔", "😴", "👋"};

    private PcLivePlayActivity activity;

    /** 整个横屏控制层 */
    private View rootView;

    private Unbinder unbinder;

    /**
     * @param view 含 rl_top_layout、id_push_bottom 等 id 的根视图
     */
    public PcLiveLandscapeViewManager(PcLivePlayActivity activity, View view) {
        this.activity = activity;
        this.rootView = view;
        unbinder = ButterKnife.bind(this, view);
        initEmojiGrid();
    }

    private void initEmojiGrid() {
        mEmojiGrid.setAdapter(new ArrayAdapter<String>(activity, R.layout.pc_live_emoji_item, EMOJIS));
        mEmojiGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Inserted at the cursor, replacing any selected text.
                int start = Math.max(mInput.getSelectionStart(), 0);
                int end = Math.max(mInput.getSelectionEnd(), 0);
                mInput.getText().replace(Math.min(start, end), Math.max(start, end), EMOJIS[position]);
            }
        });
    }

    void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_phone_live_close:
                // 横屏的关闭回到竖屏
                hideInputPanel();
                activity.showPortrait();
                break;
            case R.id.tv_phone_live_announce:
                activity.showAnnouncement();
                break;
            case R.id.iv_phone_live_barrage:
                activity.switchBarrage();
                break;
            case R.id.id_push_chat_emoji:
                if (mEmojiGrid.getVisibility() == View.VISIBLE) {
                    mEmojiGrid.setVisibility(View.GONE);
                } else {
                    hideKeyboard();
                    mEmojiGrid.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.id_land_live_push_mask_layer:
                hideInputPanel();
                break;
            case R.id.iv_land_live_change_source:
                activity.chooseLine();
                break;
            case R.id.iv_land_live_change_audio_video:
                activity.switchAudioVideo();
                break;
            case R.id.id_push_chat_send:
                sendChat();
                break;
            case R.id.iv_land_live_video_rtc:
                activity.switchRtc();
                break;
            case R.id.tv_phone_definition:
                activity.chooseDefinition();
                break;
            default:
                break;
        }
    }

    private void sendChat() {
        String msg = mInput.getText().toString().trim();
        if (msg.length() == 0) {
            Toast.makeText(activity, "请输入内容", Toast.LENGTH_SHORT).show();
            return;
        }
        activity.sendChatMessage(msg);
        mInput.setText("");
        hideInputPanel();
    }

    /** 收起表情面板和键盘 */
    public void hideInputPanel() {
        mEmojiGrid.setVisibility(View.GONE);
        hideKeyboard();
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mInput.getWindowToken(), 0);
    }

    public void setVisible(boolean visible) {
        if (!visible) {
            hideInputPanel();
        }
        rootView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    public void setUserCount(int count) {
        mUserCount.setText(count + "人在线");
    }

    public void setAnnounceNew(boolean hasNew) {
        ivAnnounceNew.setVisibility(hasNew ? View.VISIBLE : View.GONE);
    }

    public void setAudioMode(boolean audio) {
        ivChangeAudioVideo.setImageResource(audio ? android.R.drawable.ic_menu_view
                : android.R.drawable.ic_lock_silent_mode_off);
    }

    public void setBarrageOn(boolean on) {
        mBarrageControl.setAlpha(on ? 1f : 0.4f);
    }

    public void setRtcOn(boolean on) {
        rtcView.setAlpha(on ? 1f : 0.4f);
    }

    /** 解除绑定，只能调用一次 */
    public void destroy() {
        unbinder.unbind();
    }
}
