// Server replacement (stand-in for the platform's server) for the cn.com.ixletec app:
// the user calls under /user (GET, answered as {"statusCode":200,"result":"..."}).
package server;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

final class UserApi {
    private UserApi() {
    }

    static void register(Routes routes, Store store) {
        routes.path("/user/login", req -> login(store, req));
    }

    /** username is a loginName or a mobile; code "10" = logged in, "20" = wrong user or password. */
    private static Reply login(Store store, Request req) {
        String username = req.get("username");
        String password = req.get("password");
        List<JSONObject> found = store.where("users", u -> Store.same(u.get("loginName"), username)
                || Store.same(u.get("mobile"), username));
        JSONObject user = found.isEmpty() ? null : found.get(0);
        JSONObject answer = new JSONObject(true);
        if (user == null || !Store.same(user.get("password"), password)) {
            answer.put("code", "20");
            return Reply.user(answer);
        }
        user.put("lastLoginTime", Reply.now());
        answer.put("code", "10");
        answer.put("id", user.getIntValue("id"));
        answer.put("email", user.getString("email"));
        answer.put("gendar", user.getString("gendar"));
        answer.put("lastLoginTime", user.getString("lastLoginTime"));
        answer.put("loginName", user.getString("loginName"));
        answer.put("loginNameType", user.getIntValue("loginNameType"));
        answer.put("name", user.getString("name"));
        answer.put("workunit", user.getString("workunit"));
        return Reply.user(answer);
    }
}
