/*
 * Writes to logs: commenting and deleting comments, writing a log with an uploaded attachment from
 * the my-logs list and deleting it, and the checks that block saving. delete triggers a row's
 * long-press handler, checks the question in the dialog it opens and confirms it; pick answers the
 * file chooser the attach row started, with a file URI or a cancel. Saving is tested around that
 * chooser: while it is still open the save is held back with an upload notice, and after a cancel
 * the usual missing-field checks apply again.
 */
package cn.com.ixletec.activity.log;

import static cn.com.ixletec.activity.log.LogReadTest.detail;
import static cn.com.ixletec.activity.log.LogReadTest.read;
import static cn.com.ixletec.activity.log.LogReadTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import cn.com.ixletec.AppTestCase;
import cn.com.ixletec.R;
import cn.com.ixletec.activity.personal.OtherHomeActivity;
import cn.com.ixletec.adapter.AttachmentAdapter;
import cn.com.ixletec.entity.Log;
import cn.com.ixletec.entity.LogComment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;

public class LogWriteTest extends AppTestCase {

    /** Long-presses a row and confirms the question it asks. */
    private static void delete(ListView list, int row, String question) {
        // Header rows come first, so row 0 is the first real item.
        int position = list.getHeaderViewsCount() + row;
        // The long-click listener is called directly with a null view and the position as id, so
        // no laid-out row is needed.
        list.getOnItemLongClickListener().onItemLongClick(list, null, position, position);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals(question, ((TextView) confirm.findViewById(R.id.dialog_message)).getText());
        confirm.findViewById(R.id.dialog_positive_btn).performClick();
    }

    /** Answers the file chooser the attach row opened: a file picked, or cancelled (null). */
    private static void pick(Activity add, File file) {
        Intent chooser = shadowOf(add).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // A null file answers RESULT_CANCELED with no data; a file answers RESULT_OK with its file
        // URI.
        shadowOf(add).receiveResult(chooser, file == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK,
                file == null ? null : new Intent().setData(Uri.fromFile(file)));
    }

    @Test
    public void commentsOnALogAndDeletesOnlyTheirOwnComment() throws Exception {
        signIn("teacher1", "123456");
        LogDetailActivity detail = detail(2, "一节失败的公开课带给我的思考");
        tap(detail, R.id.logDetailComment);
        LogCommentActivity comments = next(detail, LogCommentActivity.class);
        ListView list = (ListView) comments.findViewById(R.id.log_comment_xListView);
        waitForRows(list, 2);
        assertEquals("评论(2)", text(comments, R.id.log_common_count));

        // Whitespace and a newline alone count as empty.
        type(comments, R.id.edit_log_comment, " \n ");
        tap(comments, R.id.sendComment);
        assertEquals("请输入内容", toast());
        type(comments, R.id.edit_log_comment, "课堂容量要服从学生的节奏");
        tap(comments, R.id.sendComment);
        waitForToast("评论成功");
        waitForRows(list, 3);
        // The new comment is expected at the top of the list.
        LogComment mine = (LogComment) list.getItemAtPosition(list.getHeaderViewsCount());
        assertEquals("张明：课堂容量要服从学生的节奏", mine.getRealName() + "：" + mine.getContent());
        assertEquals("评论(3)", text(comments, R.id.log_common_count));
        list.getChildAt(list.getHeaderViewsCount()).findViewById(R.id.layoutUser).performClick();
        assertEquals(1, started(comments, OtherHomeActivity.class).getIntExtra("userId", 0));

        delete(list, 1, "您确定删除吗?"); // 王强's comment
        // Someone else's comment survives the confirmation with a no-permission toast.
        assertEquals("无权限删除", toast());
        delete(list, 0, "您确定删除吗?");
        waitForToast("删除成功!");
        waitForRows(list, 2);
        // A freshly opened detail shows the count back at 2, so the deletion reached the stored
        // log.
        assertEquals("评论(2)", text(detail(2, "一节失败的公开课带给我的思考"), R.id.tv_log_comment));
    }

    @Test
    public void writesALogWithAnAttachmentFromMyLogsAndDeletesIt() throws Exception {
        // Tab 8 is the 我的 tab whose left menu holds the log entry; the started intent is read from
        // the application's shadow and the list is built from it with a controller so it can be
        // restarted later.
        LogReadTest.mainTab(8).findViewById(R.id.leftMenuLog).performClick();
        ActivityController<LogMyListActivity> myLogs = Robolectric.buildActivity(LogMyListActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        LogMyListActivity mine = myLogs.get();
        ListView list = (ListView) mine.findViewById(R.id.log_xListView);
        waitForRows(list, 7); // 张明's logs, the private one too

        tap(mine, R.id.imageView1);
        LogAddActivity add = next(mine, LogAddActivity.class);
        Spinner categories = (Spinner) add.findViewById(R.id.spinnerCategory);
        waitFor("categories", () -> categories.getCount() == 6);
        // Index 5 is the sixth category, expected to read 阅读教学 when the saved log comes back.
        categories.setSelection(5, false);
        type(add, R.id.log_title_et, "《秋天的雨》第二课时设计");
        type(add, R.id.log_content_et, "第二课时重点是小练笔。");
        File picked = new File(Environment.getExternalStorageDirectory(), "第二课时.txt");
        // The picked file is written first so the upload and the later download can be compared.
        Files.write(picked.toPath(), "第二课时教学设计\n".getBytes("UTF-8"));
        tap(add, R.id.logAddAttachment);
        // Saving while the chooser is still open is held back with the upload notice.
        tap(add, R.id.log_save_btn);
        assertEquals("附件上传中，请稍候", toast());
        pick(add, picked);
        assertEquals("第二课时.txt", ((ListView) add.findViewById(R.id.attachment_lv)).getAdapter().getItem(0));
        AttachmentAdapter attachments = ReflectionHelpers.getField(add, "attachmentAdapter");
        // The upload is done once the adapter's resultVos holds one entry; only then is saving
        // tried again.
        waitFor("upload", () -> attachments.resultVos.size() == 1);
        tap(add, R.id.log_save_btn);
        waitForToast("保存成功!");
        assertTrue(add.isFinishing());

        // After the restart the list is expected to hold 8 rows with the new log first.
        myLogs.pause().stop().restart().resume();
        waitForRows(list, 8);
        Log written = (Log) list.getItemAtPosition(list.getHeaderViewsCount());
        assertEquals("《秋天的雨》第二课时设计 阅读教学", written.getTitle() + " " + written.getCategoryName());
        LogDetailActivity detail = detail(written.getId(), written.getTitle());
        tap(detail, R.id.log_attachment_all);
        ListView files = (ListView) next(detail, LogDetailAttachmentListActivity.class).findViewById(R.id.log_attachment_ListView);
        waitForRows(files, 1);
        files.getChildAt(0).findViewById(R.id.down_attachment_iv).performClick();
        waitForToast("下载完成"); // the uploaded bytes, as picked
        // The downloaded copy goes to the research folder beside the picked file and must read the
        // same.
        assertEquals(read(picked), read(
                new File(picked.getParent(), "research/第二课时.txt")));

        delete(list, 0, "确定删除吗?");
        waitForToast("删除成功");
        waitForRows(list, 7);
        shadowOf(list).performItemClick(list.getHeaderViewsCount());
        assertEquals(15, next(mine, LogDetailActivity.class).getIntent().getIntExtra("logId", 0));
    }

    @Test
    public void savingWithNoCategoryToChooseAsksForOne() throws Exception {
        // With the categories table cleared the spinner has nothing to choose, so saving fails on
        // the category even with title and content set.
        store().table("logCategories").clear();
        signIn("teacher1", "123456");
        LogAddActivity add = Robolectric.buildActivity(LogAddActivity.class).setup().get();
        type(add, R.id.log_title_et, "教研随想");
        type(add, R.id.log_content_et, "记下今天的想法。");
        tap(add, R.id.log_save_btn);
        assertEquals("请选择话题分类", toast());
    }

    @Test
    public void savingNeedsTitleAndContentAndWaitsForTheFileChooser() throws Exception {
        signIn("teacher1", "123456");
        LogAddActivity add = Robolectric.buildActivity(LogAddActivity.class).setup().get();
        // Title is checked first, then content.
        tap(add, R.id.log_save_btn);
        assertEquals("请输入话题标题", toast());
        type(add, R.id.log_title_et, "教研随想");
        tap(add, R.id.log_save_btn);
        assertEquals("请输入话题内容", toast());

        // With activity checks on, Robolectric refuses to start an intent that nothing resolves,
        // so opening the chooser fails and the app shows its file-manager notice.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // no file manager
        tap(add, R.id.logAddAttachment);
        assertEquals("请安装文件管理器", toast());
        tap(add, R.id.log_save_btn); // saving stays available
        assertEquals("请输入话题内容", toast());

        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        tap(add, R.id.logAddAttachment);
        tap(add, R.id.log_save_btn);
        assertEquals("附件上传中，请稍候", toast());
        // After a cancelled pick saving is no longer held, and it reports the missing content
        // again.
        pick(add, null);
        tap(add, R.id.log_save_btn);
        assertEquals("请输入话题内容", toast());
    }
}
