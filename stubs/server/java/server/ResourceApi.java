// Server replacement (stand-in for the platform's server) for the cn.com.ixletec app:
// the workshop's resources ("results"): the count of previews under /resource/preview (code 4003).
package server;

import com.alibaba.fastjson.JSONObject;

import java.util.Comparator;
import java.util.List;

/**
 * Tables: "resources" (resourceId, workGroupId, userId = uploader, resourceName, resourceType =
 * file extension, url = "/files/..." path, viewCount, createDate) and "resourcePreviews"
 * (resourceId, workGroupId, userId, previewTime), one row per preview the app reports.
 */
final class ResourceApi {
    private ResourceApi() {
    }

    static void register(Routes routes, Store store) {
        routes.code("/resource/preview", "4003", req -> preview(store, req.params()));
    }

    /** Counts one preview of a resource by a user: "1" = counted, "0" = no such resource. */
    private static Reply preview(Store store, JSONObject p) {
        JSONObject r = store.first("resources", "resourceId", p.get("resourceId"));
        if (r == null) {
            return Reply.coded("0");
        }
        r.put("viewCount", r.getIntValue("viewCount") + 1);
        JSONObject row = new JSONObject(true);
        row.put("resourceId", r.getLongValue("resourceId"));
        row.put("workGroupId", r.getLongValue("workGroupId"));
        row.put("userId", p.getLongValue("userId"));
        row.put("previewTime", Reply.now());
        store.insert("resourcePreviews", row);
        return Reply.coded("1");
    }

    /** A workshop's resources, most viewed first, then newest (listed by H5HomePages). */
    static List<JSONObject> ranked(Store store, Object workGroupId) {
        List<JSONObject> found = store.where("resources", "workGroupId", workGroupId);
        found.sort(Comparator.comparingInt((JSONObject r) -> r.getIntValue("viewCount")).reversed()
                .thenComparing(Comparator.comparing((JSONObject r) -> r.getString("createDate")).reversed()));
        return found;
    }

    static JSONObject row(Store store, JSONObject r) {
        JSONObject user = store.first("users", "id", r.get("userId"));
        JSONObject row = new JSONObject(true);
        row.put("resourceId", r.getIntValue("resourceId"));
        row.put("resourceName", r.getString("resourceName"));
        row.put("resourceType", r.getString("resourceType"));
        row.put("viewCount", r.getIntValue("viewCount"));
        row.put("resourceUrl", FilesApi.url(r.getString("url")));
        row.put("userId", r.getIntValue("userId"));
        row.put("userName", user == null ? "" : user.getString("name"));
        row.put("createDate", r.getString("createDate"));
        return row;
    }
}
