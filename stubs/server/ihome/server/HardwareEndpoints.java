/*
 * Part of the replacement for the app's server (see IhomeServer): the hardware calls (HwProtocol).
 */
package ihome.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import static ihome.server.IhomeServer.error;
import static ihome.server.IhomeServer.ok;
import static ihome.server.State.num;
import static ihome.server.State.str;

/**
 * Readers' online state, and the alarm numbers that a reader calls (its "readers" record's
 * callCenter and familyCallList; a reader with neither answers 404, "no numbers yet"). These calls
 * carry no ticket. Reader ids are compared without letter case. A reader itself reports here when
 * it has joined a network (device/reader/online), which its senior's followers are told of.
 */
final class HardwareEndpoints {
    private final State state;

    HardwareEndpoints(IhomeServer server) {
        state = server.state();
        server.route("POST", "app/icare/reader/info", this::readerInfo);
        server.route("POST", "app/icare/getAlarmPhone", this::getAlarmPhone);
        server.route("POST", "app/icare/setAlarmPhone", this::setAlarmPhone);
        server.route("POST", "device/reader/online", this::online);
    }

    private JsonObject reader(String readerNo) {
        for (JsonObject reader : state.list("readers")) {
            if (str(reader, "readerNo").equalsIgnoreCase(readerNo)) {
                return reader;
            }
        }
        return null;
    }

    /** ReaderOnlineInfo of each known reader in the JSON array iCareReaderJson. */
    private Object readerInfo(Call call) {
        JsonArray infos = new JsonArray();
        for (JsonElement id : new JsonParser().parse(call.field("iCareReaderJson")).getAsJsonArray()) {
            JsonObject reader = reader(id.getAsString());
            if (reader != null) {
                JsonObject info = new JsonObject();
                info.addProperty("id", str(reader, "readerNo"));
                info.addProperty("online", "true".equals(str(reader, "online")));
                info.addProperty("wifiSet", "true".equals(str(reader, "wifiSet")));
                infos.add(info);
            }
        }
        JsonObject reply = ok();
        reply.add("readerInfoList", infos);
        return reply;
    }

    private Object getAlarmPhone(Call call) {
        JsonObject reader = reader(call.field("readerId"));
        if (reader == null) {
            return error("设备不存在");
        }
        if (!reader.has("callCenter") && !reader.has("familyCallList")) {
            return null;
        }
        JsonObject reply = ok();
        reply.addProperty("callCenter", str(reader, "callCenter"));
        reply.add("familyCallList", reader.has("familyCallList") ? reader.get("familyCallList") : new JsonArray());
        return reply;
    }

    /** Sets the numbers of every reader in alarmPhoneJson's readerIdList. */
    private Object setAlarmPhone(Call call) {
        JsonObject alarm = new JsonParser().parse(call.field("alarmPhoneJson")).getAsJsonObject();
        JsonArray readerIds = alarm.has("readerIdList") ? alarm.getAsJsonArray("readerIdList") : new JsonArray();
        if (readerIds.size() == 0) {
            return error("没有选择设备");
        }
        for (JsonElement id : readerIds) {
            if (reader(id.getAsString()) == null) {
                return error("设备不存在: " + id.getAsString());
            }
        }
        for (JsonElement id : readerIds) {
            JsonObject reader = reader(id.getAsString());
            reader.addProperty("callCenter", str(alarm, "callCenter"));
            reader.add("familyCallList", alarm.has("familyCallList") ? alarm.get("familyCallList") : new JsonArray());
        }
        return ok();
    }

    /**
     * The reader readerId is online with its Wi-Fi set: each follower of its senior gets a device
     * notice (category 24) of type 21, "the device is online".
     */
    private Object online(Call call) {
        JsonObject reader = reader(call.field("readerId"));
        if (reader == null) {
            return error("设备不存在");
        }
        reader.addProperty("online", true);
        reader.addProperty("wifiSet", true);
        JsonObject senior = state.senior(num(reader, "seniorId"));
        if (senior != null) {
            for (JsonObject follow : state.where("follows", "seniorId", num(senior, "seniorId"))) {
                state.notify(num(follow, "userId"), 24, 21, "设备上线",
                        String.format("%s的设备%s已连上Wi-Fi", State.seniorName(senior), str(reader, "readerNo")), senior);
            }
        }
        return ok();
    }
}
