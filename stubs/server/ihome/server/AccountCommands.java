/*
 * Part of the replacement for the app's server (see IhomeServer): accounts and sign-in.
 */
package ihome.server;

import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

import javax.imageio.ImageIO;

import static ihome.server.IhomeServer.IHOME;
import static ihome.server.IhomeServer.error;
import static ihome.server.IhomeServer.ok;
import static ihome.server.State.num;
import static ihome.server.State.str;

/**
 * Login with password (icare/auth) or SMS code, WeChat binding, registration, password reset, the
 * profile, and the avatar upload with the portraits it serves (a user's default picture until one
 * is uploaded). Users are the "users" records: id, name (the phone), password (MD5 hex, as the app
 * sends pwd), nickName, gender, pictureUrl, and unionid/openid once bound to WeChat.
 */
final class AccountCommands {
    private final State state;

    AccountCommands(IhomeServer server) {
        state = server.state();
        server.route("POST", "icare/auth", this::login);
        server.open(IHOME, "GET_AUTH_CODE", this::getAuthCode);
        server.open(IHOME, "CHECK_AUTH_CODE", this::checkAuthCode);
        server.open(IHOME, "CHECK_USER", this::checkUser);
        server.open(IHOME, "REGISTER_USER", this::register);
        server.open(IHOME, "FORGET_PASSWORD", this::resetPassword);
        server.open(IHOME, "LOGIN_BYCODE", this::loginByCode);
        server.open(IHOME, "CHECK_WX", this::checkWx);
        server.open(IHOME, "WX_LOGIN", this::wxLogin);
        server.signed(IHOME, "GET_USER_INFO", this::getUserInfo);
        server.signed(IHOME, "UPDATE_USER_INFO", this::updateUserInfo);
        server.route("POST", "upload/", this::uploadPortrait);
        server.prefix("portrait/", this::portrait);
    }

    /** The user as the app reads it (UserInfo), with a new session's ticket if given. */
    static JsonObject userInfo(JsonObject user, String ticket) {
        JsonObject info = State.copy(user, "password", "unionid", "openid", "ticket");
        if (ticket != null) {
            info.addProperty("ticket", ticket);
        }
        return info;
    }

    private JsonObject signedIn(JsonObject user) {
        JsonObject reply = ok();
        reply.add("user", userInfo(user, state.newTicket(user)));
        return reply;
    }

    /** A refused login: extra.error carries the code that LoginActivity turns into its message. */
    private static JsonObject refused(String code, String message) {
        JsonObject reply = error(message);
        JsonObject extra = new JsonObject();
        extra.addProperty("error", code);
        reply.add("extra", extra);
        return reply;
    }

    private Object login(Call call) {
        JsonObject user = state.userByName(call.field("user_name"));
        if (user == null) {
            return refused("-5", "用户名不存在");
        }
        if (!str(user, "password").equalsIgnoreCase(call.field("pwd"))) {
            return refused("-4", "密码错误");
        }
        return signedIn(user);
    }

    private Object getAuthCode(Call call) {
        String phone = call.str("username");
        if (phone.isEmpty()) {
            return error("请输入手机号");
        }
        state.issueSmsCode(phone);
        return ok();
    }

    private Object checkAuthCode(Call call) {
        return state.smsCodeMatches(call.str("username"), call.str("vercode")) ? ok() : error("验证码错误");
    }

    private Object checkUser(Call call) {
        boolean known = state.userByName(call.str("username")) != null;
        if (call.num("useId") == 0 && known) {
            return error("该手机号已注册");
        }
        if (call.num("useId") == 1 && !known) {
            return error("该手机号未注册");
        }
        return ok();
    }

    private Object register(Call call) {
        String phone = call.str("username");
        if (!state.smsCodeMatches(phone, call.str("vercode"))) {
            return error("验证码错误");
        }
        if (state.userByName(phone) != null) {
            return error("该手机号已注册");
        }
        state.smsCodes.remove(phone);
        JsonObject user = new JsonObject();
        user.addProperty("name", phone);
        user.addProperty("password", call.str("password"));
        state.add("users", user);
        return ok();
    }

    private Object resetPassword(Call call) {
        String phone = call.str("username");
        if (!state.smsCodeMatches(phone, call.str("vercode"))) {
            return error("验证码错误");
        }
        JsonObject user = state.userByName(phone);
        if (user == null) {
            return error("该手机号未注册");
        }
        state.smsCodes.remove(phone);
        user.addProperty("password", call.str("password"));
        return ok();
    }

    private Object loginByCode(Call call) {
        String phone = call.str("phone");
        if (!state.smsCodeMatches(phone, call.str("code"))) {
            return error("验证码错误");
        }
        JsonObject user = state.userByName(phone);
        if (user == null) {
            return error("该手机号未注册");
        }
        state.smsCodes.remove(phone);
        return signedIn(user);
    }

    /** A WeChat account bound to a user signs in; an unbound one gets no user. */
    private Object checkWx(Call call) {
        String unionid = call.str("unionid");
        JsonObject user = unionid.isEmpty() ? null : state.find("users", "unionid", unionid);
        return user == null ? ok() : signedIn(user);
    }

    /** Binds the WeChat account to the phone's user (made if new), checked by SMS code. */
    private Object wxLogin(Call call) {
        String phone = call.str("phone");
        if (!state.smsCodeMatches(phone, call.str("code"))) {
            return error("验证码错误");
        }
        JsonObject user = state.userByName(phone);
        if (user != null && !str(user, "unionid").isEmpty() && !str(user, "unionid").equals(call.str("unionid"))) {
            return error("该手机号已绑定其他微信");
        }
        if (user == null) {
            user = new JsonObject();
            user.addProperty("name", phone);
            user.addProperty("nickName", call.str("nickName"));
            user.addProperty("gender", call.str("gender"));
            user.addProperty("pictureUrl", call.str("pictureUrl"));
            state.add("users", user);
        }
        state.smsCodes.remove(phone);
        user.addProperty("unionid", call.str("unionid"));
        user.addProperty("openid", call.str("oppenid"));
        return signedIn(user);
    }

    private Object getUserInfo(Call call) {
        JsonObject reply = ok();
        reply.add("user", userInfo(call.user, null));
        return reply;
    }

    private Object updateUserInfo(Call call) {
        call.user.addProperty("nickName", call.str("nickname"));
        call.user.addProperty("gender", call.str("gender"));
        return ok();
    }

    /** The portrait "type/id" uploaded; a user (type 0) without one gets the default picture. */
    private Object portrait(Call call) {
        byte[] uploaded = state.portraits.get(call.rest);
        if (uploaded == null && call.rest.startsWith("0/") && state.user(Integer.parseInt(call.rest.substring(2))) != null) {
            return defaultPortrait();
        }
        return uploaded;
    }

    /** The default user picture: a plain grey square. */
    private static byte[] defaultPortrait() {
        BufferedImage image = new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(new Color(0x9E9E9E));
        graphics.fillRect(0, 0, 120, 120);
        graphics.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    /** The avatar: part "0" is the picture of user "id"; it replaces any WeChat picture URL. */
    private Object uploadPortrait(Call call) {
        Call.Part picture = call.files.get("0");
        JsonObject user = state.user(call.num("id"));
        if (picture == null || user == null) {
            return error("上传失败");
        }
        state.portraits.put(call.num("type") + "/" + num(user, "id"), picture.data);
        user.addProperty("pictureUrl", "");
        return ok();
    }
}
