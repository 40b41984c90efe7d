// Server replacement (stand-in for the platform's server) for the cn.com.ixletec app:
// the activity calls under /activity, all code-dispatched (codes 2001..2043).
package server;

import static server.Reply.text;
import static server.Reply.lines;
import static server.Reply.minutes;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Tables: "activities" (activityId, workGroupId, templateId, activityName, initiatorId, startTime,
 * endTime, location, sectionCode, subjectCode, arrangements (plain text), readNum, createTime), "actTemplates"
 * (templateId, templateName, links = default links of a new activity), "sections" (sectionCode,
 * sectionName, subjects [subjectCode, subjectName]), "actMembers" (activityId, userId, roleName),
 * "actLinks" (linkId, activityId, linkTypeId, name, desc, requireNum, liveCourseId for type 13,
 * items for the evaluation type), "actVideos" (videoId, linkId, fullname, url, courseId),
 * "actAttachments" (id, linkId, submitId = 0 for the link itself, name, format, uri),
 * "actComments" (commentId, activityId, linkId, memberLinkId = 0 or a homework submitId, userId,
 * nickname, topicContent, createDate), "actReplies" (repTopicId, commentId, userId, nickname,
 * replyContent, replyDate), "actHomeworks" (submitId, activityId, linkId, userId, nickname,
 * submitTitle, submitContent, submitDate), "actStudies" (studyLinkId, activityId, linkId, userId,
 * videoUrl, courseId, alreadyVideoTime, updateTime), "actEvaluations" (evaluationId, activityId,
 * linkId, userId, userName, scores, content, createTime).
 * Link types: 9 互动交流, 10 作业布置, 11 信息发布, 12 课程学习, 13 现场直播, other (14) 活动评价.
 * The status of an activity follows from its times: 1 未开始, 2 正在进行, 3 已结束.
 */
final class ActivityApi {
    /**
     * Serves the activity calls over the JSONObject tables of a Store. register binds each request
     * code under URL to a handler, and ActivityPages adds more codes on the same routes and store.
     * A handler reads its request params and looks rows up through Store.first and Store.where. It
     * answers with Reply.coded, codedList or codedStatus. detail and updateVideoTime write their
     * changes into rows that Store returned rather than inserting new ones. The package-level
     * helpers below build the rows (links, videos, members) and counts (done, activeNum) that
     * ActivityPages reuses, take new ids from store.nextId and take display names from the "users"
     * table.
     */
    static final String URL = "/activity";
    /**
     * Indexed by the code from status(a), so index 0 is only a placeholder that lines the labels
     * up with codes 1..3; for example, status 2 gives "正在进行".
     */
    static final String[] STATUS_LABELS = {"", "未开始", "正在进行", "已结束"};

    private ActivityApi() {
    }

    static void register(Routes routes, Store store) {
        routes.code(URL, "2001", req -> findActivity(store, req.params()));
        routes.code(URL, "2023", req -> detail(store, req.params()));
        routes.code(URL, "2024", req -> members(store, req.params()));
        // The categoryId param carries the link id. A comment refused by addComment (unknown link,
        // blank text, user id not a non-zero number) answers "0", a stored one "1"; code 2008 maps
        // addReply's result the same way.
        routes.code(URL, "2006", req -> Reply.coded(addComment(store, req.params().get("categoryId"),
                intOf(req.params().get("memberLinkId")), req.params().get("userId"),
                req.params().getString("userName"), req.params().getString("topicContent")) == null ? "0" : "1"));
        routes.code(URL, "2016", req -> replies(store, req.params()));
        routes.code(URL, "2008", req -> Reply.coded(addReply(store, req.params().get("topicId"),
                req.params().get("userId"), req.params().getString("userName"),
                req.params().getString("replyContent")) == null ? "0" : "1"));
        routes.code(URL, "2035", req -> deleteReply(store, req.params()));
        routes.code(URL, "2019", req -> updateVideoTime(store, req.params()));
        routes.code(URL, "2020", req -> criteria(store));
        routes.code(URL, "2042", req -> deleteActivity(store, req.params()));
        routes.code(URL, "2043", req -> addLink(store, req.params()));
        // ActivityPages registers its own codes on the same routes and store, and its handlers
        // call the static helpers of this class.
        ActivityPages.register(routes, store);
    }

    /**
     * Activities of a workshop (filters: sectionCode, subjectCode, templateId, activityName,
     * activityStatus) or of a user (order "myJoin" = member of, "myManage" = initiated); newest
     * first, or by activity with order "active".
     */
    private static Reply findActivity(Store store, JSONObject p) {
        // A workGroupId that is absent, "" or "0" means no workshop filter, so a query by user
        // (order myJoin or myManage) spans every workshop.
        Object workGroupId = blankToNull(p.get("workGroupId"));
        Object userId = p.get("userId");
        String order = p.getString("order");
        String name = p.getString("activityName");
        // Each filter lets a row through when its param is absent, "" or 0 (see matches).
        // activityName is a substring match, and activityStatus is compared through Store.same
        // with the status computed from the row's times.
        List<JSONObject> found = store.where("activities", a ->
                (workGroupId == null || Store.same(a.get("workGroupId"), workGroupId))
                        && matches(a.get("sectionCode"), p.get("sectionCode"))
                        && matches(a.get("subjectCode"), p.get("subjectCode"))
                        && matches(a.get("templateId"), p.get("templateId"))
                        && (name == null || name.isEmpty() || a.getString("activityName").contains(name))
                        && matches(status(a), p.get("activityStatus"))
                        && (!"myJoin".equals(order) || isMember(store, a.get("activityId"), userId))
                        && (!"myManage".equals(order) || Store.same(a.get("initiatorId"), userId)));
        // createTime strings are compared as text, which orders them by time only because they
        // share the sortable format of Reply.now().
        found.sort(Comparator.comparing((JSONObject a) -> a.getString("createTime")).reversed());
        if ("active".equals(order)) {
            // List.sort is stable, so activities with equal activeNum keep the newest-first order
            // from the sort above. The key is recomputed on each comparison, which rescans the
            // comment, reply, homework, evaluation and study tables every time.
            found.sort(Comparator.comparingInt((JSONObject a) -> activeNum(store, a)).reversed());
        }
        List<JSONObject> rows = new ArrayList<>();
        // Only the requested page is turned into rows, but the total passed to codedList is
        // found.size(), so the client sees how many activities matched in all.
        for (JSONObject a : Store.page(found, p.getInteger("pageNo"), p.getInteger("pageSize"))) {
            JSONObject row = new JSONObject(true);
            row.put("activityId", a.getIntValue("activityId"));
            row.put("templateId", a.getIntValue("templateId"));
            row.put("activityName", a.getString("activityName"));
            row.put("templateName", templateName(store, a));
            row.put("actDateStr", dateStr(a));
            row.put("initiatorName", userName(store, a.get("initiatorId")));
            row.put("location", text(a.getString("location")));
            // The list gives the status as its label, while detail answers the numeric code.
            row.put("activityStatus", STATUS_LABELS[status(a)]);
            row.put("isMember", isMember(store, a.get("activityId"), userId) ? 1 : 0);
            // The link rows carry this user's progress, so the same activity lists differently for
            // different users.
            row.put("linksVo", links(store, a.get("activityId"), userId));
            rows.add(row);
        }
        return Reply.codedList(rows, found.size());
    }

    /** One activity with its links (progress of the user) and members; each call counts a read. */
    private static Reply detail(Store store, JSONObject p) {
        // The activity id is read from the acticityId param, the same key that members reads.
        JSONObject a = store.first("activities", "activityId", p.get("acticityId"));
        if (a == null) {
            return Reply.codedStatus("404", "活动不存在");
        }
        // The read is counted before the answer is built, so a stored readNum of 4 is answered as
        // 5.
        a.put("readNum", a.getIntValue("readNum") + 1);
        JSONObject d = new JSONObject(true);
        d.put("isMember", isMember(store, a.get("activityId"), p.get("userId")) ? 1 : 0);
        d.put("activityName", a.getString("activityName"));
        d.put("templateName", templateName(store, a));
        d.put("readNum", a.getIntValue("readNum"));
        d.put("activeNum", activeNum(store, a));
        d.put("actDateStr", dateStr(a));
        d.put("initiatorName", userName(store, a.get("initiatorId")));
        // A blank or missing location is shown as "线上活动".
        d.put("location", text(a.getString("location")).isEmpty() ? "线上活动" : a.getString("location"));
        d.put("subjectInfo", subjectInfo(store, a));
        d.put("activityStatus", status(a));
        d.put("activityArrangements", lines(a.getString("arrangements")));
        d.put("links", links(store, a.get("activityId"), p.get("userId")));
        List<JSONObject> members = new ArrayList<>();
        for (JSONObject m : store.where("actMembers", "activityId", a.get("activityId"))) {
            members.add(member(store, m));
        }
        d.put("members", members);
        return Reply.coded(d);
    }

    /** A page of the members, with the total in "membersCount". */
    private static Reply members(Store store, JSONObject p) {
        // All members are fetched first, so membersCount counts every member and not only the
        // page.
        List<JSONObject> all = store.where("actMembers", "activityId", p.get("acticityId"));
        List<JSONObject> members = new ArrayList<>();
        for (JSONObject m : Store.page(all, p.getInteger("pageNo"), p.getInteger("pageSize"))) {
            members.add(member(store, m));
        }
        JSONObject answer = new JSONObject(true);
        answer.put("members", members);
        answer.put("membersCount", all.size());
        return Reply.coded(answer);
    }

    /** A comment with a page of its replies; totalSize counts all replies. */
    private static Reply replies(Store store, JSONObject p) {
        // The topicId param is the commentId of the comment whose replies are listed.
        JSONObject c = store.first("actComments", "commentId", p.get("topicId"));
        if (c == null) {
            return Reply.codedStatus("404", "评论不存在");
        }
        List<JSONObject> all = store.where("actReplies", "commentId", c.get("commentId"));
        JSONObject answer = new JSONObject(true);
        answer.put("commentId", c.getIntValue("commentId"));
        answer.put("userId", c.getIntValue("userId"));
        answer.put("nickname", c.getString("nickname"));
        answer.put("topicContent", c.getString("topicContent"));
        answer.put("createDate", c.getString("createDate"));
        answer.put("replyTopic", Store.page(all, p.getInteger("pageNo"), p.getInteger("pageSize")));
        // The total given is all.size(), the count of every reply, while replyTopic holds only one
        // page.
        return Reply.codedList(answer, all.size());
    }

    /** "1" = deleted, "0" = no such reply. */
    private static Reply deleteReply(Store store, JSONObject p) {
        // The postId param holds the repTopicId. "1" is answered only when the reply exists and
        // the table's remove reports that it was removed.
        JSONObject r = store.first("actReplies", "repTopicId", p.get("postId"));
        return Reply.coded(r != null && store.table("actReplies").remove(r) ? "1" : "0");
    }

    /** Creates or updates the user's study record of a video; answers its id. */
    private static Reply updateVideoTime(Store store, JSONObject p) {
        JSONObject l = store.first("actLinks", "linkId", p.get("activityLinkId"));
        if (l == null) {
            return Reply.codedStatus("404", "环节不存在");
        }
        // A studyLinkId above 0 selects the record directly. Otherwise, or when that id is
        // unknown, the user's record for the same link and video url (sent in the videoId param)
        // is reused, so repeated reports without an id update one record rather than adding
        // duplicates.
        JSONObject s = intOf(p.get("studyLinkId")) > 0
                ? store.first("actStudies", "studyLinkId", p.get("studyLinkId")) : null;
        if (s == null) {
            s = study(store, l.get("linkId"), p.get("userId"), p.getString("videoId"));
        }
        // Only when no record matches is a new one inserted, with the next studyLinkId and the
        // link's activityId.
        if (s == null) {
            s = new JSONObject(true);
            s.put("studyLinkId", store.nextId("actStudies", "studyLinkId"));
            s.put("activityId", l.getIntValue("activityId"));
            s.put("linkId", l.getIntValue("linkId"));
            s.put("userId", intOf(p.get("userId")));
            s.put("videoUrl", p.getString("videoId"));
            s.put("courseId", p.getInteger("courseId"));
            store.insert("actStudies", s);
        }
        // The watched time is overwritten, not added to, and a param that is missing or not a
        // number stores 0.
        s.put("alreadyVideoTime", intOf(p.get("alreadyVideoTime")));
        s.put("updateTime", Reply.now());
        // The id is answered as a string so the client can send it back as studyLinkId on its next
        // report.
        return Reply.coded(s.getString("studyLinkId"));
    }

    /**
     * Answers every row of actTemplates, each reduced to its id and name, under "templates".
     */
    private static Reply criteria(Store store) {
        List<JSONObject> templates = new ArrayList<>();
        for (JSONObject t : store.where("actTemplates", t -> true)) {
            JSONObject row = new JSONObject(true);
            row.put("templateId", t.getIntValue("templateId"));
            row.put("templateName", t.getString("templateName"));
            templates.add(row);
        }
        JSONObject answer = new JSONObject(true);
        answer.put("templates", templates);
        return Reply.coded(answer);
    }

    /** Removes an activity with everything stored under it; "true" = deleted. */
    private static Reply deleteActivity(Store store, JSONObject p) {
        // The id comes in the actId param, and an unknown id answers "false" with nothing removed.
        JSONObject a = store.first("activities", "activityId", p.get("actId"));
        if (a == null) {
            return Reply.coded("false");
        }
        Object id = a.get("activityId");
        // Videos, attachments and replies are keyed only by linkId or commentId, so they are
        // removed while the activity's links and comments can still be found by activityId.
        for (JSONObject l : store.where("actLinks", "activityId", id)) {
            store.removeWhere("actVideos", "linkId", l.get("linkId"));
            store.removeWhere("actAttachments", "linkId", l.get("linkId"));
        }
        for (JSONObject c : store.where("actComments", "activityId", id)) {
            store.removeWhere("actReplies", "commentId", c.get("commentId"));
        }
        // The tables that carry activityId directly are cleared next, and the activity row itself
        // is removed last.
        for (String table : new String[] {"actLinks", "actMembers", "actComments", "actHomeworks",
                "actStudies", "actEvaluations"}) {
            store.removeWhere(table, "activityId", id);
        }
        store.table("activities").remove(a);
        return Reply.coded("true");
    }

    /** Adds a link (9 互动交流, 10 作业布置, 11 信息发布) to an activity; "true" = added. */
    private static Reply addLink(Store store, JSONObject p) {
        JSONObject a = store.first("activities", "activityId", p.get("actId"));
        String name = p.getString("name");
        // A request is refused when the activity is unknown, the name is blank, or linkTypeId is
        // missing or not a number. A missing requireNum becomes 0, and desc passes through text.
        if (a == null || name == null || name.trim().isEmpty() || intOf(p.get("linkTypeId")) == 0) {
            return Reply.coded("false");
        }
        insertLink(store, a.getIntValue("activityId"), intOf(p.get("linkTypeId")), name, p.getString("desc"),
                intOf(p.get("requireNum")));
        return Reply.coded("true");
    }

    // ---- shared with ActivityPages ----

    static JSONObject insertLink(Store store, int activityId, int linkTypeId, String name, String desc, int requireNum) {
        // The row gets the next linkId and the current time, and the method returns whatever
        // store.insert returns.
        JSONObject l = new JSONObject(true);
        l.put("linkId", store.nextId("actLinks", "linkId"));
        l.put("activityId", activityId);
        l.put("linkTypeId", linkTypeId);
        l.put("name", name);
        l.put("desc", text(desc));
        l.put("requireNum", requireNum);
        l.put("createTime", Reply.now());
        return store.insert("actLinks", l);
    }

    /** Stores a comment on a link (memberLinkId 0) or on a homework submission; null if refused. */
    static JSONObject addComment(Store store, Object linkId, int memberLinkId, Object userId, String userName,
            String content) {
        JSONObject l = store.first("actLinks", "linkId", linkId);
        // The userId must parse to a non-zero number, and the text must not be blank. The
        // activityId is copied from the link, so a comment always belongs to its link's activity.
        if (l == null || content == null || content.trim().isEmpty() || intOf(userId) == 0) {
            return null;
        }
        JSONObject c = new JSONObject(true);
        c.put("commentId", store.nextId("actComments", "commentId"));
        c.put("activityId", l.getIntValue("activityId"));
        c.put("linkId", l.getIntValue("linkId"));
        c.put("memberLinkId", memberLinkId);
        c.put("userId", intOf(userId));
        // The stored user name wins, and the userName given is used only when the user is unknown
        // or has an empty name.
        c.put("nickname", nameOr(store, userId, userName));
        c.put("topicContent", content);
        c.put("createDate", Reply.now());
        return store.insert("actComments", c);
    }

    static JSONObject addReply(Store store, Object commentId, Object userId, String userName, String content) {
        // Follows the same rules as addComment, but it checks the comment the reply belongs to
        // rather than a link.
        JSONObject c = store.first("actComments", "commentId", commentId);
        if (c == null || content == null || content.trim().isEmpty() || intOf(userId) == 0) {
            return null;
        }
        JSONObject r = new JSONObject(true);
        r.put("repTopicId", store.nextId("actReplies", "repTopicId"));
        r.put("commentId", c.getIntValue("commentId"));
        r.put("userId", intOf(userId));
        r.put("nickname", nameOr(store, userId, userName));
        r.put("replyContent", content);
        r.put("replyDate", Reply.now());
        return store.insert("actReplies", r);
    }

    static JSONObject addHomework(Store store, Object linkId, Object userId, String userName, String title,
            String content) {
        JSONObject l = store.first("actLinks", "linkId", linkId);
        // Only the title must be non-blank; the content may be empty and is stored through text.
        if (l == null || title == null || title.trim().isEmpty() || intOf(userId) == 0) {
            return null;
        }
        JSONObject h = new JSONObject(true);
        h.put("submitId", store.nextId("actHomeworks", "submitId"));
        h.put("activityId", l.getIntValue("activityId"));
        h.put("linkId", l.getIntValue("linkId"));
        h.put("userId", intOf(userId));
        h.put("nickname", nameOr(store, userId, userName));
        h.put("submitTitle", title);
        h.put("submitContent", text(content));
        h.put("submitDate", Reply.now());
        return store.insert("actHomeworks", h);
    }

    /** Comments, newest first; memberLinkId 0 = those on the link itself. */
    static List<JSONObject> linkComments(Store store, Object linkId, int memberLinkId) {
        // memberLinkId must match exactly, so 0 keeps the comments on the link itself and a
        // submitId keeps those on that homework. Sorting is by the createDate string, newest
        // first.
        List<JSONObject> all = store.where("actComments", c -> Store.same(c.get("linkId"), linkId)
                && intOf(c.get("memberLinkId")) == memberLinkId);
        all.sort(Comparator.comparing((JSONObject c) -> c.getString("createDate")).reversed());
        return all;
    }

    static List<JSONObject> linkHomeworks(Store store, Object linkId, Object creatorId) {
        // A null creatorId keeps every user's submissions; done passes the user's id, so it counts
        // only that user's submissions.
        List<JSONObject> all = store.where("actHomeworks", h -> Store.same(h.get("linkId"), linkId)
                && (creatorId == null || Store.same(h.get("userId"), creatorId)));
        all.sort(Comparator.comparing((JSONObject h) -> h.getString("submitDate")).reversed());
        return all;
    }

    static List<JSONObject> attachments(Store store, Object linkId, int submitId) {
        List<JSONObject> rows = new ArrayList<>();
        // A submitId of 0 selects the files attached to the link itself, and a submission's id
        // selects that homework's files.
        for (JSONObject f : store.where("actAttachments",
                f -> Store.same(f.get("linkId"), linkId) && intOf(f.get("submitId")) == submitId)) {
            JSONObject row = new JSONObject(true);
            row.put("id", f.getIntValue("id"));
            row.put("name", f.getString("name"));
            row.put("format", f.getString("format"));
            row.put("uri", f.getString("uri"));
            rows.add(row);
        }
        return rows;
    }

    /** The videos of a course link as Video {id = the user's study record or absent, ...}. */
    static List<JSONObject> videos(Store store, Object linkId, Object userId) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject v : store.where("actVideos", "linkId", linkId)) {
            JSONObject row = new JSONObject(true);
            // The study record is matched by link, user and video url. With no record, the row has
            // no "id" key and alreadyVideoTime 0.
            JSONObject s = study(store, linkId, userId, v.getString("url"));
            if (s != null) {
                row.put("id", s.getString("studyLinkId"));
            }
            row.put("courseId", v.getInteger("courseId"));
            row.put("fullname", v.getString("fullname"));
            row.put("url", v.getString("url"));
            row.put("alreadyVideoTime", s == null ? 0 : s.getIntValue("alreadyVideoTime"));
            rows.add(row);
        }
        return rows;
    }

    static JSONObject study(Store store, Object linkId, Object userId, String videoUrl) {
        return store.first("actStudies", s -> Store.same(s.get("linkId"), linkId)
                && Store.same(s.get("userId"), userId) && Store.same(s.get("videoUrl"), videoUrl));
    }

    /** The links as ActLink rows, actualValue being what this user has done in each. */
    static List<JSONObject> links(Store store, Object activityId, Object userId) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject l : store.where("actLinks", "activityId", activityId)) {
            JSONObject row = new JSONObject(true);
            row.put("linkId", l.getIntValue("linkId"));
            row.put("linkTypeId", l.getIntValue("linkTypeId"));
            row.put("templateLinkName", l.getString("name"));
            // actualValue is compared with maxValue on the client. For example, a requireNum of 3
            // and two comments by the user give 2 of 3.
            row.put("actualValue", done(store, l, userId));
            row.put("maxValue", l.getIntValue("requireNum"));
            rows.add(row);
        }
        return rows;
    }

    /** Posts of the user in the link: comments and replies, submissions, videos studied or evaluations. */
    static int done(Store store, JSONObject l, Object userId) {
        Object linkId = l.get("linkId");
        // The link types 9 to 13 have their own cases, and 14 or any other id falls to the default
        // and counts evaluations.
        switch (l.getIntValue("linkTypeId")) {
            case 10:
                return linkHomeworks(store, linkId, userId).size();
            case 12:
                return store.where("actStudies", s -> Store.same(s.get("linkId"), linkId)
                        && Store.same(s.get("userId"), userId)).size();
            case 9:
            case 11:
            case 13:
                // The count includes the user's own comments on the link plus the user's replies
                // to any comment on it, including other users' comments. One own comment and two
                // replies elsewhere on the link give 3.
                int n = 0;
                for (JSONObject c : store.where("actComments", "linkId", linkId)) {
                    n += Store.same(c.get("userId"), userId) ? 1 : 0;
                    n += store.where("actReplies", r -> Store.same(r.get("commentId"), c.get("commentId"))
                            && Store.same(r.get("userId"), userId)).size();
                }
                return n;
            default:
                return store.where("actEvaluations", e -> Store.same(e.get("linkId"), linkId)
                        && Store.same(e.get("userId"), userId)).size();
        }
    }

    /** Everything members did in the activity: comments, replies, submissions, evaluations, studies. */
    static int activeNum(Store store, JSONObject a) {
        Object id = a.get("activityId");
        int n = 0;
        for (JSONObject c : store.where("actComments", "activityId", id)) {
            // Each comment counts 1 plus its replies, and each homework, evaluation and study
            // record of the activity adds 1. Members are not checked, so every user's posts count.
            n += 1 + store.where("actReplies", "commentId", c.get("commentId")).size();
        }
        return n + store.where("actHomeworks", "activityId", id).size()
                + store.where("actEvaluations", "activityId", id).size()
                + store.where("actStudies", "activityId", id).size();
    }

    static JSONObject member(Store store, JSONObject m) {
        // A member whose user row is missing still appears, with an empty name, unit and mobile.
        JSONObject user = store.first("users", "id", m.get("userId"));
        JSONObject row = new JSONObject(true);
        row.put("userId", m.getIntValue("userId"));
        row.put("userName", user == null ? "" : user.getString("name"));
        row.put("userRoleName", m.getString("roleName"));
        row.put("unit", user == null ? "" : text(user.getString("workunit")));
        row.put("mobile", user == null ? "" : text(user.getString("mobile")));
        return row;
    }

    static boolean isMember(Store store, Object activityId, Object userId) {
        // True when any actMembers row pairs this activity with this user; ids are compared
        // through Store.same.
        return !store.where("actMembers", m -> Store.same(m.get("activityId"), activityId)
                && Store.same(m.get("userId"), userId)).isEmpty();
    }

    /** 1 未开始, 2 正在进行, 3 已结束 (the stored times share the sortable format of Reply.now()). */
    static int status(JSONObject a) {
        // The times are compared as strings, which is correct only because they share the sortable
        // format of Reply.now(). A time equal to startTime or endTime counts as 2, because only
        // now < startTime gives 1 and only now > endTime gives 3.
        String now = Reply.now();
        if (now.compareTo(a.getString("startTime")) < 0) {
            return 1;
        }
        return now.compareTo(a.getString("endTime")) <= 0 ? 2 : 3;
    }

    static String dateStr(JSONObject a) {
        return minutes(a.getString("startTime")) + " 至 " + minutes(a.getString("endTime"));
    }

    static String templateName(Store store, JSONObject a) {
        JSONObject t = store.first("actTemplates", "templateId", a.get("templateId"));
        return t == null ? "" : t.getString("templateName");
    }

    /** e.g. "小学 语文", from the "sections" table. */
    static String subjectInfo(Store store, JSONObject a) {
        // An unknown section gives "". A matching subject is appended after a space, and if
        // several subjects share the code the last one wins. With no match, the section name
        // stands alone.
        JSONObject s = store.first("sections", "sectionCode", a.get("sectionCode"));
        if (s == null) {
            return "";
        }
        String subject = "";
        JSONArray subjects = s.getJSONArray("subjects");
        for (int i = 0; subjects != null && i < subjects.size(); i++) {
            if (Store.same(subjects.getJSONObject(i).get("subjectCode"), a.get("subjectCode"))) {
                subject = " " + subjects.getJSONObject(i).getString("subjectName");
            }
        }
        return s.getString("sectionName") + subject;
    }

    /**
     * Any id other than 9 to 13 is named 活动评价, in step with the default branch of done.
     */
    static String linkTypeName(int linkTypeId) {
        switch (linkTypeId) {
            case 9:
                return "互动交流";
            case 10:
                return "作业布置";
            case 11:
                return "信息发布";
            case 12:
                return "课程学习";
            case 13:
                return "现场直播";
            default:
                return "活动评价";
        }
    }

    static String userName(Store store, Object userId) {
        JSONObject user = store.first("users", "id", userId);
        return user == null ? "" : user.getString("name");
    }

    private static String nameOr(Store store, Object userId, String fallback) {
        String name = userName(store, userId);
        return name.isEmpty() ? text(fallback) : name;
    }

    /** A filter that is absent, "" or 0 lets everything through. */
    private static boolean matches(Object value, Object filter) {
        // Because blankToNull compares String.valueOf, a filter of Integer 0, "0" or "" matches
        // every row.
        return blankToNull(filter) == null || Store.same(value, filter);
    }

    private static Object blankToNull(Object v) {
        // For example, Integer 0 becomes "0" and so null, while "00" stays as it is.
        return v == null || "".equals(String.valueOf(v)) || "0".equals(String.valueOf(v)) ? null : v;
    }

    /** An id or count from a param or form field; 0 when absent, blank or not a number. */
    static int intOf(Object v) {
        try {
            // The value is trimmed before parsing, so " 12 " gives 12, while "abc", "12.5" or a
            // value beyond int range throw NumberFormatException and give 0.
            return v == null ? 0 : Integer.parseInt(String.valueOf(v).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
