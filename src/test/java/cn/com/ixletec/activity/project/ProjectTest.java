/*
 * Tests the project screens. Tab 5 of the main screen lists the user's projects and opens one, and
 * the same list reached from the personal centre pages with load-more. A page that fails leaves
 * the footer ready to retry. The project detail plays a course video, records the study and shows
 * statistics on a second tab. Every test begins with TopicTest.tab(), which signs in and chooses
 * the first workshop.
 */
package cn.com.ixletec.activity.project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentTabHost;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.ixletec.AppTestCase;
import cn.com.ixletec.R;
import cn.com.ixletec.activity.main.MainActivity;
import cn.com.ixletec.activity.topic.TopicTest;
import cn.com.ixletec.entity.Project;
import cn.com.ixletec.entity.Video;
import cn.com.ixletec.view.XListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class ProjectTest extends AppTestCase {

    @Test
    public void browsesMyProjectsAndOpensOne() throws Exception {
        MainActivity main = TopicTest.tab(5);
        ListView projects = (ListView) main.findViewById(R.id.project_xListView);
        waitForRows(projects, 10);
        Project first = (Project) projects.getItemAtPosition(projects.getHeaderViewsCount());
        shadowOf(projects).performItemClick(projects.getHeaderViewsCount());
        ProjectDetailActivity detail = next(main, ProjectDetailActivity.class);
        // The project id is passed as an int extra named projectId.
        assertEquals(first.getId().intValue(), detail.getIntent().getIntExtra("projectId", 0));

        // the same list as 我的项目 from the user centre, with load-more to the end
        main.setCurrentTab(8);
        // Lets the personal-centre tab's transaction run so its project row exists before the
        // click.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        main.findViewById(R.id.leftMenuProject).performClick();
        ProjectMyListActivity mine = next(main, ProjectMyListActivity.class);
        XListView list = (XListView) mine.findViewById(R.id.project_xListView);
        waitForRows(list, 10);
        ReflectionHelpers.<XListView.IXListViewListener>getField(list, "listener").onLoadMore();
        // The second page brings 2 more projects, 12 in all; the next load-more finds none and
        // shows the end-of-data toast.
        waitForRows(list, 12);
        ReflectionHelpers.<XListView.IXListViewListener>getField(list, "listener").onLoadMore();
        assertEquals("没有更多数据了!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPageLostToTheNetworkIsReported() throws Exception {
        XListView projects = (XListView) TopicTest.tab(5).findViewById(R.id.project_xListView);
        waitForRows(projects, 10);
        // Stopping the test server makes the next page request fail.
        server.stop();
        // The footer is private in XListView; clicking it requests the next page just as load-more
        // does.
        TextView more = ReflectionHelpers.getField(projects, "footerView");
        more.performClick();
        waitForToast("网络错误,请稍候重试!");
        // After the failure the footer text returns to its idle label, so the user can tap it
        // again.
        assertEquals("查看更多", more.getText().toString());
    }

    @Test
    public void watchesACourseVideoAndRecordsTheStudy() throws Exception {
        TopicTest.tab(5);
        ProjectDetailActivity detail = Robolectric.buildActivity(ProjectDetailActivity.class,
                new Intent().putExtra("projectId", 1)).setup().get();
        final ListView videos = (ListView) detail.findViewById(R.id.project_video_xListView);
        // At least three videos must be loaded, because the test uses the third.
        waitFor("videos", () -> videos.getAdapter() != null && videos.getAdapter().getCount() > 2);
        // the third video has no study record of teacher1 yet
        final int row = videos.getHeaderViewsCount() + 2;
        Video video = (Video) videos.getItemAtPosition(row);
        // A null id marks a video with no study record for this user.
        assertNull(video.getId());
        shadowOf(videos).performItemClick(row);
        Intent play = shadowOf(detail).getNextStartedActivity();
        assertEquals(ProjectVideoPlayActivity.class.getName(), play.getComponent().getClassName());
        // The player is built from the intent the detail screen started, since Robolectric does
        // not launch it by itself.
        ActivityController<ProjectVideoPlayActivity> player = Robolectric.buildActivity(ProjectVideoPlayActivity.class, play).setup();
        // The player's private video field gains an id once the server has recorded the study.
        waitFor("study record", () -> ReflectionHelpers.<Video>getField(player.get(), "video").getId() != null);
        player.pause().stop();
        // the list reloads on VideoUpdateEvent and now carries the study record
        waitFor("recorded study", () -> ((Video) videos.getItemAtPosition(row)).getId() != null);

        FragmentTabHost tabs = (FragmentTabHost) detail.findViewById(android.R.id.tabhost);
        // The "sub2" tab holds the statistics list; idling runs the transaction that creates its
        // fragment.
        tabs.setCurrentTabByTag("sub2");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        final ListView statistics = (ListView) detail.findViewById(R.id.project_statistics_listView);
        waitFor("statistics", () -> statistics.getAdapter() != null && statistics.getAdapter().getCount() > 0);
    }
}
