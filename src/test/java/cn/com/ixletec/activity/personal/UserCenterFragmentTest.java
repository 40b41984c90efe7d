/*
 * Tests the personal-centre tab of the main screen, reached through hub(), which other test
 * classes also call. hub() signs in, waits for both workshop rows, clicks the chosen one and
 * switches to tab 8. It then drains the main looper so the tab's views exist before any assertion.
 * The tests follow the tab's rows to the manage screen, the workshop chooser, the user's own home
 * page, the sign-in record and the growth figures, checking the values the test server returns.
 * The manage row's visibility depends on an asynchronous role answer, so tests poll it instead of
 * asserting at once.
 */
package cn.com.ixletec.activity.personal;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.ixletec.AppTestCase;
import cn.com.ixletec.R;
import cn.com.ixletec.activity.main.MainActivity;
import cn.com.ixletec.activity.manage.WorkGroupManageActivity;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

/** Jobs 58, 61 and 62: the personal centre tab 我的, the sign-in record and my growth. */
public class UserCenterFragmentTest extends AppTestCase {

    /** Signs the user in (password 123456), chooses workshop row 0 (id 1) or 1 (id 9) and shows the tab 我的. */
    public static MainActivity hub(String user, int row) throws Exception {
        WorkShopActivity choice = signIn(user, "123456");
        ListView list = (ListView) choice.findViewById(R.id.x_listview);
        waitForRows(list, 2);
        // Click positions count header views, so with h headers, row 1 is clicked at position 1 +
        // h.
        shadowOf(list).performItemClick(row + list.getHeaderViewsCount());
        MainActivity main = next(choice, MainActivity.class);
        main.setCurrentTab(8);
        // Runs pending main-looper work, such as the fragment transaction started by the tab
        // switch, so the tab's views are attached when hub returns.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    @Test
    public void theHubShowsTheUserAndOpensEachRowAndTheManageRowForTheOwner() throws Exception {
        final MainActivity main = hub("teacher1", 0);
        assertEquals("张明", text(main, R.id.userName));
        assertEquals("张老师小学语文名师工作坊", text(main, R.id.work_shop_name));
        // The manage row is shown only after the role answer arrives, so its visibility is polled.
        waitFor("manage row", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return main.findViewById(R.id.leftMenuManage).getVisibility() == View.VISIBLE;
            }
        });
        tap(main, R.id.leftMenuManage);
        // Each tap is checked right after it, so getNextStartedActivity sees the intent that tap
        // started.
        assertEquals(WorkGroupManageActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        tap(main, R.id.change_workshop_tv);
        assertEquals(WorkShopActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        tap(main, R.id.imagePortrait);
        // The portrait opens the user's own home page.
        next(main, MyHomeActivity.class);
    }

    @Test
    public void aRoleAnswerAfterTheMainScreenClosedIsDropped() throws Exception {
        WorkShopActivity choice = signIn("teacher1", "123456");
        ListView list = (ListView) choice.findViewById(R.id.x_listview);
        waitForRows(list, 2);
        shadowOf(list).performItemClick(list.getHeaderViewsCount());
        // The main screen is built from the intent the chooser started, through a controller, so
        // the test can drive its lifecycle down to destroy.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, started(choice, MainActivity.class)).setup();
        // Lets the requests started by setup finish, so the only answer still pending after the
        // tab switch is the role request.
        waitForAnswers();
        main.get().setCurrentTab(8);
        main.get().getSupportFragmentManager().executePendingTransactions(); // the tab asks for the role
        main.pause().stop().destroy(); // left before the answer
        // The role answer now reaches a destroyed activity; the test has no assertion and passes
        // as long as handling it throws nothing.
        waitForAnswers();
    }

    @Test
    public void theSignInRecordCountsAndListsTheSessionsOfTheWorkshop() throws Exception {
        MainActivity main = hub("teacher1", 0);
        tap(main, R.id.leftMenuScan);
        MyScanActivity scan = next(main, MyScanActivity.class);
        // The rate is 8 signed sessions out of 11, that is 72.7 %, shown as 73%, so it is rounded
        // rather than cut off.
        waitForText(scan, R.id.scan_rate, "73%");
        assertEquals("8次", text(scan, R.id.success_scan));
        assertEquals("3次", text(scan, R.id.no_scan));
        ListView list = (ListView) scan.findViewById(R.id.x_listview);
        // The 11 rows are the 8 signed plus the 3 missed sessions.
        waitForRows(list, 11);
        View first = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals("已签到", text(first, R.id.scan_status));
        assertEquals("签到时间：2024-09-02 08:10:00", text(first, R.id.my_scan_time));
    }

    @Test
    public void aMemberSeesNoManageRowAndAnEmptySignInRecord() throws Exception {
        // Removes every sign-in session of workshop 9 from the test store before sign-in, so row 1
        // (id 9) has no record.
        store().table("scans").removeIf(s -> ((JSONObject) s).getIntValue("workGroupId") == 9);
        final MainActivity main = hub("teacher1", 1);
        waitFor("manage row gone", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return main.findViewById(R.id.leftMenuManage).getVisibility() == View.GONE;
            }
        });
        tap(main, R.id.leftMenuScan);
        MyScanActivity scan = next(main, MyScanActivity.class);
        final ListView list = (ListView) scan.findViewById(R.id.x_listview);
        waitFor("empty view", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getEmptyView() != null;
            }
        });
        assertEquals("暂无签到记录", ((TextView) list.getEmptyView()).getText().toString());
        // With zero sessions the rate still reads 0%.
        waitForText(scan, R.id.scan_rate, "0%");
    }

    @Test
    public void myGrowthShowsTheCountsOfTheUser() throws Exception {
        MainActivity main = hub("teacher1", 0);
        tap(main, R.id.leftMenuGrowth);
        MyStatisiticActivity growth = next(main, MyStatisiticActivity.class);
        // Expected texts include the two leading spaces the screen puts before each value.
        waitForText(growth, R.id.groupId, "  1/2");
        assertEquals("  12", text(growth, R.id.trainingProjectId));
        assertEquals("  11/16", text(growth, R.id.activityId));
        assertEquals("  8/2", text(growth, R.id.topicId));
        assertEquals("  4门， 共1小时55分", text(growth, R.id.courseId));
        assertEquals("  7", text(growth, R.id.logId));
    }
}
