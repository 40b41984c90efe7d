/*
 * Drives the notice list and notice detail screens against the local test server through
 * Robolectric. The list test pages through rows by calling the list's load-more callback, opens a
 * picture and then a notice. The detail tests call the WebView's client by hand, because
 * Robolectric's WebView runs no page, then check where in-page links lead and how an attachment is
 * downloaded and opened. Each test first reaches the signed-in home screen through
 * HomePageTest.home. The last test clears the stored workshop choice and watches the OkHttp
 * dispatcher to show that the list then sends no request.
 */
package cn.com.ixletec.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;

import cn.com.ixletec.AppTestCase;
import cn.com.ixletec.R;
import cn.com.ixletec.activity.act.ActDetailActivity;
import cn.com.ixletec.activity.live.LiveCourseDetailActivity;
import cn.com.ixletec.activity.main.MainActivity;
import cn.com.ixletec.constant.RemoteInterfaceURL;
import cn.com.ixletec.view.XListView;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Scanner;

public class NoticeTest extends AppTestCase {

    private static NoticeListActivity notices(MainActivity main) throws Exception {
        tap(main, R.id.notice_linear);
        return next(main, NoticeListActivity.class);
    }

    /**
     * Builds the detail screen straight from an intent, skipping the list, so a test can open any
     * id, including 999, which the server answers with an error.
     */
    private static NoticeDetailActivity detail(int id) {
        return Robolectric.buildActivity(NoticeDetailActivity.class,
                new Intent().putExtra("id", id).putExtra("title", "公告详情")).setup().get();
    }

    @Test
    public void pagesThroughTheNoticesShowsAPictureAndOpensOne() throws Exception {
        NoticeListActivity notices = notices(HomePageTest.home());
        XListView list = (XListView) notices.findViewById(R.id.notice_xListView);
        // The first page holds 10 rows and one load-more adds 2, making 12; the next load-more
        // finds nothing and shows the no-more-data toast.
        waitForRows(list, 10);
        // Data rows sit after the XListView's header views, so row 0 is at adapter position
        // getHeaderViewsCount(); a null convertView makes the adapter build a fresh row.
        View first = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals("关于开展《秋天的雨》课例研讨活动的通知", text(first, R.id.notice_name));
        // The load-more callback is read from the list's private listener field and called
        // directly, without simulating a scroll to the bottom.
        XListView.IXListViewListener more = ReflectionHelpers.getField(list, "listener");
        more.onLoadMore();
        waitForRows(list, 12);
        more.onLoadMore();
        assertEquals("没有更多数据了!", ShadowToast.getTextOfLatestToast());

        ((ViewGroup) first.findViewById(R.id.notice_pictures)).getChildAt(0).performClick();
        assertEquals(View.VISIBLE, ReflectionHelpers.<View>getField(notices, "noticeImageWatcher").getVisibility());
        shadowOf(list).performItemClick(list.getHeaderViewsCount());
        NoticeDetailActivity detail = next(notices, NoticeDetailActivity.class);
        assertEquals(1, detail.getIntent().getIntExtra("id", 0));
        assertEquals("公告详情", detail.getActionBar().getTitle());
    }

    @Test
    public void readsANoticeFollowsItsLinkAndOpensItsAttachment() throws Exception {
        HomePageTest.home();
        final NoticeDetailActivity detail = detail(1);
        View page = detail.getWindow().getDecorView();
        ListView attachments = (ListView) detail.findViewById(R.id.attachment_listView);
        // Waiting for the single attachment row also means the detail answer has arrived, so the
        // header fields read below are already filled.
        waitForRows(attachments, 1);
        assertEquals("来源：张老师小学语文名师工作坊", text(page, R.id.notice_origin));
        assertEquals("张明", text(page, R.id.notice_author));
        assertEquals("2024-03-01 09:00", text(page, R.id.notice_createDate));

        // the body goes into the page template; its activity link opens the activity
        WebView web = (WebView) detail.findViewById(R.id.notice_detail_webView);
        // The bundled log_detail.html template is loaded rather than the body itself, and the
        // template must define show(obj) for the injected call to land.
        assertEquals("file:///android_asset/log_detail.html", shadowOf(web).getLastLoadedUrl());
        assertTrue(new Scanner(detail.getAssets().open("log_detail.html"), "UTF-8").useDelimiter("\\A").next()
                .contains("function show(obj)"));
        WebViewClient client = shadowOf(web).getWebViewClient();
        // Robolectric's WebView loads nothing, so onPageFinished is called by hand; the client
        // answers by loading a javascript:show({...}) URL whose JSON content starts with the
        // notice's first paragraph.
        client.onPageFinished(web, "file:///android_asset/log_detail.html");
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("javascript:show({\"content\":\"<p>各位老师"));
        // For a link of the form <remote>/activityinfo/index/1/2, the test expects
        // ActDetailActivity with templateId 2, the last path segment.
        client.shouldOverrideUrlLoading(web, RemoteInterfaceURL.getRemoteUrl() + "/activityinfo/index/1/2");
        assertEquals(2, next(detail, ActDetailActivity.class).getIntent().getIntExtra("templateId", 0));

        File file = new File(Environment.getExternalStorageDirectory(), "research/三月教研安排.txt");
        // Deleting any earlier copy makes the click download the file instead of opening a local
        // copy at once, so the downloading toast appears.
        file.delete();
        shadowOf(attachments).performItemClick(0);
        assertEquals("正在下载，请稍后！", ShadowToast.getTextOfLatestToast());
        waitFor("download", () -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent open = shadowOf(detail).getNextStartedActivity();
        assertEquals("text/plain", open.getType());
        assertEquals(file.getAbsolutePath(), open.getData().getPath());
        assertTrue(new Scanner(file, "UTF-8").nextLine().equals("三月教研安排"));
    }

    @Test
    public void aCourseLinkEndingInASlashOrAQueryOpensTheCourse() throws Exception {
        HomePageTest.home();
        NoticeDetailActivity detail = detail(1);
        WebView web = (WebView) detail.findViewById(R.id.notice_detail_webView);
        waitFor("notice body", () -> shadowOf(web).getWebViewClient() != null);
        // The course id must survive a trailing slash and a query string: both /live/info/2/ and
        // /live/info/2?from=notice must give liveCourseId 2.
        for (String link : new String[] {"/live/info/2/", "/live/info/2?from=notice"}) {
            shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, RemoteInterfaceURL.getRemoteUrl() + link);
            assertEquals(2, started(detail, LiveCourseDetailActivity.class).getIntExtra("liveCourseId", 0));
        }
    }

    @Test
    public void noWorkshopAnEmptyListAndAMissingNotice() throws Exception {
        // teacher3's 育才实验学校校本研修工作坊 has no notices
        NoticeListActivity empty = notices(HomePageTest.home("teacher3", "654321", 1));
        waitForToast("暂无内容");
        NoticeDetailActivity missing = detail(999);
        waitForToast("网络错误,请稍候重试!");
        assertEquals("", text(missing.getWindow().getDecorView(), R.id.notice_title));

        // no workshop chosen: the list asks for nothing
        empty.getSharedPreferences("workShopId", 0).edit().clear().commit();
        final Dispatcher calls = ReflectionHelpers.<OkHttpClient>getStaticField(
                Class.forName("com.zhy.http.okhttp.request.RequestCall"), "CLIENT").dispatcher();
        // Earlier requests, such as the detail fetches, must drain first, so any call counted
        // after the list starts can only come from it.
        waitFor("no calls", () -> calls.runningCallsCount() + calls.queuedCallsCount() == 0);
        NoticeListActivity none = Robolectric.buildActivity(NoticeListActivity.class).setup().get();
        assertEquals(0, calls.runningCallsCount() + calls.queuedCallsCount());
        assertNull(((ListView) none.findViewById(R.id.notice_xListView)).getAdapter());
    }
}
