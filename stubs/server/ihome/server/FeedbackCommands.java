/*
 * Part of the replacement for the app's server (see IhomeServer): organisations and feedback.
 */
package ihome.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static ihome.server.IhomeServer.IHOME;
import static ihome.server.IhomeServer.ok;
import static ihome.server.State.num;
import static ihome.server.State.str;

/**
 * The organisations ("domains": DomainInfo, with an address or lat/lng "0.000000" for none) and
 * the users' feedback and complaints ("feedback": FeedBackInfo; status 0 submitted, 1 confirmed,
 * 2 handled, 3 awaiting evaluation, 4 evaluated, 5 closed) with their pictures (uploaded, or
 * "pictures": id -> Base64 in the data file). The feedback calls carry no ticket but the userId;
 * their replies are {code, msg, data}.
 */
final class FeedbackCommands {
    private static final String PATH = "iweb/api/feedBack/";

    private final State state;

    FeedbackCommands(IhomeServer server) {
        state = server.state();
        server.signed(IHOME, "FIND_ZH_DOMAIN", this::domains);
        server.route("POST", PATH + "uploadPicture", this::uploadPicture);
        server.route("POST", PATH + "saveFeedBack", this::save);
        server.route("POST", PATH + "feedbackHistory", this::history);
        server.route("POST", PATH + "feedbackDetail", this::detail);
        server.route("POST", PATH + "evaluateFeedback", this::evaluate);
        server.prefix(PATH + "picture/", call -> state.pictures.get(call.rest));
    }

    private Object domains(Call call) {
        JsonArray domains = new JsonArray();
        for (JsonObject domain : state.list("domains")) {
            domains.add(State.copy(domain, "bankAccount"));
        }
        JsonObject reply = ok();
        reply.add("domains", domains);
        return reply;
    }

    private static JsonObject reply(int code, String msg, JsonElement data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        reply.addProperty("msg", msg);
        reply.add("data", data);
        return reply;
    }

    /** The data of a save or upload: the id of what was saved. */
    private static JsonObject saved(String msg, int id) {
        JsonObject data = new JsonObject();
        data.addProperty("id", String.valueOf(id));
        return reply(0, msg, data);
    }

    private static JsonObject refused(String msg) {
        return reply(1, msg, null);
    }

    private Object uploadPicture(Call call) {
        Call.Part file = call.files.get("uploadFile");
        if (file == null || file.data.length == 0) {
            return refused("没有收到图片");
        }
        int id = 1;
        while (state.pictures.containsKey(String.valueOf(id))) {
            id++;
        }
        state.pictures.put(String.valueOf(id), file.data);
        return saved("上传成功", id);
    }

    private Object save(Call call) {
        JsonObject user = state.user(call.num("userId"));
        if (user == null) {
            return refused("用户不存在");
        }
        if (call.field("content").trim().isEmpty()) {
            return refused("请填写内容");
        }
        for (String picture : call.field("pictureIds").split(",")) {
            if (!picture.isEmpty() && !state.pictures.containsKey(picture)) {
                return refused("图片不存在: " + picture);
            }
        }
        String now = State.now();
        JsonObject feedback = new JsonObject();
        feedback.addProperty("userId", num(user, "id"));
        feedback.addProperty("userPhone", call.field("phone"));
        feedback.addProperty("nickName", str(user, "nickName"));
        feedback.addProperty("feedbackName", call.field("name"));
        feedback.addProperty("feedbackTel", call.field("phone"));
        feedback.addProperty("feedbackContent", call.field("content"));
        feedback.addProperty("occurTime", call.field("time"));
        feedback.addProperty("creationTime", now);
        feedback.addProperty("lastModified", now);
        feedback.addProperty("type", call.num("type"));
        feedback.addProperty("equipType", call.num("equipType"));
        feedback.addProperty("domainId", call.num("domainId"));
        feedback.addProperty("displayName", call.field("displayName"));
        feedback.addProperty("pictureIds", call.field("pictureIds"));
        feedback.addProperty("status", 0);
        feedback.add("gwFeedbackFlowHistories", new JsonArray());
        feedback.add("gwFeedbackEvaluations", new JsonArray());
        state.add("feedback", feedback);
        flow(feedback, user, 0);
        return saved("提交成功", num(feedback, "id"));
    }

    /** The user's entries, newest first (type -1: every type). */
    private Object history(Call call) {
        List<JsonObject> entries = new ArrayList<>();
        for (JsonObject feedback : state.where("feedback", "userId", call.num("userId"))) {
            if (call.num("type") == -1 || num(feedback, "type") == call.num("type")) {
                entries.add(0, feedback);
            }
        }
        JsonObject reply = reply(0, "成功", State.array(entries));
        reply.addProperty("count", entries.size());
        return reply;
    }

    private Object detail(Call call) {
        JsonObject feedback = state.find("feedback", "id", call.num("id"));
        return feedback == null ? refused("记录不存在") : reply(0, "成功", feedback);
    }

    /** Rates handled feedback (status 2 or 3) of the user; it is then evaluated (4). */
    private Object evaluate(Call call) {
        JsonObject feedback = state.find("feedback", "id", call.num("feedbackId"));
        if (feedback == null || num(feedback, "userId") != call.num("userId")) {
            return refused("记录不存在");
        }
        if (num(feedback, "status") != 2 && num(feedback, "status") != 3) {
            return refused("当前状态不能评价");
        }
        JsonObject evaluation = new JsonObject();
        evaluation.addProperty("id", feedback.getAsJsonArray("gwFeedbackEvaluations").size() + 1);
        evaluation.addProperty("feedbackId", num(feedback, "id"));
        evaluation.addProperty("creationId", call.num("userId"));
        evaluation.addProperty("creationTime", State.now());
        evaluation.addProperty("type", call.num("type"));
        evaluation.addProperty("status", call.num("status"));
        evaluation.addProperty("discontentReason", call.num("discontentReason"));
        evaluation.addProperty("content", call.field("content"));
        feedback.getAsJsonArray("gwFeedbackEvaluations").add(evaluation);
        feedback.addProperty("status", 4);
        flow(feedback, state.user(call.num("userId")), 4);
        return saved("评价成功", num(feedback, "id"));
    }

    /** Records a status change in the entry's history. */
    private static void flow(JsonObject feedback, JsonObject by, int status) {
        JsonArray histories = feedback.getAsJsonArray("gwFeedbackFlowHistories");
        JsonObject history = new JsonObject();
        history.addProperty("id", histories.size() + 1);
        history.addProperty("feedbackId", num(feedback, "id"));
        history.addProperty("creationId", num(by, "id"));
        history.addProperty("creationTime", State.now());
        history.addProperty("toStatus", status);
        history.addProperty("name", str(by, "name"));
        history.addProperty("nickName", str(by, "nickName"));
        histories.add(history);
        feedback.addProperty("lastModified", State.now());
    }
}
