/*
 * Tests topics. tab() signs in as teacher1, clicks the first workshop and switches the main screen
 * to the given tab; ProjectTest also uses it. The tests list topics, open a topic's web page and
 * download its attachment. They follow the reply link, reject a blank comment and publish a new
 * topic. page() fetches the raw HTML from the test server, so a test can read the links and
 * comments the web view would show.
 */
package cn.com.ixletec.activity.topic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import cn.com.ixletec.AppTestCase;
import cn.com.ixletec.R;
import cn.com.ixletec.activity.main.MainActivity;
import cn.com.ixletec.activity.personal.WorkShopActivity;
import cn.com.ixletec.entity.Topic;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TopicTest extends AppTestCase {

    /** Signs in as teacher1, chooses 张老师小学语文名师工作坊 and opens the given tab of the main screen. */
    public static MainActivity tab(int index) throws Exception {
        WorkShopActivity choice = signIn("teacher1", "123456");
        final ListView list = (ListView) choice.findViewById(R.id.x_listview);
        waitFor("workshops", () -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
        shadowOf(list).performItemClick(list.getHeaderViewsCount());
        MainActivity main = next(choice, MainActivity.class);
        main.setCurrentTab(index);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return main;
    }

    private static String page(String url) throws Exception {
        try (InputStream in = new URL(url).openStream(); Scanner s = new Scanner(in, "UTF-8")) {
            // The \A delimiter matches only the start of input, so next() returns the whole body
            // as one token; an empty body would throw NoSuchElementException.
            return s.useDelimiter("\\A").next();
        }
    }

    @Test
    public void browsesTopicsReadsOneAndDownloadsItsAttachment() throws Exception {
        MainActivity main = tab(4);
        ListView topics = (ListView) main.findViewById(R.id.topic_listview);
        waitForRows(topics, 10);
        Topic first = (Topic) topics.getItemAtPosition(topics.getHeaderViewsCount());
        shadowOf(topics).performItemClick(topics.getHeaderViewsCount());
        TopicDetailWebViewActivity opened = next(main, TopicDetailWebViewActivity.class);
        assertEquals(first.getTitle(), opened.getActionBar().getTitle());
        // The detail page is loaded with both the topic id and the signed-in user's id.
        assertEquals("http://127.0.0.1:8090/h5/topicDetail.html?topicId=" + first.getId() + "&userId=1",
                shadowOf((WebView) opened.findViewById(R.id.act_link_webview)).getLastLoadedUrl());

        // topic 2 carries an attachment (《稻草人》阅读单)
        TopicDetailWebViewActivity detail = Robolectric.buildActivity(TopicDetailWebViewActivity.class,
                new android.content.Intent().putExtra("title", "话题").putExtra("topicId", 2)).setup().get();
        WebView web = (WebView) detail.findViewById(R.id.act_link_webview);
        // Finds the first href on the page that points at the storage host.
        Matcher link = Pattern.compile("href=\"([^\"]*oss\\.storage\\.example[^\"]*)\"").matcher(page(shadowOf(web).getLastLoadedUrl()));
        assertTrue(link.find());
        // The href is escaped in the HTML, so &amp; must become & before the URL can be used.
        String attachment = link.group(1).replace("&amp;", "&");
        // The file name is the name= query value, up to the next &.
        Matcher name = Pattern.compile("name=([^&]*)").matcher(attachment);
        assertTrue(name.find());
        // Passes the attachment link through the web view client as a tapped link would; the app
        // then saves it under research/ in external storage.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, attachment);
        final File file = new File(Environment.getExternalStorageDirectory(), "research/" + name.group(1));
        // The download runs asynchronously, so the file's existence is polled.
        waitFor("download", () -> file.exists());
        assertTrue(file.length() > 0);

        // The reply link is routed to the comment screen, which carries the topic id as an int
        // extra.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://127.0.0.1:8090/toReplyTopic?topicId=2");
        TopicCommentAddActivity comment = next(detail, TopicCommentAddActivity.class);
        assertEquals(2, comment.getIntent().getIntExtra("topicId", 0));
    }

    @Test
    public void commentsOnATopicButNotWithBlankText() throws Exception {
        tab(4);
        TopicCommentAddActivity comment = Robolectric.buildActivity(TopicCommentAddActivity.class,
                new android.content.Intent().putExtra("topicId", 1)).setup().get();
        RoboMenuItem send = new RoboMenuItem(R.id.add_live_comment_btn);
        comment.onOptionsItemSelected(send);
        // Blank text is refused with a toast before any request is sent.
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        ((EditText) comment.findViewById(R.id.add_comment_et)).setText("这个话题很有启发");
        comment.onOptionsItemSelected(send);
        waitForToast("发送成功!");
        // The new comment appears in the topic's HTML once the server has it.
        assertTrue(page("http://127.0.0.1:8090/h5/topicDetail.html?topicId=1&userId=1").contains("这个话题很有启发"));
    }

    @Test
    public void writesATopicFromTheTopicTab() throws Exception {
        MainActivity main = tab(4);
        ListView topics = (ListView) main.findViewById(R.id.topic_listview);
        waitForRows(topics, 10);
        // On the topic tab this menu item opens the topic editor.
        shadowOf(main).clickMenuItem(R.id.search_btn);
        TopicSaveActivity save = next(main, TopicSaveActivity.class);
        RoboMenuItem publish = new RoboMenuItem(R.id.topic_save_btn);
        save.onOptionsItemSelected(publish);
        // The title is checked first, so an empty form reports the missing title.
        assertEquals("请输入话题标题", ShadowToast.getTextOfLatestToast());
        ((EditText) save.findViewById(R.id.topic_title_et)).setText("如何设计单元作业");
        ((EditText) save.findViewById(R.id.topic_content_et)).setText("欢迎大家分享经验。");
        openClickGuard();
        save.onOptionsItemSelected(publish);
        // The editor finishes itself only after a successful save.
        waitFor("saved", () -> save.isFinishing());
        // The new topic is expected at id 15 in the test store.
        assertTrue(page("http://127.0.0.1:8090/h5/topicDetail.html?topicId=15&userId=1").contains("如何设计单元作业"));
    }
}
