/*
 * Tests the profile screen: myHome goes from the hub's avatar to MyHomeActivity and checks the
 * loaded profile. pick drives a picker overlay, taken as the last child of the content frame, by
 * turning its WheelView and pressing the confirm text. waitForServer polls the store row whose id
 * field is 1 until the field holds the value. The tests cover the gender and title pickers,
 * skipping an unchanged gender, and the real-name screen returning its result.
 */
package cn.com.ixletec.activity.personal;

import static cn.com.ixletec.activity.personal.UserCenterFragmentTest.hub;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.ixletec.AppTestCase;
import cn.com.ixletec.R;
import cn.com.ixletec.activity.main.MainActivity;
import cn.com.ixletec.common.TeacherApplication;
import cn.com.ixletec.view.pickerview.lib.WheelView;

import org.junit.Test;

import java.util.concurrent.Callable;

/** Jobs 59 and 60: my profile (gender, title) and my real name. */
public class MyHomeActivityTest extends AppTestCase {

    /** Opens 个人资料 from the hub's avatar once the profile and titles have arrived. */
    private static MyHomeActivity myHome() throws Exception {
        MainActivity main = hub("teacher1", 0);
        tap(main, R.id.imagePortrait);
        MyHomeActivity home = next(main, MyHomeActivity.class);
        // The profile and the title list arrive asynchronously, so the test waits for the title
        // text before checking the other fields.
        waitForText(home, R.id.title_tv, "高级教师");
        assertEquals("teacher1", text(home, R.id.user_name_tv));
        assertEquals("张明", text(home, R.id.nick_name_tv));
        assertEquals("男", text(home, R.id.gender_tv));
        return home;
    }

    /** Taps the row, turns the picker's wheel to the item and taps 确定. */
    private static void pick(Activity activity, int row, int item) throws Exception {
        tap(activity, row);
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        // The picker is taken as the newest child added to the content frame.
        View picker = content.getChildAt(content.getChildCount() - 1);
        ((WheelView) find(picker, WheelView.class, null)).setCurrentItem(item);
        find(picker, TextView.class, "确定").performClick();
    }

    /**
     * Searches depth-first, starting with the view itself, and returns the first match or null;
     * when text is given, the match is cast to TextView.
     */
    private static View find(View view, Class<?> type, String text) {
        if (type.isInstance(view) && (text == null || text.equals(((TextView) view).getText().toString()))) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), type, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private void waitForServer(final String table, final String idField, final String field, final String value) throws Exception {
        waitFor(table + "." + field + " = " + value, new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // value.equals(...) is false while the field is null, so a missing field keeps the
                // wait going.
                return value.equals(store().first(table, idField, 1).getString(field));
            }
        });
    }

    @Test
    public void genderAndTitleAreChangedFromThePickers() throws Exception {
        MyHomeActivity home = myHome();
        pick(home, R.id.gender_layout, 0);
        assertEquals("女", text(home, R.id.gender_tv));
        // Wheel item 0 shows one gender and stores gendar "0" on the server.
        waitForServer("users", "id", "gendar", "0");
        pick(home, R.id.title_layout, 2);
        assertEquals("一级教师", text(home, R.id.title_tv));
        // Wheel item 2 shows its title and stores title "3".
        waitForServer("userProfiles", "userId", "title", "3");
    }

    @Test
    public void anUnchangedGenderIsNotSent() throws Exception {
        MyHomeActivity home = myHome();
        // The server value changes behind the screen, which still shows the other gender.
        store().first("users", "id", 1).put("gendar", "0");
        // Picking item 1, the gender already shown, leaves the screen unchanged and must send
        // nothing.
        pick(home, R.id.gender_layout, 1);
        assertEquals("男", text(home, R.id.gender_tv));
        pick(home, R.id.title_layout, 2);
        // Waiting for the later title update gives any gender request time to reach the server
        // before gendar is checked.
        waitForServer("userProfiles", "userId", "title", "3");
        assertEquals("0", store().first("users", "id", 1).getString("gendar"));
    }

    @Test
    public void theRealNameIsRequiredThenSavedAndReturned() throws Exception {
        MyHomeActivity home = myHome();
        tap(home, R.id.name_layout);
        // The for-result intent is kept so the result can later be delivered back to home.
        Intent started = shadowOf(home).peekNextStartedActivityForResult().intent;
        PersonalRealNameActivity name = next(home, PersonalRealNameActivity.class);
        type(name, R.id.set_realname_input_et, "   ");
        tap(name, R.id.set_name_complete_btn);
        // Input made only of spaces counts as empty and is rejected with a toast.
        waitForToast("请输入您的姓名");
        type(name, R.id.set_realname_input_et, " 张明远 ");
        tap(name, R.id.set_name_complete_btn);
        waitForToast("修改成功");
        // The surrounding spaces are trimmed before the name is saved.
        waitForServer("users", "id", "name", "张明远");
        assertEquals("张明远", ((TeacherApplication) name.getApplication()).getCurrentUser().getName());
        // Robolectric does not pass results between these activities by itself, so the result code
        // and intent are handed to home explicitly.
        shadowOf(home).receiveResult(started, shadowOf(name).getResultCode(), shadowOf(name).getResultIntent());
        assertEquals("张明远", text(home, R.id.nick_name_tv));
    }
}
