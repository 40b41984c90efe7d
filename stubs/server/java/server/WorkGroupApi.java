// Server replacement (stand-in for the platform's server) for the cn.com.ixletec app:
// the workshop ("workgroup") calls under /open/workgroup, all code-dispatched with code "1000".
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Tables: "workGroups" (workGroupId, title, project, type = type id, desc, workgroupThumbnail),
 * "memberships" (workGroupId, userId, status), and the map "workGroupTypes" (type id to name).
 */
final class WorkGroupApi {
    static final String ACCEPTED = "已注册";
    static final String APPLIED = "待审核";
    static final String REFUSED = "已拒绝";
    static final String NONE = "未注册";

    private WorkGroupApi() {
    }

    static void register(Routes routes, Store store) {
        routes.code("/open/workgroup/list", "1000", req -> myList(store, req.params()));
        routes.code("/open/workgroup/type", "1000", req -> types(store));
        routes.code("/open/workgroup/workgroupList", "1000", req -> allList(store, req.params()));
        routes.code("/open/workgroup/detail", "1000", req -> detail(store, req.params()));
        routes.code("/open/workgroup/join", "1000", req -> join(store, req.params()));
    }

    /** The workshops the user is an accepted member of. */
    private static Reply myList(Store store, JSONObject p) {
        Object userId = p.get("userId");
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject g : store.where("workGroups", g -> isMember(store, g.get("workGroupId"), userId))) {
            rows.add(listRow(g));
        }
        return Reply.codedList(rows, rows.size());
    }

    /** One object mapping each type id to its name, inside an array. */
    private static Reply types(Store store) {
        JSONArray answer = new JSONArray();
        answer.add(store.map("workGroupTypes"));
        return Reply.coded(answer);
    }

    /** A page of all workshops, optionally of one type (null or "" = all). */
    private static Reply allList(Store store, JSONObject p) {
        String type = p.getString("type");
        List<JSONObject> matching = store.where("workGroups",
                g -> type == null || type.isEmpty() || Store.same(g.get("type"), type));
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject g : Store.page(matching, p.getInteger("pageNo"), p.getInteger("pageSize"))) {
            rows.add(listRow(g));
        }
        return Reply.codedList(rows, matching.size());
    }

    /** A workshop with its type name and the user's join status. */
    private static Reply detail(Store store, JSONObject p) {
        JSONObject g = store.first("workGroups", "workGroupId", p.get("workGroupId"));
        if (g == null) {
            return Reply.codedStatus("404", "工作坊不存在");
        }
        JSONObject m = membership(store, g.get("workGroupId"), p.get("userId"));
        JSONObject answer = new JSONObject(true);
        answer.put("workGroupId", g.getLong("workGroupId"));
        answer.put("title", g.getString("title"));
        answer.put("project", g.getString("project"));
        answer.put("type", store.map("workGroupTypes").getString(g.getString("type")));
        answer.put("desc", g.getString("desc"));
        answer.put("workgroupThumbnail", thumbnail(g));
        answer.put("joinStatus", m == null ? NONE : m.getString("status"));
        return Reply.coded(answer);
    }

    /** Applies for membership (status "待审核") unless the user already has a membership row. */
    private static Reply join(Store store, JSONObject p) {
        JSONObject g = store.first("workGroups", "workGroupId", p.get("workGroupId"));
        JSONObject user = store.first("users", "id", p.get("userId"));
        if (g == null || user == null) {
            return Reply.codedStatus("404", g == null ? "工作坊不存在" : "用户不存在");
        }
        JSONObject m = membership(store, g.get("workGroupId"), user.get("id"));
        if (m != null) {
            String status = m.getString("status");
            if (ACCEPTED.equals(status)) {
                return Reply.coded("您已是该工作坊成员");
            }
            return Reply.coded(REFUSED.equals(status) ? "您的申请已被拒绝" : "您已申请过该工作坊");
        }
        JSONObject row = new JSONObject(true);
        row.put("workGroupId", g.getLong("workGroupId"));
        row.put("userId", user.getIntValue("id"));
        row.put("status", APPLIED);
        store.insert("memberships", row);
        return Reply.coded("申请已提交，请等待坊主审核");
    }

    private static boolean isMember(Store store, Object workGroupId, Object userId) {
        JSONObject m = membership(store, workGroupId, userId);
        return m != null && ACCEPTED.equals(m.getString("status"));
    }

    private static JSONObject membership(Store store, Object workGroupId, Object userId) {
        return store.first("memberships",
                m -> Store.same(m.get("workGroupId"), workGroupId) && Store.same(m.get("userId"), userId));
    }

    /** A list row as the app's list reads it: "project" is the workshop's name, "title" its project. */
    private static JSONObject listRow(JSONObject g) {
        JSONObject row = new JSONObject(true);
        row.put("workGroupId", g.getLong("workGroupId"));
        row.put("title", g.getString("project"));
        row.put("project", g.getString("title"));
        row.put("workgroupThumbnail", thumbnail(g));
        row.put("type", g.getString("type"));
        return row;
    }

    private static String thumbnail(JSONObject g) {
        String t = g.getString("workgroupThumbnail");
        return t == null ? "" : t;
    }
}
