// Server replacement (stand-in for the platform's server) for the cn.com.ixletec app:
// one-to-one chat under /chat: /chat/bindClientIdToAlias (GET), /chat/sendMsg (POST form
// msg=<ChatMsg JSON>) and /chat/inbox (GET, the poll that hands a user the messages waiting).
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Table "chatMessages", one user's inbox per "userId": rows {id, userId (the receiver),
 * fromUserId, delivered, msg} where msg is the ChatMsg as the receiver's app stores it
 * (currentUserId = the receiver, objectUserId/objectUserName = the sender, msgType 1 = received).
 * No push service runs here, so a message waits there until /chat/inbox?userId= takes it.
 */
final class ChatApi {
    private ChatApi() {
    }

    static void register(Routes routes, Store store) {
        routes.path("/chat/bindClientIdToAlias", req -> Reply.user(bind(store, req)));
        routes.path("/chat/sendMsg", req -> Reply.user(send(store, req.get("msg"))));
        routes.path("/chat/inbox", req -> Reply.user(inbox(store, req.get("userId"))));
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
        msg.put("objectUserName", AddressBookApi.text(from.getString("name")));
        msg.put("message", message);
        msg.put("msgType", 1);
        msg.put("msgContentType", sent.containsKey("msgContentType") ? sent.getIntValue("msgContentType") : 1);
        msg.put("pubTime", sent.containsKey("pubTime") ? sent.getLongValue("pubTime") : System.currentTimeMillis());
        JSONObject row = new JSONObject(true);
        row.put("id", store.nextId("chatMessages", "id"));
        row.put("userId", to.getIntValue("id"));
        row.put("fromUserId", from.getIntValue("id"));
        row.put("delivered", false);
        row.put("msg", msg);
        store.insert("chatMessages", row);
        return "1";
    }

    /** The messages waiting for the user, oldest first, as ChatMsg; they count as delivered then. */
    private static List<JSONObject> inbox(Store store, String userId) {
        List<JSONObject> msgs = new ArrayList<>();
        for (JSONObject row : store.where("chatMessages", r -> Store.same(r.get("userId"), userId) && !r.getBooleanValue("delivered"))) {
            row.put("delivered", true);
            msgs.add(row.getJSONObject("msg"));
        }
        return msgs;
    }
}
