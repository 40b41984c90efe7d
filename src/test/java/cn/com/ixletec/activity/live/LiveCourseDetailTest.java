/*
 * Tests the live course detail screen against the test server. The open helpers, which
 * LiveCommentTest shares, build the screen from an intent and wait for its lesson list, which
 * exists once the course has loaded and built its tabs. The tests cover a deep link opened by a
 * signed-out visitor, the 详情 page and its JavaScript bridge, sign-up with and without an earlier
 * sign-in, and lesson taps refused before sign-up or before the start. They also cover late
 * answers reaching a destroyed screen, a live room and a replay list. slowNetwork lets a test
 * decide with send() when held answers are delivered.
 */
package cn.com.ixletec.activity.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.NavUtils;
import android.support.v4.view.ViewPager;
import android.view.SurfaceView;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.ixletec.AppTestCase;
import cn.com.ixletec.R;
import cn.com.ixletec.activity.act.ActDetailActivity;
import cn.com.ixletec.activity.login.LoginActivity;
import cn.com.ixletec.activity.main.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowSurfaceView;

import server.ResearchServer;

public class LiveCourseDetailTest extends AppTestCase {

    /**
     * The lesson list is created with the tabs, so its presence marks the course as loaded.
     */
    static LiveCourseDetailActivity open(Intent intent) throws Exception {
        LiveCourseDetailActivity detail = Robolectric.buildActivity(LiveCourseDetailActivity.class, intent).setup().get();
        waitFor("tabs", () -> detail.findViewById(R.id.live_lesson_xListView) != null);
        return detail;
    }

    static LiveCourseDetailActivity open(int id) throws Exception {
        return open(course(id));
    }

    /**
     * An explicit intent on the application context, carrying only the course id.
     */
    private static Intent course(int id) {
        return new Intent(RuntimeEnvironment.getApplication(), LiveCourseDetailActivity.class).putExtra("liveCourseId", id);
    }

    private static ListView lessons(LiveCourseDetailActivity detail, int rows) throws Exception {
        ListView list = (ListView) detail.findViewById(R.id.live_lesson_xListView);
        waitForRows(list, rows);
        return list;
    }

    private static void tapRow(ListView list, int row) {
        shadowOf(list).performItemClick(row + list.getHeaderViewsCount());
    }

    @Test
    public void opensACourseFromItsLinkWithItsTabs() throws Exception {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("ixletec://live?liveDetail=1"));
        assertEquals(LiveCourseDetailActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(link, 0).activityInfo.name);
        LiveCourseDetailActivity detail = open(link);
        assertEquals("《秋天的雨》课例研讨直播", detail.getActionBar().getTitle());
        assertEquals("最近直播：2024年03月05日 19:00-20:30", text(detail, R.id.course_date_tv));
        assertEquals("免费", text(detail, R.id.course_price_tv));
        assertEquals("3", text(detail, R.id.course_member_count));
        assertEquals("评论", ((ViewPager) detail.findViewById(R.id.viewpager)).getAdapter().getPageTitle(2));
        tapRow(lessons(detail, 2), 0); // a signed-out visitor signs in before watching
        next(detail, LoginActivity.class);

        // 详情 renders the course page with its recommended activities, which open in the app
        WebView web = (WebView) detail.findViewById(R.id.webView_live_course_detail);
        // Robolectric runs no page, so once the asset template is loaded, onPageFinished is called
        // by hand and the client injects a javascript:show(...) call carrying the course text.
        waitFor("page", () -> "file:///android_asset/live_course_detail.html".equals(shadowOf(web).getLastLoadedUrl()));
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        assertTrue(shadowOf(web).getLastLoadedUrl().matches("javascript:show\\(.*《秋天的雨》课例研讨.*"));
        ((LiveCourseDetailFragment.JsOperation) shadowOf(web).getJavascriptInterface("live")).openAct("1", "2");
        // The bridge call above, made on the interface named live as the page would make it, must
        // start ActDetailActivity with activityId 1 parsed from the string "1".
        Intent act = shadowOf(detail).getNextStartedActivity();
        assertEquals(ActDetailActivity.class.getName(), act.getComponent().getClassName());
        assertEquals(1, act.getIntExtra("activityId", 0));

        // signing up asks to sign in first; after that the course shows as signed up
        tap(detail, R.id.course_signup);
        // The tap above, made while signed out, starts LoginActivity; after signing in there, the
        // detail screen switches itself to a disabled 已报名 button without being reopened.
        LoginActivity login = next(detail, LoginActivity.class);
        type(login, R.id.login_username_et, "teacher1");
        type(login, R.id.login_password_et, "123456");
        tap(login, R.id.signin_btn);
        Button signup = (Button) detail.findViewById(R.id.course_signup);
        waitFor("已报名", () -> "已报名".equals(signup.getText().toString()));
        assertFalse(signup.isEnabled());
        // Up from a link goes to the parent screen instead of back to the linking app
        assertTrue(detail.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        assertEquals(MainActivity.class.getName(), NavUtils.getParentActivityIntent(detail).getComponent().getClassName());
    }

    @Test
    public void signsUpAndThenMayEnterItsLessons() throws Exception {
        signIn("teacher1", "123456");
        LiveCourseDetailActivity detail = open(2);
        // Course 2 starts with 1 member, shown as a bare number; after sign-up the field reads 2人.
        waitFor("members", () -> "1".equals(text(detail, R.id.course_member_count)));
        ListView list = lessons(detail, 2);
        tapRow(list, 1);
        // Before sign-up, a lesson tap only toasts a request to sign up.
        assertEquals("请报名", getTextOfLatestToast());

        tap(detail, R.id.course_signup);
        waitForToast("报名成功!");
        assertEquals("2人", text(detail, R.id.course_member_count));
        assertFalse(detail.findViewById(R.id.course_signup).isEnabled());
        tapRow(list, 1); // signed up now, but the lesson is in 2031
        assertEquals("即将开始", getTextOfLatestToast());
    }

    @Test
    public void signsUpWhenTheCourseHadNotLoaded() throws Exception {
        signIn("teacher1", "123456");
        SlowNetwork network = slowNetwork();
        LiveCourseDetailActivity detail = Robolectric.buildActivity(LiveCourseDetailActivity.class, course(2)).setup().get();
        // With the server stopped, the held course request fails on send(); the server restarts on
        // port 8090, and the next send() delivers the answer to the sign-up tap.
        server.stop();
        network.send(); // offline: the course does not load
        server = ResearchServer.start(8090);
        tap(detail, R.id.course_signup);
        network.send();
        assertEquals("报名成功!", getTextOfLatestToast());
        // The button reads 已报名 even though the course itself never loaded.
        assertEquals("已报名", text(detail, R.id.course_signup));
    }

    @Test
    public void tabsAnsweredAfterTheUserLeftDropTheirAnswers() throws Exception {
        SlowNetwork network = slowNetwork();
        // The controller is kept so the test can pause, stop and destroy the screen itself.
        ActivityController<LiveCourseDetailActivity> detail = Robolectric.buildActivity(LiveCourseDetailActivity.class, course(2)).setup();
        network.send(); // the course loads and its tabs ask for their parts
        assertTrue(detail.get().findViewById(R.id.live_lesson_xListView) != null);
        store().removeWhere("liveCourses", "id", 2); // withdrawn meanwhile: its details are gone
        detail.pause().stop().destroy();
        // The tabs' answers now reach a destroyed screen and a removed course; the test passes
        // when delivering them throws nothing.
        network.send();
    }

    @Test
    public void watchesALiveLessonInTheOpenRoom() throws Exception {
        signIn("teacher1", "123456");
        LiveCourseDetailActivity detail = open(3);
        // Course 3 has one lesson, and tapping it starts the live player.
        tapRow(lessons(detail, 1), 0);
        waitFor("player", () -> shadowOf(detail).peekNextStartedActivity() != null);
        PcLivePlayActivity player = next(detail, PcLivePlayActivity.class);
        ShadowSurfaceView.FakeSurfaceHolder surface = shadowOf((SurfaceView) player.findViewById(R.id.pc_live_surface))
                .getFakeSurfaceHolder(); // the window gives the video its surface
        // Fires surfaceCreated on every callback; 1人在线 then shows one viewer online.
        surface.getCallbacks().forEach(c -> c.surfaceCreated(surface));
        TextView viewers = (TextView) player.findViewById(R.id.tv_portrait_live_user_count);
        waitFor("playing", () -> "1人在线".equals(viewers.getText().toString()));
    }

    @Test
    public void watchesTheReplayOfAnEndedLesson() throws Exception {
        signIn("teacher1", "123456");
        LiveCourseDetailActivity detail = open(1);
        ListView lessons = lessons(detail, 2);
        waitFor("replays", () -> { // once the lesson list knows the user signed up
            // Each poll taps again, since an early tap starts no screen; peek leaves the intent in
            // place for next().
            tapRow(lessons, 0);
            return shadowOf(detail).peekNextStartedActivity() != null;
        });
        LiveReplayActivity replays = next(detail, LiveReplayActivity.class);
        // The replay list title is the lesson title followed by " -- 回放列表".
        assertEquals("执教教师说课：《秋天的雨》教学设计 -- 回放列表", replays.getActionBar().getTitle());
        ListView list = (ListView) replays.findViewById(R.id.live_replay_xListView);
        waitForRows(list, 1);
        shadowOf(list).performItemClick(list.getHeaderViewsCount());
        LivePlayActivity play = next(replays, LivePlayActivity.class);
        assertEquals("执教教师说课：《秋天的雨》教学设计", play.getActionBar().getTitle());
        assertEquals("http://127.0.0.1:8090/files/live-replay-1.mp4", play.getIntent().getStringExtra("url"));
    }
}
