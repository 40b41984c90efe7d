/*
 * Plays the live room that DWLive already holds on a SurfaceView, with chat, barrage,
 * announcement, line, definition, audio-only and mic-link controls around it. onCreate builds the
 * views and both control layers, registers LiveListener with DWLive, copies the room title into
 * both layers and applies the current orientation. Playback itself starts and stops with the
 * surface. Each public action changes one piece of state held here, such as audioMode, barrageOn,
 * rtcState, playSource or quality, then pushes the new value to both view managers, so the layer
 * that appears after a rotation already shows it. The mic-link state is changed both by switchRtc
 * and by the listener callbacks, which together form a small state machine.
 */
package cn.com.ixletec.activity.live;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.ixletec.R;
import cn.com.ixletec.activity.BaseActivity;
import cn.com.ixletec.activity.live.manage.PcLiveLandscapeViewManager;
import cn.com.ixletec.activity.live.manage.PcLivePortraitViewManager;
import cn.com.ixletec.common.TeacherApplication;

import com.bokecc.sdk.mobile.live.DWLive;
import com.bokecc.sdk.mobile.live.DWLiveListener;
import com.bokecc.sdk.mobile.live.Exception.DWLiveException;
import com.bokecc.sdk.mobile.live.pojo.ChatMessage;
import com.bokecc.sdk.mobile.live.pojo.RoomInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 观看直播。LiveLessonFragment 在 DWLive 登录成功后打开本页（无 extras），本页播放已登录的直播间。
 * 竖屏时视频在上、聊天列表在下，控制层是 PcLivePortraitViewManager；全屏转横屏后视频铺满，
 * 控制层换成带聊天输入的 PcLiveLandscapeViewManager。转屏不重建页面（需 configChanges）。
 * 直播间的聊天、公告、在线人数、连麦结果都经 DWLiveListener 回调，回调可能不在主线程，统一切到主线程处理。
 */
public class PcLivePlayActivity extends BaseActivity {

	/** 弹幕最多同时显示的条数 */
	private static final int BARRAGE_MAX = 5;
	/** 每条弹幕显示的时间（毫秒） */
	private static final long BARRAGE_DURATION = 5000;

	/** 连麦状态：未连麦、申请中、连麦中 */
	private static final int RTC_IDLE = 0;
	/**
	 * Moves from IDLE to APPLYING in switchRtc and from APPLYING to SPEAKING in onEnterSpeak; it
	 * returns to IDLE on a cancel, in onDisconnectSpeak and in onSpeakError.
	 */
	private static final int RTC_APPLYING = 1;
	private static final int RTC_SPEAKING = 2;

	private FrameLayout videoLayout;
	private SurfaceView surfaceView;
	private TextView audioTip;
	private LinearLayout barrageLayout;
	private TextView chatTitle;
	private ListView chatListView;

	private PcLivePortraitViewManager portraitViewManager;
	private PcLiveLandscapeViewManager landscapeViewManager;

	/**
	 * The ArrayAdapter keeps this list as its data, so adding here and notifying the adapter is
	 * enough to show a line.
	 */
	private List<String> chatMessages = new ArrayList<String>();
	private ArrayAdapter<String> chatAdapter;

	/** 最近一次收到的公告；null 表示暂无公告 */
	private String announcement;
	private boolean audioMode = false;
	private boolean barrageOn = true;
	private int rtcState = RTC_IDLE;
	/** 当前线路和清晰度的序号 */
	private int playSource = 0;
	/**
	 * Both indexes start at 0 and serve as the checked item when the choice dialogs open.
	 */
	private int quality = 0;

	/**
	 * Runs the delayed barrage removals; its pending work is cleared in onDestroy.
	 */
	private Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is set, so this comes ahead of
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pc_live_play_activity);
		TeacherApplication ta = (TeacherApplication) getApplicationContext();
		ta.addActivity(this);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		initView();

		// Registered after initView, so callbacks that arrive find the views and both managers
		// ready.
		DWLive.getInstance().setDWLivePlayParams(new LiveListener(), this);
		RoomInfo roomInfo = DWLive.getInstance().getRoomInfo();
		String title = roomInfo == null || roomInfo.getName() == null ? "直播" : roomInfo.getName();
		portraitViewManager.setTitle(title);
		landscapeViewManager.setTitle(title);

		// onConfigurationChanged runs only on a change, so the starting layout is applied here.
		applyOrientation();
	}

	private void initView() {
		videoLayout = (FrameLayout) findViewById(R.id.pc_live_video_layout);
		surfaceView = (SurfaceView) findViewById(R.id.pc_live_surface);
		audioTip = (TextView) findViewById(R.id.pc_live_audio_tip);
		barrageLayout = (LinearLayout) findViewById(R.id.pc_live_barrage_layout);
		chatTitle = (TextView) findViewById(R.id.pc_live_chat_title);
		chatListView = (ListView) findViewById(R.id.pc_live_chat_list);

		chatAdapter = new ArrayAdapter<String>(this, R.layout.pc_live_chat_item, chatMessages);
		chatListView.setAdapter(chatAdapter);

		portraitViewManager = new PcLivePortraitViewManager(this,
				findViewById(R.id.rl_pc_portrait_layout));
		landscapeViewManager = new PcLiveLandscapeViewManager(this,
				findViewById(R.id.pc_live_landscape_root));
		// Both layers show 0 until the first onUserCountMessage.
		portraitViewManager.setUserCount(0);
		landscapeViewManager.setUserCount(0);

		// Playback follows the surface: it starts when the surface exists and stops when it goes
		// away (for example when the screen is left), so coming back resumes the live.
		surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
			@Override
			public void surfaceCreated(SurfaceHolder holder) {
				DWLive.getInstance().start(holder.getSurface());
			}

			@Override
			public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			}

			@Override
			public void surfaceDestroyed(SurfaceHolder holder) {
				DWLive.getInstance().stop();
			}
		});
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		applyOrientation();
	}

	/**
	 * 按当前方向摆放：横屏全屏、视频铺满、显示横屏控制层；竖屏视频 16:9、显示竖屏控制层和聊天列表。
	 */
	private void applyOrientation() {
		boolean landscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) videoLayout.getLayoutParams();
		if (landscape) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			params.height = LinearLayout.LayoutParams.MATCH_PARENT;
		} else {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			// Portrait height is 9/16 of the screen width in integer pixels: a 1080 px wide screen
			// gives 1080 * 9 / 16 = 607.
			params.height = getResources().getDisplayMetrics().widthPixels * 9 / 16;
		}
		videoLayout.setLayoutParams(params);
		// One layer is passed true and the other false, following the orientation.
		portraitViewManager.setVisible(!landscape);
		landscapeViewManager.setVisible(landscape);
		chatTitle.setVisibility(landscape ? View.GONE : View.VISIBLE);
		chatListView.setVisibility(landscape ? View.GONE : View.VISIBLE);
	}

	/** 竖屏的关闭：退出观看 */
	public void closeLive() {
		finish();
	}

	/** 全屏 */
	public void showLandscape() {
		// The requested orientation stays fixed until the other method requests another; the
		// resulting configuration change reaches applyOrientation.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	}

	/** 退出全屏 */
	public void showPortrait() {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	@Override
	public void onBackPressed() {
		// Back leaves full screen first, then the live.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			showPortrait();
		} else {
			super.onBackPressed();
		}
	}

	public void showAnnouncement() {
		// Opening the dialog clears the new-announcement mark on both layers.
		portraitViewManager.setAnnounceNew(false);
		landscapeViewManager.setAnnounceNew(false);
		new AlertDialog.Builder(this).setTitle("公告")
				.setMessage(announcement == null ? "暂无公告" : announcement)
				.setPositiveButton("确定", null).show();
	}

	/** 在音频模式和视频模式之间切换 */
	public void switchAudioVideo() {
		audioMode = !audioMode;
		DWLive.getInstance().changePlayMode(audioMode ? DWLive.PlayMode.SOUND : DWLive.PlayMode.VIDEO);
		audioTip.setVisibility(audioMode ? View.VISIBLE : View.GONE);
		portraitViewManager.setAudioMode(audioMode);
		landscapeViewManager.setAudioMode(audioMode);
		Toast.makeText(this, audioMode ? "已切换为音频模式" : "已切换为视频模式", Toast.LENGTH_SHORT).show();
	}

	/** 打开或关闭弹幕 */
	public void switchBarrage() {
		barrageOn = !barrageOn;
		if (!barrageOn) {
			// Barrages on screen are dropped at once; their pending removal tasks later find
			// nothing to remove.
			barrageLayout.removeAllViews();
		}
		barrageLayout.setVisibility(barrageOn ? View.VISIBLE : View.GONE);
		portraitViewManager.setBarrageOn(barrageOn);
		landscapeViewManager.setBarrageOn(barrageOn);
		Toast.makeText(this, barrageOn ? "已开启弹幕" : "已关闭弹幕", Toast.LENGTH_SHORT).show();
	}

	/**
	 * 连麦：未连麦时申请，申请中再点取消申请，连麦中再点挂断。主讲同意或挂断的结果经监听回调。
	 */
	public void switchRtc() {
		switch (rtcState) {
		case RTC_IDLE:
			DWLive.getInstance().startRTCConnect();
			// The state moves to APPLYING as soon as the request is sent, without waiting for the
			// presenter.
			setRtcState(RTC_APPLYING);
			Toast.makeText(this, "已申请连麦，请等待主讲同意", Toast.LENGTH_SHORT).show();
			break;
		case RTC_APPLYING:
			DWLive.getInstance().disConnectSpeak();
			// Set to IDLE here at once, so a later onDisconnectSpeak for this cancel is ignored by
			// its IDLE check.
			setRtcState(RTC_IDLE);
			Toast.makeText(this, "已取消连麦申请", Toast.LENGTH_SHORT).show();
			break;
		default:
			// While speaking the state is left alone; onDisconnectSpeak sets it to IDLE and
			// reports the end.
			DWLive.getInstance().disConnectSpeak();
			break;
		}
	}

	private void setRtcState(int state) {
		rtcState = state;
		// The layers only know on or off: APPLYING and SPEAKING both show as on.
		portraitViewManager.setRtcOn(state != RTC_IDLE);
		landscapeViewManager.setRtcOn(state != RTC_IDLE);
	}

	/** 选择线路 */
	public void chooseLine() {
		int count = DWLive.getInstance().getPlaySourceCount();
		if (count <= 1) {
			Toast.makeText(this, "当前只有一条线路", Toast.LENGTH_SHORT).show();
			return;
		}
		String[] lines = new String[count];
		for (int i = 0; i < count; i++) {
			// Labels are 1-based while the index passed on is 0-based: with 3 sources the list
			// runs from 线路1 to 线路3, and picking 线路2 sends 1.
			lines[i] = "线路" + (i + 1);
		}
		new AlertDialog.Builder(this).setTitle("切换线路")
				.setSingleChoiceItems(lines, playSource, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Picking the line already in use only closes the dialog.
						if (which != playSource) {
							playSource = which;
							DWLive.getInstance().changePlaySource(which);
						}
					}
				}).show();
	}

	/** 选择清晰度 */
	public void chooseDefinition() {
		List<String> qualities = DWLive.getInstance().getQualityList();
		// A null list or one with a single entry leaves nothing to switch to.
		if (qualities == null || qualities.size() <= 1) {
			Toast.makeText(this, "暂无其他清晰度", Toast.LENGTH_SHORT).show();
			return;
		}
		new AlertDialog.Builder(this).setTitle("清晰度")
				.setSingleChoiceItems(qualities.toArray(new String[qualities.size()]), quality,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								// Picking the current definition only closes the dialog.
								if (which != quality) {
									quality = which;
									DWLive.getInstance().changeQuality(which);
								}
							}
						}).show();
	}

	/** 发送公共聊天，自己的消息也经 onPublicChatMessage 回来显示 */
	public void sendChatMessage(String msg) {
		DWLive.getInstance().sendPublicChatMsg(msg);
	}

	private void addChatMessage(ChatMessage message) {
		// Every line is shown as the user name, a full-width colon and the message text.
		String text = message.getUserName() + "：" + message.getMessage();
		chatMessages.add(text);
		chatAdapter.notifyDataSetChanged();
		if (barrageOn) {
			addBarrage(text);
		}
	}

	/** 弹幕：最多同时显示 BARRAGE_MAX 条，每条显示一段时间后移除 */
	private void addBarrage(String text) {
		final TextView barrage = new TextView(this);
		barrage.setText(text);
		barrage.setTextColor(Color.WHITE);
		barrage.setTextSize(14);
		barrage.setShadowLayer(2, 1, 1, Color.BLACK);
		barrage.setSingleLine(true);
		// With 5 barrages showing, a sixth first removes the oldest at index 0, so no more than
		// BARRAGE_MAX are ever on screen.
		if (barrageLayout.getChildCount() >= BARRAGE_MAX) {
			barrageLayout.removeViewAt(0);
		}
		barrageLayout.addView(barrage);
		// Each barrage removes itself after BARRAGE_DURATION unless it was pushed out earlier.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				barrageLayout.removeView(barrage);
			}
		}, BARRAGE_DURATION);
	}

	@Override
	protected void onDestroy() {
		// Pending barrage removals are dropped before the views go away.
		handler.removeCallbacksAndMessages(null);
		// Ends a pending application or an active link before leaving.
		if (rtcState != RTC_IDLE) {
			DWLive.getInstance().disConnectSpeak();
		}
		DWLive.getInstance().stop();
		portraitViewManager.destroy();
		landscapeViewManager.destroy();
		super.onDestroy();
	}

	/**
	 * 直播间事件。回调线程不确定，界面更新都切到主线程。
	 */
	class LiveListener implements DWLiveListener {

		@Override
		public void onPublicChatMessage(final ChatMessage message) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					addChatMessage(message);
				}
			});
		}

		@Override
		public void onAnnouncement(final boolean isRemove, final String text) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// A removal clears the stored text and the new mark; new text is kept and
					// marked as unread on both layers.
					announcement = isRemove ? null : text;
					portraitViewManager.setAnnounceNew(!isRemove);
					landscapeViewManager.setAnnounceNew(!isRemove);
				}
			});
		}

		@Override
		public void onUserCountMessage(final int count) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					portraitViewManager.setUserCount(count);
					landscapeViewManager.setUserCount(count);
				}
			});
		}

		@Override
		public void onStreamEnd(final boolean isNormal) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// The page stays open after the stream ends; only the message differs with
					// isNormal.
					Toast.makeText(PcLivePlayActivity.this, isNormal ? "直播已结束" : "直播中断，请稍候重试",
							Toast.LENGTH_LONG).show();
				}
			});
		}

		@Override
		public void onEnterSpeak() {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					setRtcState(RTC_SPEAKING);
					Toast.makeText(PcLivePlayActivity.this, "连麦成功", Toast.LENGTH_SHORT).show();
				}
			});
		}

		@Override
		public void onDisconnectSpeak() {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// A refused application ends here too; after a cancel there is nothing left to end.
					if (rtcState == RTC_IDLE) {
						return;
					}
					// The state before the reset picks the message: SPEAKING means the link ended,
					// APPLYING means the presenter did not agree.
					boolean wasSpeaking = rtcState == RTC_SPEAKING;
					setRtcState(RTC_IDLE);
					Toast.makeText(PcLivePlayActivity.this, wasSpeaking ? "连麦已结束" : "主讲未同意连麦",
							Toast.LENGTH_SHORT).show();
				}
			});
		}

		@Override
		public void onSpeakError(final DWLiveException e) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Any speak error returns to IDLE, whatever the state was.
					setRtcState(RTC_IDLE);
					Toast.makeText(PcLivePlayActivity.this, "连麦失败：" + e.getLocalizedMessage(),
							Toast.LENGTH_SHORT).show();
				}
			});
		}

		@Override
		public void onException(final DWLiveException e) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(PcLivePlayActivity.this, e.getLocalizedMessage(),
							Toast.LENGTH_SHORT).show();
				}
			});
		}
	}
}
