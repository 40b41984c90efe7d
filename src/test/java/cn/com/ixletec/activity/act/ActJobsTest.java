/*
 * Drives the app's 活动 screens against the local ResearchServer on port 8090. Each test signs in,
 * reaches a screen through the main tab, through the detail screen, or by building
 * ActDetailActivity directly from an intent, and then simulates list clicks, menu items and web
 * view client callbacks. It checks started intents, toasts, and the server's HTML fetched over
 * plain HTTP. The helpers build on one another: link is signIn plus detail(1) plus open, and
 * fromPage is link(1) followed by go and next. The main field is only set by actTab, so search()
 * needs actTab to have run first.
 */
package cn.com.ixletec.activity.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import cn.com.ixletec.AppTestCase;
import cn.com.ixletec.R;
import cn.com.ixletec.activity.live.LiveCourseDetailActivity;
import cn.com.ixletec.activity.main.MainActivity;
import cn.com.ixletec.activity.personal.PersonalHomePageActivity;
import cn.com.ixletec.entity.Act;
import cn.com.ixletec.entity.SearchBean;
import cn.com.ixletec.entity.Video;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import server.ResearchServer;

public class ActJobsTest extends AppTestCase {
    /**
     * Must match the port given to ResearchServer.start; go prefixes relative hrefs with it.
     */
    private static final String HOST = "http://127.0.0.1:8090";
    /**
     * Expected both as a toast and inside server pages whenever a non-member acts on a link.
     */
    private static final String NO = "您不是本活动成员，无权限操作！";
    /**
     * The web view id shared by every link screen (learn, comment, homework, live, evaluate).
     */
    private static final int WEB = R.id.act_link_webview;
    /**
     * Set by actTab and stays null until then; search() pauses and stops it, and tests resume it
     * themselves.
     */
    private ActivityController<MainActivity> main;

    @Test
    public void browsesTheWorkshopsActivities() throws Exception {
        ListView list = actTab("teacher1", "123456");
        waitForRows(list, 10);
        more(list);
        waitForRows(list, 12);
        more(list);
        waitForToast("没有更多数据了!");
        // The item is read at the same adapter position that is clicked, so its id can be compared
        // with the extra the detail screen receives.
        Act act = (Act) list.getItemAtPosition(3);
        shadowOf(list).performItemClick(3);
        assertEquals((int) act.getActivityId(), started(main.get(), ActDetailActivity.class).getIntExtra("activityId", 0));
    }

    @Test
    public void searchesByNameAndForm() throws Exception {
        actTab("teacher1", "123456");
        ActSearchActivity s = search();
        ListView list = s.findViewById(R.id.act_listInfo);
        send(s, "研讨");
        waitForRows(list, 5);
        shadowOf(menu(s, 1, 6)).performItemClick(2);
        waitForRows(list, 3);
        assertEquals("研讨", name((ListView) s.findViewById(R.id.search_history_listview), 0));
        // search() left main paused and stopped, so it is restarted and resumed before search()
        // pauses it again; the controller expects this lifecycle order.
        s.finish();
        main.restart().resume();
        s = search();
        shadowOf(menu(s, 2, 2)).performItemClick(1);
        waitForRows((ListView) s.findViewById(R.id.act_listInfo), 10);
    }

    @Test
    public void searchRefusesBlankNamesAndClearsItsHistory() throws Exception {
        actTab("teacher1", "123456");
        ActSearchActivity s = search();
        send(s, "  ");
        waitForToast("请输入活动名称");
        send(s, "没有这个活动");
        waitForToast("暂无内容");
        send(s, "讲座");
        waitForRows((ListView) s.findViewById(R.id.act_listInfo), 1);
        ListView history = s.findViewById(R.id.search_history_listview);
        assertEquals("讲座", name(history, 0));
        shadowOf(history).performItemClick(1);
        waitForToast("暂无内容");
        tap(s, R.id.clear_search);
        confirm("确定清空搜索历史吗?");
        assertEquals(0, history.getAdapter().getCount());
        // Clearing removes the preference key itself rather than storing an empty value.
        assertNull(s.getSharedPreferences("actHistory", 0).getString("actHistory", null));
    }

    @Test
    public void listsTheActivitiesIJoinedAndManage() throws Exception {
        actTab("teacher3", "654321");
        // Tab 8 is the one whose fragment is tagged 我的; idling lets the fragment attach before it
        // is looked up.
        main.get().setCurrentTab(8);
        idle();
        main.get().getSupportFragmentManager().findFragmentByTag("我的").getView().findViewById(R.id.leftMenuAct).performClick();
        ActMyIndexActivity my = next(main.get(), ActMyIndexActivity.class);
        ListView joined = my.getSupportFragmentManager().findFragmentByTag("sub1").getView().findViewById(R.id.act_my_xListView);
        waitForRows(joined, 10);
        // The joined list grows from 10 to 13 rows after one 查看更多.
        more(joined);
        waitForRows(joined, 13);
        ((TabHost) my.findViewById(android.R.id.tabhost)).setCurrentTab(1);
        // The TabHost change commits its fragment on the main looper, so sub2 only exists after
        // idling.
        idle();
        ListView managed = my.getSupportFragmentManager().findFragmentByTag("sub2").getView().findViewById(R.id.act_my_xListView);
        waitForRows(managed, 6);
        shadowOf(managed).performItemClick(1);
        started(my, ActDetailActivity.class);
    }

    @Test
    public void showsAnActivityAndAllItsMembers() throws Exception {
        ListView list = actTab("teacher1", "123456");
        waitForRows(list, 10);
        int row = 1;
        // The scan starts at row 1 and stops at the activity with id 1. It would run past the end,
        // and throw, if that activity is missing.
        while (((Act) list.getItemAtPosition(row)).getActivityId() != 1) {
            row++;
        }
        shadowOf(list).performItemClick(row);
        ActDetailActivity d = next(main.get(), ActDetailActivity.class);
        links(d);
        // The four views are joined with spaces so a single assertion covers name, status, subject
        // and read count.
        assertEquals("《秋天的雨》课例研讨 正在进行 小学 语文 查看(37)", text(d, R.id.act_name_tv) + " " + text(d, R.id.act_status_tv)
                + " " + text(d, R.id.act_subject_tv) + " " + text(d, R.id.read_num_tv));
        assertEquals("1/2", ((TextView) row(links(d), 0).findViewById(R.id.act_schedule_tv)).getText().toString());
        WebView desc = d.findViewById(R.id.act_desc_webview);
        assertEquals("file:///android_asset/act_desc.html", shadowOf(desc).getLastLoadedUrl());
        // The page's load-finished callback is invoked by hand. The app reacts by loading a
        // javascript: URL that passes the description JSON into the asset page.
        shadowOf(desc).getWebViewClient().onPageFinished(desc, "file:///android_asset/act_desc.html");
        assertTrue(shadowOf(desc).getLastLoadedUrl().startsWith("javascript:show({\"content\":\"1. 观看《秋天的雨》"));
        GridView grid = d.findViewById(R.id.member_gridview);
        assertEquals(3, grid.getAdapter().getCount());
        // Grid position 1 is the member with user id 3.
        shadowOf(grid).performItemClick(1);
        assertEquals(3L, started(d, PersonalHomePageActivity.class).getLongExtra("userId", 0));

        tap(d, R.id.all_member_tv);
        ActMemberListActivity all = next(d, ActMemberListActivity.class);
        ListView people = all.findViewById(R.id.x_listview);
        waitForRows(people, 3);
        shadowOf(people).performItemClick(3);
        assertEquals(2L, started(all, PersonalHomePageActivity.class).getLongExtra("userId", 0));
    }

    @Test
    public void studiesACourseAndReportsTheTimeWatched() throws Exception {
        ActLearnWebViewActivity learn = link(0, ActLearnWebViewActivity.class);
        final String url = page(learn, WEB, "link_course", 1);
        final String mark = "执教教师说课</a> <span class=meta>";
        final String course = href(http(url, null), "/h5/showCourse", "▶ 执教教师说课");
        assertTrue(go(learn, WEB, course));
        assertTrue(http(url, null).contains(mark + "未学习"));
        // Before playing, the app asks to allow non-WIFI viewing; confirming stores allowWifi=1.
        confirm("开启“允许使用非WIFI网络观看视频/直播”将消耗网络流量。确定开启吗？开启后，您可以在设置中重新关闭。");
        assertEquals(1, learn.getSharedPreferences("allowWifi", 0).getInt("allowWifi", 0));
        ActivityController<ActVideoPlayActivity> play =
                Robolectric.buildActivity(ActVideoPlayActivity.class, started(learn, ActVideoPlayActivity.class)).setup();
        // The player's video field gets an id once the server has made the record; the page is
        // checked only after that.
        waitFor("study record", () -> ((Video) ReflectionHelpers.getField(play.get(), "video")).getId() != null);
        assertTrue(http(url, null).contains(mark + "已学习0分0秒"));
        // Waiting over one second ensures the reported time can no longer read 0分0秒.
        Thread.sleep(1100);
        play.pause().stop();
        waitFor("time watched", () -> !http(url, null).contains(mark + "已学习0分0秒"));

        // a screen that stops before its record is made (the server was away) makes it then
        server.stop();
        assertTrue(go(learn, WEB, course));
        ActivityController<ActVideoPlayActivity> away =
                Robolectric.buildActivity(ActVideoPlayActivity.class, started(learn, ActVideoPlayActivity.class)).setup();
        // Reassigning the field keeps it pointing at the running server.
        server = ResearchServer.start(8090);
        assertTrue(http(url, null).contains(mark + "未学习"));
        // The record is only made at stop, once the server is back; the wait checks the page
        // leaves 未学习.
        away.pause().stop();
        waitFor("record made at stop", () -> !http(url, null).contains(mark + "未学习"));

        // A video parameter carrying URL-encoded JSON opens the media player marked as study.
        go(learn, WEB, "/h5/showCourse?video=" + URLEncoder.encode("{\"url\":\"cc-1007\",\"fullname\":\"x\"}", "UTF-8"));
        assertTrue(started(learn, MediaPlayActivity.class).getBooleanExtra("isStudy", false));
    }

    @Test
    public void takesPartInADiscussionAndOpensItsFiles() throws Exception {
        ActCommentWebViewActivity c = link(1, ActCommentWebViewActivity.class);
        String url = page(c, WEB, "link_comment", 2);
        String page = http(url, null);
        assertTrue(page.contains("href=\"/h5/toAddComment?linksId=2\"") && page.contains("href=\"/h5/comment/repeat?param=2,1\""));
        assertTrue(go(c, WEB, "/h5/toAddComment?linksId=2"));
        assertEquals(2, started(c, ActCommentAddActivity.class).getIntExtra("linkId", 0));
        assertTrue(go(c, WEB, "/h5/comment/repeat?param=2,1"));
        assertEquals(1, started(c, ActCommentReplyActivity.class).getIntExtra("commentId", 0));
        assertFalse(go(c, WEB, url));

        // Row 2 of activity 1 is a discussion whose page (link 3) lists files under HOST/files/.
        ActCommentWebViewActivity info = open(detail(1), 2, ActCommentWebViewActivity.class);
        page = http(page(info, WEB, "link_comment", 3), null);
        assertTrue(go(info, WEB, href(page, HOST + "/files/", "《秋天的雨》课件.pptx")));
        waitForToast("正在下载，请稍后！");
        final File downloaded = new File(Environment.getExternalStorageDirectory(), "research/" + URLEncoder.encode("《秋天的雨》课件.pptx", "UTF-8"));
        // The download lands under research/ in external storage, with the URL-encoded file name.
        waitFor("download", () -> downloaded.length() > 0);
        File kept = new File(Environment.getExternalStorageDirectory(), "research/" + URLEncoder.encode("《秋天的雨》教学设计.docx", "UTF-8"));
        // Creating the second file first makes the app open it with ACTION_VIEW instead of
        // downloading it.
        kept.getParentFile().mkdirs();
        assertTrue(kept.createNewFile());
        go(info, WEB, href(page, HOST + "/files/", "《秋天的雨》教学设计.docx"));
        assertEquals(Intent.ACTION_VIEW, shadowOf(info).getNextStartedActivity().getAction());
        assertTrue(go(info, WEB, HOST + "/upload/doc_preview/1.html"));
    }

    @Test
    public void followsALiveLinkToItsCourse() throws Exception {
        ActLiveWebViewActivity live = link(4, ActLiveWebViewActivity.class);
        String url = page(live, WEB, "link_live", 5);
        assertTrue(http(url, null).contains("href=\"/live/info/1\""));
        assertTrue(go(live, WEB, "/live/info/1"));
        assertEquals(1, started(live, LiveCourseDetailActivity.class).getIntExtra("liveCourseId", 0));
        assertTrue(go(live, WEB, "/live/info/1/?from=activity"));
        assertEquals(1, started(live, LiveCourseDetailActivity.class).getIntExtra("liveCourseId", 0));
    }

    @Test
    public void fillsInTheEvaluation() throws Exception {
        ActEvaluateWebViewActivity e = link(5, ActEvaluateWebViewActivity.class);
        String url = page(e, WEB, "assessActivity", 6);
        assertFalse(go(e, WEB, url));
    }

    @Test
    public void handsInHomework() throws Exception {
        ActHomeWorkWebViewActivity h = link(3, ActHomeWorkWebViewActivity.class);
        String url = page(h, WEB, "link_homework", 4);
        String page = http(url, "action=submit&submitTitle=" + URLEncoder.encode("我的观课报告", "UTF-8") + "&submitContent=x");
        assertTrue(page.contains("作业已提交") && page.contains("已提交作业（3）") && page.contains("我的观课报告"));
        assertTrue(page.contains("href=\"/h5/comment/repeat?param=4,30,1\""));
        assertTrue(go(h, WEB, "/h5/comment/repeat?param=4,30,1"));
        Intent reply = started(h, ActCommentReplyActivity.class);
        assertEquals(30, reply.getIntExtra("commentId", 0));
        assertEquals(1, reply.getIntExtra("submitId", 0));
    }

    @Test
    public void postsACommentOnALink() throws Exception {
        ActCommentAddActivity add = fromPage(ActCommentAddActivity.class, "/h5/toAddComment?linksId=2");
        type(add, R.id.add_comment_et, "很有启发的一节课");
        shadowOf(add).clickMenuItem(R.id.add_live_comment_btn);
        waitForToast("发送成功!");
        assertTrue(add.isFinishing());
        assertTrue(http(HOST + "/h5/link_comment.html?linksId=2&userId=1", null).contains("很有启发的一节课"));
    }

    @Test
    public void repliesToACommentAndDeletesTheReply() throws Exception {
        ActCommentReplyActivity r = fromPage(ActCommentReplyActivity.class, "/h5/comment/repeat?param=2,1");
        ListView list = r.findViewById(R.id.live_reply_comment_xListView);
        waitForRows(list, 2);
        assertEquals("王强", text(r, R.id.comment_author_tv));
        type(r, R.id.reply_comment_et, "同意");
        tap(r, R.id.send_comment_btn);
        waitForToast("发送成功!");
        waitForRows(list, 3);
        assertEquals(View.INVISIBLE, row(list, 1).findViewById(R.id.reply_delete_linear).getVisibility());
        row(list, 2).findViewById(R.id.reply_delete_linear).performClick();
        confirm("确定要删除这个回复吗?");
        waitForToast("删除成功");
        // The adapter counts two entries besides the replies, so a count of 4 means 2 replies
        // remain after the delete.
        assertEquals(2, list.getAdapter().getCount() - 2);
        assertFalse(http(HOST + "/h5/link_comment.html?linksId=2&userId=1", null).contains("：同意<"));
    }

    @Test
    public void commentsAndRepliesNeedTextWithoutEmoji() throws Exception {
        ActCommentAddActivity add = fromPage(ActCommentAddActivity.class, "/h5/toAddComment?linksId=2");
        type(add, R.id.add_comment_et, "好😀");
        waitForToast("不支持输入表情");
        assertEquals("", text(add, R.id.add_comment_et));
        shadowOf(add).clickMenuItem(R.id.add_live_comment_btn);
        waitForToast("请输入内容");
        assertFalse(add.isFinishing());

        ActCommentReplyActivity r = fromPage(ActCommentReplyActivity.class, "/h5/comment/repeat?param=2,3");
        final ListView list = r.findViewById(R.id.live_reply_comment_xListView);
        // Comment 3 has no replies; the wait lasts until the list has its empty view.
        waitFor("no replies", () -> list.getEmptyView() != null);
        assertEquals("暂无回复", ((TextView) list.getEmptyView()).getText().toString());
        type(r, R.id.reply_comment_et, " ");
        tap(r, R.id.send_comment_btn);
        waitForToast("请输入内容");
    }

    @Test
    public void nonMembersCannotUseTheLinks() throws Exception {
        signIn("teacher2", "123456");
        ActDetailActivity d = detail(2);
        shadowOf(links(d)).performItemClick(3);
        waitForToast(NO);
        assertNull(shadowOf(d).getNextStartedActivity());
        ActCommentWebViewActivity c = open(d, 1, ActCommentWebViewActivity.class);
        ActHomeWorkWebViewActivity h = open(d, 2, ActHomeWorkWebViewActivity.class);
        // Earlier toasts are cleared so the next wait sees a new refusal toast.
        ShadowToast.reset();
        // The non-short-circuit & makes both go calls run even if the first returns false.
        assertTrue(go(c, WEB, "/h5/toAddComment?linksId=8") & go(h, WEB, "/h5/comment/repeat?param=9,1"));
        waitForToast(NO);
        assertNull(shadowOf(c).getNextStartedActivity());
        assertNull(shadowOf(h).getNextStartedActivity());
        // The server itself refuses the homework form with the same message.
        assertTrue(http(shadowOf((WebView) h.findViewById(WEB)).getLastLoadedUrl(), "action=submit&submitTitle=x").contains(NO));
    }

    // ---- helpers ----

    /** Signs in, chooses the first workshop and shows the main screen's 活动 tab. */
    private ListView actTab(String user, String password) throws Exception {
        // signIn returns the workshop choice screen, whose list holds the workshops.
        final ListView shops = signIn(user, password).findViewById(R.id.x_listview);
        // More than two entries are awaited before clicking the first workshop row after the
        // headers.
        waitFor("workshops", () -> shops.getAdapter() != null && shops.getAdapter().getCount() > 2);
        shadowOf(shops).performItemClick(shops.getHeaderViewsCount());
        // MainActivity is built from the intent the choice screen started.
        main = Robolectric.buildActivity(MainActivity.class, shadowOf((Activity) shops.getContext()).getNextStartedActivity()).setup();
        // Tab 1 is the 活动 tab; idling lets its fragment view exist before the list is looked up.
        main.get().setCurrentTab(1);
        idle();
        return main.get().getSupportFragmentManager().findFragmentByTag("活动").getView().findViewById(R.id.act_listInfo);
    }

    /** The list's search button; the list stops under the search screen. */
    private ActSearchActivity search() {
        shadowOf(main.get()).clickMenuItem(R.id.search_btn);
        main.pause().stop();
        return next(main.get(), ActSearchActivity.class);
    }

    /** The filter menu's list in the column, once the sections have built it and it holds the items. */
    private static ListView menu(Activity s, int column, final int items) throws Exception {
        // Child 1 of the dropdown menu is its body, and the body's child 2 holds one ListView per
        // column. The sections build these asynchronously, so the wait covers both their existence
        // and the item count.
        final ViewGroup body = (ViewGroup) ((ViewGroup) s.findViewById(R.id.act_search_dropdownmenu)).getChildAt(1);
        waitFor("menu", () -> body.getChildAt(2) instanceof ViewGroup
                && ((ViewGroup) body.getChildAt(2)).getChildAt(column) instanceof ListView
                && ((ListView) ((ViewGroup) body.getChildAt(2)).getChildAt(column)).getAdapter().getCount() == items);
        return (ListView) ((ViewGroup) body.getChildAt(2)).getChildAt(column);
    }

    private static void send(Activity s, String text) {
        EditText name = s.findViewById(R.id.search_act_name);
        name.setText(text);
        // The keyboard send action is what starts the search.
        name.onEditorAction(EditorInfo.IME_ACTION_SEND);
    }

    private static String name(ListView history, int i) {
        return ((SearchBean) history.getItemAtPosition(i)).getName();
    }

    private static void idle() {
        // Runs the tasks queued on the main looper, such as fragment commits.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the 查看更多 footer. */
    private static void more(ListView list) {
        // row() adds the header count back, so this targets the last adapter entry, the footer.
        // For example, 1 header, 10 rows and a footer give 12 entries; 12-1-1 = 10, and row()
        // reaches position 11.
        row(list, list.getAdapter().getCount() - 1 - list.getHeaderViewsCount()).performClick();
    }

    private static View row(ListView list, int i) {
        // Builds a fresh row view with no recycled view; clicks on it run the adapter's listeners.
        return list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list);
    }

    /** Activity 1 (template 2) or 2 (template 1), opened as a notification opens it. */
    private static ActDetailActivity detail(int id) {
        // templateId is 3 - id: activity 1 gets template 2, and activity 2 gets template 1.
        Intent intent = new Intent().putExtra("activityId", id).putExtra("templateId", 3 - id);
        return Robolectric.buildActivity(ActDetailActivity.class, intent).setup().get();
    }

    private static ListView links(ActDetailActivity d) throws Exception {
        final ListView links = d.findViewById(R.id.act_link_listview);
        waitFor("links", () -> links.getAdapter() != null);
        return links;
    }

    private static <T extends Activity> T open(ActDetailActivity d, int position, Class<T> type) throws Exception {
        shadowOf(links(d)).performItemClick(position);
        return next(d, type);
    }

    /**
     * Signs teacher1 in again each time before opening activity 1.
     */
    private static <T extends Activity> T link(int position, Class<T> type) throws Exception {
        signIn("teacher1", "123456");
        return open(detail(1), position, type);
    }

    /** The screen the discussion page of activity 1 opens for the link. */
    private static <T extends Activity> T fromPage(Class<T> type, String href) throws Exception {
        ActCommentWebViewActivity c = link(1, ActCommentWebViewActivity.class);
        go(c, WEB, href);
        return next(c, type);
    }

    /** The address the web view loaded: the page of link N in activity 1, as the user sees it. */
    private static String page(Activity a, int id, String page, int link) {
        String url = shadowOf((WebView) a.findViewById(id)).getLastLoadedUrl();
        // Only pages whose name starts with assess carry the extra userName parameter.
        assertEquals(HOST + "/h5/" + page + ".html?linksId=" + link + "&templateId=2&acticityId=1&userId=1"
                + (page.startsWith("assess") ? "&userName=teacher1" : ""), url);
        return url;
    }

    /** What the web view's client does with a link of the page (true = the app took it). */
    private static boolean go(Activity a, int id, String url) {
        WebView web = a.findViewById(id);
        // Relative hrefs are made absolute with HOST, as the web view would resolve them.
        return shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url.startsWith("/") ? HOST + url : url);
    }

    /** The page's link that starts so and shows the text. */
    private static String href(String page, String start, String text) {
        // Matches the first href beginning with start, followed by any attributes and then the
        // text right after the tag. For example, href="/h5/showCourse?a=1&amp;b=2">▶ 执教教师说课 gives
        // /h5/showCourse?a=1&b=2 once &amp; is unescaped.
        Matcher m = Pattern.compile("href=\"(" + Pattern.quote(start) + "[^\"]*)\"[^>]*>" + Pattern.quote(text)).matcher(page);
        assertTrue(text, m.find());
        return m.group(1).replace("&amp;", "&");
    }

    /** GETs a page, or POSTs a form to it as the page's form does. */
    private static String http(String url, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        // Setting doOutput turns the request into a POST carrying the form bytes as the body.
        if (form != null) {
            c.setDoOutput(true);
            c.getOutputStream().write(form.getBytes("UTF-8"));
        }
        // The \A delimiter makes the whole response a single token.
        return new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next();
    }
}
