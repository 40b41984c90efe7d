/*
 * Sets up a VideoView with a MediaController and a loading spinner, then starts the url from the
 * intent. The spinner is hidden when the video is prepared or fails, or at once when the url is
 * blank. position is shared by the lifecycle methods and the completion listener: onPause saves it
 * only while playing, onResume seeks to it when it is above 0, and completion resets it to 0.
 */
package cn.com.ixletec.activity.live;

import android.app.ActionBar;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.Toast;
import android.widget.VideoView;

import cn.com.ixletec.R;
import cn.com.ixletec.activity.BaseActivity;
import cn.com.ixletec.common.TeacherApplication;
import cn.com.ixletec.util.StringUtils;

/**
 * 直播回放播放页。extras："url" 回放地址，"name" 回放标题。
 * 横屏时全屏并隐藏 ActionBar，竖屏时恢复（需 configChanges 不重建页面）；
 * 退到后台时记住播放位置，回来后从该位置继续。
 */
public class LivePlayActivity extends BaseActivity {

	private VideoView videoView;

	private ProgressBar progressBar;

	private ActionBar actionBar;

	/** 暂停时的播放位置（毫秒） */
	private int position = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.live_play_activity);
		TeacherApplication ta = (TeacherApplication) getApplicationContext();
		ta.addActivity(this);
		// The screen stays on for as long as this page is shown.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		Bundle bundle = getIntent().getExtras();
		String url = bundle.getString("url");
		String name = bundle.getString("name");

		actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowHomeEnabled(false);
		// Falls back to a fixed title when the "name" extra is absent.
		actionBar.setTitle(name == null ? "直播回放" : name);

		initView(url);
	}

	private void initView(String url) {
		videoView = (VideoView) findViewById(R.id.live_play_video);
		progressBar = (ProgressBar) findViewById(R.id.live_play_progress);

		MediaController mediaController = new MediaController(this);
		// Anchoring places the control bar over the video.
		mediaController.setAnchorView(videoView);
		videoView.setMediaController(mediaController);

		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				progressBar.setVisibility(View.GONE);
			}
		});
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				// Back to the start, so playing again replays from the beginning.
				position = 0;
				Toast.makeText(LivePlayActivity.this, "回放播放完毕",
						Toast.LENGTH_SHORT).show();
			}
		});
		videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				progressBar.setVisibility(View.GONE);
				Toast.makeText(LivePlayActivity.this, "回放加载失败,请稍候重试!",
						Toast.LENGTH_LONG).show();
				// Handled here, so the platform's own error dialog is not shown.
				return true;
			}
		});

		// With a blank url no URI is ever set; position then stays 0, so onResume never tries to
		// seek.
		if (StringUtils.isBlank(url)) {
			progressBar.setVisibility(View.GONE);
			Toast.makeText(this, "暂无回放地址", Toast.LENGTH_LONG).show();
			return;
		}
		videoView.setVideoURI(Uri.parse(url));
		videoView.start();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Skipped on the first resume, where initView has already started playback.
		if (position > 0) {
			videoView.seekTo(position);
			videoView.start();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// A video that is not playing leaves position at its earlier value.
		if (videoView.isPlaying()) {
			position = videoView.getCurrentPosition();
			videoView.pause();
		}
	}

	@Override
	protected void onDestroy() {
		videoView.stopPlayback();
		super.onDestroy();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Reads the Activity's current configuration; every orientation other than landscape is
		// handled as portrait.
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			actionBar.hide();
		} else {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			actionBar.show();
		}
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
}
