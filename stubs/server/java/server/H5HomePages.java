// Server replacement (stand-in for the platform's server) for the cn.com.ixletec app:
// the home tab's H5 page, the results ranking (/h5/resultRank.html), written from stored rows.
package server;

import static server.Reply.esc;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * ProductWebViewActivity loads /h5/resultRank.html?workGroupId= and catches every link that
 * contains "showResource": it reads resourceId, resourceType and resourceUrl from the query (not
 * decoded, so resourceUrl goes last and unencoded), reports the preview (4003 on
 * /resource/preview), downloads resourceUrl and opens it. Elsewhere /h5/showResource answers
 * with the file itself.
 */
final class H5HomePages {
    private static final String STYLE = "body{font-family:sans-serif;margin:0;padding:10px;color:#333;font-size:15px}"
            + "h2{font-size:18px;margin:6px 0}h3{font-size:16px;border-left:4px solid #2d8cf0;padding-left:6px}"
            + "table{width:100%;border-collapse:collapse}td,th{border-bottom:1px solid #eee;padding:6px 4px;"
            + "text-align:left;font-size:14px}.rank{width:2em;color:#ff9900;font-weight:bold}"
            + ".meta{color:#999;font-size:12px}a{color:#2d8cf0;text-decoration:none}";

    private H5HomePages() {
    }

    static void register(Routes routes, Store store) {
        routes.path("/h5/resultRank.html", req -> resultRank(store, req.get("workGroupId")));
        routes.path("/h5/showResource", req -> showResource(store, req.get("resourceId")));
    }

    /** The workshop's resources by views, then its members by their resources' views. */
    private static Reply resultRank(Store store, String workGroupId) {
        JSONObject g = store.first("workGroups", "workGroupId", workGroupId);
        if (g == null) {
            return page("成果排行榜", "<p>请先选择工作坊</p>");
        }
        StringBuilder b = new StringBuilder("<h2>").append(esc(g.getString("title"))).append("</h2>");
        List<JSONObject> resources = ResourceApi.ranked(store, g.get("workGroupId"));
        b.append("<h3>资源排行</h3><table><tr><th></th><th>资源</th><th>浏览</th></tr>");
        if (resources.isEmpty()) {
            b.append("<tr><td colspan=3>暂无成果</td></tr>");
        }
        Map<String, int[]> byUser = new LinkedHashMap<>();
        int rank = 0;
        for (JSONObject r : resources) {
            JSONObject row = ResourceApi.row(store, r);
            String href = "/h5/showResource?resourceId=" + row.getIntValue("resourceId") + "&resourceType="
                    + row.getString("resourceType") + "&resourceUrl=" + row.getString("resourceUrl");
            b.append("<tr><td class=rank>").append(++rank).append("</td><td><a href=\"").append(esc(href))
                    .append("\">").append(esc(row.getString("resourceName"))).append('.').append(esc(row.getString("resourceType")))
                    .append("</a><div class=meta>").append(esc(row.getString("userName"))).append(" · ")
                    .append(esc(date(row.getString("createDate")))).append("</div></td><td>")
                    .append(row.getIntValue("viewCount")).append("</td></tr>");
            int[] sums = byUser.computeIfAbsent(r.getString("userId"), k -> new int[2]);
            sums[0]++;
            sums[1] += row.getIntValue("viewCount");
        }
        b.append("</table><h3>成员成果</h3><table><tr><th></th><th>成员</th><th>成果</th><th>浏览</th></tr>");
        List<Map.Entry<String, int[]>> users = new ArrayList<>(byUser.entrySet());
        users.sort(Comparator.comparingInt((Map.Entry<String, int[]> e) -> e.getValue()[1]).reversed()
                .thenComparing(Comparator.comparingInt((Map.Entry<String, int[]> e) -> e.getValue()[0]).reversed()));
        if (users.isEmpty()) {
            b.append("<tr><td colspan=4>暂无成果</td></tr>");
        }
        rank = 0;
        for (Map.Entry<String, int[]> e : users) {
            JSONObject u = store.first("users", "id", e.getKey());
            b.append("<tr><td class=rank>").append(++rank).append("</td><td>")
                    .append(esc(u == null ? "" : u.getString("name"))).append("<div class=meta>")
                    .append(esc(u == null ? "" : u.getString("workunit"))).append("</div></td><td>")
                    .append(e.getValue()[0]).append("</td><td>").append(e.getValue()[1]).append("</td></tr>");
        }
        return page("成果排行榜", b.append("</table>").toString());
    }

    /** The resource's file, for a browser that does not catch the link as the app does. */
    private static Reply showResource(Store store, String resourceId) {
        JSONObject r = store.first("resources", "resourceId", resourceId);
        byte[] data = r == null ? null : FilesApi.bytes(store, r.getString("url"));
        if (data == null) {
            return Reply.notFound("/h5/showResource");
        }
        return Reply.bytes(FilesApi.contentType(r.getString("url")), data);
    }

    private static String date(String dateTime) {
        return dateTime == null || dateTime.length() < 10 ? "" : dateTime.substring(0, 10);
    }

    private static Reply page(String title, String body) {
        return Reply.html("<!DOCTYPE html><html><head><meta charset=\"UTF-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\"><title>" + esc(title)
                + "</title><style>" + STYLE + "</style></head><body>" + body + "</body></html>");
    }
}
