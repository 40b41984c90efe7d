/*
 * Covers preparing and running a live broadcast from the teacher's published lessons. published
 * reaches the 我的发布 list through MyLiveTest.myLives, and prepare taps the lesson open now and
 * builds PushPrepareActivity from the intent that list started. The tests then read the
 * DWPushConfig passed as cc_push_config to see which choices reached the broadcast. returnResult
 * delivers a finished child's result to its parent and pick drives a wheel picker, so settings can
 * be tuned screen by screen and carried back to the prepare screen.
 */
package cn.com.ixletec.activity.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SeekBar;

import cn.com.ixletec.AppTestCase;
import cn.com.ixletec.R;
import cn.com.ixletec.view.CameraPreview;
import cn.com.ixletec.view.pickerview.lib.WheelView;

import com.bokecc.sdk.mobile.push.core.DWPushConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

public class PushTest extends AppTestCase {

    /** 我的直播 → 我的发布, with its six lessons shown (latest start first). */
    static ListView published() throws Exception {
        MyLiveActivity my = MyLiveTest.myLives();
        shadowOf(my).clickMenuItem(R.id.my_live_publish_btn);
        ListView rows = (ListView) next(my, MyPublishLiveActivity.class).findViewById(R.id.my_publish_live_xListView);
        waitForRows(rows, 6);
        return rows;
    }

    /** Taps the lesson going on now (row 3) and returns the prepare screen it opens. */
    static ActivityController<PushPrepareActivity> prepare() throws Exception {
        ListView rows = published();
        final Activity list = (Activity) rows.getContext();
        // Row 3 of this start-ordered list is the lesson under way; rows 0 and 5 are checked in
        // onlyLessonsOpenNowCanBeBroadcast as not yet started and already ended.
        shadowOf(rows).performItemClick(3 + rows.getHeaderViewsCount());
        // The prepare screen is built by hand from the started intent once the list has started
        // it, so the test holds a controller for lifecycle steps.
        waitFor("prepare screen", () -> shadowOf(list).peekNextStartedActivity() != null);
        return Robolectric.buildActivity(PushPrepareActivity.class, shadowOf(list).getNextStartedActivity()).setup();
    }

    /** Hands the result of `child` (started for a result by `parent` with `request`) back to `parent`. */
    static void returnResult(Activity parent, Intent request, Activity child) {
        // The child must already be finishing, as back or a key press leaves it, before its result
        // code and intent go to the parent.
        assertTrue(child.isFinishing());
        shadowOf(parent).receiveResult(request, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    static void pick(Activity a, int option) {
        ViewGroup content = (ViewGroup) a.findViewById(android.R.id.content);
        // The picker is taken as the last view added to the content frame and its first child as
        // the panel: the wheel sits in the panel's second group and is set to option, then the
        // third view of the first group is clicked to accept it.
        ViewGroup panel = (ViewGroup) ((ViewGroup) content.getChildAt(content.getChildCount() - 1)).getChildAt(0);
        ((WheelView) ((ViewGroup) panel.getChildAt(1)).getChildAt(0)).setCurrentItem(option);
        ((ViewGroup) panel.getChildAt(0)).getChildAt(2).performClick();
    }

    @Test
    public void thePresenterPreparesAndBroadcastsALessonGoingOnNow() throws Exception {
        PushPrepareActivity prepare = prepare().get();
        assertEquals("名师课堂常态直播（长期开放）", text(prepare, R.id.id_live_lession_name));
        ViewGroup root = (ViewGroup) prepare.findViewById(R.id.id_push_setting_root);
        assertTrue(root.getChildAt(0) instanceof CameraPreview);

        tap(prepare, R.id.id_push_begin);
        assertTrue(prepare.isFinishing());
        PushActivity push = next(prepare, PushActivity.class);
        DWPushConfig config = (DWPushConfig) push.getIntent().getSerializableExtra("cc_push_config");
        // With no settings changed, orientation and camera type are 1 and video resolution is 2.
        assertEquals(1, config.getOrientation());
        assertEquals(1, config.getCameraType());
        assertEquals(2, config.getVideoResolution());

        SurfaceView preview = (SurfaceView) push.findViewById(R.id.push_preview);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
        // Robolectric's fake holder does not announce a surface by itself, so each registered
        // callback is told it was created; the on-air wait below depends on this.
        for (SurfaceHolder.Callback c : holder.getCallbacks()) { // the surface appears
            c.surfaceCreated(holder);
        }
        // Only the prefix is checked because the seconds of the running timer vary.
        waitFor("on air", () -> text(push, R.id.push_status_tv).startsWith("直播中 00:00:0"));
        assertEquals("1人在线", text(push, R.id.push_user_count_tv));

        tap(push, R.id.id_push_chat_send);
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        type(push, R.id.id_push_chat_input, "大家好");
        tap(push, R.id.id_push_chat_send);
        final RecyclerView chat = (RecyclerView) push.findViewById(R.id.push_chat_list);
        waitFor("own chat message", () -> chat.getAdapter().getItemCount() == 1);

        tap(push, R.id.push_close_iv);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive_btn).performClick();
        assertEquals("已停止", text(push, R.id.push_status_tv));
        assertTrue(push.isFinishing());
    }

    @Test
    public void rotatingAndSwitchingTheCameraChangeTheBroadcast() throws Exception {
        ActivityController<PushPrepareActivity> controller = prepare();
        tap(controller.get(), R.id.id_setting_rotation);
        // Robolectric does not apply a requested orientation, so the qualifiers are switched and a
        // configuration change recreates the screen in landscape.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, controller.get().getRequestedOrientation());
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        tap(controller.get(), R.id.id_setting_camera);
        tap(controller.get(), R.id.id_push_begin);
        DWPushConfig config = (DWPushConfig) shadowOf(controller.get()).getNextStartedActivity()
                .getSerializableExtra("cc_push_config");
        // Both values that were 1 with the defaults read 0 after rotating and switching the
        // camera.
        assertEquals(0, config.getOrientation());
        assertEquals(0, config.getCameraType());
    }

    @Test
    public void aPromptOverThePreparationKeepsItsPreview() throws Exception {
        ActivityController<PushPrepareActivity> controller = prepare();
        controller.pause().resume(); // a permission prompt came and went
        ViewGroup root = (ViewGroup) controller.get().findViewById(R.id.id_push_setting_root);
        assertTrue(root.getChildAt(0) instanceof CameraPreview);
        tap(controller.get(), R.id.id_setting_camera);
        controller.pause();
    }

    @Test
    public void theSettingsShowTheCurrentFrameRateAndBitrate() throws Exception {
        PushPrepareActivity prepare = prepare().get();
        tap(prepare, R.id.id_setting);
        PushSettingActivity setting = next(prepare, PushSettingActivity.class);
        assertEquals("16", text(setting, R.id.fps_tv));
        assertEquals("550", text(setting, R.id.bitrate_tv));
    }

    @Test
    public void onlyLessonsOpenNowCanBeBroadcast() throws Exception {
        ListView rows = published();
        shadowOf(rows).performItemClick(rows.getHeaderViewsCount());
        assertEquals("即将开始", ShadowToast.getTextOfLatestToast());
        shadowOf(rows).performItemClick(5 + rows.getHeaderViewsCount());
        assertEquals("直播已结束", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tunedSettingsComeBackToThePrepareScreenAndIntoTheBroadcast() throws Exception {
        PushPrepareActivity prepare = prepare().get();
        tap(prepare, R.id.id_setting);
        // The request is peeked rather than taken, so it stays queued for next and is kept for
        // returnResult.
        Intent settingRequest = shadowOf(prepare).peekNextStartedActivityForResult().intent;
        final PushSettingActivity setting = next(prepare, PushSettingActivity.class);
        assertEquals("720P", text(setting, R.id.resolution_tv));

        tap(setting, R.id.fps_layout);
        Intent fpsRequest = shadowOf(setting).peekNextStartedActivityForResult().intent;
        SeekBarActivity fps = next(setting, SeekBarActivity.class);
        assertEquals("10", text(fps, R.id.min_value_tv));
        assertEquals("30", text(fps, R.id.max_value_tv));
        ((SeekBar) ((ViewGroup) fps.findViewById(R.id.id_push_seek_bar)).getChildAt(1)).setProgress(15);
        // Progress 15 on a bar whose minimum reads 10 gives the 25 expected below; backing out
        // finishes the screen, which returnResult checks.
        fps.onBackPressed();
        returnResult(setting, fpsRequest, fps);
        assertEquals("25", text(setting, R.id.fps_tv));

        tap(setting, R.id.bitrate_layout);
        // The bitrate screen is only opened to check its maximum and never returned, so the final
        // config still carries 550.
        SeekBarActivity bitrate = next(setting, SeekBarActivity.class);
        assertEquals("1000", text(bitrate, R.id.max_value_tv));

        // The node row is tapped only after the speed test has filled in its text.
        waitFor("node speed test", () -> text(setting, R.id.speed_tv).length() > 0);
        tap(setting, R.id.speed_layout);
        // Option 1 is the local node, matching rtmpNodeIndex 1 in the final config; option 0 of
        // the resolution wheel is 360P, matching video resolution 0.
        pick(setting, 1);
        assertEquals("本机节点 (localhost)", text(setting, R.id.speed_tv));
        tap(setting, R.id.resolution_layout);
        pick(setting, 0);
        assertEquals("360P", text(setting, R.id.resolution_tv));

        setting.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        returnResult(prepare, settingRequest, setting);
        tap(prepare, R.id.id_push_begin);
        DWPushConfig config = (DWPushConfig) shadowOf(prepare).getNextStartedActivity().getSerializableExtra("cc_push_config");
        assertEquals(25, config.getFps());
        assertEquals(550, config.getBitrate());
        assertEquals(1, config.getRtmpNodeIndex());
        assertEquals(0, config.getVideoResolution());
        // fps and bitrate are kept for the next preparation
        assertEquals(25, prepare.getSharedPreferences("share_data", 0).getInt("fpsCurrentValue", 0));
    }
}
