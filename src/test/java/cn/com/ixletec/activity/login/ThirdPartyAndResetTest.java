/*
 * Covers password reset and third-party sign-in with WeChat, QQ and Weibo against the test server.
 * Reset runs from the forgot-password screen through the shared code and password screens, then
 * proves the new password by signing in again. A third-party button either signs in at once, when
 * the server holds a user linked to that account, or opens ThirdPartyPhoneActivity. From that
 * screen, the code screen leads to a new account through the real-name screen, or to
 * ConfirmUserInfoActivity when the phone already has an account. One test links an account by
 * writing the link into the server's store directly.
 */
package cn.com.ixletec.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.Button;
import android.widget.TextView;

import cn.com.ixletec.AppTestCase;
import cn.com.ixletec.R;
import cn.com.ixletec.activity.personal.WorkShopActivity;
import cn.com.ixletec.common.TeacherApplication;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class ThirdPartyAndResetTest extends AppTestCase {

    /**
     * Polls until the activity has started another screen, without consuming that intent, so next
     * can still read it.
     */
    private static void waitForNext(final Activity activity) throws Exception {
        waitFor("next screen", () -> shadowOf(activity).peekNextStartedActivity() != null);
    }

    /** The code sent to the phone, typed once the screen knows whether the phone is registered. */
    private void typeCode(final RegisterMsgCodeActivity code, String phone) throws Exception {
        waitFor("phone checked", () -> (int) ReflectionHelpers.getField(code, "phoneNumStatus") != -1);
        type(code, R.id.msg_code_input_et, codeSentTo(phone));
    }

    /** Taps a third-party sign-in of a new sign-in screen whose account is not linked yet: the phone screen it opens. */
    private static ThirdPartyPhoneActivity phoneScreen(int button) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        tap(login, button);
        waitForNext(login);
        return next(login, ThirdPartyPhoneActivity.class);
    }

    private static String currentLoginName() {
        return ((TeacherApplication) RuntimeEnvironment.getApplication()).getCurrentUser().getLoginName();
    }

    @Test
    public void resetsAForgottenPasswordAndSignsInWithIt() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        tap(login, R.id.forget_password_tv);
        ForgetPassWordActivity forget = next(login, ForgetPassWordActivity.class);
        type(forget, R.id.phone_input_et, "13900000001");
        tap(forget, R.id.phone_next_btn);
        // The server refuses an unregistered number, so the screen stays open and the test waits
        // for its toast.
        waitForToast("此手机号未注册，请先绑定手机号");

        type(forget, R.id.phone_input_et, "13800000003");
        tap(forget, R.id.phone_next_btn);
        waitForNext(forget);
        RegisterMsgCodeActivity code = next(forget, RegisterMsgCodeActivity.class);
        type(code, R.id.msg_code_input_et, codeSentTo("13800000003"));
        tap(code, R.id.msg_code_next_btn);
        waitForNext(code);
        RegisterPassWordActivity password = next(code, RegisterPassWordActivity.class);
        // Reached from the reset flow, the password screen's button reads 完成. Tapping it signs in
        // at once instead of leading to the name step.
        assertEquals("完成", ((Button) password.findViewById(R.id.password_next_btn)).getText().toString());
        type(password, R.id.password_input_et, "newpass88");
        tap(password, R.id.password_next_btn);
        waitForToast("登录成功");
        next(password, WorkShopActivity.class);
        ((TeacherApplication) RuntimeEnvironment.getApplication()).setCurrentUser(null);
        signIn("teacher3", "newpass88");
    }

    @Test
    public void signsInWithALinkedWeChatAccount() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // No phone screen appears, since the server's WeChat account is already linked to
        // teacher3.
        tap(login, R.id.linear_weChat_login);
        waitForToast("登录成功");
        next(login, WorkShopActivity.class);
        assertEquals("teacher3", currentLoginName());
    }

    @Test
    public void asksANewQqUserForAPhoneThenSignsInOnceLinked() throws Exception {
        ThirdPartyPhoneActivity phone = phoneScreen(R.id.linear_qq_login);
        // The QQ profile's nickname is shown in the welcome line, and its openId reaches the phone
        // screen as an intent extra for the later link.
        assertEquals("欢迎您，亲爱的QQ用户：qq user", text(phone, R.id.qq_name_tv));
        assertEquals("qq-user", phone.getIntent().getStringExtra("openId"));

        // linked as the phone screen's flow links it (shown for Weibo below)
        store().first("users", "id", 2).put("qqOpenId", "qq-user");
        // A fresh sign-in screen now finds the link on user 2 and signs in as that user.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        tap(again, R.id.linear_qq_login);
        waitForToast("登录成功");
        next(again, WorkShopActivity.class);
        assertEquals("teacher2", currentLoginName());
    }

    @Test
    public void createsAnAccountFromAWeiboSignInThenSignsInDirectly() throws Exception {
        ThirdPartyPhoneActivity phone = phoneScreen(R.id.linear_sina_login);
        assertEquals("欢迎您，亲爱的微博用户：sina user", text(phone, R.id.qq_name_tv));
        type(phone, R.id.phone_input_et, "1390000");
        tap(phone, R.id.phone_next_btn);
        waitForToast("请输入正确的手机号");
        type(phone, R.id.phone_input_et, "13900000010");
        tap(phone, R.id.phone_next_btn);
        // The number is unknown to the server, and the code screen then learns that. The
        // registration status decides the next screen: here the real-name screen, in the linking
        // test ConfirmUserInfoActivity.
        RegisterMsgCodeActivity code = next(phone, RegisterMsgCodeActivity.class);
        typeCode(code, "13900000010");
        tap(code, R.id.msg_code_next_btn);
        waitForNext(code);
        RegisterRealNameActivity name = next(code, RegisterRealNameActivity.class);
        type(name, R.id.realname_input_et, "孙微");
        tap(name, R.id.register_complete_btn);
        waitForToast("登录成功");
        next(name, WorkShopActivity.class);
        // The new account takes the phone number as its login name.
        assertEquals("13900000010", currentLoginName());

        ((TeacherApplication) RuntimeEnvironment.getApplication()).setCurrentUser(null);
        // With the current user cleared, a second Weibo sign-in goes straight to WorkShopActivity,
        // because the new account now carries the Weibo link.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        tap(again, R.id.linear_sina_login);
        waitForNext(again);
        next(again, WorkShopActivity.class);
    }

    @Test
    public void linksAWeiboSignInToAnExistingPhoneAccount() throws Exception {
        // Built directly with the extras a Weibo sign-in hands the phone screen, so no sign-in
        // screen is needed.
        ThirdPartyPhoneActivity phone = Robolectric.buildActivity(ThirdPartyPhoneActivity.class,
                new android.content.Intent().putExtra("registerOrigin", 2).putExtra("openId", "sina-user")
                        .putExtra("nickName", "sina user").putExtra("gender", "男")).setup().get();
        type(phone, R.id.phone_input_et, "13800000002");
        tap(phone, R.id.phone_next_btn);
        RegisterMsgCodeActivity code = next(phone, RegisterMsgCodeActivity.class);
        typeCode(code, "13800000002");
        tap(code, R.id.msg_code_next_btn);
        waitForNext(code);
        final ConfirmUserInfoActivity confirm = next(code, ConfirmUserInfoActivity.class);
        final TextView phoneHint = (TextView) confirm.findViewById(R.id.has_phone_hint_tv);
        // The hints are filled in after a server reply, so the test waits for text before
        // comparing.
        waitFor("linked hint", () -> phoneHint.getText().length() > 0);
        assertEquals("已成功关联新浪微博账号和13800000002手机号", phoneHint.getText().toString());
        assertEquals("恭喜您，亲爱的用户：李芳",
                ((TextView) confirm.findViewById(R.id.has_user_name_hint_tv)).getText().toString());
        // the link is registered in the background, and the start button signs in with it
        waitFor("link registered", () -> ReflectionHelpers.getField(confirm, "registerUser") != null);
        tap(confirm, R.id.user_begin_btn);
        waitForNext(confirm);
        next(confirm, WorkShopActivity.class);
        assertEquals("teacher2", currentLoginName());
    }

    @Test
    public void theStartButtonSaysSoWhenTheLinkIsNotRegistered() throws Exception {
        // With the test server stopped the link is never registered. The start button then only
        // shows the network-error toast and starts no screen.
        server.stop();
        ConfirmUserInfoActivity confirm = Robolectric.buildActivity(ConfirmUserInfoActivity.class,
                new android.content.Intent().putExtra("registerOrigin", 2).putExtra("openId", "sina-user")
                        .putExtra("phoneNum", "13800000002").putExtra("validateCode", "123456")).setup().get();
        tap(confirm, R.id.user_begin_btn);
        assertEquals("网络错误,请稍候重试!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(confirm).getNextStartedActivity());
    }
}
