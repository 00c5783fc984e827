/*
 * Part of the replacement for the app's server (see IhomeServer): a plain stand-in for the WeChat
 * sign-in service's two calls (the real service can't be had here).
 */
package ihome.server;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import static ihome.server.State.str;

/**
 * sns/oauth2/access_token turns a sign-in code into an access token with the account's openid and
 * unionid; sns/userinfo gives the account's profile for that token. The accounts are the "wechat"
 * records: code, openid, unionid, nickname, sex, headimgurl. Failures answer errcode as the
 * service does.
 */
final class WeChatEndpoints {
    private final State state;
    /** access token -> account. */
    private final Map<String, JsonObject> tokens = new HashMap<>();

    WeChatEndpoints(IhomeServer server) {
        state = server.state();
        server.route("GET", "sns/oauth2/access_token", this::accessToken);
        server.route("GET", "sns/userinfo", this::userInfo);
    }

    private static JsonObject failed(int errcode, String errmsg) {
        JsonObject reply = new JsonObject();
        reply.addProperty("errcode", errcode);
        reply.addProperty("errmsg", errmsg);
        return reply;
    }

    private Object accessToken(Call call) {
        JsonObject account = state.find("wechat", "code", call.field("code"));
        if (account == null || !"authorization_code".equals(call.field("grant_type"))) {
            return failed(40029, "invalid code");
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, account);
        JsonObject reply = new JsonObject();
        reply.addProperty("access_token", token);
        reply.addProperty("expires_in", 7200);
        reply.addProperty("openid", str(account, "openid"));
        reply.addProperty("unionid", str(account, "unionid"));
        reply.addProperty("scope", "snsapi_userinfo");
        return reply;
    }

    private Object userInfo(Call call) {
        JsonObject account = tokens.get(call.field("access_token"));
        if (account == null || !str(account, "openid").equals(call.field("openid"))) {
            return failed(40001, "invalid credential, access_token is invalid or not latest");
        }
        return State.copy(account, "code");
    }
}
