/*
 * Reads teaching logs through the app's screens against the test server: paging the main list,
 * searching by title with saved history, a detail with likes, comments and the author, the
 * permission rules for liking, and downloading an attachment to external storage. mainTab signs in
 * and lands on a main-screen tab, detail builds LogDetailActivity straight from a logId and waits
 * for the expected title, and refresh drives a pull-to-refresh on an XListView. The last tests
 * empty the logs table or stop the server to check refreshes and taps when answers are empty,
 * missing or late.
 */
package cn.com.ixletec.activity.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.ixletec.AppTestCase;
import cn.com.ixletec.R;
import cn.com.ixletec.activity.login.LoginActivity;
import cn.com.ixletec.activity.main.MainActivity;
import cn.com.ixletec.activity.personal.MyHomeActivity;
import cn.com.ixletec.activity.personal.OtherHomeActivity;
import cn.com.ixletec.activity.personal.WorkShopActivity;
import cn.com.ixletec.entity.Log;
import cn.com.ixletec.view.XListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class LogReadTest extends AppTestCase {

    /** Signs in, chooses the first workshop and shows the main screen on the given tab. */
    static MainActivity mainTab(int tab) throws Exception {
        WorkShopActivity choice = signIn("teacher1", "123456");
        ListView workshops = (ListView) choice.findViewById(R.id.x_listview);
        waitForRows(workshops, 2);
        shadowOf(workshops).performItemClick(workshops.getHeaderViewsCount());
        MainActivity main = next(choice, MainActivity.class);
        main.setCurrentTab(tab);
        // The main looper is idled after switching tabs so the tab's views exist before callers
        // look them up.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    static String emptyText(ListView list) throws Exception {
        // The empty view is awaited first, since it may not be set yet when the list is first
        // looked up.
        waitFor("empty view", () -> list.getEmptyView() != null);
        return ((TextView) list.getEmptyView()).getText().toString();
    }

    /** The detail of a log as a list row opens it, once its title has arrived. */
    static LogDetailActivity detail(int logId, String title) throws Exception {
        LogDetailActivity detail = Robolectric.buildActivity(LogDetailActivity.class,
                new Intent().putExtra("logId", logId)).setup().get();
        // Waiting for the title makes sure the detail's data has loaded before the caller taps
        // anything on it.
        waitForText(detail, R.id.tv_log_title, title);
        return detail;
    }

    @Test
    public void browsesTheLatestLogsPageByPageAndOpensOne() throws Exception {
        MainActivity main = mainTab(3);
        XListView list = (XListView) main.findViewById(R.id.log_xListView);
        waitForRows(list, 10);
        ((XListView.IXListViewListener) ReflectionHelpers.getField(list, "listener")).onLoadMore();
        // The load-more callback was taken from the XListView's private listener field and called
        // directly; the first page of 10 then grows to 12 rows.
        waitForRows(list, 12);
        // The first row is expected to be the log with id 12, which the tap below confirms.
        assertEquals("读《课堂观察：走向专业的听评课》", ((Log) list.getItemAtPosition(list.getHeaderViewsCount())).getTitle());

        shadowOf(list).performItemClick(list.getHeaderViewsCount());
        assertEquals(12, next(main, LogDetailActivity.class).getIntent().getIntExtra("logId", 0));
        shadowOf(main).clickMenuItem(R.id.search_btn);
        next(main, LogSearchActivity.class);
    }

    @Test
    public void searchesByTitleKeepsTheHistoryAndClearsIt() throws Exception {
        LogSearchActivity search = Robolectric.buildActivity(LogSearchActivity.class).setup().get();
        EditText name = (EditText) search.findViewById(R.id.search_log_name);
        ListView history = (ListView) search.findViewById(R.id.search_history_listview);
        XListView results = (XListView) search.findViewById(R.id.log_listInfo);
        name.setText("  ");
        // Each search is triggered by the editor's send action; a blank term only raises a toast.
        name.onEditorAction(EditorInfo.IME_ACTION_SEND);
        assertEquals("请输入话题名称", toast());
        name.setText("课例");
        name.onEditorAction(EditorInfo.IME_ACTION_SEND);
        waitForRows(results, 1);
        name.setText("没有这个话题");
        name.onEditorAction(EditorInfo.IME_ACTION_SEND);
        // A term with no match shows the not-found text as the result list's empty view.
        assertEquals("找不到相关内容", emptyText(results));

        // Only the two real searches are kept in history; the blank one is not.
        assertEquals(2, history.getAdapter().getCount());
        shadowOf(history).performItemClick(1); // newest first: the earlier term is second
        waitForRows(results, 1);
        shadowOf(results).performItemClick(results.getHeaderViewsCount());
        assertEquals(1, next(search, LogDetailActivity.class).getIntent().getIntExtra("logId", 0));

        tap(search, R.id.clear_search);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive_btn).performClick();
        assertEquals(0, history.getAdapter().getCount());
        assertEquals("", search.getSharedPreferences("logHistory", 0).getString("logHistory", ""));
    }

    @Test
    public void readsAnotherTeachersLogLikesItAndOpensTheAuthor() throws Exception {
        signIn("teacher1", "123456");
        LogDetailActivity detail = detail(5, "班级“小岗位”制度实施一个月");
        assertEquals("班级管理", text(detail, R.id.log_detail_category));
        assertEquals("李芳写于2024-03-01", text(detail, R.id.log_author_date));
        assertEquals("评论(0)", text(detail, R.id.tv_log_comment));
        assertEquals("赞(0)", text(detail, R.id.logTvParise));

        tap(detail, R.id.logDeatilParise);
        waitForText(detail, R.id.logTvParise, "已赞(1)");
        tap(detail, R.id.logDeatilParise); // already liked: nothing happens
        assertEquals(null, toast());
        // Opening the same log anew still shows it liked, so the like was stored and not only
        // shown.
        assertEquals("已赞(1)", text(detail(5, "班级“小岗位”制度实施一个月"), R.id.logTvParise));

        tap(detail, R.id.logDetailComment);
        ListView comments = (ListView) next(detail, LogCommentActivity.class).findViewById(R.id.log_comment_xListView);
        assertEquals("暂无评论", emptyText(comments));
        // For someone else's log the avatar opens OtherHomeActivity; for one's own it opens
        // MyHomeActivity, as the next test checks.
        tap(detail, R.id.img_log_user);
        waitForText(next(detail, OtherHomeActivity.class), R.id.myhomeNickName, "李芳");
    }

    @Test
    public void likingNeedsSignInPermissionAndAnotherTeachersLog() throws Exception {
        LogDetailActivity guest = detail(1, "《秋天的雨》课例研磨小记"); // a guest may read
        // A guest is not sent to sign in just for opening the detail; only liking does that.
        assertNull(shadowOf(guest).getNextStartedActivity());
        tap(guest, R.id.logDeatilParise);
        started(guest, LoginActivity.class);

        signIn("teacher1", "123456");
        LogDetailActivity own = detail(1, "《秋天的雨》课例研磨小记");
        tap(own, R.id.logDeatilParise);
        assertEquals("不能对自己发布的内容点赞", toast());
        tap(own, R.id.img_log_user);
        started(own, MyHomeActivity.class);

        signIn("teacher3", "654321");
        LogDetailActivity hidden = detail(15, "个人阅读书单（待整理）");
        // The hidden log still opens, with a toast, while the like and comment actions are
        // refused.
        assertEquals("没有阅读权限", toast());
        tap(hidden, R.id.logDeatilParise);
        assertEquals("因无权限无法进行操作", toast());
        tap(hidden, R.id.logDetailComment);
        assertEquals("因无权限无法进行操作", toast());
    }

    @Test
    public void downloadsAnAttachmentAndOpensIt() throws Exception {
        signIn("teacher1", "123456");
        LogDetailActivity detail = detail(1, "《秋天的雨》课例研磨小记");
        waitFor("attachment row", () -> detail.findViewById(R.id.log_attachment_all).getVisibility() == View.VISIBLE);
        tap(detail, R.id.log_attachment_all);
        LogDetailAttachmentListActivity files = next(detail, LogDetailAttachmentListActivity.class);
        ListView list = (ListView) files.findViewById(R.id.log_attachment_ListView);
        waitForRows(list, 2);
        // Downloads land under the research folder of external storage, named after the
        // attachment.
        File file = new File(Environment.getExternalStorageDirectory(), "research/《秋天的雨》第一课时教学设计.txt");
        // Opening a file that is not on disk yet asks for the download first.
        shadowOf(list).performItemClick(0);
        assertEquals("请先下载此文件", toast());

        View download = list.getChildAt(0).findViewById(R.id.down_attachment_iv);
        download.performClick();
        waitForToast("下载完成");
        assertEquals("《秋天的雨》第一课时教学设计", read(file).split("\n")[0]);
        // Toasts are reset so the next assertion sees only what the second tap shows.
        ShadowToast.reset();
        download.performClick();
        assertEquals("文件夹已有此文件", toast());

        shadowOf(list).performItemClick(0);
        Intent open = shadowOf(files).getNextStartedActivity();
        // Action, file URI and text/plain type are joined into one string so a mismatch reports
        // all three at once.
        assertEquals(Intent.ACTION_VIEW + " " + Uri.fromFile(file) + " text/plain", open.getAction() + " " + open.getData() + " " + open.getType());
        // Passing the first row's view as the convert view for position 1 mimics a scroll; the
        // reused download icon must not keep a tag from the first file.
        View reused = list.getAdapter().getView(1, list.getChildAt(0), list); // scrolled: the first row shows the second file
        assertNull(reused.findViewById(R.id.down_attachment_iv).getTag());
    }

    @Test
    public void tapsBeforeTheDetailArrivesDoNothing() throws Exception {
        signIn("teacher1", "123456");
        server.stop(); // the network is gone: the detail does not arrive
        LogDetailActivity detail = Robolectric.buildActivity(LogDetailActivity.class,
                new Intent().putExtra("logId", 5)).setup().get();
        // The taps happen only after pending requests have settled, with the detail still empty.
        waitForAnswers();
        tap(detail, R.id.logDeatilParise);
        tap(detail, R.id.logDetailComment);
        tap(detail, R.id.img_log_user);
        // None of the three taps may start a screen while the log is unknown.
        assertNull(shadowOf(detail).getNextStartedActivity());
    }

    @Test
    public void aRefreshThatFindsNothingStopsItsSpinner() throws Exception {
        XListView list = (XListView) mainTab(3).findViewById(R.id.log_xListView);
        waitForRows(list, 10);
        LogSearchActivity search = Robolectric.buildActivity(LogSearchActivity.class).setup().get();
        XListView results = (XListView) search.findViewById(R.id.log_listInfo);
        EditText name = (EditText) search.findViewById(R.id.search_log_name);
        name.setText("课例");
        name.onEditorAction(EditorInfo.IME_ACTION_SEND);
        waitForRows(results, 1);

        // Both lists had rows, so each refresh has to go from rows to none and still end.
        store().table("logs").clear(); // their authors deleted them
        refresh(list);
        refresh(results);
    }

    /** Pulls the list down from its very top, sees it refreshing and waits for the refresh to end. */
    private static void refresh(XListView list) throws Exception {
        list.setSelection(0); // at the very top, header included
        shadowOf(Looper.getMainLooper()).idle();
        // pull is expected to start a refresh, which the header text then confirms.
        pull(list);
        TextView header = ReflectionHelpers.getField(list, "headerView");
        assertEquals("正在刷新...", header.getText().toString());
        // The refresh counts as ended once the header is back to its pull prompt.
        waitFor("refresh ended", () -> header.getText().toString().startsWith("下拉刷新"));
    }

    @Test
    public void aRefreshAnswerAfterTheMainScreenClosedIsDropped() throws Exception {
        signIn("teacher1", "123456");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("tab", 3)).setup();
        waitForAnswers();
        store().table("logs").clear(); // their authors deleted them
        // The refresh is fired through the list's private listener while the logs table is empty,
        // then the activity is destroyed before the answer is handled.
        ReflectionHelpers.<XListView.IXListViewListener>getField(main.get().findViewById(R.id.log_xListView), "listener").onRefresh();
        main.pause().stop().destroy(); // left before the answer
        // The test passes if the late answer is handled after destroy without an exception.
        waitForAnswers();
    }
}
