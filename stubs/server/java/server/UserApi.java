// Server replacement (stand-in for the platform's server) for the cn.com.ixletec app:
// the user calls under /user (GET, answered as {"statusCode":200,"result":"..."}); a password
// is read only from the form body of a POST, never from a URL.
package server;

import com.alibaba.fastjson.JSONObject;

final class UserApi {
    private UserApi() {
    }

    static void register(Routes routes, Store store) {
        routes.path("/user/login", req -> login(store, req));
        routes.path("/user/checkExistsMobile", req -> Reply.user(userByMobile(store, req.get("phone")) == null ? "0" : "1"));
        routes.path("/user/getValidateCode", req -> Reply.user(issueCode(store, req.get("phone"))));
        routes.path("/user/checkValidateCode",
                req -> Reply.user(codeMatches(store, req.get("phone"), req.get("validateCode")) ? "1" : "0"));
        routes.path("/user/registerUser", req -> register(store, req));
    }

    static JSONObject userByMobile(Store store, String mobile) {
        return mobile == null || mobile.isEmpty() ? null : store.first("users", "mobile", mobile);
    }

    /** No SMS is sent: the code is kept for the phone and printed on the console. "1" = sent. */
    static String issueCode(Store store, String phone) {
        String code = String.format("%06d", new java.util.Random().nextInt(1000000));
        store.map("validateCodes").put(phone, code);
        System.out.println("validate code for " + phone + ": " + code);
        return "1";
    }

    /** A password field of a POST form; null when it came any other way (a URL lands in logs). */
    static String password(Request req, String name) {
        return "POST".equals(req.method) ? req.get(name) : null;
    }

    static boolean codeMatches(Store store, String phone, String code) {
        return code != null && code.equals(store.map("validateCodes").getString(phone));
    }

    /** A new user named realName whose login name is the phone: "0" = registered, "1" = failed. */
    private static Reply register(Store store, Request req) {
        String phone = req.get("phone");
        if (!codeMatches(store, phone, req.get("validateCode")) || userByMobile(store, phone) != null) {
            return Reply.user("1");
        }
        addUser(store, phone, password(req, "passWord"), req.get("realName"), "");
        return Reply.user("0");
    }

    static JSONObject addUser(Store store, String mobile, String password, String name, String gendar) {
        JSONObject user = new JSONObject(true);
        user.put("id", store.nextId("users", "id"));
        user.put("loginName", mobile);
        user.put("mobile", mobile);
        user.put("password", password);
        user.put("name", name);
        user.put("email", "");
        user.put("gendar", gendar);
        user.put("workunit", "");
        user.put("loginNameType", 2);
        return store.insert("users", user);
    }

    /** username is a loginName or a mobile; code "10" = logged in, "20" = wrong user or password. */
    private static Reply login(Store store, Request req) {
        String username = req.get("username");
        String password = password(req, "password");
        JSONObject user = byLogin(store, username);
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

    /** The user whose login name or mobile is the given one, or null. */
    static JSONObject byLogin(Store store, String username) {
        return store.first("users", u -> Store.same(u.get("loginName"), username) || Store.same(u.get("mobile"), username));
    }
}
