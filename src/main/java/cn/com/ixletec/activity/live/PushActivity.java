package cn.com.ixletec.activity.live;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.ixletec.R;
import cn.com.ixletec.activity.BaseActivity;
import cn.com.ixletec.activity.live.manage.PcLiveLandscapeViewManager;
import cn.com.ixletec.activity.live.recycle.ITouchListener;
import cn.com.ixletec.activity.live.recycle.OnClickListener;
import cn.com.ixletec.common.TeacherApplication;
import cn.com.ixletec.util.DateUtils;
import cn.com.ixletec.view.CustomConfirmDialog;

import com.bokecc.sdk.mobile.push.core.DWPushConfig;
import com.bokecc.sdk.mobile.push.core.DWPushSession;
import com.bokecc.sdk.mobile.push.core.OnPushListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 主讲推流页。PushPrepareActivity 把推流参数放在 "cc_push_config"（DWPushConfig）里打开本页：
 * 按其中的方向固定屏幕，摄像头预览画面出现后用 DWPushSession 开始推流，显示推流状态、时长和在线人数；
 * 观众的聊天显示在左下列表，主讲可以在底部发言。关闭或返回时确认后结束推流。
 */
public class PushActivity extends BaseActivity implements View.OnClickListener {

	private DWPushConfig pushConfig;

	private SurfaceView preview;
	private TextView statusTv;
	private TextView userCountTv;
	private RecyclerView chatListView;
	private EditText chatInput;
	private GridView emojiGrid;

	private List<String> chatMessages = new ArrayList<String>();
	private ChatAdapter chatAdapter;

	/** 推流是否已开始（预览出现后开始，预览消失或结束时停止） */
	private boolean pushing = false;
	/** 推流成功的时刻（毫秒） */
	private long liveStartTime;

	private Handler handler = new Handler();

	/** 每秒刷新一次直播时长 */
	private Runnable timeRunnable = new Runnable() {
		@Override
		public void run() {
			long seconds = (System.currentTimeMillis() - liveStartTime) / 1000;
			statusTv.setText("直播中 " + DateUtils.secToTime((int) seconds));
			handler.postDelayed(this, 1000);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		pushConfig = (DWPushConfig) getIntent().getSerializableExtra("cc_push_config");
		// orientation 1 is portrait, 0 landscape, as chosen on the prepare screen.
		setRequestedOrientation(pushConfig.getOrientation() == 1
				? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
				: ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN
				| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.push_activity);
		TeacherApplication ta = (TeacherApplication) getApplicationContext();
		ta.addActivity(this);

		initView();
	}

	private void initView() {
		preview = (SurfaceView) findViewById(R.id.push_preview);
		statusTv = (TextView) findViewById(R.id.push_status_tv);
		userCountTv = (TextView) findViewById(R.id.push_user_count_tv);
		chatListView = (RecyclerView) findViewById(R.id.push_chat_list);
		chatInput = (EditText) findViewById(R.id.id_push_chat_input);
		emojiGrid = (GridView) findViewById(R.id.id_push_emoji_grid);

		findViewById(R.id.push_close_iv).setOnClickListener(this);
		findViewById(R.id.push_switch_camera_iv).setOnClickListener(this);
		findViewById(R.id.id_push_chat_emoji).setOnClickListener(this);
		findViewById(R.id.id_push_chat_send).setOnClickListener(this);
		preview.setOnClickListener(this);

		statusTv.setText("准备中...");
		userCountTv.setText("0人在线");

		chatAdapter = new ChatAdapter(chatMessages);
		chatListView.setLayoutManager(new LinearLayoutManager(this));
		chatListView.setAdapter(chatAdapter);
		// Tapping a chat message closes the input panel, as tapping the preview does.
		chatListView.addOnItemTouchListener(new ChatTouchHelper(this, chatListView, new OnClickListener() {
			@Override
			public void onClick(RecyclerView.ViewHolder viewHolder) {
				hideInputPanel();
			}
		}));

		emojiGrid.setAdapter(new ArrayAdapter<String>(this, R.layout.pc_live_emoji_item,
				PcLiveLandscapeViewManager.EMOJIS));
		emojiGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				int start = Math.max(chatInput.getSelectionStart(), 0);
				int end = Math.max(chatInput.getSelectionEnd(), 0);
				chatInput.getText().replace(Math.min(start, end), Math.max(start, end),
						PcLiveLandscapeViewManager.EMOJIS[position]);
			}
		});

		// The push needs the camera preview surface, so it starts when the surface exists and
		// stops when it goes away; coming back to the screen starts it again.
		preview.getHolder().addCallback(new SurfaceHolder.Callback() {
			@Override
			public void surfaceCreated(SurfaceHolder holder) {
				startPush();
			}

			@Override
			public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			}

			@Override
			public void surfaceDestroyed(SurfaceHolder holder) {
				stopPush();
			}
		});
	}

	private void startPush() {
		if (pushing) {
			return;
		}
		pushing = true;
		DWPushSession.getInstance().start(this, preview, pushConfig, new PushListener());
	}

	private void stopPush() {
		if (!pushing) {
			return;
		}
		pushing = false;
		DWPushSession.getInstance().stop();
		showStopped("已停止");
	}

	/** 直播停止：停止计时并显示状态 */
	private void showStopped(String status) {
		handler.removeCallbacks(timeRunnable);
		statusTv.setText(status);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.push_close_iv:
			confirmClose();
			break;
		case R.id.push_switch_camera_iv:
			DWPushSession.getInstance().switchCamera();
			break;
		case R.id.id_push_chat_emoji:
			if (emojiGrid.getVisibility() == View.VISIBLE) {
				emojiGrid.setVisibility(View.GONE);
			} else {
				hideKeyboard();
				emojiGrid.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.id_push_chat_send:
			sendChat();
			break;
		case R.id.push_preview:
			hideInputPanel();
			break;
		default:
			break;
		}
	}

	private void sendChat() {
		String msg = chatInput.getText().toString().trim();
		if (msg.length() == 0) {
			Toast.makeText(this, "请输入内容", Toast.LENGTH_SHORT).show();
			return;
		}
		// The message comes back through onChatMessage like the viewers' messages.
		DWPushSession.getInstance().sendChatMsg(msg);
		chatInput.setText("");
		hideInputPanel();
	}

	private void hideInputPanel() {
		emojiGrid.setVisibility(View.GONE);
		hideKeyboard();
	}

	private void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(chatInput.getWindowToken(), 0);
	}

	/** 确认后结束直播并关闭本页 */
	private void confirmClose() {
		CustomConfirmDialog.Builder builder = new CustomConfirmDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage("确定结束直播吗?");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				stopPush();
				finish();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	@Override
	public void onBackPressed() {
		if (emojiGrid.getVisibility() == View.VISIBLE) {
			emojiGrid.setVisibility(View.GONE);
		} else {
			confirmClose();
		}
	}

	@Override
	protected void onDestroy() {
		handler.removeCallbacksAndMessages(null);
		stopPush();
		super.onDestroy();
	}

	private void addChatMessage(String userName, String message) {
		chatMessages.add(userName + "：" + message);
		chatAdapter.notifyItemInserted(chatMessages.size() - 1);
		chatListView.scrollToPosition(chatMessages.size() - 1);
	}

	/**
	 * 推流状态和直播间消息。回调线程不确定，界面更新都切到主线程。
	 */
	class PushListener implements OnPushListener {

		@Override
		public void onConnecting() {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					statusTv.setText("连接中...");
				}
			});
		}

		@Override
		public void onSuccessed() {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					liveStartTime = System.currentTimeMillis();
					handler.removeCallbacks(timeRunnable);
					handler.post(timeRunnable);
				}
			});
		}

		@Override
		public void onFailed(final String message) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					pushing = false;
					showStopped("推流失败");
					Toast.makeText(PushActivity.this, "推流失败：" + message, Toast.LENGTH_LONG).show();
				}
			});
		}

		@Override
		public void onDisconnected() {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					pushing = false;
					showStopped("已断开");
					Toast.makeText(PushActivity.this, "直播连接已断开", Toast.LENGTH_LONG).show();
				}
			});
		}

		@Override
		public void onOnlineCount(final int count) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					userCountTv.setText(count + "人在线");
				}
			});
		}

		@Override
		public void onChatMessage(final String userName, final String message) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					addChatMessage(userName, message);
				}
			});
		}
	}

	/** 聊天列表，一条消息一行 */
	static class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.ChatViewHolder> {

		private List<String> messages;

		ChatAdapter(List<String> messages) {
			this.messages = messages;
		}

		@Override
		public ChatViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.push_chat_item,
					parent, false);
			return new ChatViewHolder(view);
		}

		@Override
		public void onBindViewHolder(ChatViewHolder holder, int position) {
			holder.messageTv.setText(messages.get(position));
		}

		@Override
		public int getItemCount() {
			return messages.size();
		}

		static class ChatViewHolder extends RecyclerView.ViewHolder {
			TextView messageTv;

			ChatViewHolder(View itemView) {
				super(itemView);
				messageTv = (TextView) itemView;
			}
		}
	}

	/**
	 * 把列表上的按下、抬起、点击、长按分发给 ITouchListener，参数是被触摸的那一行。
	 * 不拦截事件，列表照常滚动。
	 */
	static class ChatTouchHelper implements RecyclerView.OnItemTouchListener {

		private RecyclerView recyclerView;
		private ITouchListener listener;
		private GestureDetector gestureDetector;
		/** 按下时所在的行，抬起时报告同一行 */
		private RecyclerView.ViewHolder touchedHolder;

		ChatTouchHelper(Context context, RecyclerView recyclerView, ITouchListener touchListener) {
			this.recyclerView = recyclerView;
			this.listener = touchListener;
			gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
				@Override
				public boolean onSingleTapUp(MotionEvent e) {
					RecyclerView.ViewHolder vh = findHolder(e);
					if (vh != null) {
						listener.onClick(vh);
					}
					return true;
				}

				@Override
				public void onLongPress(MotionEvent e) {
					RecyclerView.ViewHolder vh = findHolder(e);
					if (vh != null) {
						listener.onLongPress(vh);
					}
				}
			});
		}

		private RecyclerView.ViewHolder findHolder(MotionEvent e) {
			View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
			return child == null ? null : recyclerView.getChildViewHolder(child);
		}

		@Override
		public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
			switch (e.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				touchedHolder = findHolder(e);
				if (touchedHolder != null) {
					listener.onTouchDown(touchedHolder);
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (touchedHolder != null) {
					listener.onTouchUp(touchedHolder);
					touchedHolder = null;
				}
				break;
			default:
				break;
			}
			gestureDetector.onTouchEvent(e);
			return false;
		}

		@Override
		public void onTouchEvent(RecyclerView rv, MotionEvent e) {
		}

		@Override
		public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
		}
	}
}
