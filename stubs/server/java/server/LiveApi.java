// Server replacement (stand-in for the platform's server) for the cn.com.ixletec app:
// the live course calls under /live, all code-dispatched (codes 3001..3016), and the room page
// that lesson view and push addresses point at.
package server;

import static server.Reply.text;
import static server.Reply.blank;
import static server.Reply.esc;
import static server.Reply.enc;
import static server.Reply.minutes;

import com.alibaba.fastjson.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * Tables: "liveCourses" (id, workGroupId, title, publisherId, sectionCode, subjectCode, bufferTime =
 * minutes a lesson opens before its start, displayForm = 0 open to guests, isPay, price, createTime,
 * intro, courseThumbnail = a "/files/..." path), "liveLessons" (id, courseId, courseSectionName,
 * publisherId, startTime, endTime, roomId, publisherPassword), "liveReplays" (id, lessonId, title,
 * replayStartDate, replayEndDate, url), "liveSignups" (courseId, userId, signUpTime),
 * "liveComments" (commentId, courseId, userId, nickName, commentContent, createDate),
 * "liveReplies" (id, commentId, courseId, replierId, replierName, referenceId, referenceName,
 * replyContent, replyTime); the section and subject filter is the activity area's "sections".
 * A course's times are those of its current or next lesson (its last one when all are over), so
 * its status follows the lesson the app shows: history when it has ended, live from start minus
 * bufferTime until the end, upcoming before that.
 */
final class LiveApi {
    static final String URL = "/live";
    /** The platform's account at the live service, the "userid" of every room address. */
    static final String LIVE_ACCOUNT = "2F6D3C8E4B1A5907";
    private static final String ROOM_PAGE = "/live/room.html";

    private LiveApi() {
    }

    static void register(Routes routes, Store store) {
        routes.code(URL, "3001", req -> Reply.codedList(store.table("sections"), store.table("sections").size()));
        routes.code(URL, "3002", req -> courseList(store, req.params()));
        routes.code(URL, "3003", req -> workShopCourses(store, req.params()));
        routes.code(URL, "3004", req -> detail(store, req.params()));
        routes.code(URL, "3005", req -> recommendedActs(store, req.params()));
        routes.code(URL, "3006", req -> signUp(store, req.params()));
        routes.code(URL, "3007", req -> lessons(store, req.params()));
        routes.code(URL, "3008", req -> replays(store, req.params()));
        routes.code(URL, "3009", req -> comments(store, req.params()));
        routes.code(URL, "3010", req -> Reply.coded(addComment(store, req.params()) ? "1" : "0"));
        routes.code(URL, "3011", req -> Reply.coded(deleteComment(store, req.params()) ? "1" : "0"));
        routes.code(URL, "3012", req -> Reply.coded(addReply(store, req.params()) ? "1" : "0"));
        routes.code(URL, "3013", req -> replies(store, req.params()));
        routes.code(URL, "3014", req -> Reply.coded(deleteReply(store, req.params()) ? "1" : "0"));
        routes.code(URL, "3015", req -> myLives(store, req.params()));
        routes.code(URL, "3016", req -> myPublished(store, req.params()));
        routes.path(ROOM_PAGE, req -> roomPage(store, req));
    }

    /**
     * All courses, filtered by name, section, subject and liveType ("0" history, "1" live now,
     * "2" upcoming), ordered by orderType ("1" newest, "2" most members, "3"/"4" price up/down,
     * "5" free only; default newest).
     */
    private static Reply courseList(Store store, JSONObject p) {
        String name = p.getString("courseName");
        String liveType = p.getString("liveType");
        String now = Reply.now();
        List<JSONObject> found = store.where("liveCourses", c ->
                (blank(name) || c.getString("title").contains(name.trim()))
                        && (blank(p.getString("sectionCode")) || Store.same(c.get("sectionCode"), p.get("sectionCode")))
                        && (blank(p.getString("subjectCode")) || Store.same(c.get("subjectCode"), p.get("subjectCode")))
                        && (blank(liveType) || liveType.equals(courseStatus(store, c, now)))
                        && (!"5".equals(p.getString("orderType")) || !c.getBooleanValue("isPay")));
        found.sort(Comparator.comparing((JSONObject c) -> c.getString("createTime")).reversed());
        String order = p.getString("orderType");
        if ("2".equals(order)) {
            found.sort(Comparator.comparingInt((JSONObject c) -> memberCount(store, c)).reversed());
        } else if ("3".equals(order)) {
            found.sort(Comparator.comparingDouble(LiveApi::price));
        } else if ("4".equals(order)) {
            found.sort(Comparator.comparingDouble(LiveApi::price).reversed());
        }
        return courseRows(store, found, p);
    }

    /** The courses of one workshop, newest first. */
    private static Reply workShopCourses(Store store, JSONObject p) {
        List<JSONObject> found = store.where("liveCourses", "workGroupId", p.get("workShopId"));
        found.sort(Comparator.comparing((JSONObject c) -> c.getString("createTime")).reversed());
        return courseRows(store, found, p);
    }

    private static Reply courseRows(Store store, List<JSONObject> found, JSONObject p) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject c : Store.page(found, p.getInteger("pageNo"), p.getInteger("pageSize"))) {
            rows.add(course(store, c));
        }
        return Reply.codedList(rows, found.size());
    }

    private static JSONObject course(Store store, JSONObject c) {
        String now = Reply.now();
        JSONObject lesson = shownLesson(store, c.get("id"), now);
        List<JSONObject> all = store.where("liveLessons", "courseId", c.get("id"));
        JSONObject row = new JSONObject(true);
        row.put("id", c.getIntValue("id"));
        row.put("title", c.getString("title"));
        row.put("courseThumbnail", FilesApi.url(c.getString("courseThumbnail")));
        row.put("publisherRealname", userName(store, c.get("publisherId")));
        row.put("startTime", lesson == null ? null : lesson.getString("startTime"));
        row.put("endTime", lesson == null ? null : lesson.getString("endTime"));
        row.put("bufferTime", c.getIntValue("bufferTime"));
        row.put("memberCount", memberCount(store, c));
        row.put("displayForm", c.getIntValue("displayForm"));
        row.put("isPay", c.getBooleanValue("isPay"));
        row.put("price", c.getBigDecimal("price"));
        row.put("totoalLessonCount", all.size());
        row.put("liveCount", (int) all.stream().filter(l -> l.getString("startTime").compareTo(now) <= 0).count());
        return row;
    }

    /** One course as a map; startTime/endTime are those of its current or next lesson. */
    private static Reply detail(Store store, JSONObject p) {
        JSONObject c = store.first("liveCourses", "id", p.get("liveCourseId"));
        if (c == null) {
            return Reply.codedStatus("404", "直播课程不存在");
        }
        JSONObject d = course(store, c);
        d.put("coursePrice", c.getBigDecimal("price"));
        d.put("intro", text(c.getString("intro")));
        d.put("sectionName", sectionName(store, c));
        d.put("subjectName", subjectName(store, c));
        d.put("workGroupId", c.getIntValue("workGroupId"));
        d.put("createTime", c.getString("createTime"));
        return Reply.coded(d);
    }

    /** Activities with a live link to this course (the activity area's "actLinks.liveCourseId"). */
    private static Reply recommendedActs(Store store, JSONObject p) {
        List<Object> ids = new ArrayList<>();
        for (JSONObject l : store.where("actLinks", "liveCourseId", p.get("liveCourseId"))) {
            if (!ids.contains(l.getIntValue("activityId"))) {
                ids.add(l.getIntValue("activityId"));
            }
        }
        List<JSONObject> found = store.where("activities", a -> ids.contains(a.getIntValue("activityId")));
        found.sort(Comparator.comparing((JSONObject a) -> a.getString("createTime")).reversed());
        String now = Reply.now();
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject a : Store.page(found, p.getInteger("pageNo"), p.getInteger("pageSize"))) {
            JSONObject template = store.first("actTemplates", "templateId", a.get("templateId"));
            JSONObject row = new JSONObject(true);
            row.put("activityId", a.getIntValue("activityId"));
            row.put("templateId", a.getIntValue("templateId"));
            row.put("activityName", a.getString("activityName"));
            row.put("templateName", template == null ? "" : template.getString("templateName"));
            row.put("actDateStr", minutes(a.getString("startTime")) + " 至 " + minutes(a.getString("endTime")));
            row.put("initiatorName", userName(store, a.get("initiatorId")));
            row.put("location", text(a.getString("location")));
            row.put("activityStatus", now.compareTo(a.getString("startTime")) < 0 ? "未开始"
                    : now.compareTo(a.getString("endTime")) > 0 ? "已结束" : "正在进行");
            row.put("isMember", 0);
            row.put("linksVo", new ArrayList<>());
            rows.add(row);
        }
        return Reply.codedList(rows, found.size());
    }

    /** signUp false: "1"/"0" = signed up or not; true: signs up, "报名成功!" when stored. */
    private static Reply signUp(Store store, JSONObject p) {
        JSONObject c = store.first("liveCourses", "id", p.get("liveCourseId"));
        Object userId = p.get("userId");
        boolean signedUp = c != null && signedUp(store, c.get("id"), userId);
        if (!p.getBooleanValue("signUp")) {
            return Reply.coded(signedUp ? "1" : "0");
        }
        if (c == null || store.first("users", "id", userId) == null) {
            return Reply.coded(c == null ? "直播课程不存在" : "用户不存在");
        }
        if (signedUp) {
            return Reply.coded("您已报名该课程");
        }
        JSONObject row = new JSONObject(true);
        row.put("courseId", c.getIntValue("id"));
        row.put("userId", p.getIntValue("userId"));
        row.put("signUpTime", Reply.now());
        store.insert("liveSignups", row);
        return Reply.coded("报名成功!");
    }

    /**
     * The lessons of a course by start time. viewUrl is the user's address for the room: the
     * viewer token is given to those who may watch (open course, signed up, or the publisher).
     */
    private static Reply lessons(Store store, JSONObject p) {
        JSONObject c = store.first("liveCourses", "id", p.get("liveCourseId"));
        List<JSONObject> found = byStart(store.where("liveLessons", "courseId", p.get("liveCourseId")), false);
        Object userId = p.get("userId");
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject l : Store.page(found, p.getInteger("pageNo"), p.getInteger("pageSize"))) {
            boolean mayWatch = c != null && (c.getIntValue("displayForm") == 0 || signedUp(store, c.get("id"), userId)
                    || Store.same(l.get("publisherId"), userId));
            JSONObject row = new JSONObject(true);
            row.put("id", l.getIntValue("id"));
            row.put("courseSectionName", l.getString("courseSectionName"));
            row.put("publisherId", l.getIntValue("publisherId"));
            row.put("publisherName", userName(store, l.get("publisherId")));
            row.put("startTime", l.getString("startTime"));
            row.put("endTime", l.getString("endTime"));
            row.put("viewUrl", roomUrl(l) + "&viewername=" + enc(String.valueOf(userId))
                    + "&viewertoken=" + (mayWatch ? token("v", l, userId) : ""));
            rows.add(row);
        }
        return Reply.codedList(rows, found.size());
    }

    private static Reply replays(Store store, JSONObject p) {
        JSONObject l = store.first("liveLessons", "id", p.get("lessonId"));
        JSONObject c = l == null ? null : store.first("liveCourses", "id", l.get("courseId"));
        List<JSONObject> found = store.where("liveReplays", "lessonId", p.get("lessonId"));
        found.sort(Comparator.comparing((JSONObject r) -> r.getString("replayStartDate")));
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject r : Store.page(found, p.getInteger("pageNo"), p.getInteger("pageSize"))) {
            JSONObject row = new JSONObject(true);
            row.put("id", r.getIntValue("id"));
            row.put("title", r.getString("title"));
            row.put("courseName", c == null ? "" : c.getString("title"));
            row.put("replayStartDate", r.getString("replayStartDate"));
            row.put("replayEndDate", r.getString("replayEndDate"));
            row.put("viewReplayUrl", FilesApi.url(r.getString("url")));
            rows.add(row);
        }
        return Reply.codedList(rows, found.size());
    }

    /** Comments of a course, newest first, each with its number of replies. */
    private static Reply comments(Store store, JSONObject p) {
        List<JSONObject> found = store.where("liveComments", "courseId", p.get("liveCourseId"));
        found.sort(Comparator.comparing((JSONObject c) -> c.getString("createDate")).reversed());
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject c : Store.page(found, p.getInteger("pageNo"), p.getInteger("pageSize"))) {
            JSONObject row = new JSONObject(true);
            row.put("commentId", c.getIntValue("commentId"));
            row.put("userId", c.getIntValue("userId"));
            row.put("nickName", c.getString("nickName"));
            row.put("commentContent", c.getString("commentContent"));
            row.put("createDate", c.getString("createDate"));
            row.put("replyCount", store.where("liveReplies", "commentId", c.get("commentId")).size());
            rows.add(row);
        }
        return Reply.codedList(rows, found.size());
    }

    private static boolean addComment(Store store, JSONObject p) {
        String content = p.getString("commentContent");
        if (store.first("liveCourses", "id", p.get("liveCourseId")) == null
                || store.first("users", "id", p.get("userId")) == null || blank(content)) {
            return false;
        }
        JSONObject row = new JSONObject(true);
        row.put("commentId", store.nextId("liveComments", "commentId"));
        row.put("courseId", p.getIntValue("liveCourseId"));
        row.put("userId", p.getIntValue("userId"));
        row.put("nickName", nameOr(store, p.get("userId"), p.getString("userName")));
        row.put("commentContent", content);
        row.put("createDate", Reply.now());
        store.insert("liveComments", row);
        return true;
    }

    /** Only the author deletes a comment; its replies go with it. */
    private static boolean deleteComment(Store store, JSONObject p) {
        JSONObject c = store.first("liveComments", "commentId", p.get("commentId"));
        if (c == null || !Store.same(c.get("userId"), p.get("userId"))) {
            return false;
        }
        store.removeWhere("liveReplies", "commentId", c.get("commentId"));
        store.table("liveComments").remove(c);
        return true;
    }

    private static boolean addReply(Store store, JSONObject p) {
        JSONObject c = store.first("liveComments", "commentId", p.get("commentId"));
        String content = p.getString("replyContent");
        if (c == null || store.first("users", "id", p.get("userId")) == null || blank(content)) {
            return false;
        }
        Object toUser = p.get("beReplyUserId") == null ? c.get("userId") : p.get("beReplyUserId");
        JSONObject row = new JSONObject(true);
        row.put("id", store.nextId("liveReplies", "id"));
        row.put("commentId", c.getIntValue("commentId"));
        row.put("courseId", c.getIntValue("courseId"));
        row.put("replierId", p.getIntValue("userId"));
        row.put("replierName", nameOr(store, p.get("userId"), p.getString("userName")));
        row.put("referenceId", Integer.valueOf(String.valueOf(toUser)));
        row.put("referenceName", nameOr(store, toUser, p.getString("beReplyNickName")));
        row.put("replyContent", content);
        row.put("replyTime", Reply.now());
        store.insert("liveReplies", row);
        return true;
    }

    /** Replies to a comment, oldest first. */
    private static Reply replies(Store store, JSONObject p) {
        List<JSONObject> found = store.where("liveReplies", "commentId", p.get("commentId"));
        found.sort(Comparator.comparing((JSONObject r) -> r.getString("replyTime")));
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject r : Store.page(found, p.getInteger("pageNo"), p.getInteger("pageSize"))) {
            JSONObject row = new JSONObject(true);
            row.put("id", r.getIntValue("id"));
            row.put("replierId", r.getIntValue("replierId"));
            row.put("replierName", r.getString("replierName"));
            row.put("referenceName", r.getString("referenceName"));
            row.put("replyContent", r.getString("replyContent"));
            row.put("replyTime", r.getString("replyTime"));
            rows.add(row);
        }
        return Reply.codedList(rows, found.size());
    }

    private static boolean deleteReply(Store store, JSONObject p) {
        JSONObject r = store.first("liveReplies", "id", p.get("replyId"));
        if (r == null || !Store.same(r.get("replierId"), p.get("userId"))) {
            return false;
        }
        store.table("liveReplies").remove(r);
        return true;
    }

    /**
     * Lessons of the courses the user signed up for: status "1" those taking place today (ongoing
     * ones included), "2" those starting after today, "0" those that ended before today.
     */
    private static Reply myLives(Store store, JSONObject p) {
        List<Object> courseIds = new ArrayList<>();
        for (JSONObject s : store.where("liveSignups", "userId", p.get("userId"))) {
            courseIds.add(s.getIntValue("courseId"));
        }
        String today = Reply.now().substring(0, 10);
        String dayStart = today + " 00:00:00";
        String dayEnd = today + " 23:59:59";
        String status = p.getString("status");
        List<JSONObject> found = store.where("liveLessons", l -> {
            if (!courseIds.contains(l.getIntValue("courseId"))) {
                return false;
            }
            String start = l.getString("startTime");
            String end = l.getString("endTime");
            if ("2".equals(status)) {
                return start.compareTo(dayEnd) > 0;
            }
            if ("0".equals(status)) {
                return end.compareTo(dayStart) < 0;
            }
            return start.compareTo(dayEnd) <= 0 && end.compareTo(dayStart) >= 0;
        });
        found = byStart(found, "0".equals(status));
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject l : Store.page(found, p.getInteger("pageNo"), p.getInteger("pageSize"))) {
            JSONObject c = store.first("liveCourses", "id", l.get("courseId"));
            JSONObject row = new JSONObject(true);
            row.put("liveid", l.getIntValue("id"));
            row.put("courseId", l.getIntValue("courseId"));
            row.put("title", l.getString("courseSectionName"));
            row.put("courseName", c.getString("title"));
            row.put("courseThumbnail", FilesApi.url(c.getString("courseThumbnail")));
            row.put("publisherRealname", userName(store, l.get("publisherId")));
            row.put("startTime", l.getString("startTime"));
            row.put("endTime", l.getString("endTime"));
            rows.add(row);
        }
        return Reply.codedList(rows, found.size());
    }

    /** Lessons the user presents, latest start first, with the push address of each room. */
    private static Reply myPublished(Store store, JSONObject p) {
        Object userId = p.get("userId");
        List<JSONObject> found = byStart(store.where("liveLessons", "publisherId", userId), true);
        String name = userName(store, userId);
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject l : Store.page(found, p.getInteger("pageNo"), p.getInteger("pageSize"))) {
            JSONObject c = store.first("liveCourses", "id", l.get("courseId"));
            JSONObject row = new JSONObject(true);
            row.put("id", l.getIntValue("id"));
            row.put("title", l.getString("courseSectionName"));
            row.put("courseName", c.getString("title"));
            row.put("courseThumbnail", FilesApi.url(c.getString("courseThumbnail")));
            row.put("memberCount", memberCount(store, c));
            row.put("startTime", l.getString("startTime"));
            row.put("endTime", l.getString("endTime"));
            row.put("bufferTime", c.getIntValue("bufferTime"));
            row.put("pushUrl", roomUrl(l) + "&publishername=" + enc(name)
                    + "&publisherpassword=" + l.getString("publisherPassword"));
            rows.add(row);
        }
        return Reply.codedList(rows, found.size());
    }

    /** The room a view or push address points at: lesson, course, presenter, times and status. */
    private static Reply roomPage(Store store, Request req) {
        JSONObject l = store.first("liveLessons", "roomId", req.get("roomid"));
        StringBuilder b = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\"><title>直播间</title>"
                + "<style>body{font-family:sans-serif;margin:0;padding:12px;color:#333}h2{font-size:18px}"
                + "p{margin:6px 0;color:#666}</style></head><body>");
        if (l == null) {
            b.append("<p>直播间不存在</p>");
        } else {
            JSONObject c = store.first("liveCourses", "id", l.get("courseId"));
            String now = Reply.now();
            String state = l.getString("endTime").compareTo(now) < 0 ? "已结束，可观看回放"
                    : opensAt(l, c).compareTo(now) < 0 ? "正在直播" : "即将开始";
            b.append("<h2>").append(esc(l.getString("courseSectionName"))).append("</h2>")
                    .append("<p>所属课程：").append(esc(c == null ? "" : c.getString("title"))).append("</p>")
                    .append("<p>主讲：").append(esc(userName(store, l.get("publisherId")))).append("</p>")
                    .append("<p>时间：").append(minutes(l.getString("startTime"))).append(" - ")
                    .append(minutes(l.getString("endTime")).substring(11)).append("</p>")
                    .append("<p>状态：").append(state).append("</p>");
        }
        return Reply.html(b.append("</body></html>").toString());
    }

    /** "0" history, "1" live now, "2" upcoming, "" no lessons; as the app's list adapters tell. */
    private static String courseStatus(Store store, JSONObject c, String now) {
        JSONObject l = shownLesson(store, c.get("id"), now);
        if (l == null) {
            return "";
        }
        if (l.getString("endTime").compareTo(now) < 0) {
            return "0";
        }
        return opensAt(l, c).compareTo(now) < 0 ? "1" : "2";
    }

    /** The course's lesson not yet over that starts first, else its last lesson; null if none. */
    private static JSONObject shownLesson(Store store, Object courseId, String now) {
        List<JSONObject> all = byStart(store.where("liveLessons", "courseId", courseId), false);
        for (JSONObject l : all) {
            if (l.getString("endTime").compareTo(now) >= 0) {
                return l;
            }
        }
        return all.isEmpty() ? null : all.get(all.size() - 1);
    }

    /** The lesson's start minus the course's bufferTime, as "yyyy-MM-dd HH:mm:ss". */
    private static String opensAt(JSONObject lesson, JSONObject course) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            long start = f.parse(lesson.getString("startTime")).getTime();
            int buffer = course == null ? 0 : course.getIntValue("bufferTime");
            return f.format(new Date(start - buffer * 60000L));
        } catch (ParseException e) {
            return lesson.getString("startTime");
        }
    }

    private static List<JSONObject> byStart(List<JSONObject> lessons, boolean latestFirst) {
        Comparator<JSONObject> order = Comparator.comparing((JSONObject l) -> l.getString("startTime"));
        lessons.sort(latestFirst ? order.reversed() : order);
        return lessons;
    }

    private static String roomUrl(JSONObject lesson) {
        return FilesApi.url(ROOM_PAGE) + "?userid=" + LIVE_ACCOUNT + "&roomid=" + lesson.getString("roomId");
    }

    /** A token for the room and user, derived from both so it is the same on every call. */
    private static String token(String kind, JSONObject lesson, Object userId) {
        int h = (kind + ":" + lesson.getString("roomId") + ":" + userId).hashCode();
        return String.format("%08X", h);
    }

    static boolean signedUp(Store store, Object courseId, Object userId) {
        return !store.where("liveSignups", s -> Store.same(s.get("courseId"), courseId)
                && Store.same(s.get("userId"), userId)).isEmpty();
    }

    private static int memberCount(Store store, JSONObject c) {
        return store.where("liveSignups", "courseId", c.get("id")).size();
    }

    private static double price(JSONObject c) {
        return c.getBooleanValue("isPay") ? c.getDoubleValue("price") : 0;
    }

    private static String sectionName(Store store, JSONObject c) {
        JSONObject s = store.first("sections", "sectionCode", c.get("sectionCode"));
        return s == null ? "" : s.getString("sectionName");
    }

    private static String subjectName(Store store, JSONObject c) {
        JSONObject s = store.first("sections", "sectionCode", c.get("sectionCode"));
        if (s != null && s.getJSONArray("subjects") != null) {
            for (int i = 0; i < s.getJSONArray("subjects").size(); i++) {
                JSONObject subject = s.getJSONArray("subjects").getJSONObject(i);
                if (Store.same(subject.get("subjectCode"), c.get("subjectCode"))) {
                    return subject.getString("subjectName");
                }
            }
        }
        return "";
    }

    static String userName(Store store, Object userId) {
        return nameOr(store, userId, "");
    }

    /** The stored user's name, else the given fallback. */
    static String nameOr(Store store, Object userId, String fallback) {
        JSONObject u = store.first("users", "id", userId);
        return u != null && u.getString("name") != null ? u.getString("name") : fallback == null ? "" : fallback;
    }
}
