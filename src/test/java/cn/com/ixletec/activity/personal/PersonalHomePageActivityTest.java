/*
 * Robolectric tests of the profile screen a member's card opens. Each test first reaches the home
 * screen through HomePageTest.home(), then builds the profile activity with a userId extra. The
 * open() helper returns only once the name view shows the expected text, so field checks run after
 * the profile answer has been applied. popupItem() drives the popup on the mobile number, which
 * leads to both the copy action and the call action.
 */
package cn.com.ixletec.activity.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.ViewGroup;

import cn.com.ixletec.AppTestCase;
import cn.com.ixletec.R;
import cn.com.ixletec.activity.home.HomePageTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

public class PersonalHomePageActivityTest extends AppTestCase {

    /** The profile as the address book opens it (userId: long), once the given name shows. */
    private static PersonalHomePageActivity open(long userId, final String name) throws Exception {
        final PersonalHomePageActivity page = Robolectric.buildActivity(PersonalHomePageActivity.class,
                new Intent().putExtra("userId", userId)).setup().get();
        // The wait compares against the expected name rather than checking for any text. With an
        // empty name, as for the unknown user, it ends as soon as the name view reads empty, so
        // the error must then be awaited separately.
        waitFor("profile", () -> name.equals(text(page, R.id.user_name_tv)));
        return page;
    }

    /** Taps the mobile number, then the popup item at the given position. */
    private static void popupItem(PersonalHomePageActivity page, int position) throws Exception {
        tap(page, R.id.user_mobile);
        ViewGroup items = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // With a divider between items, item n sits at child index 2n: position 0 is child 0 and
        // position 1 is child 2.
        items.getChildAt(position * 2).performClick(); // items alternate with dividers
    }

    @Test
    public void showsAMembersProfileAndCopiesOrCallsTheirPhone() throws Exception {
        HomePageTest.home();
        PersonalHomePageActivity page = open(4, "赵丽");
        assertEquals("班主任", text(page, R.id.user_role));
        assertEquals("实验第一小学", text(page, R.id.user_unit));
        assertEquals("女", text(page, R.id.user_gender));
        assertEquals("高级教师", text(page, R.id.user_jobTitle));
        assertEquals("13800000004", text(page, R.id.user_mobile));

        // Item 0 copies the number: it shows the copied toast and leaves the number in the system
        // clipboard.
        popupItem(page, 0);
        assertEquals("已复制", ShadowToast.getTextOfLatestToast());
        assertEquals("13800000004", ((ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
        // Item 1 starts a call intent, which getNextStartedActivity takes off the queue of started
        // intents.
        popupItem(page, 1);
        Intent call = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13800000004", call.getDataString());
        // ACTION_CALL needs the CALL_PHONE permission, so the app's own package info must list it
        // among the requested permissions.
        assertTrue(Arrays.asList(page.getPackageManager().getPackageInfo(page.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions).contains(Manifest.permission.CALL_PHONE));
    }

    @Test
    public void aPlainMemberIsAMemberAndAnUnknownOneAnError() throws Exception {
        HomePageTest.home();
        // Member 6 has no special role, so the role view falls back to the plain member label.
        assertEquals("成员", text(open(6, "刘倩"), R.id.user_role));
        open(999, "");
        // Id 999 is unknown to the test server, and the page reports it with the network-error
        // toast.
        waitForToast("网络错误,请稍候重试!");
    }
}
