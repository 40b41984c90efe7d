// Server replacement (stand-in for the platform's server) for the cn.com.ixletec app:
// the activity H5 pages under /h5 that the app's web views load, written from the activity tables.
package server;

import static server.Reply.text;
import static server.Reply.esc;
import static server.Reply.enc;
import static server.Reply.lines;
import static server.Reply.minutes;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Plain HTML pages; forms post back to the same page. The links the app intercepts:
 * "/toAddComment" (comment form), "/comment/repeat?param=linkId,commentId[,submitId]" (replies),
 * "/showCourse?video=<Video JSON>" (player), "/live/info/{liveCourseId}" (live course),
 * "http://oss.files.example...?name=&id=" (attachment download), and on the manage pages
 * "toGoBack", "/toAddLink?activityId=&linkTypeId=", "/actMemberList", "/userinfo/{userId}".
 * Users are told apart only by the userId query parameter, as the app sends it.
 */
final class ActivityPages {
    private static final String[] LINK_PARAMS = {"linksId", "templateId", "acticityId", "userId", "userName"};
    private static final String STYLE = "body{font-family:sans-serif;margin:0;padding:10px;color:#333;font-size:15px}"
            + "h2{font-size:18px;margin:6px 0}h3{font-size:16px;border-left:4px solid #2d8cf0;padding-left:6px}"
            + ".meta{color:#999;font-size:13px}.item{border-bottom:1px solid #eee;padding:8px 0}"
            + ".reply{background:#f5f5f5;padding:4px 8px;margin:4px 0;font-size:14px}"
            + ".btn{display:inline-block;background:#2d8cf0;color:#fff;padding:6px 12px;border-radius:4px;"
            + "text-decoration:none;border:0;font-size:15px;margin:4px 4px 4px 0}"
            + ".msg{background:#fff7e6;padding:6px}input[type=text],textarea,select{width:100%;box-sizing:border-box;"
            + "padding:6px;margin:4px 0;font-size:15px}table{width:100%;border-collapse:collapse}"
            + "td,th{border-bottom:1px solid #eee;padding:4px;text-align:left;font-size:14px}"
            + ".bar{background:#2d8cf0;height:12px}";

    private ActivityPages() {
    }

    static void register(Routes routes, Store store) {
        routes.path("/h5/link_comment.html", req -> linkPage(store, req));
        routes.path("/h5/link_course.html", req -> linkPage(store, req));
        routes.path("/h5/link_live.html", req -> linkPage(store, req));
        routes.path("/h5/link_homework.html", req -> linkPage(store, req));
        routes.path("/h5/assessActivity.html", req -> assessPage(store, req));
        routes.path("/h5/activity_add.html", req -> addPage(store, req));
        routes.path("/h5/activity_edit.html", req -> editPage(store, req));
        routes.path("/h5/manage_charts.html", req -> chartsPage(store, req));
    }

    // ---- link pages ----

    /** Discussion, information, course, live or homework link: its content and its comments. */
    private static Reply linkPage(Store store, Request req) {
        JSONObject link = store.first("actLinks", "linkId", req.get("linksId"));
        if (link == null) {
            return page("环节", "<p>环节不存在</p>");
        }
        String userId = req.get("userId");
        boolean member = ActivityApi.isMember(store, link.get("activityId"), userId);
        Object linkId = link.get("linkId");
        String message = "";
        if ("POST".equals(req.method)) {
            message = member ? post(store, req, link) : "您不是本活动成员，无权限操作！";
        }
        StringBuilder b = new StringBuilder();
        b.append(linkHeader(store, link, userId)).append(message(message));
        for (JSONObject f : ActivityApi.attachments(store, linkId, 0)) {
            b.append(attachment(f));
        }
        int type = link.getIntValue("linkTypeId");
        if (type == 12) {
            b.append("<h3>课程视频</h3>");
            for (JSONObject v : ActivityApi.videos(store, linkId, userId)) {
                int seconds = v.getIntValue("alreadyVideoTime");
                b.append("<div class=item><a href=\"/h5/showCourse?video=").append(enc(JSON.toJSONString(v)))
                        .append("\">▶ ").append(esc(v.getString("fullname"))).append("</a> <span class=meta>")
                        .append(v.containsKey("id") ? "已学习" + seconds / 60 + "分" + seconds % 60 + "秒" : "未学习")
                        .append("</span></div>");
            }
        } else if (type == 13 && link.get("liveCourseId") != null) {
            b.append("<h3>直播</h3><p><a class=btn href=\"/live/info/").append(link.getIntValue("liveCourseId"))
                    .append("\">进入直播课程</a></p>");
        } else if (type == 10) {
            b.append(homeworkSection(store, req, link, member));
        }
        b.append(commentSection(store, req, link, 0));
        return page(link.getString("name"), b.toString());
    }

    /** Form posts of the homework page: a submission, or a comment on one. */
    private static String post(Store store, Request req, JSONObject link) {
        String userName = req.get("userName");
        if ("submit".equals(req.get("action"))) {
            return ActivityApi.addHomework(store, link.get("linkId"), req.get("userId"), userName,
                    req.get("submitTitle"), req.get("submitContent")) == null ? "请填写作业标题" : "作业已提交";
        }
        if ("comment".equals(req.get("action"))) {
            int submitId = ActivityApi.intOf(req.get("submitId"));
            if (store.first("actHomeworks", "submitId", submitId) == null) {
                return "作业不存在";
            }
            return ActivityApi.addComment(store, link.get("linkId"), submitId, req.get("userId"), userName,
                    req.get("content")) == null ? "请填写点评内容" : "点评已发表";
        }
        return "";
    }

    private static String linkHeader(Store store, JSONObject link, String userId) {
        JSONObject a = store.first("activities", "activityId", link.get("activityId"));
        return "<h2>" + esc(link.getString("name")) + "</h2><p class=meta>"
                + esc(a == null ? "" : a.getString("activityName")) + " · "
                + ActivityApi.linkTypeName(link.getIntValue("linkTypeId")) + " · 我的完成情况 "
                + ActivityApi.done(store, link, userId) + "/" + link.getIntValue("requireNum") + "</p>"
                + "<div>" + lines(link.getString("desc")) + "</div>";
    }

    private static String homeworkSection(Store store, Request req, JSONObject link, boolean member) {
        StringBuilder b = new StringBuilder();
        if (member) {
            b.append("<h3>提交作业</h3><form method=post action=\"").append(self(req)).append("\">")
                    .append("<input type=hidden name=action value=submit>")
                    .append("<input type=text name=submitTitle placeholder=\"作业标题\">")
                    .append("<textarea name=submitContent rows=5 placeholder=\"作业内容\"></textarea>")
                    .append("<button class=btn type=submit>提交</button></form>");
        }
        List<JSONObject> works = ActivityApi.linkHomeworks(store, link.get("linkId"), null);
        b.append("<h3>已提交作业（").append(works.size()).append("）</h3>");
        for (JSONObject h : works) {
            int submitId = h.getIntValue("submitId");
            b.append("<div class=item><b>").append(esc(h.getString("submitTitle"))).append("</b><p class=meta>")
                    .append(esc(h.getString("nickname"))).append(" ").append(esc(h.getString("submitDate")))
                    .append("</p><div>").append(lines(h.getString("submitContent"))).append("</div>");
            for (JSONObject f : ActivityApi.attachments(store, link.get("linkId"), submitId)) {
                b.append(attachment(f));
            }
            for (JSONObject c : ActivityApi.linkComments(store, link.get("linkId"), submitId)) {
                b.append(comment(store, link, c, "," + submitId));
            }
            if (member) {
                b.append("<form method=post action=\"").append(self(req)).append("\">")
                        .append("<input type=hidden name=action value=comment>")
                        .append("<input type=hidden name=submitId value=").append(submitId).append(">")
                        .append("<input type=text name=content placeholder=\"点评这份作业\">")
                        .append("<button class=btn type=submit>点评</button></form>");
            }
            b.append("</div>");
        }
        return b.toString();
    }

    /** The comments on the link itself, with the link that opens the app's comment form. */
    private static String commentSection(Store store, Request req, JSONObject link, int memberLinkId) {
        List<JSONObject> comments = ActivityApi.linkComments(store, link.get("linkId"), memberLinkId);
        StringBuilder b = new StringBuilder("<h3>讨论区（" + comments.size() + "）</h3><p>"
                + "<a class=btn href=\"/h5/toAddComment?linksId=" + link.getIntValue("linkId") + "\">发表评论</a>"
                + "<a class=btn href=\"" + self(req) + "\">刷新</a></p>");
        for (JSONObject c : comments) {
            b.append("<div class=item>").append(comment(store, link, c, "")).append("</div>");
        }
        return b.toString();
    }

    /** One comment, its replies and the reply link "param=linkId,commentId[,submitId]". */
    private static String comment(Store store, JSONObject link, JSONObject c, String submitPart) {
        List<JSONObject> replies = store.where("actReplies", "commentId", c.get("commentId"));
        StringBuilder b = new StringBuilder("<p><b>" + esc(c.getString("nickname")) + "</b> <span class=meta>"
                + esc(c.getString("createDate")) + "</span><br>" + lines(c.getString("topicContent")) + "</p>");
        for (JSONObject r : replies) {
            b.append("<div class=reply>").append(esc(r.getString("nickname"))).append("：")
                    .append(esc(r.getString("replyContent"))).append("</div>");
        }
        return b.append("<a href=\"/h5/comment/repeat?param=").append(link.getIntValue("linkId")).append(',')
                .append(c.getIntValue("commentId")).append(submitPart).append("\">回复(").append(replies.size())
                .append(")</a>").toString();
    }

    private static String attachment(JSONObject f) {
        // the app downloads links marked with its file host, from the address before the "?"
        return "<p>附件：<a href=\"" + esc(FilesApi.url(f.getString("uri"))) + "?from=http://oss.files.example&amp;name="
                + enc(f.getString("name")) + "&amp;id="
                + f.getIntValue("id") + "\">" + esc(f.getString("name")) + "</a></p>";
    }

    // ---- evaluation ----

    /** The evaluation form of a link (a 1-5 score per item and a remark) and the results so far. */
    private static Reply assessPage(Store store, Request req) {
        JSONObject link = store.first("actLinks", "linkId", req.get("linksId"));
        if (link == null) {
            return page("活动评价", "<p>环节不存在</p>");
        }
        String userId = req.get("userId");
        JSONArray items = link.getJSONArray("items") == null ? new JSONArray() : link.getJSONArray("items");
        String message = "";
        if ("POST".equals(req.method)) {
            message = ActivityApi.isMember(store, link.get("activityId"), userId)
                    ? saveEvaluation(store, req, link, items.size()) : "您不是本活动成员，无权限操作！";
        }
        List<JSONObject> all = store.where("actEvaluations", "linkId", link.get("linkId"));
        JSONObject mine = null;
        for (JSONObject e : all) {
            mine = Store.same(e.get("userId"), userId) ? e : mine;
        }
        StringBuilder b = new StringBuilder(linkHeader(store, link, userId)).append(message(message));
        b.append("<form method=post action=\"").append(self(req)).append("\"><table>");
        for (int i = 0; i < items.size(); i++) {
            b.append("<tr><td>").append(esc(items.getString(i))).append("<br>");
            for (int s = 1; s <= 5; s++) {
                boolean checked = mine != null && mine.getJSONArray("scores").getIntValue(i) == s;
                b.append("<label><input type=radio name=s").append(i).append(" value=").append(s)
                        .append(checked ? " checked" : "").append(">").append(s).append("分</label> ");
            }
            b.append("</td></tr>");
        }
        b.append("</table><textarea name=content rows=4 placeholder=\"评价意见\">")
                .append(esc(mine == null ? "" : mine.getString("content"))).append("</textarea>")
                .append("<button class=btn type=submit>").append(mine == null ? "提交评价" : "修改评价")
                .append("</button></form>");
        b.append("<h3>评价结果（").append(all.size()).append("人）</h3><table>");
        for (int i = 0; i < items.size(); i++) {
            double sum = 0;
            for (JSONObject e : all) {
                sum += e.getJSONArray("scores").getIntValue(i);
            }
            double avg = all.isEmpty() ? 0 : sum / all.size();
            b.append("<tr><td>").append(esc(items.getString(i))).append("</td><td>")
                    .append(String.format("%.1f", avg)).append("分</td></tr>");
        }
        b.append("</table>");
        for (JSONObject e : all) {
            if (!text(e.getString("content")).isEmpty()) {
                b.append("<div class=item><b>").append(esc(e.getString("userName"))).append("</b>：")
                        .append(esc(e.getString("content"))).append("</div>");
            }
        }
        return page(link.getString("name"), b.toString());
    }

    /** Stores or replaces the user's evaluation; every item needs a score. */
    private static String saveEvaluation(Store store, Request req, JSONObject link, int itemCount) {
        JSONArray scores = new JSONArray();
        for (int i = 0; i < itemCount; i++) {
            int s = ActivityApi.intOf(req.get("s" + i));
            if (s < 1 || s > 5) {
                return "请为每一项打分";
            }
            scores.add(s);
        }
        String userId = req.get("userId");
        List<JSONObject> old = store.where("actEvaluations",
                e -> Store.same(e.get("linkId"), link.get("linkId")) && Store.same(e.get("userId"), userId));
        JSONObject e = old.isEmpty() ? new JSONObject(true) : old.get(0);
        if (old.isEmpty()) {
            e.put("evaluationId", store.nextId("actEvaluations", "evaluationId"));
            e.put("activityId", link.getIntValue("activityId"));
            e.put("linkId", link.getIntValue("linkId"));
            e.put("userId", ActivityApi.intOf(userId));
            store.insert("actEvaluations", e);
        }
        String name = ActivityApi.userName(store, userId);
        e.put("userName", name.isEmpty() ? text(req.get("userName")) : name);
        e.put("scores", scores);
        e.put("content", text(req.get("content")));
        e.put("createTime", Reply.now());
        return "评价已保存";
    }

    // ---- activity management ----

    /** The form that publishes an activity in a workshop, and the user's activities there. */
    private static Reply addPage(Store store, Request req) {
        String message = "";
        if ("POST".equals(req.method)) {
            JSONObject a = new JSONObject(true);
            message = fill(store, a, req);
            if (message.isEmpty()) {
                a.put("activityId", store.nextId("activities", "activityId"));
                a.put("workGroupId", ActivityApi.intOf(req.get("workGroupId")));
                a.put("templateId", ActivityApi.intOf(req.get("templateId")));
                a.put("initiatorId", ActivityApi.intOf(req.get("userId")));
                a.put("readNum", 0);
                a.put("createTime", Reply.now());
                store.insert("activities", a);
                JSONObject m = new JSONObject(true);
                m.put("activityId", a.getIntValue("activityId"));
                m.put("userId", a.getIntValue("initiatorId"));
                m.put("roleName", "发起人");
                store.insert("actMembers", m);
                JSONObject t = store.first("actTemplates", "templateId", a.get("templateId"));
                JSONArray links = t == null || t.getJSONArray("links") == null ? new JSONArray() : t.getJSONArray("links");
                for (int i = 0; i < links.size(); i++) {
                    JSONObject l = links.getJSONObject(i);
                    JSONObject link = ActivityApi.insertLink(store, a.getIntValue("activityId"),
                            l.getIntValue("linkTypeId"), l.getString("name"), l.getString("desc"), l.getIntValue("requireNum"));
                    if (l.get("items") != null) {
                        link.put("items", l.getJSONArray("items"));
                    }
                }
                return editView(store, a, req.get("userId"), req.get("userName"), "活动已发布，可以继续添加环节和参与人员", false);
            }
        }
        String userId = req.get("userId");
        StringBuilder b = new StringBuilder("<h2>发布活动</h2>").append(message(message));
        b.append("<form method=post action=\"/h5/activity_add.html?workGroupId=").append(enc(req.get("workGroupId")))
                .append("&amp;userId=").append(enc(userId)).append("\">");
        b.append("活动模板<select name=templateId>");
        for (JSONObject t : store.where("actTemplates", t -> true)) {
            b.append(option(t.getString("templateId"), t.getString("templateName"), req.get("templateId")));
        }
        b.append("</select>").append(activityFields(store, req.form)).append("<button class=btn type=submit>发布</button>")
                .append("<a class=btn href=\"toGoBack\">返回</a></form>");
        List<JSONObject> mine = store.where("activities", a -> Store.same(a.get("workGroupId"), req.get("workGroupId"))
                && Store.same(a.get("initiatorId"), userId));
        b.append("<h3>我在本工作坊发起的活动（").append(mine.size()).append("）</h3>");
        for (JSONObject a : mine) {
            b.append("<div class=item><a href=\"/h5/activity_edit.html?acticityId=").append(a.getIntValue("activityId"))
                    .append("&amp;templateId=").append(a.getIntValue("templateId")).append("&amp;userId=").append(enc(userId))
                    .append("\">").append(esc(a.getString("activityName"))).append("</a> <span class=meta>")
                    .append(ActivityApi.STATUS_LABELS[ActivityApi.status(a)]).append("</span></div>");
        }
        return page("发布活动", b.toString());
    }

    /** Edits an activity: its fields, its links (new ones via the app) and its members. */
    private static Reply editPage(Store store, Request req) {
        JSONObject a = store.first("activities", "activityId", req.get("acticityId"));
        if (a == null) {
            return page("活动详情", "<p>活动不存在</p><a class=btn href=\"toGoBack\">返回</a>");
        }
        String message = "";
        if ("POST".equals(req.method) && "members".equals(req.get("action"))) {
            for (JSONObject user : candidates(store, a)) {
                Object id = user.get("id");
                boolean keep = req.get("m_" + id) != null || Store.same(id, a.get("initiatorId"));
                List<JSONObject> rows = store.where("actMembers",
                        m -> Store.same(m.get("activityId"), a.get("activityId")) && Store.same(m.get("userId"), id));
                if (keep && rows.isEmpty()) {
                    JSONObject m = new JSONObject(true);
                    m.put("activityId", a.getIntValue("activityId"));
                    m.put("userId", user.getIntValue("id"));
                    store.insert("actMembers", m);
                } else if (!keep) {
                    store.table("actMembers").removeAll(rows);
                }
            }
            message = "参与人员已保存";
        } else if ("POST".equals(req.method)) {
            JSONObject changed = new JSONObject(true);
            message = fill(store, changed, req);
            if (message.isEmpty()) {
                a.putAll(changed);
                message = "活动已保存";
            }
        }
        return editView(store, a, req.get("userId"), req.get("userName"), message, true);
    }

    private static Reply editView(Store store, JSONObject a, String userId, String userName, String message,
            boolean memberListLink) {
        int id = a.getIntValue("activityId");
        String action = "/h5/activity_edit.html?acticityId=" + id + "&amp;templateId=" + a.getIntValue("templateId")
                + "&amp;userId=" + enc(userId) + "&amp;userName=" + enc(userName);
        Map<String, String> values = new LinkedHashMap<>();
        for (String key : new String[] {"activityName", "location", "arrangements"}) {
            values.put(key, a.getString(key));
        }
        values.put("subject", a.getString("sectionCode") + "-" + a.getString("subjectCode"));
        values.put("startTime", minutes(a.getString("startTime")));
        values.put("endTime", minutes(a.getString("endTime")));
        StringBuilder b = new StringBuilder("<h2>").append(esc(a.getString("activityName"))).append("</h2><p class=meta>")
                .append(esc(ActivityApi.templateName(store, a))).append(" · ")
                .append(ActivityApi.STATUS_LABELS[ActivityApi.status(a)]).append(" · 查看").append(a.getIntValue("readNum"))
                .append(" · 活跃").append(ActivityApi.activeNum(store, a)).append("</p>").append(message(message));
        b.append("<form method=post action=\"").append(action).append("\">").append(activityFields(store, values))
                .append("<button class=btn type=submit>保存</button></form>");
        b.append("<h3>活动环节</h3>");
        for (JSONObject l : store.where("actLinks", "activityId", id)) {
            b.append("<div class=item>").append(esc(l.getString("name"))).append(" <span class=meta>")
                    .append(ActivityApi.linkTypeName(l.getIntValue("linkTypeId"))).append(" · 要求")
                    .append(l.getIntValue("requireNum")).append("</span></div>");
        }
        for (int type : new int[] {9, 10, 11}) {
            b.append("<a class=btn href=\"/toAddLink?activityId=").append(id).append("&amp;linkTypeId=").append(type)
                    .append("\">+").append(ActivityApi.linkTypeName(type)).append("</a>");
        }
        List<JSONObject> members = store.where("actMembers", "activityId", id);
        b.append("<h3>参与人员（").append(members.size()).append("）</h3><p>");
        for (JSONObject m : members) {
            b.append("<a href=\"/userinfo/").append(m.getIntValue("userId")).append("\">")
                    .append(esc(ActivityApi.userName(store, m.get("userId")))).append("</a>")
                    .append(m.getString("roleName") == null ? "" : "（" + esc(m.getString("roleName")) + "）").append(" ");
        }
        b.append("</p>");
        if (memberListLink) {
            b.append("<p><a href=\"/actMemberList\">查看全部参与人员</a></p>");
        }
        b.append("<form method=post action=\"").append(action).append("\"><input type=hidden name=action value=members>");
        for (JSONObject user : candidates(store, a)) {
            boolean in = ActivityApi.isMember(store, id, user.get("id"));
            boolean initiator = Store.same(user.get("id"), a.get("initiatorId"));
            b.append("<label><input type=checkbox name=m_").append(user.getIntValue("id"))
                    .append(in ? " checked" : "").append(initiator ? " disabled" : "").append(">")
                    .append(esc(user.getString("name"))).append("</label><br>");
        }
        b.append("<button class=btn type=submit>保存参与人员</button></form><p><a class=btn href=\"toGoBack\">返回</a></p>");
        return page("活动详情", b.toString());
    }

    /** Who may take part: the workshop's accepted members and the current members. */
    private static List<JSONObject> candidates(Store store, JSONObject a) {
        return store.where("users", u -> ActivityApi.isMember(store, a.get("activityId"), u.get("id"))
                || !store.where("memberships", m -> Store.same(m.get("workGroupId"), a.get("workGroupId"))
                && Store.same(m.get("userId"), u.get("id")) && WorkGroupApi.ACCEPTED.equals(m.getString("status"))).isEmpty());
    }

    /** Name, subject, times, location and arrangements inputs, filled from the given values. */
    private static String activityFields(Store store, Map<String, String> v) {
        StringBuilder b = new StringBuilder("活动名称<input type=text name=activityName value=\"")
                .append(esc(v.get("activityName"))).append("\">学段学科<select name=subject>");
        for (JSONObject s : store.where("sections", s -> true)) {
            JSONArray subjects = s.getJSONArray("subjects") == null ? new JSONArray() : s.getJSONArray("subjects");
            for (int i = 0; i < subjects.size(); i++) {
                JSONObject sub = subjects.getJSONObject(i);
                b.append(option(s.getString("sectionCode") + "-" + sub.getString("subjectCode"),
                        s.getString("sectionName") + " " + sub.getString("subjectName"), v.get("subject")));
            }
        }
        return b.append("</select>开始时间<input type=text name=startTime placeholder=\"2024-03-01 08:30\" value=\"")
                .append(esc(v.get("startTime"))).append("\">结束时间<input type=text name=endTime placeholder=\"2024-03-01 17:00\" value=\"")
                .append(esc(v.get("endTime"))).append("\">活动地点（不填为线上活动）<input type=text name=location value=\"")
                .append(esc(v.get("location"))).append("\">活动安排<textarea name=arrangements rows=5>")
                .append(esc(v.get("arrangements"))).append("</textarea>").toString();
    }

    /** Copies the posted activity fields into the row; answers an error message or "". */
    private static String fill(Store store, JSONObject a, Request req) {
        String name = text(req.get("activityName")).trim();
        String start = time(req.get("startTime"));
        String end = time(req.get("endTime"));
        if (name.isEmpty()) {
            return "请填写活动名称";
        }
        if (start == null || end == null || end.compareTo(start) < 0) {
            return "请按“2024-03-01 08:30”的格式填写开始和结束时间，结束不能早于开始";
        }
        String[] subject = text(req.get("subject")).split("-");
        a.put("activityName", name);
        a.put("startTime", start);
        a.put("endTime", end);
        a.put("location", text(req.get("location")).trim());
        a.put("sectionCode", subject[0]);
        a.put("subjectCode", subject.length > 1 ? subject[1] : "");
        a.put("arrangements", text(req.get("arrangements")));
        return "";
    }

    /** "yyyy-MM-dd HH:mm[:ss]" (or with a "T") as "yyyy-MM-dd HH:mm:ss"; null when not a time. */
    private static String time(String text) {
        String t = text(text).trim().replace('T', ' ');
        SimpleDateFormat in = new SimpleDateFormat(t.length() > 16 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd HH:mm");
        in.setLenient(false);
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(in.parse(t));
        } catch (ParseException e) {
            return null;
        }
    }

    // ---- statistics ----

    /** Workshop statistics by type: act, actDetail, member, topic, resource, scan. */
    private static Reply chartsPage(Store store, Request req) {
        String type = text(req.get("type"));
        Object groupId = req.get("workGroupId");
        StringBuilder b = new StringBuilder();
        if ("act".equals(type)) {
            List<JSONObject> acts = store.where("activities", "workGroupId", groupId);
            Map<String, Integer> byStatus = new LinkedHashMap<>();
            Map<String, Integer> byTemplate = new LinkedHashMap<>();
            Map<String, Integer> active = new LinkedHashMap<>();
            for (JSONObject a : acts) {
                byStatus.merge(ActivityApi.STATUS_LABELS[ActivityApi.status(a)], 1, Integer::sum);
                byTemplate.merge(ActivityApi.templateName(store, a), 1, Integer::sum);
                active.put(a.getString("activityName"), ActivityApi.activeNum(store, a));
            }
            b.append("<h2>活动统计（共").append(acts.size()).append("个）</h2>").append(bars("按状态", byStatus))
                    .append(bars("按模板", byTemplate)).append(bars("各活动活跃度", active));
        } else if ("actDetail".equals(type)) {
            JSONObject a = store.first("activities", "activityId", req.get("actId"));
            if (a == null) {
                return page("活动统计", "<p>活动不存在</p>");
            }
            List<JSONObject> members = store.where("actMembers", "activityId", a.get("activityId"));
            Map<String, Integer> finished = new LinkedHashMap<>();
            for (JSONObject l : store.where("actLinks", "activityId", a.get("activityId"))) {
                int n = 0;
                for (JSONObject m : members) {
                    int done = ActivityApi.done(store, l, m.get("userId"));
                    n += done > 0 && done >= l.getIntValue("requireNum") ? 1 : 0;
                }
                finished.put(l.getString("name"), n);
            }
            b.append("<h2>").append(esc(a.getString("activityName"))).append("</h2><p class=meta>参与人员")
                    .append(members.size()).append("人 · 查看").append(a.getIntValue("readNum")).append(" · 活跃")
                    .append(ActivityApi.activeNum(store, a)).append("</p>").append(bars("各环节完成人数", finished));
        } else if ("member".equals(type)) {
            Map<String, Integer> byStatus = new LinkedHashMap<>();
            Map<String, Integer> joined = new LinkedHashMap<>();
            for (JSONObject m : store.where("memberships", "workGroupId", groupId)) {
                byStatus.merge(m.getString("status"), 1, Integer::sum);
                if (WorkGroupApi.ACCEPTED.equals(m.getString("status"))) {
                    joined.put(ActivityApi.userName(store, m.get("userId")), store.where("activities",
                            a -> Store.same(a.get("workGroupId"), groupId)
                                    && ActivityApi.isMember(store, a.get("activityId"), m.get("userId"))).size());
                }
            }
            b.append("<h2>成员统计</h2>").append(bars("成员状态", byStatus)).append(bars("参与活动数", joined));
        } else if ("topic".equals(type) || "resource".equals(type) || "scan".equals(type)) {
            String table = type + "s";
            List<JSONObject> rows = store.where(table, r -> Store.same(r.get("workGroupId"), groupId));
            Map<String, Integer> byUser = new LinkedHashMap<>();
            for (JSONObject r : rows) {
                Object userId = r.get("creatorId") != null ? r.get("creatorId")
                        : r.get("createrId") != null ? r.get("createrId") : r.get("userId");
                byUser.merge(ActivityApi.userName(store, userId), 1, Integer::sum);
            }
            String title = "topic".equals(type) ? "话题" : "resource".equals(type) ? "资源" : "签到";
            b.append("<h2>").append(title).append("统计（共").append(rows.size()).append("条）</h2>")
                    .append(bars("按发布人", byUser));
        } else {
            b.append("<p>未知的统计类型</p>");
        }
        return page("统计", b.toString());
    }

    /** A titled list of labelled bars, each as wide as its share of the largest value. */
    private static String bars(String title, Map<String, Integer> values) {
        int max = 1;
        for (int v : values.values()) {
            max = Math.max(max, v);
        }
        StringBuilder b = new StringBuilder("<h3>" + esc(title) + "</h3><table>");
        if (values.isEmpty()) {
            b.append("<tr><td>暂无数据</td></tr>");
        }
        for (Map.Entry<String, Integer> e : values.entrySet()) {
            b.append("<tr><td style=\"width:40%\">").append(esc(e.getKey())).append("</td><td><div class=bar style=\"width:")
                    .append(e.getValue() * 100 / max).append("%\"></div></td><td>").append(e.getValue()).append("</td></tr>");
        }
        return b.append("</table>").toString();
    }

    // ---- html ----

    private static Reply page(String title, String body) {
        return Reply.html("<!DOCTYPE html><html><head><meta charset=\"UTF-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\"><title>" + esc(title)
                + "</title><style>" + STYLE + "</style></head><body>" + body + "</body></html>");
    }

    /** The page's own path with the link parameters it was called with. */
    private static String self(Request req) {
        List<String> parts = new ArrayList<>();
        for (String name : LINK_PARAMS) {
            if (req.get(name) != null) {
                parts.add(name + "=" + enc(req.get(name)));
            }
        }
        return req.path + "?" + String.join("&amp;", parts);
    }

    private static String option(String value, String label, String selected) {
        return "<option value=\"" + esc(value) + "\"" + (Store.same(value, selected) ? " selected" : "") + ">"
                + esc(label) + "</option>";
    }

    private static String message(String text) {
        return text.isEmpty() ? "" : "<p class=msg>" + esc(text) + "</p>";
    }
}
