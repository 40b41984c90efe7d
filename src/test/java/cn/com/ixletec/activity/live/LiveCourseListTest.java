/*
 * Tests a workshop's 直播 tab on the main screen and the full live course list. The helpers sign in,
 * pick a workshop row and open tab 2. pick and indicator walk the drop-down filter menu by child
 * indices, so a change to that menu's view tree breaks them. Other tests check the empty-tab text,
 * that a list answer arriving after the screen is destroyed is dropped, filtering by section,
 * status and order, and the search screen with its history.
 */
package cn.com.ixletec.activity.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.ixletec.AppTestCase;
import cn.com.ixletec.R;
import cn.com.ixletec.activity.main.MainActivity;
import cn.com.ixletec.activity.personal.WorkShopActivity;
import cn.com.ixletec.entity.LiveCourse;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class LiveCourseListTest extends AppTestCase {

    /** Signs in and chooses the workshop at the given row; returns the choice screen. */
    private static WorkShopActivity choose(String user, String password, int workshopRow) throws Exception {
        WorkShopActivity choice = signIn(user, password);
        ListView shops = (ListView) choice.findViewById(R.id.x_listview);
        // Waits for the two workshop rows before clicking the requested one, offset past the
        // headers.
        waitForRows(shops, 2);
        shadowOf(shops).performItemClick(workshopRow + shops.getHeaderViewsCount());
        return choice;
    }

    /** Signs in, chooses the workshop at the given row and opens the 直播 tab; returns its list. */
    private static ListView liveTab(String user, String password, int workshopRow) throws Exception {
        MainActivity main = next(choose(user, password, workshopRow), MainActivity.class);
        // Tab index 2 is the live tab; idling the main looper lets its queued setup run before the
        // list is read.
        main.setCurrentTab(2);
        shadowOf(Looper.getMainLooper()).idle();
        return (ListView) main.findViewById(R.id.mFilterContentView);
    }

    private static String title(ListView list, int row) {
        return ((LiveCourse) list.getItemAtPosition(row + list.getHeaderViewsCount())).getTitle();
    }

    /** Opens column `column` of the drop-down menu and taps row `item` of its list `list`. */
    private static void pick(Activity a, int column, int list, int item) {
        ViewGroup menu = (ViewGroup) a.findViewById(R.id.dropDownMenu);
        ((ViewGroup) menu.getChildAt(0)).getChildAt(column).performClick();
        // Child 0 of the menu is the tab bar whose child column was just clicked; child 2 of child
        // 1 holds one popup per column, either a single ListView or a group whose child list is
        // the list; item is tapped with no header offset.
        ViewGroup view = (ViewGroup) ((ViewGroup) ((ViewGroup) menu.getChildAt(1)).getChildAt(2)).getChildAt(column);
        shadowOf((ListView) (view instanceof ListView ? view : view.getChildAt(list))).performItemClick(item);
    }

    private static String indicator(Activity a, int column) {
        ViewGroup tabs = (ViewGroup) ((ViewGroup) a.findViewById(R.id.dropDownMenu)).getChildAt(0);
        // Returns null when the tab bar has fewer tabs than asked, so a poll can call this before
        // the menu is built.
        return tabs.getChildCount() > column ? ((TextView) tabs.getChildAt(column)).getText().toString() : null;
    }

    @Test
    public void browsesTheWorkshopsLiveCoursesAndOpensOne() throws Exception {
        ListView list = liveTab("teacher1", "123456", 0);
        waitForRows(list, 3);
        assertEquals("小学语文识字写字教学", title(list, 0));
        // Row 2 holds course 1.
        shadowOf(list).performItemClick(2 + list.getHeaderViewsCount());
        Activity main = (Activity) list.getContext();
        assertEquals(1, next(main, LiveCourseDetailActivity.class).getIntent().getIntExtra("liveCourseId", 0));
        // The search button on the live tab opens the full course list.
        shadowOf(main).clickMenuItem(R.id.search_btn);
        next(main, LiveCourseListActivity.class);
    }

    @Test
    public void aWorkshopWithoutLiveCoursesPointsToAllCourses() throws Exception {
        final ListView list = liveTab("teacher3", "654321", 1);
        waitFor("empty view", () -> list.getEmptyView() != null);
        assertEquals("本坊中暂无直播，请点击全部直播", ((TextView) list.getEmptyView()).getText().toString());
    }

    @Test
    public void aListThatArrivesAfterTheUserLeftIsDropped() throws Exception {
        WorkShopActivity choice = choose("teacher3", "654321", 1);
        SlowNetwork network = slowNetwork();
        // started gives the intent MainActivity was launched with; adding tab 2 opens the live tab
        // directly while the slow network holds the list answer.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
                started(choice, MainActivity.class).putExtra("tab", 2)).setup();
        ListView list = (ListView) main.get().findViewById(R.id.mFilterContentView);
        main.pause().stop().destroy(); // left before the workshop's (empty) live list came
        network.send();
        // Because the screen was destroyed before the empty answer landed, no empty view is set.
        assertNull(list.getEmptyView());
    }

    @Test
    public void filtersAllLiveCoursesBySectionStatusAndOrder() throws Exception {
        signIn("teacher1", "123456");
        LiveCourseListActivity all = Robolectric.buildActivity(LiveCourseListActivity.class).setup().get();
        assertEquals("全部直播", all.getActionBar().getTitle());
        ListView list = (ListView) all.findViewById(R.id.mFilterContentView);
        waitForRows(list, 10);
        // Polls until the first filter column shows its default label, which shows the menu is
        // built.
        waitFor("filter menu", () -> "学段学科".equals(indicator(all, 0)));

        // Status item 2 leaves the one course live now; item 0 restores all 10.
        pick(all, 1, 0, 2); // 正在直播
        waitForRows(list, 1);
        assertEquals("名师课堂常态直播间", title(list, 0));
        assertEquals("正在直播", indicator(all, 1));
        pick(all, 1, 0, 0); // 全部
        waitForRows(list, 10);
        // Order item 4 sorts by price, high to low; the first row changes before the 10 rows
        // settle, so both are waited for.
        pick(all, 2, 0, 4); // 价格由高到低
        waitFor("by price", () -> "高中英语读写结合教学策略".equals(title(list, 0)));
        waitForRows(list, 10);
        pick(all, 0, 0, 1); // 小学
        // Section, then subject: one course matches, and column 0's label becomes the subject
        // chosen last.
        pick(all, 0, 1, 1); // 数学
        waitForRows(list, 1);
        assertEquals("小学数学思维培养：问题驱动课堂", title(list, 0));
        assertEquals("数学", indicator(all, 0));

        shadowOf(all).clickMenuItem(R.id.search_btn);
        next(all, LiveSearchActivity.class);
    }

    @Test
    public void searchesByNameAndKeepsTheHistory() throws Exception {
        signIn("teacher1", "123456");
        LiveSearchActivity search = Robolectric.buildActivity(LiveSearchActivity.class).setup().get();
        EditText name = (EditText) search.findViewById(R.id.search_live_name);
        // A whitespace-only name is rejected with a toast.
        name.setText("  ");
        name.onEditorAction(EditorInfo.IME_ACTION_SEND);
        assertEquals("请输入课程名称", ShadowToast.getTextOfLatestToast());

        name.setText("英语");
        name.onEditorAction(EditorInfo.IME_ACTION_SEND);
        ListView list = (ListView) search.findViewById(R.id.live_listInfo);
        waitForRows(list, 2);
        name.setText("没有这门课");
        name.onEditorAction(EditorInfo.IME_ACTION_SEND);
        // History then holds 2 entries, one for each real search; the blank attempt is not among
        // them.
        waitForToast("暂无内容");
        ListView history = (ListView) search.findViewById(R.id.search_history_listview);
        assertEquals(2, history.getAdapter().getCount());
        shadowOf(history).performItemClick(1); // the older entry, 英语
        // Clicking a history entry reruns that search and gives the same 2 rows.
        waitForRows(list, 2);
        shadowOf(list).performItemClick(list.getHeaderViewsCount());
        next(search, LiveCourseDetailActivity.class);
    }
}
