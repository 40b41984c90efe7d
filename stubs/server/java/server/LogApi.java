// Server replacement (stand-in for the platform's server) for the cn.com.ixletec app:
// the topic log ("话题/日志") calls under /log, all code-dispatched (codes 1001..1011).
package server;

import static server.Reply.text;
import static server.Reply.blank;
import static server.Reply.esc;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Tables: "logCategories" (id, userId = 0 for the categories everyone may use, classificationName),
 * "logs" (id, userId, categoryId, title, content (HTML), isPublic, clickTimes, createDate),
 * "logSupports" (logId, userId, createDate), "logComments" (id, logId, userId, content, commentDate),
 * "logAttachments" (id, logId, name without extension, format = extension, uri). A seeded attachment
 * may carry "text" instead of a uri: its bytes are handed to FilesApi the first time it is listed.
 * isPublic: 2 完全公开, 1 好友可见 (friends = accepted members of a common workshop), 0 仅自己可见.
 * The public list (1001) shows public logs only; a log the viewer may not read answers
 * readPerm false and no content in 1003.
 */
final class LogApi {
    static final String URL = "/log";

    private LogApi() {
    }

    static void register(Routes routes, Store store) {
        routes.code(URL, "1001", req -> list(store, req.params()));
        routes.code(URL, "1002", req -> myList(store, req.params()));
        routes.code(URL, "1003", req -> detail(store, req.params()));
        routes.code(URL, "1004", req -> Reply.coded(addLog(store, req.params()) == null ? "0" : "1"));
        routes.code(URL, "1005", req -> Reply.coded(categories(store, req.params().get("userId"))));
        routes.code(URL, "1006", req -> Reply.coded(deleteLog(store, req.params().get("id")) ? "1" : "0"));
        routes.code(URL, "1007", req -> Reply.coded(support(store, req.params()) ? "1" : "0"));
        routes.code(URL, "1008", req -> commentPage(store, req.params()));
        routes.code(URL, "1009", req -> Reply.coded(addComment(store, req.params()) == null ? "0" : "1"));
        routes.code(URL, "1010", req -> Reply.coded(deleteComment(store, req.params().get("id")) ? "1" : "0"));
        routes.code(URL, "1011", req -> Reply.coded(attachments(store, req.params().get("id"))));
    }

    /** A page of the public logs, filtered by title (contains) and category name; "hot" = most liked and commented first. */
    private static Reply list(Store store, JSONObject p) {
        String title = p.getString("title");
        String categoryName = p.getString("categoryName");
        List<JSONObject> found = store.where("logs", l -> l.getIntValue("isPublic") == 2
                && (blank(title) || text(l.getString("title")).contains(title.trim()))
                && (blank(categoryName) || categoryName.equals(categoryName(store, l))));
        found.sort(newestFirst());
        if ("hot".equals(p.getString("type"))) {
            found.sort(Comparator.comparingInt((JSONObject l) -> supports(store, l).size() + comments(store, l).size())
                    .thenComparingInt(l -> l.getIntValue("clickTimes")).reversed());
        }
        return page(store, found, p);
    }

    /** A page of all the user's own logs, newest first. */
    private static Reply myList(Store store, JSONObject p) {
        List<JSONObject> found = store.where("logs", "userId", p.get("userId"));
        found.sort(newestFirst());
        return page(store, found, p);
    }

    private static Reply page(Store store, List<JSONObject> found, JSONObject p) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject l : Store.page(found, p.getInteger("pageNo"), p.getInteger("pageSize"))) {
            rows.add(row(store, l));
        }
        return Reply.codedList(rows, found.size());
    }

    private static JSONObject row(Store store, JSONObject l) {
        JSONObject row = new JSONObject(true);
        row.put("id", l.getIntValue("id"));
        row.put("userId", l.getIntValue("userId"));
        row.put("userName", ActivityApi.userName(store, l.get("userId")));
        row.put("title", l.getString("title"));
        row.put("categoryId", l.getIntValue("categoryId"));
        row.put("categoryName", categoryName(store, l));
        row.put("createDate", l.getString("createDate"));
        row.put("supportTimes", supports(store, l).size());
        row.put("commentTimes", comments(store, l).size());
        row.put("clickTimes", l.getIntValue("clickTimes"));
        return row;
    }

    /** A log as the detail screen reads it (userId 0 = a guest); a readable log counts a click. */
    private static Reply detail(Store store, JSONObject p) {
        JSONObject l = store.first("logs", "id", p.get("logId"));
        if (l == null) {
            return Reply.codedStatus("404", "话题不存在");
        }
        Object viewer = p.get("userId");
        boolean readPerm = canRead(store, l, viewer);
        if (readPerm) {
            l.put("clickTimes", l.getIntValue("clickTimes") + 1);
        }
        JSONObject d = row(store, l);
        d.put("readPerm", readPerm);
        d.put("support", like(store, l.get("id"), viewer) != null);
        d.put("content", readPerm ? text(l.getString("content")) : "");
        d.put("attachmentCount", readPerm ? store.where("logAttachments", "logId", l.get("id")).size() : 0);
        return Reply.coded(d);
    }

    /**
     * Stores a log of the user in one of the categories the user may use, with the uploaded files of
     * fileVoJson (a JSON list of {url, fid, name}); null when refused.
     */
    private static JSONObject addLog(Store store, JSONObject p) {
        JSONObject user = store.first("users", "id", p.get("userId"));
        String title = text(p.getString("title")).trim();
        Object categoryId = p.get("categoryId");
        boolean categoryOk = false;
        for (JSONObject c : categories(store, p.get("userId"))) {
            categoryOk |= Store.same(c.get("id"), categoryId);
        }
        if (user == null || title.isEmpty() || !categoryOk) {
            return null;
        }
        int isPublic = p.get("isPublic") == null ? 2 : p.getIntValue("isPublic");
        JSONObject l = new JSONObject(true);
        l.put("id", store.nextId("logs", "id"));
        l.put("userId", user.getIntValue("id"));
        l.put("categoryId", p.getIntValue("categoryId"));
        l.put("title", title);
        l.put("content", html(p.getString("content")));
        l.put("isPublic", isPublic >= 0 && isPublic <= 2 ? isPublic : 2);
        l.put("clickTimes", 0);
        l.put("createDate", Reply.now());
        store.insert("logs", l);
        Object files = p.get("fileVoJson");
        JSONArray vos = files instanceof JSONArray ? (JSONArray) files
                : files instanceof String && !blank((String) files) ? JSON.parseArray((String) files) : new JSONArray();
        for (int i = 0; i < vos.size(); i++) {
            JSONObject vo = vos.getJSONObject(i);
            String url = vo == null ? null : vo.getString("url");
            if (blank(url)) {
                continue;
            }
            String name = !blank(vo.getString("name")) ? vo.getString("name")
                    : !blank(vo.getString("fid")) ? vo.getString("fid") : url.substring(url.lastIndexOf('/') + 1);
            int dot = name.lastIndexOf('.');
            JSONObject f = new JSONObject(true);
            f.put("id", store.nextId("logAttachments", "id"));
            f.put("logId", l.getIntValue("id"));
            f.put("name", dot > 0 ? name.substring(0, dot) : name);
            f.put("format", dot > 0 ? name.substring(dot + 1) : "");
            f.put("uri", url);
            store.insert("logAttachments", f);
        }
        return l;
    }

    /** The categories everyone may use, then the user's own. */
    private static List<JSONObject> categories(Store store, Object userId) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject c : store.where("logCategories",
                c -> c.getIntValue("userId") == 0 || Store.same(c.get("userId"), userId))) {
            rows.add(category(c));
        }
        return rows;
    }

    private static JSONObject category(JSONObject c) {
        JSONObject row = new JSONObject(true);
        row.put("id", c.getIntValue("id"));
        row.put("classificationName", c.getString("classificationName"));
        return row;
    }

    /** Removes a log with its likes, comments and attachments. */
    private static boolean deleteLog(Store store, Object id) {
        JSONObject l = store.first("logs", "id", id);
        if (l == null) {
            return false;
        }
        store.table("logs").remove(l);
        store.removeWhere("logSupports", "logId", l.get("id"));
        store.removeWhere("logComments", "logId", l.get("id"));
        store.removeWhere("logAttachments", "logId", l.get("id"));
        return true;
    }

    /** Likes a log the user may read and did not write; false when already liked or refused. */
    private static boolean support(Store store, JSONObject p) {
        JSONObject l = store.first("logs", "id", p.get("logId"));
        Object userId = p.get("userId");
        if (l == null || store.first("users", "id", userId) == null || Store.same(l.get("userId"), userId)
                || !canRead(store, l, userId) || like(store, l.get("id"), userId) != null) {
            return false;
        }
        JSONObject s = new JSONObject(true);
        s.put("logId", l.getIntValue("id"));
        s.put("userId", Integer.parseInt(String.valueOf(userId)));
        s.put("createDate", Reply.now());
        store.insert("logSupports", s);
        return true;
    }

    /** A page of the comments of a log, newest first. */
    private static Reply commentPage(Store store, JSONObject p) {
        JSONObject l = store.first("logs", "id", p.get("logId"));
        List<JSONObject> all = l == null ? new ArrayList<>() : comments(store, l);
        all.sort(Comparator.comparing((JSONObject c) -> c.getString("commentDate"))
                .thenComparingInt(c -> c.getIntValue("id")).reversed());
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject c : Store.page(all, p.getInteger("pageNo"), p.getInteger("pageSize"))) {
            JSONObject row = new JSONObject(true);
            row.put("id", c.getString("id"));
            row.put("userId", c.getIntValue("userId"));
            row.put("realName", ActivityApi.userName(store, c.get("userId")));
            row.put("content", c.getString("content"));
            row.put("commentDate", c.getString("commentDate"));
            row.put("formatDate", c.getString("commentDate").substring(0, 16));
            rows.add(row);
        }
        return Reply.codedList(rows, all.size());
    }

    /** Stores a comment of a user who may read the log; null when refused. */
    private static JSONObject addComment(Store store, JSONObject p) {
        JSONObject l = store.first("logs", "id", p.get("logId"));
        JSONObject user = store.first("users", "id", p.get("userId"));
        String content = text(p.getString("content"));
        if (l == null || user == null || content.trim().isEmpty() || !canRead(store, l, user.get("id"))) {
            return null;
        }
        JSONObject c = new JSONObject(true);
        c.put("id", store.nextId("logComments", "id"));
        c.put("logId", l.getIntValue("id"));
        c.put("userId", user.getIntValue("id"));
        c.put("content", content);
        c.put("commentDate", Reply.now());
        return store.insert("logComments", c);
    }

    private static boolean deleteComment(Store store, Object id) {
        JSONObject c = store.first("logComments", "id", id);
        return c != null && store.table("logComments").remove(c);
    }

    /** The files of a log; stored "/files/..." paths are answered absolute for the app's downloader. */
    private static List<JSONObject> attachments(Store store, Object logId) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject f : store.where("logAttachments", "logId", logId)) {
            if (blank(f.getString("uri")) && f.getString("text") != null) {
                String fileName = f.getString("name") + (blank(f.getString("format")) ? "" : "." + f.getString("format"));
                f.put("uri", FilesApi.store(store, fileName, f.getString("text").getBytes(StandardCharsets.UTF_8)));
                f.remove("text");
            }
            JSONObject row = new JSONObject(true);
            row.put("id", f.getIntValue("id"));
            row.put("name", f.getString("name"));
            row.put("format", text(f.getString("format")));
            row.put("uri", FilesApi.url(f.getString("uri")));
            rows.add(row);
        }
        return rows;
    }

    /** The author always; others by isPublic: 2 anyone (guests too), 1 members of a common workshop, 0 nobody. */
    private static boolean canRead(Store store, JSONObject l, Object viewer) {
        int isPublic = l.getIntValue("isPublic");
        return Store.same(l.get("userId"), viewer) || isPublic == 2 || isPublic == 1 && friends(store, l.get("userId"), viewer);
    }

    private static boolean friends(Store store, Object a, Object b) {
        for (JSONObject m : store.where("memberships", m -> Store.same(m.get("userId"), a) && WorkGroupApi.ACCEPTED.equals(m.getString("status")))) {
            if (AddressBookApi.isMember(store, m.get("workGroupId"), b)) {
                return true;
            }
        }
        return false;
    }

    private static JSONObject like(Store store, Object logId, Object userId) {
        return store.first("logSupports",
                s -> Store.same(s.get("logId"), logId) && Store.same(s.get("userId"), userId));
    }

    private static List<JSONObject> supports(Store store, JSONObject l) {
        return store.where("logSupports", "logId", l.get("id"));
    }

    private static List<JSONObject> comments(Store store, JSONObject l) {
        return store.where("logComments", "logId", l.get("id"));
    }

    private static Comparator<JSONObject> newestFirst() {
        return Comparator.comparing((JSONObject l) -> l.getString("createDate"))
                .thenComparingInt(l -> l.getIntValue("id")).reversed();
    }

    private static String categoryName(Store store, JSONObject l) {
        JSONObject c = store.first("logCategories", "id", l.get("categoryId"));
        return c == null ? "" : c.getString("classificationName");
    }

    /** Plain text typed in the app as HTML paragraphs for the detail page. */
    private static String html(String plain) {
        StringBuilder b = new StringBuilder();
        for (String line : text(plain).split("\r?\n")) {
            if (!line.trim().isEmpty()) {
                b.append("<p>").append(esc(line)).append("</p>");
            }
        }
        return b.toString();
    }
}
