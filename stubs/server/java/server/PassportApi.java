// Server replacement (stand-in for the platform's server) for the cn.com.ixletec app:
// the passport calls under /passport/login/thirdparty/api (GET, resetpwd a POST; the raw JSON body
// is the answer),
// and QQ's /oauth2.0/me (res/values/config.xml, qq_graph_url), which tells the app the user of a
// QQ access token.
package server;

import com.alibaba.fastjson.JSONObject;

/**
 * Third-party sign-in: a user row holds the open id of each linked platform under
 * "qqOpenId", "weiboOpenId" or "weixinOpenId".
 */
final class PassportApi {
    private static final String BASE = "/passport/login/thirdparty/api";

    private PassportApi() {
    }

    static void register(Routes routes, Store store) {
        for (String platform : new String[] {"qq", "weibo", "weixin"}) {
            String field = platform + "OpenId";
            routes.path(BASE + "/" + platform + "/checkLogin",
                    req -> raw(account(store.first("users", field, req.get("openid")), true)));
            routes.path(BASE + "/" + platform, req -> link(store, field, req));
        }
        routes.path("/oauth2.0/me", req -> qqUser(req.get("access_token")));
        routes.path(BASE + "/checkMobile", req -> raw(account(UserApi.userByMobile(store, req.get("mobile")), false)));
        routes.path(BASE + "/resetpwd", req -> resetPassword(store, req));
    }

    private static Reply raw(JSONObject body) {
        return Reply.raw(body.toJSONString());
    }

    /** The account as the passport shows it; {} when there is none. */
    private static JSONObject account(JSONObject user, boolean withPassword) {
        JSONObject answer = new JSONObject(true);
        if (user != null) {
            answer.put("id", user.getIntValue("id"));
            answer.put("name", user.getString("name"));
            answer.put("username", user.getString("loginName"));
            if (withPassword) {
                answer.put("password", user.getString("password"));
            }
        }
        return answer;
    }

    /**
     * Links the open id to the user of this mobile, or to a new user named after the nickname when
     * the mobile is new; the validation code must match. Answers the account to sign in with.
     */
    private static Reply link(Store store, String field, Request req) {
        String mobile = req.get("mobile");
        if (!UserApi.codeMatches(store, mobile, req.get("msgcode"))) {
            return raw(account(null, true));
        }
        JSONObject user = UserApi.userByMobile(store, mobile);
        if (user == null) {
            String password = String.format("%08d", new java.util.Random().nextInt(100000000));
            user = UserApi.addUser(store, mobile, password, req.get("nickname"), req.get("gender"));
        }
        user.put(field, req.get("openid"));
        return raw(account(user, true));
    }

    /**
     * The openid and unionid of an access token that the sign-in stand-in issued ("qq-token" for
     * the QQ user "qq-user"), as QQ answers: callback( {...} );
     */
    private static Reply qqUser(String token) {
        JSONObject answer = new JSONObject(true);
        if (token != null && token.endsWith("-token")) {
            String openId = token.substring(0, token.length() - "-token".length()) + "-user";
            answer.put("client_id", "research");
            answer.put("openid", openId);
            answer.put("unionid", openId);
        } else {
            answer.put("error", 100016);
            answer.put("error_description", "access token check failed");
        }
        return Reply.raw("callback( " + answer.toJSONString() + " );");
    }

    private static Reply resetPassword(Store store, Request req) {
        JSONObject answer = new JSONObject(true);
        JSONObject user = UserApi.userByMobile(store, req.get("mobile"));
        if (user == null || !UserApi.codeMatches(store, req.get("mobile"), req.get("msgcode"))) {
            answer.put("success", false);
            answer.put("msg", user == null ? "手机号未注册" : "验证码不正确");
        } else {
            user.put("password", UserApi.password(req, "password"));
            answer.put("success", true);
            answer.put("mobile", user.getString("mobile"));
            answer.put("password", user.getString("password"));
        }
        return raw(answer);
    }
}
