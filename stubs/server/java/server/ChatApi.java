// Server replacement (stand-in for the platform's server) for the cn.com.ixletec app:
// one-to-one chat under /chat: /chat/bindClientIdToAlias (GET) and /chat/sendMsg (POST form
// msg=<ChatMsg JSON>).
package server;

import static server.Reply.text;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

/**
 * Table "chatMessages": rows {id, userId (the receiver), fromUserId, msg} where msg is the ChatMsg
 * as the receiver's app stores it (currentUserId = the receiver, objectUserId/objectUserName = the
 * sender, msgType 1 = received), which is the payload the push service would deliver to the
 * receiver's ChatMsgReceiver. No push service runs here, so a message stays there.
 */
final class ChatApi {
    private ChatApi() {
    }

    static void register(Routes routes, Store store) {
        routes.path("/chat/bindClientIdToAlias", req -> Reply.user(bind(store, req)));
        routes.path("/chat/sendMsg", req -> Reply.user(send(store, req.get("msg"))));
    }

    /** Ties the device's push client id to the user id given as alias. "1" = bound. */
    private static String bind(Store store, Request req) {
        String alias = req.get("alias");
        if (alias == null || store.first("users", "id", alias) == null) {
            return "0";
        }
        return ProfileApi.recordDevice(store, req.get("clientId"), Integer.parseInt(alias.trim()), req);
    }

    /** Puts the sender's message into the receiver's inbox: "1" = stored, "0" = unreadable or unknown users. */
    private static String send(Store store, String text) {
        JSONObject sent;
        try {
            sent = text == null ? null : JSON.parseObject(text);
        } catch (JSONException e) {
            sent = null;
        }
        JSONObject from = sent == null ? null : store.first("users", "id", sent.get("currentUserId"));
        JSONObject to = sent == null ? null : store.first("users", "id", sent.get("objectUserId"));
        String message = sent == null ? null : sent.getString("message");
        if (from == null || to == null || message == null || message.isEmpty()) {
            return "0";
        }
        JSONObject msg = new JSONObject(true);
        msg.put("currentUserId", to.getIntValue("id"));
        msg.put("objectUserId", from.getIntValue("id"));
        msg.put("objectUserName", text(from.getString("name")));
        msg.put("message", message);
        msg.put("msgType", 1);
        msg.put("msgContentType", sent.containsKey("msgContentType") ? sent.getIntValue("msgContentType") : 1);
        msg.put("pubTime", sent.containsKey("pubTime") ? sent.getLongValue("pubTime") : System.currentTimeMillis());
        JSONObject row = new JSONObject(true);
        row.put("id", store.nextId("chatMessages", "id"));
        row.put("userId", to.getIntValue("id"));
        row.put("fromUserId", from.getIntValue("id"));
        row.put("msg", msg);
        store.insert("chatMessages", row);
        return "1";
    }
}
