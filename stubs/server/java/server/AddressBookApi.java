// Server replacement (stand-in for the platform's server) for the cn.com.ixletec app:
// the workshop address book under /addressbook (code-dispatched, codes 9001..9002), and the
// member and role look-ups the scan and user areas share.
package server;

import static server.Reply.text;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * The members of a workshop are its "memberships" rows with status "已注册" (WorkGroupApi). Table
 * "workGroupRoles" (workGroupId, userId, role) gives some of them a role: "1" 坊主 (the owner, who
 * manages the workshop), "2" 班主任, "3" 专家; any other member is "4" 成员, anyone else "0".
 * Phone and unit come from the "users" row, the job title from "userProfiles" (ProfileApi).
 */
final class AddressBookApi {
    static final String URL = "/addressbook";
    static final String MANAGER = "1";
    static final String LEADER = "2";
    static final String EXPERT = "3";
    static final String MEMBER = "4";
    static final String NONE = "0";

    private AddressBookApi() {
    }

    static void register(Routes routes, Store store) {
        routes.code(URL, "9001", req -> list(store, req.params()));
        routes.code(URL, "9002", req -> memberInfo(store, req.params()));
    }

    /** A page of the workshop's members, owner first, optionally those whose name contains "name". */
    private static Reply list(Store store, JSONObject p) {
        Object workGroupId = p.get("workShopId");
        String name = p.getString("name");
        List<JSONObject> found = new ArrayList<>();
        for (Object userId : memberIds(store, workGroupId)) {
            JSONObject u = store.first("users", "id", userId);
            if (u != null && (name == null || name.trim().isEmpty() || text(u.getString("name")).contains(name.trim()))) {
                found.add(u);
            }
        }
        found.sort(Comparator.comparing((JSONObject u) -> rank(role(store, workGroupId, u.get("id"))))
                .thenComparingLong(u -> u.getLongValue("id")));
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject u : Store.page(found, p.getInteger("pageNo"), p.getInteger("pageSize"))) {
            JSONObject row = new JSONObject(true);
            row.put("userId", u.getLongValue("id"));
            row.put("realName", text(u.getString("name")));
            row.put("unit", text(u.getString("workunit")));
            row.put("userRole", roleName(role(store, workGroupId, u.get("id"))));
            row.put("mobile", text(u.getString("mobile")));
            rows.add(row);
        }
        return Reply.codedList(rows, found.size());
    }

    /** One user as the workshop's address book shows them; "userRole" is "" for a plain member. */
    private static Reply memberInfo(Store store, JSONObject p) {
        JSONObject u = store.first("users", "id", p.get("userId"));
        if (u == null) {
            return Reply.codedStatus("404", "用户不存在");
        }
        String role = roleName(role(store, p.get("workShopId"), u.get("id")));
        JSONObject answer = new JSONObject(true);
        answer.put("userId", u.getIntValue("id"));
        answer.put("realName", text(u.getString("name")));
        answer.put("userRole", role == null ? "" : role);
        answer.put("unit", text(u.getString("workunit")));
        answer.put("gender", text(u.getString("gendar")));
        answer.put("jobTitle", ProfileApi.titleName(store, ProfileApi.profile(store, u.get("id")).getString("title")));
        answer.put("mobile", text(u.getString("mobile")));
        return Reply.coded(answer);
    }

    /** The user ids of the workshop's accepted members, in stored order. */
    static List<Object> memberIds(Store store, Object workGroupId) {
        List<Object> ids = new ArrayList<>();
        for (JSONObject m : store.where("memberships", m -> Store.same(m.get("workGroupId"), workGroupId)
                && WorkGroupApi.ACCEPTED.equals(m.getString("status")))) {
            if (!ids.contains(m.get("userId"))) {
                ids.add(m.get("userId"));
            }
        }
        return ids;
    }

    static boolean isMember(Store store, Object workGroupId, Object userId) {
        for (Object id : memberIds(store, workGroupId)) {
            if (Store.same(id, userId)) {
                return true;
            }
        }
        return false;
    }

    /** The role code of the user in the workshop ("1" 坊主 ... "4" 成员, "0" not a member). */
    static String role(Store store, Object workGroupId, Object userId) {
        List<JSONObject> found = store.where("workGroupRoles",
                r -> Store.same(r.get("workGroupId"), workGroupId) && Store.same(r.get("userId"), userId));
        if (!found.isEmpty()) {
            return found.get(0).getString("role");
        }
        return isMember(store, workGroupId, userId) ? MEMBER : NONE;
    }

    /** The label of a role; null for a plain member (the app then shows "成员"). */
    static String roleName(String role) {
        if (MANAGER.equals(role)) {
            return "坊主";
        }
        if (LEADER.equals(role)) {
            return "班主任";
        }
        return EXPERT.equals(role) ? "专家" : null;
    }

    /** How many of the workshop's members have this role. */
    static int countRole(Store store, Object workGroupId, String role) {
        int n = 0;
        for (Object userId : memberIds(store, workGroupId)) {
            if (role.equals(role(store, workGroupId, userId))) {
                n++;
            }
        }
        return n;
    }

    private static int rank(String role) {
        return MANAGER.equals(role) || LEADER.equals(role) || EXPERT.equals(role) ? Integer.parseInt(role) : 9;
    }
}
