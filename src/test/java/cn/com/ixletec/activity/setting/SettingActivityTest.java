package cn.com.ixletec.activity.setting;

import static cn.com.ixletec.activity.personal.UserCenterFragmentTest.hub;
import static cn.com.ixletec.activity.personal.UserCenterFragmentTest.store;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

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

import java.util.Arrays;
import java.util.concurrent.Callable;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/** Job 63: settings (account, feedback, version check, sign-out) and the portrait page. */
public class SettingActivityTest extends AppTestCase {

    private static Dialog waitForDialog(final int id) throws Exception {
        waitFor("dialog", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                return d != null && d.isShowing() && d.findViewById(id) != null;
            }
        });
        return ShadowDialog.getLatestDialog();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void settingsSendFeedbackOfferTheNewVersionAndSignOut() throws Exception {
        MainActivity main = hub("teacher1", 0);
        tap(main, R.id.leftMenuSet);
        SettingActivity setting = next(main, SettingActivity.class);
        assertEquals("teacher1", ((TextView) setting.findViewById(R.id.setting_account_tv)).getText().toString());

        tap(setting, R.id.setting_feedback_layout);
        AlertDialog feedback = ShadowAlertDialog.getLatestAlertDialog();
        feedback.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForToast("请输入反馈内容");
        assertTrue(feedback.isShowing());
        ((EditText) shadowOf(feedback).getView()).setText("希望增加离线下载");
        openClickGuard();
        feedback.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForToast("提交成功，感谢您的反馈!");
        JSONObject row = store(server).first("feedback", "userId", "1");
        assertEquals("希望增加离线下载", row.getString("feedback"));
        assertEquals("张明", row.getString("nickName"));

        tap(setting, R.id.setting_version_layout);
        Dialog update = waitForDialog(R.id.dialog_message);
        assertEquals("发现新版本", text(update, R.id.dialog_title));
        assertEquals("最新版本 1.2.0，是否下载更新？", text(update, R.id.dialog_message));
        update.findViewById(R.id.dialog_negative_btn).performClick();

        tap(setting, R.id.setting_logout_btn);
        waitForDialog(R.id.dialog_positive_btn).findViewById(R.id.dialog_positive_btn).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
        assertNull(((TeacherApplication) setting.getApplication()).getCurrentUser());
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
        assertEquals(page, shadowOf((WebView) portrait.findViewById(R.id.portrait_webview)).getLastLoadedUrl());

        // the page's form uploads a new picture, which then is the user's avatar
        OkHttpClient http = new OkHttpClient();
        assertTrue(http.newCall(new Request.Builder().url(page).build()).execute().body().string()
                .contains("enctype=multipart/form-data"));
        byte[] picture = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
        RequestBody form = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", "me.png", RequestBody.create(MediaType.parse("image/png"), picture)).build();
        assertTrue(http.newCall(new Request.Builder().url(page).post(form).build()).execute().body().string()
                .contains("头像已更新"));
        assertTrue(Arrays.equals(picture, http.newCall(new Request.Builder()
                .url(TeacherApplication.getRspImgUri(1, null)).build()).execute().body().bytes()));
    }
}
