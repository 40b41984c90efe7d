/*
 * Drives the sign-in screen under Robolectric. One test signs in by phone number and checks the
 * stored user id. It then checks that a restarted application reloads the saved user, so a fresh
 * LoginActivity forwards straight to MainActivity. The other test covers the toasts for empty
 * fields and a wrong password, and the show/hide password toggle.
 */
package cn.com.ixletec.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.text.InputType;
import android.widget.EditText;

import cn.com.ixletec.AppTestCase;
import cn.com.ixletec.R;
import cn.com.ixletec.activity.main.MainActivity;
import cn.com.ixletec.common.TeacherApplication;
import cn.com.ixletec.util.SPUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends AppTestCase {

    @Test
    public void signsInWithMobileAndRemembersTheUser() throws Exception {
        signIn("13800000001", "123456");
        TeacherApplication ta = (TeacherApplication) RuntimeEnvironment.getApplication();
        assertEquals("张明", ta.getCurrentUser().getName());
        // With default 0, a user id that was never saved fails this check, since the expected id
        // is 1.
        assertEquals(1, SPUtils.get(ta, "userId", 0));

        // the saved user is loaded at the next start, and the login screen hands straight on
        ta.setCurrentUser(null);
        // The current user is cleared first, so the login name read next can only come from what
        // onCreate restores from storage.
        ta.onCreate();
        assertEquals("teacher1", ta.getCurrentUser().getLoginName());
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void refusesBlankFieldsAndAWrongPassword() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.signin_btn).performClick();
        assertEquals("用户名不能为空", ShadowToast.getTextOfLatestToast());

        openClickGuard();
        type(login, R.id.login_username_et, "teacher1");
        login.findViewById(R.id.signin_btn).performClick();
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());

        openClickGuard();
        type(login, R.id.login_password_et, "654321");
        login.findViewById(R.id.signin_btn).performClick();
        // The wrong-password answer comes back from the server, so the test waits for the toast
        // instead of reading the latest one at once; afterwards no screen may have been started.
        waitForToast("用户名或密码错误");
        assertNull(shadowOf(login).getNextStartedActivity());

        // the eye shows the password as plain text, and hides it again
        EditText password = login.findViewById(R.id.login_password_et);
        tap(login, R.id.password_show_img);
        // Showing the password combines TYPE_CLASS_TEXT with the visible-password variation. The
        // second tap must bring back the password variation, which proves the toggle reverses.
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, password.getInputType());
        tap(login, R.id.password_show_img);
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, password.getInputType());
    }
}
