/*
 * Walks the four-step registration: phone number, texted code, password and real name, after which
 * the new user is signed in and WorkShopActivity opens. Each screen is either reached from the one
 * before it with next, or built alone with the intent extras it reads, so its input checks can be
 * tested by themselves. Steps that ask the server are followed by waitFor or waitForToast. Checks
 * made on the device read the latest toast at once, as tapExpecting does.
 */
package cn.com.ixletec.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.webkit.WebView;

import cn.com.ixletec.AppTestCase;
import cn.com.ixletec.R;
import cn.com.ixletec.activity.personal.WorkShopActivity;
import cn.com.ixletec.common.TeacherApplication;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class RegisterTest extends AppTestCase {

    /**
     * A number the phone screen accepts as not yet registered, unlike the existing account number
     * that the agreement test uses to get the already-registered toast.
     */
    private static final String NEW_PHONE = "13900000009";

    /**
     * Only for checks the screen makes without the server, because it reads the latest toast right
     * after the tap with no waiting.
     */
    private static void tapExpecting(Activity activity, int id, String toast) throws Exception {
        tap(activity, id);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void registersWithAMobilePhoneAndSignsIn() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        tap(login, R.id.register_user_tv);
        RegisterPhoneActivity phone = next(login, RegisterPhoneActivity.class);
        type(phone, R.id.phone_input_et, NEW_PHONE);
        tap(phone, R.id.phone_next_btn);
        // Opening the code screen waits on the server's answer about the number.
        // peekNextStartedActivity polls without consuming the intent, so next can still read it.
        waitFor("code screen", () -> shadowOf(phone).peekNextStartedActivity() != null);
        RegisterMsgCodeActivity code = next(phone, RegisterMsgCodeActivity.class);
        // codeSentTo gives the code the server recorded for this number, so the test types the
        // real one.
        type(code, R.id.msg_code_input_et, codeSentTo(NEW_PHONE));
        tap(code, R.id.msg_code_next_btn);
        waitFor("password screen", () -> shadowOf(code).peekNextStartedActivity() != null);
        RegisterPassWordActivity password = next(code, RegisterPassWordActivity.class);
        type(password, R.id.password_input_et, "abc12345");
        tap(password, R.id.password_next_btn);
        RegisterRealNameActivity name = next(password, RegisterRealNameActivity.class);
        type(name, R.id.realname_input_et, "赵新");
        tap(name, R.id.register_complete_btn);
        waitForToast("登录成功");
        next(name, WorkShopActivity.class);
        TeacherApplication ta = (TeacherApplication) RuntimeEnvironment.getApplication();
        assertEquals("赵新", ta.getCurrentUser().getName());
        assertEquals(NEW_PHONE, ta.getCurrentUser().getLoginName());
    }

    @Test
    public void thePhoneScreenChecksTheNumberAndTheAgreement() throws Exception {
        RegisterPhoneActivity phone = Robolectric.buildActivity(RegisterPhoneActivity.class).setup().get();
        // Seven digits fail on length. An 11-digit number that differs from an accepted one only
        // in its leading 2 fails as well. Both get the same toast without a server call.
        type(phone, R.id.phone_input_et, "1380000");
        tapExpecting(phone, R.id.phone_next_btn, "请输入正确的手机号");
        type(phone, R.id.phone_input_et, "23800000001");
        tapExpecting(phone, R.id.phone_next_btn, "请输入正确的手机号");

        type(phone, R.id.phone_input_et, NEW_PHONE);
        // After this tap the next button asks for the agreement. The tap on the agreement text
        // that follows accepts it again, since the server check after it is reached.
        tap(phone, R.id.service_agrement_iv);
        tapExpecting(phone, R.id.phone_next_btn, "请阅读并同意《服务协议》");
        tap(phone, R.id.service_is_agreement_tv);

        type(phone, R.id.phone_input_et, "13800000001");
        tap(phone, R.id.phone_next_btn);
        waitForToast("手机号已注册");
        assertNull(shadowOf(phone).getNextStartedActivity());

        // job 3: the agreement page
        tap(phone, R.id.service_agreement_tv);
        RegisterAgreementActivity agreement = next(phone, RegisterAgreementActivity.class);
        WebView page = (WebView) agreement.findViewById(R.id.agreement_webview);
        assertEquals("file:///android_asset/register_agreement.html", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void resendsTheCodeOnceTheCountdownEnds() throws Exception {
        RegisterMsgCodeActivity code = Robolectric.buildActivity(RegisterMsgCodeActivity.class,
                new android.content.Intent().putExtra("phoneNum", NEW_PHONE).putExtra("registerOrigin", 0)).setup().get();
        codeSentTo(NEW_PHONE);
        store().map("validateCodes").remove(NEW_PHONE);
        // The stored code is removed and the main looper idles 61 seconds so the resend countdown
        // runs out. A code found afterwards can then only come from the resend request.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("重新发送", text(code, R.id.send_msg_code_btn));
        tap(code, R.id.send_msg_code_btn);
        codeSentTo(NEW_PHONE);
    }

    @Test
    public void theCodePasswordAndNameScreensRefuseBadInput() throws Exception {
        RegisterMsgCodeActivity code = Robolectric.buildActivity(RegisterMsgCodeActivity.class,
                new android.content.Intent().putExtra("phoneNum", NEW_PHONE).putExtra("registerOrigin", 0)).setup().get();
        String sent = codeSentTo(NEW_PHONE);
        type(code, R.id.msg_code_input_et, "12345");
        tapExpecting(code, R.id.msg_code_next_btn, "请输入验证码");
        // A six-digit code sure to differ from the real one: 111111 if the sent code happens to be
        // 000000, otherwise 000000. The five-digit try above was refused before any request.
        type(code, R.id.msg_code_input_et, sent.equals("000000") ? "111111" : "000000");
        tap(code, R.id.msg_code_next_btn);
        waitForToast("验证码不正确");
        assertNull(shadowOf(code).getNextStartedActivity());

        RegisterPassWordActivity password = Robolectric.buildActivity(RegisterPassWordActivity.class).setup().get();
        // Five characters fall below the 6-20 range. The space and Chinese tries are 9 and 10
        // characters long, so only the rule under test fails each time.
        type(password, R.id.password_input_et, "abc12");
        tapExpecting(password, R.id.password_next_btn, "请输入6-20个字符的密码");
        type(password, R.id.password_input_et, "abc 12345");
        tapExpecting(password, R.id.password_next_btn, "密码不支持空格");
        type(password, R.id.password_input_et, "abc密码12345");
        tapExpecting(password, R.id.password_next_btn, "密码不支持中文");

        RegisterRealNameActivity name = Robolectric.buildActivity(RegisterRealNameActivity.class).setup().get();
        tapExpecting(name, R.id.register_complete_btn, "请输入您的姓名");
    }
}
