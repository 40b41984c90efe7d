/*
 * Checks three home-tab entries against the test server. The first is the results ranking, an H5
 * page in a WebView whose resource links the app intercepts to download, open and count a preview
 * of a file. The second is the contribution ranking list. The third is the address book, with
 * paging and name search. Tapping a member row opens PersonalHomePageActivity with that member's
 * id. The last test signs in without choosing a workshop and expects both lists to show their
 * empty text.
 */
package cn.com.ixletec.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.ixletec.AppTestCase;
import cn.com.ixletec.R;
import cn.com.ixletec.activity.main.MainActivity;
import cn.com.ixletec.activity.personal.PersonalHomePageActivity;
import cn.com.ixletec.constant.RemoteInterfaceURL;
import cn.com.ixletec.view.XListView;

import com.alibaba.fastjson.JSONArray;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.URL;
import java.util.Scanner;

import server.Store;

public class RankingsAndAddressBookTest extends AppTestCase {

    /**
     * Builds data row i, offset past the header views, as a fresh view with no convertView.
     */
    private static View row(ListView list, int i) {
        return list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list);
    }

    /** Taps a row; returns the member id the profile opens with. */
    private static long member(ListView list, int i) {
        shadowOf(list).performItemClick(list.getHeaderViewsCount() + i);
        return next((Activity) list.getContext(), PersonalHomePageActivity.class).getIntent().getLongExtra("userId", 0);
    }

    @Test
    public void showsTheResultsRankingAndDownloadsAResourceCountingThePreview() throws Exception {
        MainActivity main = HomePageTest.home();
        tap(main, R.id.product_linear);
        final ProductWebViewActivity product = next(main, ProductWebViewActivity.class);
        WebView web = (WebView) product.findViewById(R.id.product_webview);
        String page = shadowOf(web).getLastLoadedUrl();
        assertEquals(RemoteInterfaceURL.getRemoteUrl() + "/h5/resultRank.html?workGroupId=1", page);
        // The WebView shadow renders nothing, so the page is fetched over HTTP and its first
        // /h5/showResource link is cut at the closing quote; unescaping &amp; turns
        // ?resourceId=1&amp;x into ?resourceId=1&x.
        String html = new Scanner(new URL(page).openStream(), "UTF-8").useDelimiter("\\A").next();
        int at = html.indexOf("/h5/showResource");
        String link = RemoteInterfaceURL.getRemoteUrl() + html.substring(at, html.indexOf('"', at)).replace("&amp;", "&");
        assertTrue(link.contains("resourceId=1&")); // the most viewed: 《秋天的雨》教学设计.pdf

        // The server's resourcePreviews table is read through its private store, and its size is
        // noted to spot the one new preview.
        final JSONArray previews = ReflectionHelpers.<Store>getField(server, "store").table("resourcePreviews");
        final int before = previews.size();
        WebViewClient client = shadowOf(web).getWebViewClient();
        File file = new File(Environment.getExternalStorageDirectory(), "research/1.pdf");
        // Deleting the earlier copy of 1.pdf forces a download on the first click.
        file.delete();
        // True means the app handled the link instead of letting the WebView navigate.
        assertTrue(client.shouldOverrideUrlLoading(web, link));
        assertEquals("正在下载，请稍后！", ShadowToast.getTextOfLatestToast());
        waitFor("download", () -> shadowOf(product).peekNextStartedActivity() != null);
        Intent open = shadowOf(product).getNextStartedActivity();
        assertEquals("application/pdf", open.getType());
        assertEquals(file.getAbsolutePath(), open.getData().getPath());
        // ISO-8859-1 maps each byte to one char, so the %PDF header reads without decoding errors.
        assertTrue(new Scanner(file, "ISO-8859-1").next().startsWith("%PDF"));
        waitFor("preview counted", () -> previews.size() == before + 1);

        ShadowToast.reset(); // the local copy opens at once
        client.shouldOverrideUrlLoading(web, link);
        assertEquals(file.getAbsolutePath(), shadowOf(product).getNextStartedActivity().getData().getPath());
        // Toasts were reset first, so a null here shows that the second click started no download.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void showsTheContributionRankingAndOpensAMember() throws Exception {
        MainActivity main = HomePageTest.home();
        tap(main, R.id.contribution_linear);
        ListView list = (ListView) next(main, ContributionActivity.class).findViewById(R.id.x_listview);
        waitForRows(list, 10);
        assertEquals("张明", text(row(list, 0), R.id.user_name_tv));
        assertEquals("活动：12", text(row(list, 0), R.id.act_count_tv));
        // Row 3 shows rank 4, one more than its position.
        assertEquals("4", text(row(list, 3), R.id.rank_tv));
        assertEquals(1L, member(list, 0));
    }

    @Test
    public void listsAndSearchesTheAddressBookAndOpensAMember() throws Exception {
        MainActivity main = HomePageTest.home();
        tap(main, R.id.address_book_linear);
        XListView list = (XListView) next(main, AddressBookActivity.class).findViewById(R.id.x_listview);
        waitForRows(list, 10);
        assertEquals("坊主", text(row(list, 0), R.id.user_role));
        assertEquals("成员", text(row(list, 4), R.id.user_role));
        // Paging works as in the notice list: 10 rows, then 2 more, then the no-more-data toast.
        XListView.IXListViewListener more = ReflectionHelpers.getField(list, "listener");
        more.onLoadMore();
        waitForRows(list, 12);
        more.onLoadMore();
        assertEquals("没有更多数据了!", ShadowToast.getTextOfLatestToast());

        EditText name = (EditText) list.getRootView().findViewById(R.id.search_user_name);
        name.setText("刘");
        // The send action on the name box starts the search; one member matches, with id 6.
        name.onEditorAction(EditorInfo.IME_ACTION_SEND);
        waitForRows(list, 1);
        assertEquals("刘倩", text(row(list, 0), R.id.user_name_tv));
        assertEquals(6L, member(list, 0));
        name.setText(""); // Enter with no name lists everyone again
        // Only an Enter key-down is sent, and the list returns to its first page of 10.
        name.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        waitForRows(list, 10);
    }

    @Test
    public void withoutAWorkshopBothListsFindNobody() throws Exception {
        signIn("teacher1", "123456");
        // MainActivity is built straight after signing in, skipping the workshop choice, so no
        // workshop is set.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(main, R.id.contribution_linear);
        ListView ranking = (ListView) next(main, ContributionActivity.class).findViewById(R.id.x_listview);
        tap(main, R.id.address_book_linear);
        ListView book = (ListView) next(main, AddressBookActivity.class).findViewById(R.id.x_listview);
        for (final ListView list : new ListView[] {ranking, book}) {
            // Each list is polled until it has an empty view, and both must then show the
            // nothing-found text.
            waitFor("empty view", () -> list.getEmptyView() != null);
            assertEquals("找不到相关内容", ((TextView) list.getEmptyView()).getText().toString());
        }
    }
}
