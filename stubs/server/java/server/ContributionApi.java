// Server replacement (stand-in for the platform's server) for the cn.com.ixletec app:
// the contribution ranking of a workshop's members under /contribute/toplist (code 4003).
package server;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Nothing is stored for it: for each accepted member of the workshop, and anyone else who has
 * taken part in its activities, started its topics or uploaded its resources, the counts come
 * from the tables "actMembers" + "activities", "topics" and "resources", and the contribution
 * is 10 per activity, 5 per topic and 5 per resource.
 */
final class ContributionApi {
    static final int PER_ACTIVITY = 10;
    static final int PER_TOPIC = 5;
    static final int PER_RESOURCE = 5;

    private ContributionApi() {
    }

    static void register(Routes routes, Store store) {
        routes.code("/contribute/toplist", "4003", req -> topList(store, req.params()));
    }

    /** A page of the ranking; totalSize counts everyone ranked. */
    private static Reply topList(Store store, JSONObject p) {
        List<JSONObject> ranking = ranking(store, p.get("workGroupId"));
        return Reply.codedList(Store.page(ranking, p.getInteger("pageNo"), p.getInteger("pageSize")), ranking.size());
    }

    /** Rows {userId, realName, unit, contribute, actCount, topicCount, resourceCount}, highest first. */
    static List<JSONObject> ranking(Store store, Object workGroupId) {
        Set<String> people = new LinkedHashSet<>();
        for (JSONObject m : store.where("memberships", "workGroupId", workGroupId)) {
            if (WorkGroupApi.ACCEPTED.equals(m.getString("status"))) {
                people.add(m.getString("userId"));
            }
        }
        List<JSONObject> activities = store.where("activities", "workGroupId", workGroupId);
        List<JSONObject> taking = store.where("actMembers",
                m -> activities.stream().anyMatch(a -> Store.same(a.get("activityId"), m.get("activityId"))));
        List<JSONObject> topics = store.where("topics", t -> Store.same(firstOf(t, "workShopId", "workGroupId", "workshopId"), workGroupId));
        List<JSONObject> resources = store.where("resources", "workGroupId", workGroupId);
        for (JSONObject m : taking) {
            people.add(m.getString("userId"));
        }
        for (JSONObject t : topics) {
            people.add(String.valueOf(firstOf(t, "createrId", "userId")));
        }
        for (JSONObject r : resources) {
            people.add(r.getString("userId"));
        }
        List<JSONObject> rows = new ArrayList<>();
        for (String userId : people) {
            JSONObject user = store.first("users", "id", userId);
            if (user == null) {
                continue;
            }
            int acts = (int) activities.stream().filter(a -> Store.same(a.get("initiatorId"), userId)
                    || taking.stream().anyMatch(m -> Store.same(m.get("activityId"), a.get("activityId"))
                    && Store.same(m.get("userId"), userId))).count();
            int topicCount = (int) topics.stream().filter(t -> Store.same(firstOf(t, "createrId", "userId"), userId)).count();
            int resourceCount = (int) resources.stream().filter(r -> Store.same(r.get("userId"), userId)).count();
            JSONObject row = new JSONObject(true);
            row.put("userId", user.getLongValue("id"));
            row.put("realName", user.getString("name"));
            row.put("unit", user.getString("workunit") == null ? "" : user.getString("workunit"));
            row.put("contribute", acts * PER_ACTIVITY + topicCount * PER_TOPIC + resourceCount * PER_RESOURCE);
            row.put("actCount", acts);
            row.put("topicCount", topicCount);
            row.put("resourceCount", resourceCount);
            rows.add(row);
        }
        rows.sort(Comparator.comparingInt((JSONObject r) -> r.getIntValue("contribute")).reversed()
                .thenComparingLong(r -> r.getLongValue("userId")));
        return rows;
    }

    /** The first of the fields that the row has (tables of other areas spell them differently). */
    private static Object firstOf(JSONObject row, String... fields) {
        for (String f : fields) {
            if (row.get(f) != null) {
                return row.get(f);
            }
        }
        return null;
    }
}
