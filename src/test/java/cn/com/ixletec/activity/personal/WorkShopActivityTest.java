/*
 * Tests the workshop chooser shown after sign-in. Clicking a row stores the workshop id and name
 * in shared preferences and opens the main screen titled with that name. The main screen's options
 * menu item depends on the current tab. The chooser's own menu leads to the list of all workshops,
 * and a user with no workshops sees only an empty-view message.
 */
package cn.com.ixletec.activity.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.ixletec.AppTestCase;
import cn.com.ixletec.R;
import cn.com.ixletec.activity.main.MainActivity;

import org.junit.Test;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;

import java.util.concurrent.Callable;

public class WorkShopActivityTest extends AppTestCase {

    @Test
    public void choosingAWorkshopStoresItAndOpensTheMainScreen() throws Exception {
        WorkShopActivity choice = signIn("teacher1", "123456");
        ListView list = (ListView) choice.findViewById(R.id.x_listview);
        waitForRows(list, 2);
        // Row 1 is the second workshop, offset by the header count; its id, 9, is what the
        // preferences must then hold.
        shadowOf(list).performItemClick(1 + list.getHeaderViewsCount());

        // The id lives in a preferences file named like its key; 0 is the default a missing value
        // would give.
        assertEquals(9L, choice.getSharedPreferences("workShopId", Context.MODE_PRIVATE).getLong("workShopId", 0));
        MainActivity main = next(choice, MainActivity.class);
        assertEquals("小学语文学科工作坊", choice.getSharedPreferences("workShopName", Context.MODE_PRIVATE).getString("workShopName", null));
        assertEquals("小学语文学科工作坊", main.getActionBar().getTitle());
        // The options menu is built by hand, calling create and then prepare in the order the
        // framework uses.
        RoboMenu menu = new RoboMenu(main);
        main.onCreateOptionsMenu(menu);
        main.onPrepareOptionsMenu(menu);
        assertEquals("扫码签到", menu.findItem(R.id.search_btn).getTitle().toString());
        // After switching to tab 6, prepare is called again and the same item must now be hidden.
        main.setCurrentTab(6);
        main.onPrepareOptionsMenu(menu);
        assertFalse(menu.findItem(R.id.search_btn).isVisible());

        choice.onOptionsItemSelected(new RoboMenuItem(R.id.all_work_group));
        next(choice, WorkShopAllActivity.class);
    }

    @Test
    public void aUserWithoutWorkshopsIsToldToAskTheAdministrator() throws Exception {
        final ListView list = (ListView) signIn("teacher14", "123456").findViewById(R.id.x_listview);
        waitFor("empty view", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getEmptyView() != null;
            }
        });
        assertEquals("您还没加入工作坊，请联系管理员！", ((TextView) list.getEmptyView()).getText().toString());
        // With no workshops no adapter is set at all, and only the empty view carries the message.
        assertTrue(list.getAdapter() == null);
    }
}
