/*
 * Drives the workshop-management screens as teacher1 against the test server, which also serves
 * the HTML pages of the web-view screens. hub signs in, picks a workshop row and switches
 * MainActivity to tab 8. dashboard waits for the manage row, visible for the owner's workshop and
 * gone for a member's, and opens WorkGroupManageActivity, from which each test opens a list, form
 * or chart screen. Pages are fetched over HTTP with page. A link in a page is handed to the web
 * view's WebViewClient with follow, as if it were tapped. Several screens are built alone with the
 * intent extra they read, after hub has signed in and chosen the workshop.
 */
package cn.com.ixletec.activity.manage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.ixletec.AppTestCase;
import cn.com.ixletec.R;
import cn.com.ixletec.activity.main.MainActivity;
import cn.com.ixletec.activity.personal.WorkShopActivity;
import cn.com.ixletec.constant.RemoteInterfaceURL;
import cn.com.ixletec.entity.Act;
import cn.com.ixletec.entity.Information;
import cn.com.ixletec.service.ScanService;
import cn.com.ixletec.service.base.ServiceCallBack;
import cn.com.ixletec.view.XListView;
import cn.com.ixletec.view.pickerview.lib.WheelView;
import cn.com.ixletec.vo.ScanVo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.Scanner;
import java.util.function.Predicate;

/** Jobs 64-68 and 70-74: the workshop owner's dashboard 坊管理 and the screens it opens. */
public class WorkGroupManageTest extends AppTestCase {

    /**
     * Every expected web-view URL and every followed link is built on this base.
     */
    private static final String BASE = RemoteInterfaceURL.getRemoteUrl();

    /** teacher1 chooses workshop 1 (row 0, owner) or 9 (row 1, member) and opens 我的. */
    private static MainActivity hub(int row) throws Exception {
        WorkShopActivity choice = signIn("teacher1", "123456");
        ListView list = (ListView) choice.findViewById(R.id.x_listview);
        // List positions here are one more than the data row, as in item and delete, so the list
        // must hold more than one row before performItemClick(row + 1) can hit the chosen
        // workshop.
        waitFor("workshops", () -> list.getAdapter() != null && rows(list) > 1);
        shadowOf(list).performItemClick(row + 1);
        MainActivity main = next(choice, MainActivity.class);
        main.setCurrentTab(8);
        return main;
    }

    private static WorkGroupManageActivity dashboard() throws Exception {
        MainActivity main = hub(0);
        // The manage row only becomes visible after an update the test has to wait for; a tap
        // before that would not open the dashboard.
        waitFor("manage row", () -> main.findViewById(R.id.leftMenuManage).getVisibility() == View.VISIBLE);
        return open(main, R.id.leftMenuManage, WorkGroupManageActivity.class);
    }

    private static <T extends Activity> T open(Activity from, int view, Class<T> screen) throws Exception {
        tap(from, view);
        return next(from, screen);
    }

    private static <T extends Activity> T build(Class<T> screen, String key, int value) {
        return Robolectric.buildActivity(screen, new Intent().putExtra(key, value)).setup().get();
    }

    /**
     * Waits for the given row count, then returns the view as a ListView, so callers can pass the
     * raw view from findViewById or from a fragment.
     */
    private static ListView list(View list, int rows) throws Exception {
        waitForRows((ListView) list, rows);
        return (ListView) list;
    }

    private static Object item(ListView list, int row) {
        return list.getItemAtPosition(row + 1);
    }

    /**
     * Depth-first search in pre-order: v itself is tested before its children, the loop stops as
     * soon as v matches, and children are tried in index order with the first non-null result
     * returned. Returns null when nothing under v passes.
     */
    private static View find(View v, Predicate<View> test) {
        for (int i = 0; !test.test(v) && v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), test);
            if (found != null) {
                return found;
            }
        }
        return test.test(v) ? v : null;
    }

    private static View withText(View root, String text) {
        return find(root, v -> v instanceof TextView && text.equals(((TextView) v).getText().toString()));
    }

    /**
     * The toast record is reset first, so an identical toast left over from an earlier step cannot
     * satisfy waitForToast.
     */
    private static void menu(Activity a, int item, String toast) throws Exception {
        openClickGuard();
        ShadowToast.reset();
        shadowOf(a).clickMenuItem(item);
        waitForToast(toast);
    }

    /** Long-presses a row, picks the popup item if any, and confirms 确定删除吗?. */
    private static void delete(ListView list, int row, String popupItem) {
        // getChildAt counts only the views on screen, so the list position row + 1 is made
        // relative by subtracting getFirstVisiblePosition. For example, data row 2 with first
        // visible position 0 uses child 3.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(row + 1 - list.getFirstVisiblePosition()), row + 1, 0);
        if (popupItem != null) {
            // When the long press opens a popup, the item is found by its text in the latest popup
            // window and clicked before the confirm dialog is answered.
            withText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), popupItem).performClick();
        }
        confirm("确定删除吗?");
    }

    /** GETs a page, or POSTs the form to it. */
    private static String page(String url, String form) throws Exception {
        // Setting doOutput makes HttpURLConnection send a POST with the form as UTF-8 bytes;
        // without a form it is a GET.
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        if (form != null) {
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.getBytes("UTF-8"));
            }
        }
        try (InputStream in = c.getInputStream()) {
            // The \A delimiter matches only at the start of input, so next returns the whole body
            // as one token. An empty body would throw NoSuchElementException.
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    private static String loaded(Activity a, int webView) {
        return shadowOf((WebView) a.findViewById(webView)).getLastLoadedUrl();
    }

    /** The web view follows a link: the page's first href starting with start, or start itself if absent. */
    private static boolean follow(Activity a, String html, String start) {
        // indexOf gives -1 when the href is missing, and -1 plus 6 is 5, so i > 5 means the link
        // was found and i points just past href=". A page containing
        // href="/toAddLink?activityId=18" yields BASE plus that path, with &amp; turned back into
        // &.
        int i = html.indexOf("href=\"" + start) + 6;
        String url = i > 5 ? BASE + html.substring(i, html.indexOf('"', i)).replace("&amp;", "&") : BASE + start;
        WebView web = (WebView) a.findViewById(R.id.act_detail_webview);
        // The client's answer is returned: true means the app handled the URL itself, for example
        // by starting a screen or finishing, rather than letting the web view load it.
        return shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
    }

    /** Opens a time picker, turns its year wheel the given years ahead and confirms. */
    private static void pick(Activity a, int row, int years) {
        a.findViewById(row).performClick();
        ViewGroup content = (ViewGroup) a.findViewById(android.R.id.content);
        // The picker is taken as the last child of the content frame, so it must be the view the
        // click just added.
        View picker = content.getChildAt(content.getChildCount() - 1);
        ((WheelView) find(picker, v -> v instanceof WheelView)).setCurrentItem(years);
        withText(picker, "确定").performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void theOwnerSeesTheWorkshopFigures() throws Exception {
        WorkGroupManageActivity d = dashboard();
        waitForText(d, R.id.scan_rate_tv, "72%");
        StringBuilder figures = new StringBuilder();
        for (int id : new int[] {R.id.scan_sum_tv, R.id.scan_succ_tv, R.id.scan_no_tv, R.id.notice_sum_tv, R.id.notice_read_tv,
                R.id.act_sum_tv, R.id.act_going_tv, R.id.act_no_begin_tv, R.id.act_end_tv, R.id.member_sum_tv,
                R.id.work_group_man_tv, R.id.expert_tv, R.id.topic_sum_tv, R.id.topic_reply_tv, R.id.resource_sum_tv}) {
            figures.append(text(d, id)).append(' ');
        }
        // Fifteen figures in the listed order, each followed by a space, hence the trailing space.
        assertEquals("132 95 37 12 0 12 3 1 8 12 1 2 12 6 8 ", figures.toString());
    }

    @Test
    public void eachStatisticsImageOpensItsChart() throws Exception {
        WorkGroupManageActivity d = dashboard();
        int[] images = {R.id.scan_statistics_img, R.id.act_statistics_img, R.id.member_statistics_img,
                R.id.topic_statistics_img, R.id.resource_statistics_img};
        String[] types = {"scan", "act", "member", "topic", "resource"};
        String[] titles = {"签到", "活动", "成员", "话题", "资源"};
        for (int i = 0; i < images.length; i++) {
            WorkGroupStatisticsWebViewActivity chart = open(d, images[i], WorkGroupStatisticsWebViewActivity.class);
            assertEquals(titles[i] + "统计", chart.getActionBar().getTitle());
            String url = loaded(chart, R.id.statistics_webview);
            assertEquals(BASE + "/h5/manage_charts.html?workGroupId=1&type=" + types[i], url);
        }
    }

    @Test
    public void publishesAnActivityInTheAddPage() throws Exception {
        ActManageDetailWebViewActivity add = open(dashboard(), R.id.act_linear, ActManageDetailWebViewActivity.class);
        assertEquals("发布活动", add.getActionBar().getTitle());
        String url = loaded(add, R.id.act_detail_webview);
        assertEquals(BASE + "/h5/activity_add.html?workGroupId=1&userId=1", url);
        // POSTing the add form returns the page that follows. Its /toAddLink link carries the new
        // activity's id, 18 here.
        String html = page(url, "templateId=1&activityName=Lesson&startTime=2031-05-01+08%3A30&endTime=2031-05-01+11%3A30");
        assertTrue(follow(add, html, "/toAddLink"));
        assertEquals(18, started(add, ActLinkAddActivity.class).getIntExtra("activityId", 0));
        // An empty page has no /h5/toGoBack href, so follow uses BASE plus start itself, and the
        // client must finish the screen.
        assertTrue(follow(add, "", "/h5/toGoBack") && add.isFinishing());
    }

    @Test
    public void addsAHomeworkLinkFromTheEditPage() throws Exception {
        hub(0);
        // Built directly after hub, so the signed-in user and the workshop are already set when
        // the edit page of activity 1 loads.
        ActManageDetailWebViewActivity edit = build(ActManageDetailWebViewActivity.class, "activityId", 1);
        String url = loaded(edit, R.id.act_detail_webview);
        assertTrue(follow(edit, page(url, null), "/toAddLink?activityId=1&amp;linkTypeId=10"));
        ActLinkAddActivity add = next(edit, ActLinkAddActivity.class);
        assertEquals("作业布置", add.getActionBar().getTitle());
        assertEquals("考核要求：提交任务不少于", text(add, R.id.link_require_hint1));
        menu(add, R.id.act_link_add, "请输入标题");
        type(add, R.id.act_link_name_et, "课后反思");
        // new char[3001] holds 3001 NUL characters, each replaced by one character. That gives
        // 3001 characters, one over the 3000 that the toast names.
        type(add, R.id.act_link_desc_et, new String(new char[3001]).replace('\0', '字'));
        menu(add, R.id.act_link_add, "内容最多3000字");
        type(add, R.id.act_link_desc_et, "提交一篇课后反思");
        type(add, R.id.act_requir_et, "1");
        menu(add, R.id.act_link_add, "添加成功!");
        assertTrue(add.isFinishing() && page(url, null).contains("课后反思"));
    }

    @Test
    public void managesActivities() throws Exception {
        ActManageActivity acts = open(dashboard(), R.id.act_list_linear, ActManageActivity.class);
        ListView list = list(acts.findViewById(R.id.act_listInfo), 10);
        Act first = (Act) item(list, 0);
        shadowOf(list).performItemClick(1);
        ActManageDetailWebViewActivity edit = next(acts, ActManageDetailWebViewActivity.class);
        String url = loaded(edit, R.id.act_detail_webview);
        assertEquals(BASE + "/h5/activity_edit.html?acticityId=" + first.getActivityId() + "&templateId="
                + first.getTemplateId() + "&userId=1&userName=teacher1", url);
        String html = page(url, null);
        assertTrue(follow(edit, html, "/actMemberList"));
        assertEquals(first.getActivityId().intValue(), started(edit, cn.com.ixletec.activity.act.ActMemberListActivity.class).getIntExtra("activityId", 0));
        follow(edit, html, "/userinfo/");
        started(edit, cn.com.ixletec.activity.personal.PersonalHomePageActivity.class);
        shadowOf(edit).clickMenuItem(R.id.act_statistics);
        WorkGroupStatisticsWebViewActivity chart = next(edit, WorkGroupStatisticsWebViewActivity.class);
        assertEquals(BASE + "/h5/manage_charts.html?workGroupId=1&type=actDetail&actId=" + first.getActivityId(),
                loaded(chart, R.id.statistics_webview));

        // going keeps the first 正在进行 row, because going < 0 blocks later matches. ended keeps the
        // last 已结束 row, and stays 0 if there is none.
        int going = -1;
        int ended = 0;
        for (int i = 0; i < 10; i++) {
            String status = ((Act) item(list, i)).getActivityStatus();
            going = "正在进行".equals(status) && going < 0 ? i : going;
            ended = "已结束".equals(status) ? i : ended;
        }
        delete(list, ended, null);
        assertEquals("已结束的活动不能删除!", ShadowToast.getTextOfLatestToast());
        // The row object is kept so that, after deletion, row going can be shown to hold a
        // different activity while the list drops from 10 rows to 9.
        Object gone = item(list, going);
        delete(list, going, null);
        waitForToast("删除成功!");
        assertTrue(rows(list) == 9 && item(list, going) != gone);
        shadowOf(acts).clickMenuItem(R.id.search_btn);
        started(acts, cn.com.ixletec.activity.act.ActSearchActivity.class);
    }

    @Test
    public void createsASignInSessionWithBothTimesInOrderAndAShortNote() throws Exception {
        WorkGroupManageActivity d = dashboard();
        ScanAddActivity add = open(d, R.id.scan_linear, ScanAddActivity.class);
        menu(add, R.id.home_work_add, "请选择开始时间");
        // The start wheel is moved 9 positions and the end wheel left at 0, so the end lies before
        // the start and the order check fires. Moving the end wheel to 10 then puts it after the
        // start.
        pick(add, R.id.scan_start_linear, 9);
        menu(add, R.id.home_work_add, "请选择结束时间");
        pick(add, R.id.scan_end_linear, 0);
        menu(add, R.id.home_work_add, "开始时间不能大于结束时间");
        pick(add, R.id.scan_end_linear, 10);
        // Thirty-one characters, one over the 30 that the toast names.
        type(add, R.id.scan_desc_edit, "一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十一");
        menu(add, R.id.home_work_add, "备注最多30字");
        type(add, R.id.scan_desc_edit, "期末教研签到");
        menu(add, R.id.home_work_add, "创建成功!");
        assertTrue(add.isFinishing());
        ScanVo created = (ScanVo) item(list(open(d, R.id.scan_list_linear, ScanListActivity.class).findViewById(R.id.x_listview), 10), 0);
        assertTrue("期末教研签到".equals(created.getScanDesc()) && created.getScanStatus() == 0);
    }

    @Test
    public void listsSessionsAndDeletesOnlyOnesNotStarted() throws Exception {
        ScanListActivity scans = open(dashboard(), R.id.scan_list_linear, ScanListActivity.class);
        ListView list = list(scans.findViewById(R.id.x_listview), 10);
        assertEquals(12, ((ScanVo) item(list, 0)).getScanId());
        shadowOf(list).performItemClick(1);
        assertEquals(12, started(scans, ScanDetailActivity.class).getIntExtra("scanId", 0));
        // With 删除 given, delete picks that item from the long-press popup before confirming.
        delete(list, 1, "删除");
        assertEquals("无权限删除", ShadowToast.getTextOfLatestToast());
        delete(list, 0, "删除");
        waitForToast("删除成功!");
        assertTrue(rows(list) == 9 && ((ScanVo) item(list, 0)).getScanId() == 11);
    }

    @Test
    public void showsWhoHasAndHasNotSignedIn() throws Exception {
        hub(0);
        ScanDetailActivity detail = build(ScanDetailActivity.class, "scanId", 11);
        waitForText(detail, R.id.scan_status_tv, "签到中");
        assertEquals("33%", text(detail, R.id.scan_rate_tv));
        ScanDetailUserFragment missing = (ScanDetailUserFragment) detail.getSupportFragmentManager().getFragments().get(0);
        ScanDetailUserFragment signed = (ScanDetailUserFragment) detail.getSupportFragmentManager().getFragments().get(1);
        // The fragments are taken by index: 0 holds those not signed in and 1 those signed in,
        // matching the row counts 8 and 4 and the pager label.
        list(missing.getScrollableView(), 8);
        list(signed.getScrollableView(), 4);
        assertTrue(withText(detail.findViewById(R.id.pagerStrip), "未签到(8)") != null);

        // A sign-in is sent through ScanService. On success the signed-in list's refresh listener
        // is read by reflection and called, so that list should grow to 5 rows without user
        // action.
        ScanService.doScan(3, 1, "11", new ServiceCallBack<java.util.Map<String, Object>>() {
            @Override
            public void onSuccess(String code, java.util.Map<String, Object> result) {
                ReflectionHelpers.<XListView.IXListViewListener>getField(signed.getScrollableView(), "listener").onRefresh();
            }
        });
        list(signed.getScrollableView(), 5);
        waitForText(detail, R.id.scan_succ_tv, "5");
        assertTrue(withText(detail.findViewById(R.id.pagerStrip), "已签到(5)") != null);
        shadowOf(detail).clickMenuItem(R.id.scan_code);
        assertEquals(11, started(detail, ScanCodeActivity.class).getIntExtra("scanId", 0));
    }

    @Test
    public void showsAndDownloadsTheSessionQrCode() throws Exception {
        hub(0);
        ScanCodeActivity code = build(ScanCodeActivity.class, "scanId", 11);
        waitForText(code, R.id.scan_date_tv, "开始时间：2024-09-01 08:00");
        assertEquals("结束时间：2030-12-31 18:00", text(code, R.id.scan_time_tv));
        assertEquals("备注信息：本学期教研活动签到", text(code, R.id.scan_desc_tv));
        tap(code, R.id.down_code_tv);
        assertEquals("正在下载，请稍后！", ShadowToast.getTextOfLatestToast());
        // A one-element array lets the lambda store the intent it found, since a lambda may only
        // capture effectively final locals.
        Intent[] opened = {null};
        waitFor("image opens", () -> (opened[0] = shadowOf(code).getNextStartedActivity()) != null);
        // The opened intent must carry an image MIME type and point at a non-empty file, so the
        // download must really have written bytes.
        assertTrue(opened[0].getType().startsWith("image/") && new File(opened[0].getData().getPath()).length() > 0);
    }

    @Test
    public void publishesAndDeletesNotices() throws Exception {
        WorkGroupManageActivity d = dashboard();
        NoticeAddActivity add = open(d, R.id.notice_linear, NoticeAddActivity.class);
        menu(add, R.id.notice_add_btn, "请输入标题");
        type(add, R.id.notice_title_et, "期末教研安排");
        menu(add, R.id.notice_add_btn, "请输入内容");
        type(add, R.id.notice_content_et, "下周三下午集体备课。");
        // The pin box is ticked before publishing, and the new notice is then expected at row 0.
        add.findViewById(R.id.notice_top_cb).performClick();
        menu(add, R.id.notice_add_btn, "发布成功!");
        assertTrue(add.isFinishing());

        NoticeManageListActivity notices = open(d, R.id.notice_list_linear, NoticeManageListActivity.class);
        ListView list = list(notices.findViewById(R.id.notice_manage_xListView), 10);
        Information first = (Information) item(list, 0);
        assertEquals("期末教研安排", first.getTitle());
        shadowOf(list).performItemClick(1);
        assertEquals(first.getId().intValue(), started(notices, cn.com.ixletec.activity.home.NoticeDetailActivity.class).getIntExtra("id", 0));
        delete(list, 0, null);
        waitForToast("删除成功!");
        assertNotSame(first, item(list, 0));
    }

    @Test
    public void aMemberWhoIsNotTheOwnerCannotDelete() throws Exception {
        MainActivity main = hub(1);
        waitFor("role", () -> main.findViewById(R.id.leftMenuManage).getVisibility() == View.GONE);
        // As a member the test cannot reach the dashboard, so the list screens are built directly.
        // Each waits for four rows, and deleting row 0 must be refused.
        delete(list(build(ActManageActivity.class, "", 0).findViewById(R.id.act_listInfo), 4), 0, null);
        assertEquals("无权限删除", ShadowToast.getTextOfLatestToast());
        delete(list(build(NoticeManageListActivity.class, "", 0).findViewById(R.id.notice_manage_xListView), 4), 0, null);
        assertEquals("无权限删除", ShadowToast.getTextOfLatestToast());
    }
}
