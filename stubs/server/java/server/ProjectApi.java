// Server replacement (stand-in for the platform's server) for the cn.com.ixletec app:
// the training project calls under /project, all code-dispatched (codes 7001..7004).
package server;

import static server.Reply.blank;

import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Tables: "projects" (id, projectName, startDate, endDate, desc), "projectClasses" (classId,
 * projectId, className), "projectMembers" (projectId, classId, userId = a learner),
 * "projectVideos" (videoId, projectId, courseId, fullname, url = a "/files/..." path),
 * "projectStudies" (studyLinkId, projectId, userId, courseId, videoUrl, alreadyVideoTime seconds,
 * updateTime), "projectTests" (testId, projectId, classId, title, createTime: classroom tests set
 * for a class), "projectAnswers" (answerId, testId, userId, submitTime, recommended).
 * Class statistics are counted from these plus the topic area's topics, comments and praises and
 * the activity area's "actMembers".
 */
final class ProjectApi {
    static final String URL = "/project";

    private ProjectApi() {
    }

    static void register(Routes routes, Store store) {
        routes.code(URL, "7001", req -> projects(store, req.params()));
        routes.code(URL, "7002", req -> statistics(store, req.params()));
        routes.code(URL, "7003", req -> videos(store, req.params()));
        routes.code(URL, "7004", req -> updateVideoTime(store, req.params()));
    }

    /** Projects the user learns in, latest start first; status "1" 未开始, "2" 进行中, "3" 已结束. */
    private static Reply projects(Store store, JSONObject p) {
        List<JSONObject> found = store.where("projects", pr -> takesPart(store, pr.get("id"), p.get("userId")));
        found.sort(Comparator.comparing((JSONObject pr) -> pr.getString("startDate")).reversed());
        String now = Reply.now();
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject pr : Store.page(found, p.getInteger("pageNo"), p.getInteger("pageSize"))) {
            JSONObject row = new JSONObject(true);
            row.put("id", pr.getIntValue("id"));
            row.put("projectName", pr.getString("projectName"));
            row.put("startDate", pr.getString("startDate"));
            row.put("endDate", pr.getString("endDate"));
            row.put("status", now.compareTo(pr.getString("startDate")) < 0 ? "1"
                    : now.compareTo(pr.getString("endDate")) > 0 ? "3" : "2");
            rows.add(row);
        }
        return Reply.codedList(rows, found.size());
    }

    /**
     * One row per class of the project (for a user taking part in it), summed over the class's
     * learners: study seconds, tests set, recommended and submitted answers, topics + topic
     * comments + praises, activities joined, and a score of 1 per 30 minutes studied, 2 per answer,
     * 3 per recommended answer, 1 per topic item and 2 per activity.
     */
    private static Reply statistics(Store store, JSONObject p) {
        Object projectId = p.get("projectId");
        List<JSONObject> rows = new ArrayList<>();
        if (takesPart(store, projectId, p.get("userId"))) {
            for (JSONObject c : store.where("projectClasses", "projectId", projectId)) {
                rows.add(classRow(store, projectId, c));
            }
        }
        return Reply.codedList(rows, rows.size());
    }

    private static JSONObject classRow(Store store, Object projectId, JSONObject c) {
        List<Object> learners = new ArrayList<>();
        for (JSONObject m : store.where("projectMembers", "classId", c.get("classId"))) {
            learners.add(m.getIntValue("userId"));
        }
        int seconds = 0;
        for (JSONObject s : store.where("projectStudies", s -> Store.same(s.get("projectId"), projectId)
                && learners.contains(s.getIntValue("userId")))) {
            seconds += s.getIntValue("alreadyVideoTime");
        }
        List<JSONObject> tests = store.where("projectTests", "classId", c.get("classId"));
        List<Object> testIds = new ArrayList<>();
        for (JSONObject t : tests) {
            testIds.add(t.getIntValue("testId"));
        }
        List<JSONObject> answers = store.where("projectAnswers", a -> testIds.contains(a.getIntValue("testId"))
                && learners.contains(a.getIntValue("userId")));
        int recommended = (int) answers.stream().filter(a -> a.getBooleanValue("recommended")).count();
        int topicItems = byLearners(store, "topics", "createrId", learners)
                + byLearners(store, "topicComments", "userId", learners)
                + byLearners(store, "topicPraises", "userId", learners);
        int activities = byLearners(store, "actMembers", "userId", learners);
        BigDecimal score = BigDecimal.valueOf(seconds / 1800.0 + 2 * answers.size() + 3 * recommended
                + topicItems + 2 * activities).setScale(1, RoundingMode.HALF_UP);
        JSONObject row = new JSONObject(true);
        row.put("className", c.getString("className"));
        row.put("totalTimeCount", seconds);
        row.put("homeworkCount", tests.size());
        row.put("recommendCount", recommended);
        row.put("answerSubmitCount", answers.size());
        row.put("topicCount", topicItems);
        row.put("totalScore", score);
        row.put("joinActivityCount", activities);
        return row;
    }

    /** The project's course videos, each with the user's study record id (null if none) and seconds. */
    private static Reply videos(Store store, JSONObject p) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject v : store.where("projectVideos", "projectId", p.get("projectId"))) {
            JSONObject s = study(store, p.get("projectId"), p.get("userId"), v.getString("url"));
            JSONObject row = new JSONObject(true);
            row.put("id", s == null ? null : s.getString("studyLinkId"));
            row.put("courseId", v.getIntValue("courseId"));
            row.put("fullname", v.getString("fullname"));
            row.put("url", FilesApi.url(v.getString("url")));
            row.put("alreadyVideoTime", s == null ? 0 : s.getIntValue("alreadyVideoTime"));
            rows.add(row);
        }
        return Reply.codedList(rows, rows.size());
    }

    /**
     * Stores the seconds watched (videoId is the video's address). studyLinkId -1, or one not
     * stored, creates the record unless the user already has one for the video. Answers the
     * record id as text.
     */
    private static Reply updateVideoTime(Store store, JSONObject p) {
        Object userId = p.get("userId");
        String videoUrl = p.getString("videoId");
        if (store.first("users", "id", userId) == null || store.first("projects", "id", p.get("projectId")) == null
                || blank(videoUrl)) {
            return Reply.codedStatus("404", store.first("users", "id", userId) == null ? "用户不存在" : "项目或视频不存在");
        }
        JSONObject s = store.first("projectStudies", "studyLinkId", p.get("studyLinkId"));
        if (s == null || !Store.same(s.get("userId"), userId)) {
            s = study(store, p.get("projectId"), userId, videoUrl);
        }
        if (s == null) {
            s = new JSONObject(true);
            s.put("studyLinkId", store.nextId("projectStudies", "studyLinkId"));
            s.put("projectId", p.getIntValue("projectId"));
            s.put("userId", p.getIntValue("userId"));
            s.put("courseId", p.getIntValue("courseId"));
            s.put("videoUrl", videoUrl);
            store.insert("projectStudies", s);
        }
        s.put("alreadyVideoTime", Math.max(s.getIntValue("alreadyVideoTime"), p.getIntValue("alreadyVideoTime")));
        s.put("updateTime", Reply.now());
        return Reply.coded(s.getString("studyLinkId"));
    }

    /** The user's record for a video, whether its address is stored as a path or in full. */
    private static JSONObject study(Store store, Object projectId, Object userId, String url) {
        return store.first("projectStudies", s -> Store.same(s.get("projectId"), projectId)
                && Store.same(s.get("userId"), userId) && sameVideo(s.getString("videoUrl"), url));
    }

    private static boolean sameVideo(String a, String b) {
        return a != null && b != null && (a.equals(b) || FilesApi.url(a).equals(FilesApi.url(b)));
    }

    private static boolean takesPart(Store store, Object projectId, Object userId) {
        return !store.where("projectMembers", m -> Store.same(m.get("projectId"), projectId)
                && Store.same(m.get("userId"), userId)).isEmpty();
    }

    private static int byLearners(Store store, String table, String field, List<Object> learners) {
        return store.where(table, r -> r.get(field) != null && learners.contains(r.getIntValue(field))).size();
    }
}
