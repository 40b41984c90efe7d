/*
 * Tests the status button on a workshop's detail page for each state of the signed-in user: able
 * to apply after a confirm dialog, already a member, refused, and a workshop id the server does
 * not know. The button text is set asynchronously, so waitForButton polls it before clickability
 * is checked.
 */
package cn.com.ixletec.activity.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import cn.com.ixletec.AppTestCase;
import cn.com.ixletec.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

public class WorkShopDetailActivityTest extends AppTestCase {

    private static WorkShopDetailActivity open(long id) {
        // The id goes in as a long extra, the same kind the list of all workshops passes.
        Intent intent = new Intent().putExtra("id", id);
        return Robolectric.buildActivity(WorkShopDetailActivity.class, intent).setup().get();
    }

    private static void waitForButton(final Button button, final String text) throws Exception {
        waitFor("button " + text, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(button.getText().toString());
            }
        });
    }

    @Test
    public void appliesToJoinAWorkshopAfterConfirming() throws Exception {
        signIn("teacher1", "123456");
        WorkShopDetailActivity detail = open(5);
        Button status = (Button) detail.findViewById(R.id.status_btn);
        waitForButton(status, "申请加入");
        // Only the five-character label at the start of the project line is checked.
        assertEquals("所属项目：", text(detail, R.id.project_name_tv).substring(0, 5));

        status.performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("您确定要申请加入该工作坊吗", ((TextView) confirm.findViewById(R.id.dialog_message)).getText().toString());
        // Confirming sends the application. The answer shows a toast and turns the button into a
        // pending notice that cannot be clicked, so the user cannot apply twice.
        confirm.findViewById(R.id.dialog_positive_btn).performClick();
        waitForToast("申请已提交，请等待坊主审核");
        waitForButton(status, "申请中，请耐心等待坊主审核");
        assertFalse(status.isClickable());
    }

    @Test
    public void showsMembershipAndRefusalWithoutAJoinButton() throws Exception {
        signIn("teacher1", "123456");
        Button member = (Button) open(1).findViewById(R.id.status_btn);
        waitForButton(member, "您已是该工作坊成员");
        // Workshop 1 is one the user belongs to, and its notice cannot be clicked.
        assertFalse(member.isClickable());
        Button refused = (Button) open(3).findViewById(R.id.status_btn);
        waitForButton(refused, "申请被拒绝");
        assertFalse(refused.isClickable());

        // a workshop that is gone says so
        open(99);
        // Id 99 is unknown to the server, so the page reports a data error instead of a status.
        waitForToast("数据错误,请稍候重试!");
    }
}
