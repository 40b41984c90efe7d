/*
 * Exercises the main screen's home tab after sign-in and a workshop choice: the banner, today's
 * activities, where banner items lead, a refresh while the server is stopped, choosing another
 * workshop, and the signed-out state. choose clicks a workshop row and returns the MainActivity it
 * started, and home chains signIn with choose; both are static so other tests can start from the
 * home tab.
 */
package cn.com.ixletec.activity.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;

import cn.com.ixletec.AppTestCase;
import cn.com.ixletec.R;
import cn.com.ixletec.activity.act.ActDetailActivity;
import cn.com.ixletec.activity.act.ActLearnWebViewActivity;
import cn.com.ixletec.activity.login.LoginActivity;
import cn.com.ixletec.activity.main.MainActivity;
import cn.com.ixletec.activity.personal.WorkShopActivity;
import cn.com.ixletec.constant.RemoteInterfaceURL;
import cn.com.ixletec.view.XScrollView;

import com.mcxtzhang.nestlistview.NestFullListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

public class HomePageTest extends AppTestCase {

    /** Chooses the workshop of the given row; returns the main screen (home tab). */
    private static MainActivity choose(WorkShopActivity choice, int row) throws Exception {
        ListView list = (ListView) choice.findViewById(R.id.x_listview);
        waitForRows(list, 2);
        // The row index is offset by the header count so row 0 is the first workshop.
        shadowOf(list).performItemClick(list.getHeaderViewsCount() + row);
        return next(choice, MainActivity.class);
    }

    public static MainActivity home(String user, String password, int row) throws Exception {
        return choose(signIn(user, password), row);
    }

    /** teacher1 in 张老师小学语文名师工作坊 (id 1). */
    public static MainActivity home() throws Exception {
        return home("teacher1", "123456", 0);
    }

    private static ViewPager banner(MainActivity main, final int pages) throws Exception {
        final ViewPager banner = (ViewPager) main.findViewById(R.id.vp);
        // Waits until the banner adapter holds exactly the expected number of pages.
        waitFor("banner", () -> banner.getAdapter() != null && banner.getAdapter().getCount() == pages);
        return banner;
    }

    @Test
    public void showsTheBannerAndTodaysActivitiesAndOpensThem() throws Exception {
        MainActivity main = home();
        banner(main, 3);
        // With three pages, the fourth dot stays hidden.
        assertEquals(View.GONE, main.findViewById(R.id.dot4).getVisibility());
        final NestFullListView acts = (NestFullListView) main.findViewById(R.id.act_full_show_listView);
        waitFor("today's activities", () -> acts.getChildCount() == 3);
        View act = acts.getChildAt(0);
        assertEquals("整本书阅读专题讲座", text(act, R.id.act_name));
        act.performClick();
        // The first of today's activities opens the detail for activity 3, and its first nested
        // link opens the learn page for link 11.
        assertEquals(3, next(main, ActDetailActivity.class).getIntent().getIntExtra("activityId", 0));
        ((NestFullListView) act.findViewById(R.id.act_link_full_show_listView)).getChildAt(0).performClick();
        assertEquals(11, next(main, ActLearnWebViewActivity.class).getIntent().getIntExtra("linkId", 0));

        main.findViewById(R.id.latest_relative).performClick();
        // The latest tile switches the tab host to the 活动 tab instead of opening a screen.
        assertEquals("活动", ReflectionHelpers.<TabHost>getField(main, "tabHost").getCurrentTabTag());
    }

    @Test
    public void bannerItemsOpenTheNoticeTheActivityOrTheWebPage() throws Exception {
        MainActivity main = home();
        ViewPager vp = banner(main, 3);
        List<ImageView> pages = ReflectionHelpers.getField(
                main.getSupportFragmentManager().findFragmentByTag("首页"), "imageSource");
        Intent[] opened = new Intent[3];
        for (int i = 0; i < 3; i++) {
            // The page is switched without smooth scrolling and the looper is idled before the
            // click.
            vp.setCurrentItem(i, false);
            shadowOf(Looper.getMainLooper()).idle();
            pages.get(i).performClick();
            // The first two intents are consumed. The third is only peeked, so next() below can
            // still build the web screen from it.
            opened[i] = i < 2 ? shadowOf(main).getNextStartedActivity() : shadowOf(main).peekNextStartedActivity();
        }
        assertEquals(NoticeDetailActivity.class.getName(), opened[0].getComponent().getClassName());
        assertEquals(1, opened[0].getIntExtra("id", 0));
        assertEquals("appIndexFocus", opened[0].getStringExtra("from"));
        assertEquals(ActDetailActivity.class.getName(), opened[1].getComponent().getClassName());
        assertEquals(2, opened[1].getIntExtra("activityId", 0));
        IndexFocusWebViewActivity web = next(main, IndexFocusWebViewActivity.class);
        assertEquals(RemoteInterfaceURL.getRemoteUrl() + "/h5/resultRank.html?workGroupId=1",
                shadowOf((WebView) web.findViewById(R.id.index_focus_webview)).getLastLoadedUrl());
    }

    @Test
    public void aRefreshWithoutNetworkEnds() throws Exception {
        MainActivity main = home();
        banner(main, 3);
        XScrollView page = (XScrollView) main.findViewById(R.id.home_scroll);
        server.stop();
        pull(page);
        waitFor("refresh ends", () -> !ReflectionHelpers.<Boolean>getField(page, "refreshing"));
    }

    @Test
    public void theEarlierMainScreenKeepsItsBannerWhenAnotherWorkshopIsChosen() throws Exception {
        ViewPager first = banner(home(), 3);
        // 切换工作坊 opens the choice again; 小学语文学科工作坊 has two banner items
        banner(choose(Robolectric.buildActivity(WorkShopActivity.class).setup().get(), 1), 2);
        assertEquals(3, first.getAdapter().getCount());
        first.setCurrentItem(2);
    }

    @Test
    public void signedOutTheTilesAskForSignInAndNoActivitiesAreShown() throws Exception {
        // Built with no sign-in or workshop; each tile then opens the sign-in screen, and no
        // activities are listed.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        banner(main, 2); // no workshop chosen: the platform's own banner
        for (int tile : new int[] {R.id.notice_linear, R.id.product_linear, R.id.contribution_linear,
                R.id.address_book_linear, R.id.latest_relative}) {
            tap(main, tile);
            assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
        assertEquals(0, ((NestFullListView) main.findViewById(R.id.act_full_show_listView)).getChildCount());
    }
}
