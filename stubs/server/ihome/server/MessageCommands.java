/*
 * Part of the replacement for the app's server (see IhomeServer): the notices sent to users.
 */
package ihome.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static ihome.server.IhomeServer.IHOME;
import static ihome.server.IhomeServer.ok;
import static ihome.server.State.num;

/**
 * GET_NOTICE sends the user's notices that the app has not acknowledged yet; ACCEPT_CREDIT_MESSAGES
 * acknowledges those whose ids it names, so they are not sent again. A "notices" record is a
 * MessageInfo (categories 1 service, 2 abnormal, 3 help, 23 task, 24 device; sendTime in epoch ms)
 * with the userId it is for and "accepted" once acknowledged (a follow request's notice loses it
 * when the request is answered, so its new isApply is sent). State.notify adds new ones.
 */
final class MessageCommands {
    private final State state;

    MessageCommands(IhomeServer server) {
        state = server.state();
        server.signed(IHOME, "GET_NOTICE", this::notices);
        server.signed(IHOME, "ACCEPT_CREDIT_MESSAGES", this::accept);
    }

    private Object notices(Call call) {
        JsonArray messages = new JsonArray();
        for (JsonObject notice : state.where("notices", "userId", num(call.user, "id"))) {
            if (!notice.has("accepted")) {
                messages.add(notice);
            }
        }
        JsonObject reply = ok();
        reply.add("messages", messages);
        return reply;
    }

    private Object accept(Call call) {
        JsonElement ids = call.value("ids");
        if (ids != null) {
            for (JsonElement id : ids.getAsJsonArray()) {
                JsonObject notice = state.find("notices", "id", id.getAsString());
                if (notice != null && num(notice, "userId") == num(call.user, "id")) {
                    notice.addProperty("accepted", true);
                }
            }
        }
        return ok();
    }
}
