/*
 * Exercises the comment tab of a live course for one signed-in account. The add screen and the
 * reply screen both reject empty input and input of more than 100 characters. A posted comment or
 * reply shows up in its list and in the tab's count. The user's own rows offer a delete button
 * that asks for confirmation, while another user's row hides it. One test checks that a
 * pull-to-refresh on a course without comments comes to an end.
 */
package cn.com.ixletec.activity.live;

import static org.junit.Assert.assertEquals;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.ixletec.AppTestCase;
import cn.com.ixletec.R;
import cn.com.ixletec.view.XListView;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.util.ReflectionHelpers;

public class LiveCommentTest extends AppTestCase {

    /**
     * 101 copies of one character, one more than the 100 allowed.
     */
    private static final String TOO_LONG = new String(new char[101]).replace('\0', '好');

    /** A course for teacher1, on its 评论 tab (tapped as a user does). */
    private static LiveCourseDetailActivity commentTab(int course) throws Exception {
        signIn("teacher1", "123456");
        // The next click takes child 2 of the pager strip's first child, the third tab (comments);
        // its list may appear later, hence the wait.
        LiveCourseDetailActivity detail = LiveCourseDetailTest.open(course);
        ((ViewGroup) ((ViewGroup) detail.findViewById(R.id.pagerStrip)).getChildAt(0)).getChildAt(2).performClick();
        waitFor("comment tab", () -> detail.findViewById(R.id.live_comment_xListView) != null);
        return detail;
    }

    /** Row `row` of a list, as its adapter draws it. */
    private static View row(ListView list, int row) {
        return list.getAdapter().getView(row + list.getHeaderViewsCount(), null, list);
    }

    @Test
    public void postsACommentAndDeletesIt() throws Exception {
        LiveCourseDetailActivity tab = commentTab(1);
        TextView total = (TextView) tab.findViewById(R.id.comment_total_size_tv);
        // Course 1 starts with 12 comments; posting makes it 13 and deleting brings it back to 12.
        waitFor("评论(12)", () -> "评论(12)".equals(total.getText().toString()));
        tab.findViewById(R.id.add_comment_linear).performClick();
        LiveAddCommentActivity add = next(tab, LiveAddCommentActivity.class);
        RoboMenuItem send = new RoboMenuItem(R.id.add_live_comment_btn);
        // Three spaces count as empty input.
        type(add, R.id.add_comment_et, "   ");
        add.onOptionsItemSelected(send);
        assertEquals("请输入内容", getTextOfLatestToast());
        type(add, R.id.add_comment_et, TOO_LONG);
        add.onOptionsItemSelected(send);
        assertEquals("最多输入100个字", getTextOfLatestToast());
        type(add, R.id.add_comment_et, "课例很有启发");
        add.onOptionsItemSelected(send);
        // Both the add screen closing and the count changing are waited for.
        waitFor("评论(13)", () -> add.isFinishing() && "评论(13)".equals(total.getText().toString()));

        ListView list = (ListView) tab.findViewById(R.id.live_comment_xListView);
        // The new comment sits at row 0 with a visible delete control; row 1, which is not the
        // user's, keeps it INVISIBLE.
        assertEquals(View.INVISIBLE, row(list, 1).findViewById(R.id.comment_delete_linear).getVisibility());
        row(list, 0).findViewById(R.id.comment_delete_linear).performClick();
        confirm("删除评论将同时删除这条评论下面的所有回复。您确定要删除评论吗？");
        waitForToast("删除成功");
        assertEquals("评论(12)", total.getText().toString());
    }

    @Test
    public void refreshingACourseWithoutCommentsEnds() throws Exception {
        XListView list = (XListView) commentTab(7).findViewById(R.id.live_comment_xListView);
        waitFor("no comments", () -> list.getEmptyView() != null);
        pull(list);
        // The list's private refreshing flag must drop back to false, or the pull indicator would
        // keep spinning on an empty answer.
        waitFor("refresh ends", () -> !ReflectionHelpers.<Boolean>getField(list, "refreshing"));
    }

    @Test
    public void repliesToACommentAndToAReplyThenDeletesOwnReply() throws Exception {
        LiveCourseDetailActivity tab = commentTab(1);
        ListView comments = (ListView) tab.findViewById(R.id.live_comment_xListView);
        waitForRows(comments, 10);
        // Row 9 is the last of the first page of 10.
        row(comments, 9).findViewById(R.id.comment_reply_linear).performClick(); // 王强: 请问课件可以分享吗？
        LiveReplyCommentActivity reply = next(tab, LiveReplyCommentActivity.class);
        assertEquals("请问课件可以分享吗？", text(reply, R.id.comment_content_tv));
        EditText box = (EditText) reply.findViewById(R.id.reply_comment_et);
        assertEquals("回复王强:", box.getHint().toString());
        ListView replies = (ListView) reply.findViewById(R.id.live_reply_comment_xListView);
        waitForRows(replies, 2);

        tap(reply, R.id.send_comment_btn);
        assertEquals("请输入内容", getTextOfLatestToast());
        type(reply, R.id.reply_comment_et, TOO_LONG);
        tap(reply, R.id.send_comment_btn);
        assertEquals("最多输入100个字", getTextOfLatestToast());

        row(replies, 0).findViewById(R.id.comment_reply_linear).performClick(); // 张明's own reply
        assertEquals("回复张明:", box.getHint().toString());
        type(reply, R.id.reply_comment_et, "好的");
        tap(reply, R.id.send_comment_btn);
        waitForRows(replies, 3);
        // The new reply is appended as row 2 and names the user replying to their own reply.
        assertEquals("张明 回复 张明", ((TextView) row(replies, 2).findViewById(R.id.reply_author_tv)).getText().toString());

        // Row 1 is not the user's, so it hides delete; row 2 is the new reply, and deleting it
        // leaves 2 rows.
        assertEquals(View.INVISIBLE, row(replies, 1).findViewById(R.id.reply_delete_linear).getVisibility());
        row(replies, 2).findViewById(R.id.reply_delete_linear).performClick();
        confirm("确定要删除这个回复吗?");
        waitForToast("删除成功");
        waitForRows(replies, 2);
    }
}
