// Server replacement (stand-in for the platform's server) for the cn.com.ixletec app:
// the workshop notices and the home banner under /information (codes 6001-6009).
package server;

import static server.Reply.text;
import static server.Reply.lines;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * Tables: "notices" (id, workshopId (0 = the platform's own), type, title, content (HTML), isTop,
 * creatorId, createDate, and for banner items isFocus = 1, focusImage, outerUrl, outerUrlType,
 * objectId), "noticeFiles" (id, noticeId, name (without extension), format, url): pictures and
 * attachments of a notice, told apart by format; the map "noticeTypes" (type to name).
 * A banner item is a notice, so its id opens with 6003 like any other.
 */
final class InformationApi {
    static final String URL = "/information";
    private static final List<String> PICTURES = Arrays.asList("png", "jpg", "jpeg", "gif", "bmp", "webp");
    private static final Comparator<JSONObject> NEWEST_TOP_FIRST =
            Comparator.comparing((JSONObject n) -> n.getIntValue("isTop")).reversed()
                    .thenComparing(Comparator.comparing((JSONObject n) -> n.getString("createDate")).reversed())
                    .thenComparing(Comparator.comparing((JSONObject n) -> n.getLongValue("id")).reversed());

    private InformationApi() {
    }

    static void register(Routes routes, Store store) {
        routes.code(URL, "6001", req -> focus(store, req.params()));
        routes.code(URL, "6002", req -> list(store, req.params()));
        routes.code(URL, "6003", req -> detail(store, req.params()));
        routes.code(URL, "6007", req -> add(store, req.params()));
        routes.code(URL, "6009", req -> delete(store, req.params()));
    }

    /** Banner items of a workshop (workshopId 0 or absent: the platform's), at most "limit" (8). */
    private static Reply focus(Store store, JSONObject p) {
        Object workshopId = p.get("workshopId") == null ? 0 : p.get("workshopId");
        int limit = p.getInteger("limit") == null ? 8 : p.getIntValue("limit");
        List<JSONObject> found = store.where("notices",
                n -> n.getIntValue("isFocus") == 1 && Store.same(n.get("workshopId"), workshopId));
        found.sort(NEWEST_TOP_FIRST);
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject n : found.subList(0, Math.min(Math.max(limit, 0), found.size()))) {
            JSONObject row = new JSONObject(true);
            row.put("id", n.getIntValue("id"));
            row.put("focusImage", FilesApi.url(n.getString("focusImage")));
            row.put("outerUrl", FilesApi.url(n.getString("outerUrl")));
            row.put("outerUrlType", n.get("outerUrlType") == null ? "" : n.getString("outerUrlType"));
            row.put("objectId", text(n.getString("objectId")));
            row.put("title", n.getString("title"));
            rows.add(row);
        }
        return Reply.codedList(rows, found.size());
    }

    /** A page of a workshop's notices, pinned first, then newest; up to attImglimit pictures each. */
    private static Reply list(Store store, JSONObject p) {
        Object workshopId = p.get("workshopId");
        int pictures = p.getInteger("attImglimit") == null ? 3 : p.getIntValue("attImglimit");
        List<JSONObject> found = store.where("notices", "workshopId", workshopId);
        found.sort(NEWEST_TOP_FIRST);
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject n : Store.page(found, p.getInteger("pageNo"), p.getInteger("pageSize"))) {
            JSONObject row = new JSONObject(true);
            row.put("id", n.getIntValue("id"));
            row.put("isTop", n.getIntValue("isTop"));
            row.put("title", n.getString("title"));
            row.put("createDate", n.getString("createDate"));
            row.put("workshopName", workshopName(store, n.get("workshopId")));
            row.put("typeName", typeName(store, n));
            List<String> urls = pictureUrls(store, n);
            row.put("attachmentsImageUrl", urls.subList(0, Math.min(Math.max(pictures, 0), urls.size())));
            rows.add(row);
        }
        return Reply.codedList(rows, found.size());
    }

    /** One notice with its author, all its pictures and its other attachments. */
    private static Reply detail(Store store, JSONObject p) {
        JSONObject n = store.first("notices", "id", p.get("id"));
        if (n == null) {
            return Reply.codedStatus("404", "公告不存在");
        }
        JSONObject user = store.first("users", "id", n.get("creatorId"));
        JSONObject d = new JSONObject(true);
        d.put("id", n.getIntValue("id"));
        d.put("title", n.getString("title"));
        d.put("workshopId", n.getIntValue("workshopId"));
        d.put("workshopName", workshopName(store, n.get("workshopId")));
        d.put("type", n.getIntValue("type"));
        d.put("typeName", typeName(store, n));
        d.put("isTop", n.getIntValue("isTop"));
        d.put("creatorId", n.getIntValue("creatorId"));
        d.put("creatorName", user == null ? "管理员" : user.getString("name"));
        d.put("createDate", n.getString("createDate"));
        d.put("content", text(n.getString("content")));
        d.put("attachmentsImageUrl", pictureUrls(store, n));
        List<JSONObject> attachments = new ArrayList<>();
        for (JSONObject f : store.where("noticeFiles", "noticeId", n.get("id"))) {
            if (!isPicture(f)) {
                JSONObject a = new JSONObject(true);
                a.put("id", f.getIntValue("id"));
                a.put("name", f.getString("name"));
                a.put("format", text(f.getString("format")));
                a.put("uri", FilesApi.url(f.getString("url")));
                attachments.add(a);
            }
        }
        d.put("attachment", attachments);
        return Reply.coded(d);
    }

    /**
     * A new notice of a workshop by a user; fileVoJson lists uploaded files {url, fid, name}.
     * The content is the plain text the user typed. "1" = published, "0" = refused.
     */
    private static Reply add(Store store, JSONObject p) {
        String title = text(p.getString("title")).trim();
        JSONObject user = store.first("users", "id", p.get("userId"));
        boolean workshop = store.first("workGroups", "workGroupId", p.get("workshopId")) != null;
        if (title.isEmpty() || user == null || !workshop) {
            return Reply.coded("0");
        }
        JSONObject n = new JSONObject(true);
        n.put("id", store.nextId("notices", "id"));
        n.put("workshopId", p.getIntValue("workshopId"));
        n.put("type", p.getInteger("type") == null ? 1 : p.getIntValue("type"));
        n.put("title", title);
        n.put("content", lines(p.getString("content")));
        n.put("isTop", p.getIntValue("isTop") == 1 ? 1 : 0);
        n.put("creatorId", user.getIntValue("id"));
        n.put("createDate", Reply.now());
        n.put("isFocus", 0);
        store.insert("notices", n);
        Object files = p.get("fileVoJson");
        JSONArray list = files instanceof JSONArray ? (JSONArray) files
                : files instanceof String && !((String) files).trim().isEmpty() ? JSON.parseArray((String) files)
                : new JSONArray();
        for (int i = 0; i < list.size(); i++) {
            JSONObject vo = list.getJSONObject(i);
            String url = text(vo.getString("url"));
            String name = text(vo.getString("name"));
            String format = FilesApi.extension(name);
            if (format.isEmpty()) {
                format = FilesApi.extension(url);
            } else {
                name = name.substring(0, name.length() - format.length() - 1);
            }
            JSONObject f = new JSONObject(true);
            f.put("id", store.nextId("noticeFiles", "id"));
            f.put("noticeId", n.getLongValue("id"));
            f.put("name", name.isEmpty() ? "附件" + (i + 1) : name);
            f.put("format", format);
            f.put("url", url);
            store.insert("noticeFiles", f);
        }
        return Reply.coded("1");
    }

    /** Removes a notice and its files' rows: "1" = deleted, "0" = no such notice. */
    private static Reply delete(Store store, JSONObject p) {
        JSONObject n = store.first("notices", "id", p.get("id"));
        if (n == null) {
            return Reply.coded("0");
        }
        store.table("notices").removeIf(row -> row == n);
        store.table("noticeFiles").removeIf(f -> Store.same(((JSONObject) f).get("noticeId"), n.get("id")));
        return Reply.coded("1");
    }

    private static List<String> pictureUrls(Store store, JSONObject n) {
        List<String> urls = new ArrayList<>();
        for (JSONObject f : store.where("noticeFiles", "noticeId", n.get("id"))) {
            if (isPicture(f)) {
                urls.add(FilesApi.url(f.getString("url")));
            }
        }
        return urls;
    }

    private static boolean isPicture(JSONObject f) {
        return PICTURES.contains(text(f.getString("format")).toLowerCase());
    }

    static String workshopName(Store store, Object workshopId) {
        JSONObject g = store.first("workGroups", "workGroupId", workshopId);
        return g != null ? g.getString("title") : "教研平台";
    }

    private static String typeName(Store store, JSONObject n) {
        String name = store.map("noticeTypes").getString(n.getString("type"));
        return name == null ? "通知" : name;
    }
}
