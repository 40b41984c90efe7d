// Server replacement (stand-in for the platform's server) for the cn.com.ixletec app:
// the user's profile, statistics, settings and notification calls (GET unless noted, answered
// as {"statusCode":200,"result":"..."}): /user/getUser, /user/manage/user/info/getPassword,
// /user/getProfessional, /user/updateUserInfo, /user/recordCid, /personal/personalStatisitics,
// /version, /feedback/add (POST form) and /notify/addread.
package server;

import static server.Reply.text;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.HashSet;
import java.util.Set;

/**
 * Tables: "userProfiles" (userId, title = a "professionalTitles" id as text, home, teachList
 * [text]) beside the "users" row (name, gendar "0" female / "1" male, workunit, email, loginName),
 * "professionalTitles" (id, dicName), "appVersions" (appId, versionCode, versionName,
 * downloadUrl, releaseNote, releaseDate), "feedback" (id, userId, nickName, clientStatus,
 * feedback, createTime), "notifyReads" (notifyId, userId, readTime) and "devices" (cid, userId,
 * sdk, model, release, updateTime; also written by ChatApi).
 * The statistics also count rows of other areas: "activities", "actMembers", "actHomeworks",
 * "actStudies", "projectStudies" and "projectMembers", "topics" and "topicComments", "resources"
 * and "logs".
 */
final class ProfileApi {
    private ProfileApi() {
    }

    static void register(Routes routes, Store store) {
        routes.path("/user/getUser", req -> userReply(store, store.first("users", "id", req.get("userId"))));
        routes.path("/user/manage/user/info/getPassword", req -> {
            JSONObject user = store.first("users", "id", req.get("userId"));
            return userReply(store, user != null ? user : UserApi.byLogin(store, req.get("username")));
        });
        routes.path("/user/getProfessional", req -> Reply.user(store.table("professionalTitles")));
        routes.path("/user/updateUserInfo", req -> Reply.user(updateUser(store, req)));
        routes.path("/user/recordCid", req -> Reply.user(recordDevice(store, req.get("cid"), null, req)));
        routes.path("/personal/personalStatisitics", req -> Reply.user(statistics(store, req.get("userId"))));
        routes.path("/version", req -> Reply.user(newerVersion(store, req.get("appId"), req.get("versionCode"))));
        routes.path("/feedback/add", req -> Reply.user(addFeedback(store, req)));
        routes.path("/notify/addread", req -> Reply.user(markRead(store, req.get("userId"), req.get("notifyId"))));
        routes.path("/h5/portrait.html", req -> portraitPage(store, req));
    }

    /** The user as the app's OmpUserVo; statusCode 404 when there is no such user. */
    private static Reply userReply(Store store, JSONObject user) {
        if (user == null) {
            return Reply.raw("{\"statusCode\":404,\"result\":\"用户不存在\"}");
        }
        JSONObject p = profile(store, user.get("id"));
        JSONObject vo = new JSONObject(true);
        vo.put("id", user.getIntValue("id"));
        vo.put("name", text(user.getString("name")));
        vo.put("email", text(user.getString("email")));
        vo.put("gender", text(user.getString("gendar")));
        vo.put("company", text(user.getString("workunit")));
        vo.put("title", text(p.getString("title")));
        vo.put("username", text(user.getString("loginName")));
        JSONArray teach = p.getJSONArray("teachList");
        vo.put("teachList", teach == null ? new JSONArray() : teach);
        vo.put("home", text(p.getString("home")));
        return Reply.user(vo);
    }

    /** The user's "userProfiles" row; an empty row (not stored) when there is none. */
    static JSONObject profile(Store store, Object userId) {
        JSONObject p = store.first("userProfiles", "userId", userId);
        return p == null ? new JSONObject(true) : p;
    }

    /** The name of a professional title id, or "" for none. */
    static String titleName(Store store, String titleId) {
        JSONObject t = titleId == null ? null : store.first("professionalTitles", "id", titleId);
        return t == null ? "" : text(t.getString("dicName"));
    }

    /**
     * Changes the fields given non-blank: name, gender ("0"/"1") and title (a professional title
     * id). "1" = updated, "0" = no such user or a value out of range (nothing is changed then).
     */
    private static String updateUser(Store store, Request req) {
        JSONObject user = store.first("users", "id", req.get("userId"));
        String name = trimmed(req.get("name"));
        String gender = trimmed(req.get("gender"));
        String title = trimmed(req.get("title"));
        if (user == null || !gender.isEmpty() && !gender.equals("0") && !gender.equals("1")
                || !title.isEmpty() && store.first("professionalTitles", "id", title) == null || name.length() > 30) {
            return "0";
        }
        if (!name.isEmpty()) {
            user.put("name", name);
        }
        if (!gender.isEmpty()) {
            user.put("gendar", gender);
        }
        if (!title.isEmpty()) {
            JSONObject p = store.first("userProfiles", "userId", user.get("id"));
            if (p == null) {
                p = new JSONObject(true);
                p.put("userId", user.getIntValue("id"));
                p.put("home", "");
                p.put("teachList", new JSONArray());
                store.insert("userProfiles", p);
            }
            p.put("title", title);
        }
        return "1";
    }

    /** Keeps the push client id of a device, with its user when known (ChatApi binds it). "1". */
    static String recordDevice(Store store, String cid, Object userId, Request req) {
        if (cid == null || cid.trim().isEmpty()) {
            return "0";
        }
        JSONObject d = store.first("devices", "cid", cid);
        if (d == null) {
            d = new JSONObject(true);
            d.put("cid", cid);
            store.insert("devices", d);
        }
        if (userId != null) {
            d.put("userId", userId);
            d.put("sdk", text(req.get("sdk")));
            d.put("model", text(req.get("model")));
            d.put("release", text(req.get("release")));
        }
        d.put("updateTime", Reply.now());
        return "1";
    }

    /** The app's PersonalVo, counted from what is stored; 0 for what nothing is stored about. */
    private static JSONObject statistics(Store store, Object userId) {
        int joinedGroups = 0;
        int createdGroups = 0;
        for (JSONObject g : store.where("workGroups", g -> true)) {
            String role = AddressBookApi.role(store, g.get("workGroupId"), userId);
            joinedGroups += AddressBookApi.NONE.equals(role) ? 0 : 1;
            createdGroups += AddressBookApi.MANAGER.equals(role) ? 1 : 0;
        }
        Set<String> courses = new HashSet<>();
        long seconds = 0;
        for (String table : new String[] {"actStudies", "projectStudies"}) {
            for (JSONObject s : store.where(table, "userId", userId)) {
                courses.add(table + "/" + s.get("courseId"));
                seconds += s.getLongValue("alreadyVideoTime");
            }
        }
        Set<String> projects = new HashSet<>();
        for (JSONObject m : store.where("projectMembers", "userId", userId)) {
            projects.add(String.valueOf(m.get("projectId")));
        }
        JSONObject vo = new JSONObject(true);
        vo.put("joinedStudyCommunityCount", 0);
        vo.put("joinedTrainProjectCount", projects.size());
        vo.put("createGroupCount", createdGroups);
        vo.put("joinedGroupCount", joinedGroups);
        vo.put("createActCount", store.where("activities", "initiatorId", userId).size());
        vo.put("joinedActCount", store.where("actMembers", "userId", userId).size());
        vo.put("createTopicCount", store.where("topics", "createrId", userId).size());
        vo.put("replyTopicCount", store.where("topicComments", "userId", userId).size());
        vo.put("courseCount", courses.size());
        vo.put("courseTimeCount", (int) (seconds / 60));
        vo.put("homeworkCount", store.where("actHomeworks", "userId", userId).size());
        vo.put("resourseCount", store.where("resources", "userId", userId).size());
        vo.put("achievementCount", 0);
        vo.put("logCount", store.where("logs", "userId", userId).size());
        return vo;
    }

    /** The latest stored version of the app as AppVersion when newer than the client's, else "". */
    private static Object newerVersion(Store store, String appId, String versionCode) {
        String app = appId == null || appId.isEmpty() ? "2" : appId;
        JSONObject latest = null;
        for (JSONObject v : store.where("appVersions", "appId", app)) {
            if (latest == null || v.getIntValue("versionCode") > latest.getIntValue("versionCode")) {
                latest = v;
            }
        }
        int current = versionCode != null && versionCode.trim().matches("\\d{1,9}") ? Integer.parseInt(versionCode.trim()) : 0;
        if (latest == null || latest.getIntValue("versionCode") <= current) {
            return "";
        }
        JSONObject answer = new JSONObject(true);
        answer.put("versionCode", latest.getIntValue("versionCode"));
        answer.put("versionName", latest.getString("versionName"));
        answer.put("downloadUrl", latest.getString("downloadUrl"));
        return answer;
    }

    /** Stores a feedback text: "1" = stored, "0" = empty text. */
    private static String addFeedback(Store store, Request req) {
        String text = trimmed(req.get("feedback"));
        if (text.isEmpty()) {
            return "0";
        }
        JSONObject f = new JSONObject(true);
        f.put("id", store.nextId("feedback", "id"));
        f.put("userId", text(req.get("userId")));
        f.put("nickName", text(req.get("nickName")));
        f.put("clientStatus", text(req.get("clientStatus")));
        f.put("feedback", text);
        f.put("createTime", Reply.now());
        store.insert("feedback", f);
        return "1";
    }

    /**
     * Marks the notifications ",id1,id2," read for the user (once each): "1", or "0" for an
     * unknown user. A notice's push carries the notice's id, so ScanApi's workshop statistics
     * count these marks as notice reads.
     */
    private static String markRead(Store store, String userId, String notifyIds) {
        if (userId == null || store.first("users", "id", userId) == null) {
            return "0";
        }
        for (String id : text(notifyIds).split(",")) {
            String notifyId = id.trim();
            if (notifyId.matches("\\d{1,18}") && store.where("notifyReads",
                    r -> Store.same(r.get("notifyId"), notifyId) && Store.same(r.get("userId"), userId)).isEmpty()) {
                JSONObject r = new JSONObject(true);
                r.put("notifyId", Long.parseLong(notifyId));
                r.put("userId", Integer.parseInt(userId));
                r.put("readTime", Reply.now());
                store.insert("notifyReads", r);
            }
        }
        return "1";
    }

    private static String trimmed(String s) {
        return s == null ? "" : s.trim();
    }

    /**
     * The portrait page PortraitWebViewActivity shows: the user's avatar and a form that uploads a
     * new picture (multipart, as the web view's file chooser sends it), kept as the user's portrait.
     */
    private static Reply portraitPage(Store store, Request req) {
        String userId = req.get("userId");
        JSONObject user = store.first("users", "id", userId);
        if (user == null) {
            return Reply.html("<p>用户不存在</p>");
        }
        String note = "";
        if ("POST".equals(req.method)) {
            Reply uploaded = UploadApi.upload(store, req);
            if (uploaded.httpStatus != 200) {
                note = "<p>请选择图片</p>";
            } else {
                user.put("portrait", "/files/" + JSONObject.parseObject(uploaded.body).getString("fid"));
                note = "<p>头像已更新</p>";
            }
        }
        return Reply.html("<html><head><meta charset=utf-8><title>修改头像</title></head><body>" + note
                + "<img src=\"/avatar/" + userId + "?t=" + System.currentTimeMillis() + "\" width=120 height=120>"
                + "<form method=post enctype=multipart/form-data action=\"/h5/portrait.html?userId=" + userId + "\">"
                + "<input type=file name=file accept=\"image/*\"> <input type=submit value=\"上传头像\"></form></body></html>");
    }
}
