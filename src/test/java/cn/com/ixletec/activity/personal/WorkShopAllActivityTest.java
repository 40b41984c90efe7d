/*
 * Tests the list of all workshops: paging with load-more, filtering by type through the drop-down
 * menu, and opening a workshop's detail page. The load-more listener and the menu's containers are
 * private, so ReflectionHelpers reads the fields named "listener", "menuContainer" and "tabBar".
 * Renaming those fields in the view classes breaks these tests. The second test checks that a type
 * chosen while a page is still loading leaves only that type's rows.
 */
package cn.com.ixletec.activity.personal;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.ixletec.AppTestCase;
import cn.com.ixletec.R;
import cn.com.ixletec.entity.WorkShop;
import cn.com.ixletec.view.XListView;
import cn.com.ixletec.view.dropdownmenu.DropDownMenu;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Callable;

public class WorkShopAllActivityTest extends AppTestCase {

    @Test
    public void pagesThroughAllWorkshopsFiltersByTypeAndOpensOne() throws Exception {
        signIn("teacher1", "123456");
        WorkShopAllActivity all = Robolectric.buildActivity(WorkShopAllActivity.class).setup().get();
        final XListView list = (XListView) all.findViewById(R.id.mFilterContentView);
        // The first page holds 10 workshops.
        waitForRows(list, 10);

        XListView.IXListViewListener more = ReflectionHelpers.getField(list, "listener");
        // Each load-more appends the next page: 10 rows become 20, then 25, because the third page
        // holds only 5.
        more.onLoadMore();
        waitForRows(list, 20);
        more.onLoadMore();
        waitForRows(list, 25);
        // With all 25 loaded, a further page comes back empty and the end-of-data toast shows.
        more.onLoadMore();
        assertEquals("没有更多数据了!", ShadowToast.getTextOfLatestToast());

        // the type menu: 全部 first, then the server's types
        final DropDownMenu menu = (DropDownMenu) all.findViewById(R.id.dropDownMenu);
        waitFor("type menu", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return findTypeList(menu) != null;
            }
        });
        ListView typeList = findTypeList(menu);
        // One 全部 entry plus the three types from the server gives 4.
        assertEquals(4, typeList.getAdapter().getCount());
        // Position 3 is the last type. Picking it replaces the list with that type's 8 workshops
        // and puts the type's name on the tab.
        shadowOf(typeList).performItemClick(3);
        waitForRows(list, 8);
        assertEquals("校本工作坊", tabText(menu));

        WorkShop first = (WorkShop) list.getItemAtPosition(list.getHeaderViewsCount());
        shadowOf(list).performItemClick(list.getHeaderViewsCount());
        WorkShopDetailActivity detail = next(all, WorkShopDetailActivity.class);
        // The detail page gets the workshop id as the long extra "id".
        assertEquals(first.getWorkGroupId().longValue(), detail.getIntent().getLongExtra("id", 0));
    }

    @Test
    public void aFilterPickedWhileAPageIsLoadingShowsOnlyThatType() throws Exception {
        signIn("teacher1", "123456");
        WorkShopAllActivity all = Robolectric.buildActivity(WorkShopAllActivity.class).setup().get();
        XListView list = (XListView) all.findViewById(R.id.mFilterContentView);
        waitForRows(list, 10);
        DropDownMenu menu = (DropDownMenu) all.findViewById(R.id.dropDownMenu);
        waitFor("type menu", () -> findTypeList(menu) != null);
        // Starts loading page 2 and picks the filter before that page's answer arrives.
        ReflectionHelpers.<XListView.IXListViewListener>getField(list, "listener").onLoadMore();
        shadowOf(findTypeList(menu)).performItemClick(3);
        waitForAnswers();
        // Exactly 8 rows shows that the late page was not appended to the filtered list.
        assertEquals(8, rows(list));
    }

    private static ListView findTypeList(DropDownMenu menu) {
        ViewGroup container = ReflectionHelpers.getField(menu, "menuContainer");
        // The type list is the first child of the menu container.
        return (ListView) container.getChildAt(0);
    }

    private static String tabText(DropDownMenu menu) {
        ViewGroup tabs = ReflectionHelpers.getField(menu, "tabBar");
        return ((TextView) tabs.getChildAt(0)).getText().toString();
    }
}
