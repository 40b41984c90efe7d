/*
 * Drives the 我的直播 screen through its tabs as a signed-in teacher. myLives goes from sign-in
 * through the workshop list and the main screen's 我的 tab to MyLiveActivity, and tab switches the
 * tab host and waits for that tab fragment's list to fill. rowText reads a row by building the
 * adapter's view for it, skipping the list's headers. The main test checks today's, upcoming and
 * history rows and where tapping each leads, then the published list; the second checks the empty
 * text for a teacher with no sign-ups.
 */
package cn.com.ixletec.activity.live;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import cn.com.ixletec.AppTestCase;
import cn.com.ixletec.R;
import cn.com.ixletec.activity.main.MainActivity;
import cn.com.ixletec.activity.personal.WorkShopActivity;
import cn.com.ixletec.entity.Live;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class MyLiveTest extends AppTestCase {

    /** Signs in as teacher1, chooses a workshop and opens 我的直播 from the 我的 tab. */
    static MyLiveActivity myLives() throws Exception {
        WorkShopActivity choice = signIn("teacher1", "123456");
        ListView shops = (ListView) choice.findViewById(R.id.x_listview);
        waitForRows(shops, 2);
        // Position getHeaderViewsCount() is the first real workshop row, just past any header.
        shadowOf(shops).performItemClick(shops.getHeaderViewsCount());
        MainActivity main = next(choice, MainActivity.class);
        // Tab 8 is selected and the main looper idled so that the tab's views exist before
        // leftMenuLive is tapped.
        main.setCurrentTab(8);
        shadowOf(Looper.getMainLooper()).idle();
        tap(main, R.id.leftMenuLive);
        return next(main, MyLiveActivity.class);
    }

    /** Taps tab `index` (tag "sub" + (index + 1)) and returns its list once it shows `rows` rows. */
    static ListView tab(FragmentActivity a, int index, int rows) throws Exception {
        ((TabHost) a.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(index).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Tab fragments are tagged sub1, sub2 and so on, so index 2 finds sub3, the history list.
        ListView list = (ListView) a.getSupportFragmentManager().findFragmentByTag("sub" + (index + 1)).getView()
                .findViewById(R.id.my_live_xListView);
        waitForRows(list, rows);
        return list;
    }

    static String rowText(ListView list, int row, int id) {
        // A fresh row view is built with a null convert view, so the text can be read even for a
        // row that is not laid out on screen.
        return ((TextView) list.getAdapter().getView(row + list.getHeaderViewsCount(), null, list)
                .findViewById(id)).getText().toString();
    }

    @Test
    public void myLivesOfTodayUpcomingDaysAndHistoryAndMyPublishedOnes() throws Exception {
        MyLiveActivity my = myLives();
        ListView today = tab(my, 0, 1);
        assertEquals("名师课堂常态直播（长期开放）", rowText(today, 0, R.id.live_name));
        assertEquals("08:00-18:00", rowText(today, 0, R.id.live_date));
        assertEquals("进入直播", rowText(today, 0, R.id.live_begin));
        shadowOf(today).performItemClick(today.getHeaderViewsCount());
        assertEquals(3, next(my, LiveCourseDetailActivity.class).getIntent().getIntExtra("liveCourseId", 0));

        ListView upcoming = tab(my, 1, 1);
        assertEquals("2031-09-19\n19:00-20:30", rowText(upcoming, 0, R.id.live_date));
        shadowOf(upcoming).performItemClick(upcoming.getHeaderViewsCount());
        // An upcoming row answers a tap with the 即将开始 toast.
        assertEquals("即将开始", ShadowToast.getTextOfLatestToast());

        ListView history = tab(my, 2, 4);
        assertEquals("直播回放", rowText(history, 0, R.id.live_begin));
        // The first history row's entity is kept so its title can be matched against the replay
        // intent's lessonTitle.
        Live latest = (Live) history.getItemAtPosition(history.getHeaderViewsCount());
        shadowOf(history).performItemClick(history.getHeaderViewsCount());
        LiveReplayActivity replay = next(my, LiveReplayActivity.class);
        assertEquals(12, replay.getIntent().getIntExtra("lessonId", 0));
        assertEquals(latest.getTitle(), replay.getIntent().getStringExtra("lessonTitle"));

        shadowOf(my).clickMenuItem(R.id.my_live_publish_btn);
        ListView published = (ListView) next(my, MyPublishLiveActivity.class).findViewById(R.id.my_publish_live_xListView);
        waitForRows(published, 6);
    }

    @Test
    public void aTeacherWithoutSignUpsSeesNoContent() throws Exception {
        signIn("teacher4", "123456");
        MyLiveActivity my = Robolectric.buildActivity(MyLiveActivity.class).setup().get();
        // No tab is tapped here, so sub1 is expected to exist as soon as the activity is set up.
        final ListView today = (ListView) my.getSupportFragmentManager().findFragmentByTag("sub1").getView()
                .findViewById(R.id.my_live_xListView);
        waitFor("empty view", () -> today.getEmptyView() != null);
        assertEquals("暂无内容", ((TextView) today.getEmptyView()).getText().toString());
    }
}
