/*
 * Plays one Video from the intent in a VideoView and, for study videos, keeps a running total of
 * seconds watched. onCreate reads the Video and lets readExtras fill the ids and isStudy. If the
 * Video has no id, it first creates a study record, then starts playback. onResume stamps
 * startTime and seeks back to playPosition, and onPause saves playPosition. onStop adds the
 * seconds since the last resume to alreadyVideoTime and sends the total with the record id. A
 * subclass can redirect the report by overriding readExtras and updateVideoTime.
 */
package cn.com.ixletec.activity.act;

import android.app.ActionBar;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import cn.com.ixletec.R;
import cn.com.ixletec.activity.BaseActivity;
import cn.com.ixletec.common.TeacherApplication;
import cn.com.ixletec.constant.AppConstant;
import cn.com.ixletec.entity.RestUser;
import cn.com.ixletec.entity.Video;
import cn.com.ixletec.event.VideoUpdateEvent;
import cn.com.ixletec.service.ActService;
import cn.com.ixletec.service.base.ServiceCallBack;

import de.greenrobot.event.EventBus;

import java.util.Date;

/**
 * 讲座环节的视频播放：学习视频（isStudy）每次离开页面时把累计观看秒数报给服务端，成功后通知列表刷新。
 * 项目课程视频（ProjectVideoPlayActivity）同样播放，只是记录学习时长的接口不同
 */
public class MediaPlayActivity extends BaseActivity {

	private VideoView videoView;
	private ActionBar actionBar;
	protected RestUser currentUser;
	protected Video video;
	/**
	 * Set by readExtras; Bundle.getInt gives 0 for a missing key, so these hold 0 rather than null
	 * when an extra is absent.
	 */
	Integer activityId, activityLinkId, templateId;
	/**
	 * 是否记录学习时长
	 */
	protected boolean isStudy;
	/**
	 * 本次显示页面的开始时间
	 */
	private long startTime;
	/**
	 * 累计观看时长（秒）
	 */
	protected Integer alreadyVideoTime;
	/**
	 * 离开页面时的播放位置（毫秒），回来后从这里继续
	 */
	private int playPosition;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.media_play_activity);
		TeacherApplication ta = (TeacherApplication) getApplicationContext();
		ta.addActivity(this);
		currentUser = ta.getCurrentUser();
		Bundle bundle = getIntent().getExtras();
		video = (Video) bundle.getSerializable("video");
		// Runs after video is read and before the record is created below, so an override must set
		// isStudy and the ids here.
		readExtras(bundle);
		actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setTitle(video.getFullname());
		// A null total becomes 0 so the Integer addition in onStop never unboxes null.
		if (video.getAlreadyVideoTime() == null) {
			video.setAlreadyVideoTime(0);
		}
		alreadyVideoTime = video.getAlreadyVideoTime();
		// 没有学习记录时先以 -1 新建，记下返回的记录 id
		if (isStudy && video.getId() == null) {
			updateVideoTime(-1, new ServiceCallBack<String>() {
						@Override
						public void onSuccess(String code, String result) {
							if (AppConstant.SUCCESS_STATUS_CODE.equals(code)) {
								// The record id arrives as a string; onStop turns it back into a
								// number with Integer.valueOf.
								video.setId(result);
							} else {
								Toast.makeText(getApplicationContext(), "网络错误,请稍候重试!", Toast.LENGTH_LONG).show();
							}
						}
					});
		}
		initVideoView();
	}

	protected void readExtras(Bundle bundle) {
		activityId = bundle.getInt("activityId");
		activityLinkId = bundle.getInt("activityLinkId");
		templateId = bundle.getInt("templateId");
		isStudy = bundle.getBoolean("isStudy");
	}

	/**
	 * 记录学习时长，studyLinkId 为 -1 时新建记录
	 */
	protected void updateVideoTime(int studyLinkId, ServiceCallBack<String> callBack) {
		// Sends the whole running total, not just the seconds of this visit.
		ActService.updateVideoTime(activityId, templateId, activityLinkId, currentUser.getUserId(), studyLinkId,
				alreadyVideoTime, video.getUrl(), video.getCourseId(), callBack);
	}

	private void initVideoView() {
		videoView = (VideoView) findViewById(R.id.media_video_view);
		videoView.setMediaController(new MediaController(this));
		videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				Toast.makeText(MediaPlayActivity.this, "视频无法播放", Toast.LENGTH_SHORT).show();
				// Returning true marks the error as handled, so VideoView shows no error dialog of
				// its own and does not go on to call a completion listener.
				return true;
			}
		});
		videoView.setVideoURI(Uri.parse(video.getUrl()));
		videoView.start();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 后台的时间不计入观看时长
		startTime = new Date().getTime();
		// playPosition is 0 on the first resume, where initVideoView has already started playback;
		// after a pause it resumes from the saved spot.
		if (playPosition > 0) {
			videoView.seekTo(playPosition);
			videoView.start();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Read before pausing so the saved spot is where the viewer left.
		playPosition = videoView.getCurrentPosition();
		videoView.pause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (!isStudy) {
			return;
		}
		// Whole seconds only: resumed at 10:00:00.000 and stopped at 10:02:05.900 gives 125900 ms
		// / 1000 = 125, so a stored 30 becomes 155; the leftover fraction of each visit is
		// dropped.
		alreadyVideoTime = alreadyVideoTime + (int) ((new Date().getTime() - startTime) / 1000);
		video.setAlreadyVideoTime(alreadyVideoTime);
		// 新建记录没有成功时再次新建
		Integer studyLinkId = video.getId() == null ? -1 : Integer.valueOf(video.getId());
		updateVideoTime(studyLinkId, new ServiceCallBack<String>() {
					@Override
					public void onSuccess(String code, String result) {
						if (AppConstant.SUCCESS_STATUS_CODE.equals(code)) {
							// The reply's id replaces the stored one, and VideoUpdateEvent is
							// posted on the default EventBus only after a successful save.
							video.setId(result);
							EventBus.getDefault().post(new VideoUpdateEvent());
						} else {
							Toast.makeText(getApplicationContext(), "网络错误,请稍候重试!", Toast.LENGTH_LONG).show();
						}
					}
				});
	}

	/**
	 * 横屏全屏播放并隐藏标题栏，竖屏恢复
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			actionBar.hide();
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			actionBar.show();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		videoView.stopPlayback();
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
