/*
 * Tests the settings screen, opened from the personal centre through UserCenterFragmentTest.hub.
 * The first test covers the account name and the feedback dialog, which rejects blank input and
 * stores its text in the test server's feedback table. It also covers the version check and
 * sign-out, which clears the current user and finishes both screens. The second test follows the
 * portrait row to a web page and drives that page's file chooser through its WebChromeClient.
 * Dialogs appear only after server answers, so waitForDialog polls for them.
 */
package cn.com.ixletec.activity.setting;

import static cn.com.ixletec.activity.personal.UserCenterFragmentTest.hub;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.EditText;

import cn.com.ixletec.AppTestCase;
import cn.com.ixletec.R;
import cn.com.ixletec.activity.login.LoginActivity;
import cn.com.ixletec.activity.main.MainActivity;
import cn.com.ixletec.activity.personal.MyHomeActivity;
import cn.com.ixletec.activity.personal.PortraitWebViewActivity;
import cn.com.ixletec.common.TeacherApplication;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

/** Job 63: settings (account, feedback, version check, sign-out) and the portrait page. */
public class SettingActivityTest extends AppTestCase {

    private static Dialog waitForDialog(final int id) throws Exception {
        waitFor("dialog", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                // An earlier dialog can still be the latest one, so the wanted view id is required
                // too, tying the wait to the expected dialog.
                return d != null && d.isShowing() && d.findViewById(id) != null;
            }
        });
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void settingsSendFeedbackOfferTheNewVersionAndSignOut() throws Exception {
        MainActivity main = hub("teacher1", 0);
        tap(main, R.id.leftMenuSet);
        SettingActivity setting = next(main, SettingActivity.class);
        assertEquals("teacher1", text(setting, R.id.setting_account_tv));

        tap(setting, R.id.setting_feedback_layout);
        AlertDialog feedback = ShadowAlertDialog.getLatestAlertDialog();
        // A blank text shows a toast, and the dialog stays open so the user can type.
        feedback.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForToast("请输入反馈内容");
        assertTrue(feedback.isShowing());
        ((EditText) shadowOf(feedback).getView()).setText("希望增加离线下载");
        openClickGuard();
        feedback.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForToast("提交成功，感谢您的反馈!");
        // Reads the first stored feedback row for user 1, the id teacher1 has on the test server.
        JSONObject row = store().first("feedback", "userId", "1");
        assertEquals("希望增加离线下载", row.getString("feedback"));
        // The nickname stored with the feedback comes from the signed-in user.
        assertEquals("张明", row.getString("nickName"));

        tap(setting, R.id.setting_version_layout);
        Dialog update = waitForDialog(R.id.dialog_message);
        assertEquals("发现新版本", text(update.getWindow().getDecorView(), R.id.dialog_title));
        assertEquals("最新版本 1.2.0，是否下载更新？", text(update.getWindow().getDecorView(), R.id.dialog_message));
        // The server reports a newer version; declining closes the dialog without downloading.
        update.findViewById(R.id.dialog_negative_btn).performClick();

        tap(setting, R.id.setting_logout_btn);
        waitForDialog(R.id.dialog_positive_btn).findViewById(R.id.dialog_positive_btn).performClick();
        // Confirming sign-out starts the login screen, clears the current user and finishes both
        // the main and settings screens.
        assertEquals(LoginActivity.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
        assertNull(((TeacherApplication) setting.getApplication()).getCurrentUser());
        assertTrue(main.isFinishing() && setting.isFinishing());
    }

    @Test
    public void thePortraitRowOpensThePortraitPageOfTheUser() throws Exception {
        MainActivity main = hub("teacher1", 0);
        tap(main, R.id.imagePortrait);
        MyHomeActivity home = next(main, MyHomeActivity.class);
        tap(home, R.id.protrait_layout);
        PortraitWebViewActivity portrait = next(home, PortraitWebViewActivity.class);
        assertEquals("头像", portrait.getActionBar().getTitle());
        String page = "http://127.0.0.1:8090/h5/portrait.html?userId=1";
        // The portrait page is loaded with the signed-in user's id.
        assertEquals(page, shadowOf((WebView) portrait.findViewById(R.id.portrait_webview)).getLastLoadedUrl());

        // the page's file input asks the app for a picture, and the chosen one is handed back to it
        WebView web = (WebView) portrait.findViewById(R.id.portrait_webview);
        // A one-element array lets the lambda hand back the chosen URIs, since lambdas may only
        // capture effectively final locals.
        Uri[][] chosen = new Uri[1][];
        // Returning true means the app takes over the file request, which it does by starting a
        // chooser for a result.
        assertTrue(shadowOf(web).getWebChromeClient().onShowFileChooser(web, uris -> chosen[0] = uris, null));
        Intent chooser = shadowOf(portrait).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Uri picture = Uri.parse("content://media/external/images/media/7");
        // Sending back a picture URI must reach the page's callback as an array holding just that
        // URI.
        shadowOf(portrait).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picture));
        assertArrayEquals(new Uri[] {picture}, chosen[0]);
    }
}
