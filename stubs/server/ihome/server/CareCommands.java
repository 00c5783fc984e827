/*
 * Part of the replacement for the app's server (see IhomeServer): who follows which senior.
 */
package ihome.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static ihome.server.IhomeServer.IHOME;
import static ihome.server.IhomeServer.error;
import static ihome.server.IhomeServer.ok;
import static ihome.server.State.displayName;
import static ihome.server.State.num;
import static ihome.server.State.seniorName;
import static ihome.server.State.str;

/**
 * Followed seniors, the search for a senior and its guardians, follow requests (each makes a help
 * notice for the guardian asked, and the answer one for the requester), unfollowing, and the care
 * values. A "follows" record (userId, seniorId, relationDesc, owner 1 = guardian, careScore) is
 * sent as the senior's "us"; a request is an "applies" record (userId, seniorId, auditor,
 * relation, status 3 pending, 1 agreed, 2 refused). A search tells, as a senior's "isApply", how
 * the searching user stands with the senior (1 follows, 3 or 2 the last request pending or refused,
 * 0 none). A request with the relation "部署" (who installs the senior's devices) follows at once.
 */
final class CareCommands {
    private static final int PENDING = 3;
    private static final int AGREED = 1;
    private static final int REFUSED = 2;

    private final State state;
    /** "user/senior/item/day": care already counted today. */
    private final Set<String> counted = new HashSet<>();

    CareCommands(IhomeServer server) {
        state = server.state();
        server.signed(IHOME, "GET_SENIORS_CONCERNED", this::followedSeniors);
        server.signed(IHOME, "FIND_SENIOR_BY_NAME", this::findSenior);
        server.signed(IHOME, "GET_GUARDIANS_BY_SENIOR", this::guardians);
        server.signed(IHOME, "ISSUE_CONCERN_APPLY", this::request);
        server.signed(IHOME, "AGREE_CONCERN_APPLY", call -> answer(call, AGREED));
        server.signed(IHOME, "REJECT_CONCERN_APPLY", call -> answer(call, REFUSED));
        server.signed(IHOME, "CANCEL_CONCERN_SENIOR", this::unfollow);
        server.signed(IHOME, "ADD_USER_SENIOR_CARE", this::addCare);
        server.signed(IHOME, "GET_USER_SENIOR_CARE", this::careValues);
    }

    private Object followedSeniors(Call call) {
        JsonArray seniors = new JsonArray();
        for (JsonObject follow : state.where("follows", "userId", num(call.user, "id"))) {
            JsonObject senior = state.senior(num(follow, "seniorId")).deepCopy();
            senior.add("us", State.copy(follow, "careScore"));
            seniors.add(senior);
        }
        JsonObject reply = ok();
        reply.add("seniors", seniors);
        return reply;
    }

    private Object findSenior(Call call) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject senior : state.where("seniors", "lastName", call.str("lastName"))) {
            if (str(senior, "firstName").equals(call.str("firstName")) && num(senior, "demoFlag") != 1) {
                JsonObject result = senior.deepCopy();
                result.addProperty("isApply", standing(num(call.user, "id"), num(senior, "seniorId")));
                found.add(result);
            }
        }
        JsonObject reply = ok();
        reply.add("seniors", State.array(found));
        return reply;
    }

    private int standing(int userId, int seniorId) {
        int status = state.follow(userId, seniorId) != null ? AGREED : 0;
        for (JsonObject apply : state.where("applies", "userId", userId)) {
            if (status != AGREED && num(apply, "seniorId") == seniorId) {
                status = num(apply, "status");
            }
        }
        return status;
    }

    private Object guardians(Call call) {
        JsonArray users = new JsonArray();
        for (JsonObject follow : state.where("follows", "seniorId", call.num("seniorId"))) {
            if (num(follow, "owner") == 1) {
                users.add(AccountCommands.userInfo(state.user(num(follow, "userId")), null));
            }
        }
        JsonObject reply = ok();
        reply.add("userInfos", users);
        return reply;
    }

    private Object request(Call call) {
        int userId = num(call.user, "id");
        JsonObject senior = state.senior(call.num("seniorId"));
        JsonObject guardian = senior == null ? null : state.follow(call.num("auditor"), call.num("seniorId"));
        if (guardian == null || num(guardian, "owner") != 1) {
            return error("监护人不存在");
        }
        if (state.follow(userId, call.num("seniorId")) != null) {
            return error("您已关注该老人");
        }
        for (JsonObject apply : state.where("applies", "userId", userId)) {
            if (num(apply, "seniorId") == call.num("seniorId") && num(apply, "status") == PENDING) {
                return error("申请已提交，请等待监护人审核");
            }
        }
        if ("部署".equals(call.str("relation"))) {
            addFollow(userId, senior, "部署");
            return ok();
        }
        JsonObject apply = new JsonObject();
        apply.addProperty("userId", userId);
        apply.addProperty("seniorId", call.num("seniorId"));
        apply.addProperty("auditor", call.num("auditor"));
        apply.addProperty("relation", call.str("relation"));
        apply.addProperty("status", PENDING);
        state.add("applies", apply);
        JsonObject notice = state.notify(call.num("auditor"), 3, 1, "关注申请",
                displayName(call.user) + "申请以" + call.str("relation") + "的身份关注" + seniorName(senior), senior);
        describe(notice, apply, call.user);
        return ok();
    }

    private Object answer(Call call, int status) {
        JsonObject apply = state.find("applies", "id", call.num("applyId"));
        if (apply == null || num(apply, "auditor") != num(call.user, "id") || num(apply, "status") != PENDING) {
            return error("申请不存在或已处理");
        }
        apply.addProperty("status", status);
        JsonObject senior = state.senior(num(apply, "seniorId"));
        if (status == AGREED) {
            addFollow(num(apply, "userId"), senior, str(apply, "relation"));
        }
        for (JsonObject notice : state.where("notices", "threadId", num(apply, "id"))) {
            if (num(notice, "userId") == num(call.user, "id")) {
                notice.addProperty("isApply", status);
                notice.remove("accepted"); // changed: GET_NOTICE sends it again
            }
        }
        JsonObject notice = state.notify(num(apply, "userId"), 3, 1, "关注申请结果", displayName(call.user)
                + (status == AGREED ? "同意了" : "拒绝了") + "您关注" + seniorName(senior) + "的申请", senior);
        describe(notice, apply, call.user);
        return ok();
    }

    private void addFollow(int userId, JsonObject senior, String relation) {
        JsonObject follow = new JsonObject();
        follow.addProperty("userId", userId);
        follow.addProperty("seniorId", num(senior, "seniorId"));
        follow.addProperty("relationDesc", relation);
        follow.addProperty("owner", 0);
        follow.addProperty("domainId", num(senior, "domainId"));
        follow.addProperty("createTime", State.now());
        state.add("follows", follow);
    }

    private static void describe(JsonObject notice, JsonObject apply, JsonObject sender) {
        notice.addProperty("senderId", num(sender, "id"));
        notice.addProperty("senderName", displayName(sender));
        notice.addProperty("threadId", num(apply, "id"));
        notice.addProperty("isApply", num(apply, "status"));
        notice.addProperty("relationDesc", str(apply, "relation"));
    }

    private Object unfollow(Call call) {
        JsonObject follow = state.follow(num(call.user, "id"), call.num("seniorId"));
        if (follow == null) {
            return error("您没有关注该老人");
        }
        state.remove("follows", follow);
        return ok();
    }

    /** Looking at a senior's care data (item 1 food, 2 sleep, 3 basic, 4 sport) scores 0.5 once a day. */
    private Object addCare(Call call) {
        JsonObject follow = state.follow(num(call.user, "id"), call.num("seniorId"));
        if (follow == null) {
            return error("您没有关注该老人");
        }
        String key = num(call.user, "id") + "/" + call.num("seniorId") + "/" + call.num("item") + "/" + State.now().substring(0, 10);
        if (counted.add(key)) {
            follow.addProperty("careScore", follow.has("careScore") ? follow.get("careScore").getAsDouble() + 0.5 : 0.5);
        }
        return ok();
    }

    /** Every follower of the user's seniors with the care scores given to those seniors, best first. */
    private Object careValues(Call call) {
        Map<Integer, Double> scores = new LinkedHashMap<>();
        for (JsonObject mine : state.where("follows", "userId", num(call.user, "id"))) {
            for (JsonObject follow : state.where("follows", "seniorId", num(mine, "seniorId"))) {
                double score = follow.has("careScore") ? follow.get("careScore").getAsDouble() : 0;
                scores.merge(num(follow, "userId"), score, Double::sum);
            }
        }
        List<Map.Entry<Integer, Double>> entries = new ArrayList<>(scores.entrySet());
        entries.sort((a, b) -> Double.compare(b.getValue(), a.getValue()));
        JsonArray values = new JsonArray();
        for (Map.Entry<Integer, Double> entry : entries) {
            JsonObject value = new JsonObject();
            value.addProperty("score", entry.getValue());
            value.add("userInfo", AccountCommands.userInfo(state.user(entry.getKey()), null));
            values.add(value);
        }
        JsonObject reply = ok();
        reply.add("userCareValueInfos", values);
        return reply;
    }
}
