// Server replacement (stand-in for the platform's server) for the cn.com.ixletec app:
// the workshop topic calls under /topic (codes 8001..8003) and the H5 page /h5/topicDetail.html.
package server;

import static server.Reply.blank;
import static server.Reply.esc;
import static server.Reply.enc;
import static server.Reply.lines;
import static server.Reply.minutes;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Tables: "topics" (id, workGroupId, title, content, topFlag "1" = pinned, createrId, createTime,
 * viewCount, pictures = addresses or "/files/..." paths, attachments [{id, name, path}]),
 * "topicComments" (commentId, topicId, userId, content, createTime), "topicPraises" (topicId,
 * userId, createTime).
 */
final class TopicApi {
    static final String URL = "/topic";
    /**
     * The app saves and opens a link of the page as an attachment only when the link contains the
     * platform's storage address; the stored file itself is fetched from the link without its query.
     */
    static final String STORAGE_MARK = "http://oss.storage.example";
    private static final String[] PICTURE_TYPES = {"png", "jpg", "jpeg", "gif", "bmp", "webp"};

    private TopicApi() {
    }

    static void register(Routes routes, Store store) {
        routes.code(URL, "8001", req -> topics(store, req.params()));
        routes.code(URL, "8002", req -> Reply.coded(addComment(store, req.params()) ? "1" : "0"));
        routes.code(URL, "8003", req -> Reply.coded(saveTopic(store, req.params()) ? "1" : "0"));
        routes.path("/h5/topicDetail.html", req -> detailPage(store, req));
    }

    /** Topics of a workshop, pinned ones first, then newest first. */
    private static Reply topics(Store store, JSONObject p) {
        List<JSONObject> found = store.where("topics", "workGroupId", p.get("workShopId"));
        found.sort(Comparator.comparing((JSONObject t) -> t.getString("createTime")).reversed());
        found.sort(Comparator.comparing((JSONObject t) -> "1".equals(t.getString("topFlag")) ? 0 : 1));
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject t : Store.page(found, p.getInteger("pageNo"), p.getInteger("pageSize"))) {
            JSONObject row = new JSONObject(true);
            row.put("id", t.getIntValue("id"));
            row.put("title", t.getString("title"));
            row.put("topFlag", "1".equals(t.getString("topFlag")) ? "1" : "0");
            row.put("createrId", t.getIntValue("createrId"));
            row.put("createrName", LiveApi.userName(store, t.get("createrId")));
            row.put("createTime", t.getString("createTime"));
            row.put("viewCount", t.getIntValue("viewCount"));
            row.put("praiseCount", store.where("topicPraises", "topicId", t.get("id")).size());
            row.put("replyCount", store.where("topicComments", "topicId", t.get("id")).size());
            JSONArray imgUrls = new JSONArray();
            for (String picture : strings(t.getJSONArray("pictures"))) {
                JSONObject img = new JSONObject(true);
                img.put("imgUrl", FilesApi.url(picture));
                imgUrls.add(img);
            }
            row.put("imgUrls", imgUrls);
            rows.add(row);
        }
        return Reply.codedList(rows, found.size());
    }

    private static boolean addComment(Store store, JSONObject p) {
        String content = p.getString("content");
        if (store.first("topics", "id", p.get("topicId")) == null || store.first("users", "id", p.get("userId")) == null
                || blank(content)) {
            return false;
        }
        JSONObject row = new JSONObject(true);
        row.put("commentId", store.nextId("topicComments", "commentId"));
        row.put("topicId", p.getIntValue("topicId"));
        row.put("userId", p.getIntValue("userId"));
        row.put("content", content);
        row.put("createTime", Reply.now());
        store.insert("topicComments", row);
        return true;
    }

    /**
     * A new topic of the workshop. fileVoJson holds the uploaded files ({url, fid, name}, as an
     * array or its JSON text): pictures are shown with the topic, other files as attachments.
     */
    private static boolean saveTopic(Store store, JSONObject p) {
        if (store.first("workGroups", "workGroupId", p.get("workShopId")) == null
                || store.first("users", "id", p.get("userId")) == null
                || blank(p.getString("title")) || blank(p.getString("content"))) {
            return false;
        }
        Object files = p.get("fileVoJson");
        JSONArray vos = files instanceof JSONArray ? (JSONArray) files
                : files instanceof String && !((String) files).trim().isEmpty() ? JSON.parseArray((String) files)
                : new JSONArray();
        JSONArray pictures = new JSONArray();
        JSONArray attachments = new JSONArray();
        for (int i = 0; i < vos.size(); i++) {
            JSONObject vo = vos.getJSONObject(i);
            String url = vo == null ? null : vo.getString("url");
            if (blank(url)) {
                continue;
            }
            String name = blank(vo.getString("name")) ? url.substring(url.lastIndexOf('/') + 1) : vo.getString("name");
            if (isPicture(name) || isPicture(url)) {
                pictures.add(url);
            } else {
                JSONObject a = new JSONObject(true);
                a.put("id", attachments.size() + 1);
                a.put("name", name);
                a.put("path", url);
                attachments.add(a);
            }
        }
        JSONObject row = new JSONObject(true);
        row.put("id", store.nextId("topics", "id"));
        row.put("workGroupId", p.getIntValue("workShopId"));
        row.put("title", p.getString("title").trim());
        row.put("content", p.getString("content").trim());
        row.put("topFlag", "0");
        row.put("createrId", p.getIntValue("userId"));
        row.put("createTime", Reply.now());
        row.put("viewCount", 0);
        row.put("pictures", pictures);
        row.put("attachments", attachments);
        store.insert("topics", row);
        return true;
    }

    /**
     * The topic with its pictures, attachments (download links the app intercepts), praise link,
     * a reply link "/toReplyTopic?topicId=" (the app opens its comment screen) and its comments,
     * oldest first. Each view counts; "praise=1" praises it for the user (once) instead.
     */
    private static Reply detailPage(Store store, Request req) {
        JSONObject t = store.first("topics", "id", req.get("topicId"));
        if (t == null) {
            return page("话题", "<p class=empty>话题不存在或已删除</p>");
        }
        String userId = req.get("userId");
        String message = "";
        if ("1".equals(req.get("praise"))) {
            message = praise(store, t, userId);
        } else {
            t.put("viewCount", t.getIntValue("viewCount") + 1);
        }
        String self = "/h5/topicDetail.html?topicId=" + t.getIntValue("id") + "&userId=" + enc(userId);
        boolean praised = !store.where("topicPraises", r -> Store.same(r.get("topicId"), t.get("id"))
                && Store.same(r.get("userId"), userId)).isEmpty();
        List<JSONObject> comments = store.where("topicComments", "topicId", t.get("id"));
        comments.sort(Comparator.comparing((JSONObject c) -> c.getString("createTime")));
        StringBuilder b = new StringBuilder();
        b.append("<h2>").append("1".equals(t.getString("topFlag")) ? "<span class=top>置顶</span>" : "")
                .append(esc(t.getString("title"))).append("</h2>")
                .append("<div class=meta><img class=avatar src=\"/avatar/").append(t.getIntValue("createrId"))
                .append("?size=64\">").append(esc(LiveApi.userName(store, t.get("createrId"))))
                .append(" · ").append(minutes(t.getString("createTime"))).append("</div>")
                .append("<div class=content>").append(lines(t.getString("content"))).append("</div>");
        for (String picture : strings(t.getJSONArray("pictures"))) {
            b.append("<img class=pic src=\"").append(esc(FilesApi.url(picture))).append("\">");
        }
        JSONArray attachments = t.getJSONArray("attachments");
        if (attachments != null && !attachments.isEmpty()) {
            b.append("<div class=files><b>附件</b>");
            for (int i = 0; i < attachments.size(); i++) {
                JSONObject a = attachments.getJSONObject(i);
                b.append("<a href=\"").append(esc(attachmentLink(a))).append("\">")
                        .append(esc(a.getString("name"))).append("</a>");
            }
            b.append("</div>");
        }
        b.append("<div class=stats>阅读 ").append(t.getIntValue("viewCount")).append(" · 点赞 ")
                .append(store.where("topicPraises", "topicId", t.get("id")).size()).append(" · 评论 ")
                .append(comments.size()).append("</div>")
                .append("<div class=actions>")
                .append(praised ? "<span class=btn>已点赞</span>"
                        : "<a class=btn href=\"" + esc(self + "&praise=1") + "\">点赞</a>")
                .append("<a class=btn href=\"/toReplyTopic?topicId=").append(t.getIntValue("id")).append("\">回复</a>")
                .append("<a class=btn href=\"").append(esc(self)).append("\">刷新</a></div>")
                .append(message.isEmpty() ? "" : "<p class=msg>" + message + "</p>")
                .append("<h3>评论（").append(comments.size()).append("）</h3>");
        if (comments.isEmpty()) {
            b.append("<p class=empty>暂无评论，点击“回复”发表第一条评论</p>");
        }
        for (JSONObject c : comments) {
            b.append("<div class=comment><div class=meta><img class=avatar src=\"/avatar/").append(c.getIntValue("userId"))
                    .append("?size=64\">").append(esc(LiveApi.userName(store, c.get("userId"))))
                    .append(" · ").append(minutes(c.getString("createTime"))).append("</div><div>")
                    .append(lines(c.getString("content"))).append("</div></div>");
        }
        return page(t.getString("title"), b.toString());
    }

    private static String praise(Store store, JSONObject t, String userId) {
        if (store.first("users", "id", userId) == null) {
            return "请先登录";
        }
        boolean done = !store.where("topicPraises", r -> Store.same(r.get("topicId"), t.get("id"))
                && Store.same(r.get("userId"), userId)).isEmpty();
        if (done) {
            return "您已赞过该话题";
        }
        JSONObject row = new JSONObject(true);
        row.put("topicId", t.getIntValue("id"));
        row.put("userId", Integer.valueOf(userId));
        row.put("createTime", Reply.now());
        store.insert("topicPraises", row);
        return "点赞成功";
    }

    /**
     * The file's address with the query the app reads ("name" = file name on the phone, "id") and
     * the storage mark, so that a tap downloads it (from the address without the query) and opens it.
     */
    private static String attachmentLink(JSONObject a) {
        String url = FilesApi.url(a.getString("path"));
        String query = "name=" + enc(a.getString("name")) + "&id=" + a.getIntValue("id");
        if (url.contains(STORAGE_MARK)) {
            return url + (url.contains("?") ? "&" : "?") + query;
        }
        return url + "?from=" + STORAGE_MARK + "&" + query;
    }

    private static Reply page(String title, String body) {
        return Reply.html("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\"><title>"
                + esc(title) + "</title><style>"
                + "body{font-family:sans-serif;margin:0;padding:12px;color:#333;font-size:15px}"
                + "h2{font-size:18px;margin:4px 0 8px}h3{font-size:16px;border-top:1px solid #eee;padding-top:10px}"
                + ".top{background:#ed4014;color:#fff;font-size:12px;padding:1px 4px;margin-right:6px;border-radius:3px}"
                + ".meta{color:#999;font-size:13px;margin:4px 0}.avatar{width:24px;height:24px;border-radius:12px;"
                + "vertical-align:middle;margin-right:6px}.content{margin:10px 0;line-height:1.6}"
                + ".pic{display:block;max-width:100%;margin:8px 0}.files a{display:block;color:#2d8cf0;margin:6px 0}"
                + ".stats{color:#999;font-size:13px;margin:10px 0}.btn{display:inline-block;padding:5px 14px;"
                + "margin-right:8px;border:1px solid #2d8cf0;border-radius:4px;color:#2d8cf0;text-decoration:none}"
                + ".comment{border-bottom:1px solid #f0f0f0;padding:8px 0}.msg{color:#19be6b}.empty{color:#999}"
                + "</style></head><body>" + body + "</body></html>");
    }

    private static List<String> strings(JSONArray array) {
        List<String> out = new ArrayList<>();
        for (int i = 0; array != null && i < array.size(); i++) {
            if (array.getString(i) != null) {
                out.add(array.getString(i));
            }
        }
        return out;
    }

    private static boolean isPicture(String name) {
        String n = name.toLowerCase();
        int q = n.indexOf('?');
        n = q < 0 ? n : n.substring(0, q);
        for (String type : PICTURE_TYPES) {
            if (n.endsWith("." + type)) {
                return true;
            }
        }
        return false;
    }
}
