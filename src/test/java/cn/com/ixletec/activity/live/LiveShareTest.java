/*
 * Opens the detail screen of live course 3, waits for its title to load, then copies the course
 * link from the options menu's share board and checks the toast and the clipboard text. openBoard
 * fills a RoboMenu through the detail's onCreateOptionsMenu, selects the share item from it and
 * hands back the newest AlertDialog, so the detail must be set up before it is called.
 */
package cn.com.ixletec.activity.live;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import cn.com.ixletec.AppTestCase;
import cn.com.ixletec.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class LiveShareTest extends AppTestCase {

    static AlertDialog openBoard(LiveCourseDetailActivity detail) {
        RoboMenu menu = new RoboMenu(detail);
        detail.onCreateOptionsMenu(menu);
        detail.onOptionsItemSelected(menu.findItem(R.id.live_share_btn));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void theShareMenuCopiesTheLinkOfALiveCourse() throws Exception {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), LiveCourseDetailActivity.class)
                .putExtra("liveCourseId", 3);
        final LiveCourseDetailActivity detail = Robolectric.buildActivity(LiveCourseDetailActivity.class, open)
                .setup().get();
        // The share board is opened only after the title matches, which shows the course has
        // loaded.
        waitFor("course detail", () -> "名师课堂常态直播间".equals(detail.getActionBar().getTitle()));

        shadowOf(openBoard(detail)).clickOnItem(5); // 复制链接
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        ClipboardManager clipboard = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("http://courses.example/live/info/3", clipboard.getText().toString());
    }
}
