/*
 * Part of the replacement for the app's server (see IhomeServer): a senior's devices.
 */
package ihome.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import static ihome.server.IhomeServer.IHOME;
import static ihome.server.IhomeServer.Z4;
import static ihome.server.IhomeServer.error;
import static ihome.server.IhomeServer.ok;
import static ihome.server.State.num;
import static ihome.server.State.str;

/**
 * Products ("products": signCode, proDuctType = the product's name, kind icare, ibed, twoBed or
 * tagEye, readerNo, seniorId once bound), the tags of a home-sensor kit ("tags": TagIcareInfo
 * plus the kit's signCode and the timeline group), install places ("tagLocations"), readers
 * ("readers": readerNo, description, seniorId, online, wifiSet, callCenter, familyCallList) and
 * medicine reminders ("drugReminders": SeniorDrugInfo, reminderInfo a JSON list of DrugInfo).
 */
final class DeviceCommands {
    /** The code HardProductActivity shows in a dialog: the scanned product can't be added. */
    private static final int PRODUCT_REFUSED = 103;

    private final State state;

    DeviceCommands(IhomeServer server) {
        state = server.state();
        server.signed(IHOME, "FIND_TAGLIST_BY_SENIOR", call -> senior(call, this::productList));
        server.signed(IHOME, "SAVE_SENIOR_PRODUCT", call -> senior(call, this::saveProduct));
        server.signed(IHOME, "REMOVE_SENIOR_PRODUCT", call -> senior(call, this::removeProduct));
        server.signed(IHOME, "FIND_ICARE_DETAIL", this::kitTags);
        server.signed(IHOME, "GET_TAG_LOCATION", this::locations);
        server.signed(IHOME, "EDIT_TAG_ICARE", this::editTags);
        server.signed(Z4, "GET_SENIOR_READER", call -> senior(call, this::seniorReaders));
        server.signed(IHOME, "SAVE_READER", call -> senior(call, this::saveReader));
        server.signed(IHOME, "GET_MEDICINE_REMINDER", call -> senior(call, this::reminders));
        server.signed(IHOME, "MEDICINE_REMINDER_SETUP", call -> senior(call, this::setReminders));
        server.signed(IHOME, "DEL_MEDICINE_REMINDER", call -> senior(call, this::deleteReminder));
    }

    private interface SeniorCall {
        Object handle(Call call, JsonObject senior);
    }

    private Object senior(Call call, SeniorCall handler) {
        JsonObject senior = state.senior(call.num("seniorId"));
        if (senior == null || state.follow(num(call.user, "id"), call.num("seniorId")) == null) {
            return error("您没有关注该老人");
        }
        return handler.handle(call, senior);
    }

    /** The senior's products by kind, as TagListInfo. */
    private Object productList(Call call, JsonObject senior) {
        JsonObject lists = new JsonObject();
        for (JsonObject product : state.where("products", "seniorId", num(senior, "seniorId"))) {
            JsonObject info = new JsonObject();
            info.addProperty("id", str(product, "signCode"));
            info.addProperty("seniorId", num(senior, "seniorId"));
            info.addProperty("seniorName", State.seniorName(senior));
            info.addProperty("readerNo", str(product, "readerNo"));
            info.addProperty("typeName", str(product, "proDuctType"));
            info.addProperty("num", state.where("tags", "signCode", str(product, "signCode")).size());
            String list;
            switch (str(product, "kind")) {
                case "twoBed":
                    JsonObject reader = new JsonObject();
                    reader.addProperty("readerNo", str(product, "readerNo"));
                    JsonArray readers = new JsonArray();
                    readers.add(reader);
                    info.add("readers", readers);
                    list = "twoBedInfos";
                    break;
                case "ibed":
                    list = "ibedInfos";
                    break;
                case "tagEye":
                    list = "tagEyeInfos";
                    break;
                default:
                    list = "icareInfos";
            }
            if (!lists.has(list)) {
                lists.add(list, new JsonArray());
            }
            lists.getAsJsonArray(list).add(info);
        }
        JsonObject reply = ok();
        reply.add("tagListInfo", lists);
        return reply;
    }

    /** type 0 checks a scanned code and names the product; type 1 binds it to the senior. */
    private Object saveProduct(Call call, JsonObject senior) {
        JsonObject product = state.find("products", "signCode", call.str("signCode"));
        if (product == null) {
            return refused("无效的产品码，请扫描产品上的二维码");
        }
        if (product.has("seniorId") && !product.get("seniorId").isJsonNull()) {
            return refused("该产品已绑定老人，请先解除绑定");
        }
        JsonObject reply = ok();
        if (call.num("type") == 0) {
            reply.addProperty("proDuctType", str(product, "proDuctType"));
        } else {
            product.addProperty("seniorId", num(senior, "seniorId"));
            JsonObject reader = state.find("readers", "readerNo", str(product, "readerNo"));
            if (reader != null) {
                reader.addProperty("seniorId", num(senior, "seniorId"));
            }
        }
        return reply;
    }

    private static JsonObject refused(String message) {
        JsonObject reply = error(message);
        reply.addProperty("code", PRODUCT_REFUSED);
        return reply;
    }

    /** Unbinds the product; its reader stays the senior's while another product uses it. */
    private Object removeProduct(Call call, JsonObject senior) {
        JsonObject product = state.find("products", "signCode", call.str("signCode"));
        if (product == null || num(product, "seniorId") != num(senior, "seniorId")) {
            return error("该老人没有绑定此产品");
        }
        product.remove("seniorId");
        JsonObject reader = state.find("readers", "readerNo", str(product, "readerNo"));
        boolean used = false;
        for (JsonObject other : state.where("products", "seniorId", num(senior, "seniorId"))) {
            used |= str(other, "readerNo").equals(str(product, "readerNo"));
        }
        if (reader != null && !used) {
            reader.remove("seniorId");
        }
        return ok();
    }

    /** The tags of a kit that belongs to a senior the user follows. */
    private Object kitTags(Call call) {
        JsonObject product = state.find("products", "signCode", call.str("signCode"));
        if (product == null || state.follow(num(call.user, "id"), num(product, "seniorId")) == null) {
            return error("产品不存在");
        }
        JsonArray tags = new JsonArray();
        for (JsonObject tag : state.where("tags", "signCode", call.str("signCode"))) {
            JsonObject info = State.copy(tag, "signCode", "group");
            info.addProperty("seniorId", num(product, "seniorId"));
            info.addProperty("readerNo", str(product, "readerNo"));
            tags.add(info);
        }
        JsonObject reply = ok();
        reply.add("tagIcareInfos", tags);
        return reply;
    }

    private Object locations(Call call) {
        JsonObject reply = ok();
        reply.add("tagLocationInfos", State.array(state.list("tagLocations")));
        return reply;
    }

    /** Sets the install place (remark) and use (usage) of each tag listed. */
    private Object editTags(Call call) {
        if (call.str("listtagIcare").isEmpty()) {
            return ok();
        }
        JsonArray edits = new JsonParser().parse(call.str("listtagIcare")).getAsJsonArray();
        for (JsonElement element : edits) {
            JsonObject edit = element.getAsJsonObject();
            JsonObject tag = state.find("tags", "id", str(edit, "id"));
            JsonObject product = tag == null ? null : state.find("products", "signCode", str(tag, "signCode"));
            if (product == null || state.follow(num(call.user, "id"), num(product, "seniorId")) == null) {
                return error("设备不存在: " + str(edit, "id"));
            }
            tag.addProperty("remark", str(edit, "remark"));
            tag.addProperty("usage", str(edit, "usage"));
        }
        return ok();
    }

    /** The senior's readers as ReaderInfo (readerNo, description). */
    private Object seniorReaders(Call call, JsonObject senior) {
        JsonArray readers = new JsonArray();
        for (JsonObject reader : state.where("readers", "seniorId", num(senior, "seniorId"))) {
            JsonObject info = new JsonObject();
            info.addProperty("readerNo", str(reader, "readerNo"));
            info.addProperty("description", str(reader, "description"));
            readers.add(info);
        }
        JsonObject reply = ok();
        reply.add("reader", readers);
        return reply;
    }

    /** Saves a reader for the senior (a new one starts offline, its Wi-Fi not set). */
    private Object saveReader(Call call, JsonObject senior) {
        String readerNo = call.str("readerNo").toUpperCase();
        if (readerNo.isEmpty()) {
            return error("设备编号不能为空");
        }
        JsonObject reader = state.find("readers", "readerNo", readerNo);
        if (reader != null && reader.has("seniorId") && num(reader, "seniorId") != num(senior, "seniorId")) {
            return error("该设备已被其他老人绑定");
        }
        if (reader == null) {
            reader = new JsonObject();
            reader.addProperty("readerNo", readerNo);
            reader.addProperty("online", false);
            reader.addProperty("wifiSet", false);
            state.add("readers", reader);
        }
        reader.addProperty("seniorId", num(senior, "seniorId"));
        return ok();
    }

    /** The senior's reminder list as SeniorDrugInfo, which carries the senior's SeniorInfo. */
    private Object reminders(Call call, JsonObject senior) {
        JsonArray reminders = new JsonArray();
        for (JsonObject reminder : state.where("drugReminders", "seniorId", num(senior, "seniorId"))) {
            JsonObject info = reminder.deepCopy();
            info.add("seniorInfo", senior);
            reminders.add(info);
        }
        JsonObject reply = ok();
        reply.add("seniorDrugInfos", reminders);
        return reply;
    }

    /** Replaces the senior's whole reminder list; it plays on the senior's reader. */
    private Object setReminders(Call call, JsonObject senior) {
        JsonObject reader = state.find("readers", "seniorId", num(senior, "seniorId"));
        if (reader == null) {
            return error("请先绑定一体机");
        }
        JsonObject reminder = state.find("drugReminders", "seniorId", num(senior, "seniorId"));
        if (reminder == null) {
            reminder = new JsonObject();
            reminder.addProperty("seniorId", num(senior, "seniorId"));
            reminder.addProperty("creationTime", System.currentTimeMillis());
            state.add("drugReminders", reminder);
        }
        reminder.addProperty("readerNo", str(reader, "readerNo"));
        reminder.addProperty("reminderInfo", call.str("reminderJson"));
        reminder.addProperty("status", call.num("status"));
        reminder.addProperty("lastModified", call.str("startTime").isEmpty() ? System.currentTimeMillis() : Long.parseLong(call.str("startTime")));
        return ok();
    }

    /** Deletes the medicine of that name from the senior's reminder list. */
    private Object deleteReminder(Call call, JsonObject senior) {
        JsonObject reminder = state.find("drugReminders", "seniorId", num(senior, "seniorId"));
        JsonArray drugs = reminder == null ? new JsonArray() : new JsonParser().parse(str(reminder, "reminderInfo")).getAsJsonArray();
        for (JsonElement drug : drugs) {
            if (str(drug.getAsJsonObject(), "name").equals(call.str("name"))) {
                drugs.remove(drug);
                reminder.addProperty("reminderInfo", drugs.toString());
                reminder.addProperty("lastModified", System.currentTimeMillis());
                return ok();
            }
        }
        return error("没有找到该药品提醒");
    }
}
