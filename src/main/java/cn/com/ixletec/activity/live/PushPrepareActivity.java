/*
 * Shows a full-screen camera preview before a live push, collects the push parameters and then
 * opens PushActivity with them. Frame rate and bitrate start from values stored through SPUtils,
 * and the node index starts from DWPushSession. PushSettingActivity edits all four settings and
 * returns them through onActivityResult. The preview view is rebuilt rather than reused: onResume,
 * a camera switch and a configuration change each create a new ResizableCameraPreview, while
 * onPause and onConfigurationChanged stop and detach the current one. The session observer is
 * registered in onResume and removed in onStop, and its update callback replaces this screen with
 * MyPublishLiveActivity.
 */
package cn.com.ixletec.activity.live;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.ixletec.R;
import cn.com.ixletec.common.TeacherApplication;
import cn.com.ixletec.util.SPUtils;
import cn.com.ixletec.view.CameraPreview;
import cn.com.ixletec.view.ResizableCameraPreview;

import com.bokecc.sdk.mobile.push.core.DWPushConfig;
import com.bokecc.sdk.mobile.push.core.DWPushSession;
import com.bokecc.sdk.mobile.push.core.Observer;

/**
 * 推流准备与设置界面
 */
public class PushPrepareActivity extends AppCompatActivity implements View.OnClickListener
        , Observer {
    /**
     * Display size in pixels. It is refreshed on each configuration change and passed to
     * surfaceChanged, so a rebuilt preview is sized for the current orientation.
     */
    private int screenWidth, screenHeight;

    private ResizableCameraPreview mPreview;
    private RelativeLayout mLayout;
    /**
     * Camera-facing constant handed to ResizableCameraPreview. The camera button toggles it
     * between front and back, and it maps to cameraType 1 (front) or 0 when the config is built.
     */
    private int mCameraId = Camera.CameraInfo.CAMERA_FACING_FRONT;
    /**
     * 0 while portrait and 1 while landscape, set in onConfigurationChanged. It is inverted into
     * the config orientation: 0 gives 1, and 1 gives 0.
     */
    private int mCameraTypeIndex = 0;

    private Button pushButton;
    private ImageView settingCloseIv, settingIv, switchCameraIv, switchRolationIv;

    /**
     * RESULT_CODE is sent to PushSettingActivity as KEY_RESULT_CODE and comes back as its result
     * code, which is what onActivityResult matches on.
     */
    private static final int REQUEST_CODE = 110;
    private static final int RESULT_CODE = 10;
    private int mFpsCurrentValue = 16;//默认16帧
    private int mBitrateCurrentValue = 550;//默认550码率

    private int mRecommendIndex = 0;//默认推荐节点
    /**
     * Index into PushSettingActivity's resolution list (0, 1 or 2). It is never persisted, so each
     * new instance starts at 2.
     */
    private int mResolutionIndex = 2;//默认高清

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        View mView = getLayoutInflater().inflate(R.layout.live_push_prepare, null);
        setContentView(mView);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        TeacherApplication myApp = (TeacherApplication) getApplicationContext();
        myApp.addActivity(PushPrepareActivity.this);

        title = getIntent().getStringExtra("title");

        WindowManager wm = this.getWindowManager();
        Display display = wm.getDefaultDisplay();
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();

        // Node index recommended by the push session. A choice made in the settings screen
        // replaces it for this instance only and is not stored.
        mRecommendIndex = DWPushSession.getInstance().getRecommendIndex();
        // Reads back the values saved in onActivityResult, defaulting to 16 fps and 550 bitrate
        // when nothing is stored.
        mFpsCurrentValue = SPUtils.get(getApplicationContext(), "fpsCurrentValue", 16);
        mBitrateCurrentValue = SPUtils.get(getApplicationContext(), "bitrateCurrentValue", 550);

        // Only wires up the views here; the preview itself is created in onResume.
        initView();
    }

    private void initView() {
        mLayout = (RelativeLayout) findViewById(R.id.id_push_setting_root);
        pushButton = (Button) findViewById(R.id.id_push_begin);
        liveLessionNameTv = (TextView) findViewById(R.id.id_live_lession_name);
        liveLessionNameTv.setText(title);
        settingCloseIv = (ImageView) findViewById(R.id.id_setting_close);
        settingIv = (ImageView) findViewById(R.id.id_setting);
        switchCameraIv = (ImageView) findViewById(R.id.id_setting_camera);
        switchRolationIv = (ImageView) findViewById(R.id.id_setting_rotation);

        settingIv.setOnClickListener(this);
        settingCloseIv.setOnClickListener(this);
        switchCameraIv.setOnClickListener(this);
        switchRolationIv.setOnClickListener(this);
        pushButton.setOnClickListener(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        WindowManager wm = this.getWindowManager();
        Display display = wm.getDefaultDisplay();
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();

        // Reads the orientation from the current resources. Portrait maps to type 0 and any other
        // orientation maps to 1.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            mCameraTypeIndex = 0;
        } else {
            mCameraTypeIndex = 1;
        }
        // The old preview is stopped and detached before createCameraPreview adds a new one at
        // index 0; otherwise the old view would stay in the layout under the new one.
        mPreview.stop();
        mLayout.removeView(mPreview);
        mPreview = null;
        createCameraPreview();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.id_setting_close:
                finish();
                break;
            case R.id.id_setting:
                Intent settingIntent = new Intent(PushPrepareActivity.this,
                        PushSettingActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt(PushSettingActivity.KEY_SET_FPS, mFpsCurrentValue);
                bundle.putInt(PushSettingActivity.KEY_SET_BITRATE, mBitrateCurrentValue);
                bundle.putInt(PushSettingActivity.KEY_SET_RECOMMEND_INDEX, mRecommendIndex);
                bundle.putInt(PushSettingActivity.KEY_SET_RESOLUTION_INDEX, mResolutionIndex);
                // PushSettingActivity passes this code back through setResult, which lets
                // onActivityResult recognise its reply.
                bundle.putInt(PushSettingActivity.KEY_RESULT_CODE, RESULT_CODE);
                settingIntent.putExtras(bundle);
                PushPrepareActivity.this.startActivityForResult(settingIntent, REQUEST_CODE);
                break;
            case R.id.id_setting_camera:
                // Tears down the current preview, flips mCameraId, then builds a fresh preview for
                // the other camera. The field is not nulled because createCameraPreview overwrites
                // it at once.
                mPreview.stop();
                mLayout.removeView(mPreview);
                if (mCameraId == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    mCameraId = Camera.CameraInfo.CAMERA_FACING_FRONT;
                } else {
                    mCameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
                }
                createCameraPreview();
                break;
            case R.id.id_setting_rotation:
                // Only requests the opposite orientation. mCameraTypeIndex changes later, when
                // onConfigurationChanged runs for the new orientation.
                if (mCameraTypeIndex == 0) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                break;
            case R.id.id_push_begin:
                Intent pushIntent = new Intent(PushPrepareActivity.this,
                        PushActivity.class);
                Bundle pushBundle = new Bundle();
                // Maps local state to the config. mCameraTypeIndex 0 becomes orientation 1, and 1
                // becomes 0; mCameraId 1 gives cameraType 1, otherwise 0; resolution indices 0 and
                // 1 pass through and any other value becomes 2. Example: front camera in portrait
                // with defaults gives fps 16, bitrate 550, orientation 1, cameraType 1, resolution
                // 2.
                DWPushConfig dwPushConfig = new DWPushConfig.DWPushConfigBuilder()
                        .fps(mFpsCurrentValue)
                        .bitrate(mBitrateCurrentValue)
                        .orientation(mCameraTypeIndex == 0 ? 1 : 0)
                        .cameraType(mCameraId == Camera.CameraInfo.CAMERA_FACING_FRONT ? 1 : 0)
                        .videoResolution(mResolutionIndex == 0 ? 0 :
                                (mResolutionIndex == 1 ? 1 : 2))
                        .rtmpNodeIndex(mRecommendIndex)
                        .build();
                pushBundle.putSerializable("cc_push_config", dwPushConfig);
                pushIntent.putExtras(pushBundle);
                PushPrepareActivity.this.startActivity(pushIntent);
                // Finishing here means backing out of the push screen does not return to this
                // preview.
                PushPrepareActivity.this.finish();
                break;
            default:
                break;
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // RESULT_OK and a missing intent are ignored. Settings arrive only under the custom
        // RESULT_CODE that PushSettingActivity echoes back.
        if (resultCode == RESULT_OK || data == null) {
            return;
        }
        switch (resultCode) {
            case RESULT_CODE:
                // Any missing extra falls back to 0.
                mFpsCurrentValue = data.getIntExtra(PushSettingActivity.KEY_SET_FPS, 0);
                mBitrateCurrentValue = data.getIntExtra(PushSettingActivity.KEY_SET_BITRATE, 0);
                mRecommendIndex = data.getIntExtra(PushSettingActivity.KEY_SET_RECOMMEND_INDEX, 0);
                mResolutionIndex = data.getIntExtra(PushSettingActivity.KEY_SET_RESOLUTION_INDEX, 0);

                // Only fps and bitrate are written back for the next onCreate; the node and
                // resolution indices stay in memory.
                SPUtils.put(getApplicationContext(), "fpsCurrentValue", mFpsCurrentValue);
                SPUtils.put(getApplicationContext(), "bitrateCurrentValue", mBitrateCurrentValue);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume builds a new preview because onPause removed the previous one.
        createCameraPreview();
        DWPushSession.getInstance().register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops and detaches the preview when leaving the foreground, so the next onResume attaches
        // a new instance.
        mPreview.stop();
        mLayout.removeView(mPreview);
        mPreview = null; // reset SurfaceView
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Paired with the register call in onResume.
        DWPushSession.getInstance().unregister(null, this);
    }

    @Override
    public void update() {
        finish();
        Intent intent = new Intent(this, MyPublishLiveActivity.class);
        startActivity(intent);
    }

    // 创建CameraPreview
    private void createCameraPreview() {
        // Inserted at child index 0, so the preview sits beneath the buttons declared in the
        // layout and fills the parent.
        mPreview = new ResizableCameraPreview(this, mCameraId,
                CameraPreview.LayoutMode.FitToParent, false);

        RelativeLayout.LayoutParams previewLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);

        mLayout.addView(mPreview, 0, previewLayoutParams);

        // Called directly with a null holder so the new preview is sized to the stored screen
        // dimensions right after it is added.
        mPreview.surfaceChanged(null, 0, screenWidth, screenHeight);
    }

    /**
     * Lesson title from the launching intent's "title" extra, shown in liveLessionNameTv.
     */
    private String title;
    private TextView liveLessionNameTv;

    @Override
    public void onBackPressed() {
        this.finish();
    }
}
