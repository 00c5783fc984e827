/*
 * Part of the replacement for the app's server (see IhomeServer): everything it knows, in memory.
 */
package ihome.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

/**
 * The data file's top-level lists (users, seniors, follows, notices, ...: see data.json), whose
 * records use the app's bean field names, plus what exists only at run time: sessions, SMS codes
 * and uploaded pictures. Handlers change the records in place, so later reads see the change.
 */
public final class State {
    private final JsonObject data;
    /** ticket -> user id. */
    final Map<String, Integer> tickets = new HashMap<>();
    /** phone -> the SMS code issued and not yet used. */
    final Map<String, String> smsCodes = new HashMap<>();
    /** "type/id" -> the portrait uploaded. */
    final Map<String, byte[]> portraits = new HashMap<>();
    /** picture id -> a picture uploaded with a feedback (or given in the data file's "pictures"). */
    final Map<String, byte[]> pictures = new HashMap<>();
    private final Random random = new Random();

    private State(JsonObject data) {
        this.data = data;
        for (JsonObject user : list("users")) {
            if (user.has("ticket")) {
                tickets.put(str(user, "ticket"), num(user, "id"));
            }
        }
        for (Map.Entry<String, JsonElement> picture : object("pictures").entrySet()) {
            pictures.put(picture.getKey(), Base64.getDecoder().decode(picture.getValue().getAsString()));
        }
    }

    static State load(File file) throws IOException {
        String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        return new State(new JsonParser().parse(text).getAsJsonObject());
    }

    /** The records of a top-level list of the data file (an empty list is added if missing). */
    public List<JsonObject> list(String name) {
        if (!data.has(name)) {
            data.add(name, new JsonArray());
        }
        List<JsonObject> records = new ArrayList<>();
        for (JsonElement element : data.getAsJsonArray(name)) {
            records.add(element.getAsJsonObject());
        }
        return records;
    }

    /** The records of a list whose field has the value (compared as text). */
    public List<JsonObject> where(String name, String field, Object value) {
        List<JsonObject> records = new ArrayList<>();
        for (JsonObject record : list(name)) {
            if (String.valueOf(value).equals(str(record, field))) {
                records.add(record);
            }
        }
        return records;
    }

    /** The first record of a list whose field has the value, or null. */
    public JsonObject find(String name, String field, Object value) {
        List<JsonObject> records = where(name, field, value);
        return records.isEmpty() ? null : records.get(0);
    }

    /** Adds a record with the next free "id" of its list and returns it. */
    public JsonObject add(String name, JsonObject record) {
        int id = 0;
        for (JsonObject other : list(name)) {
            id = Math.max(id, num(other, "id"));
        }
        record.addProperty("id", id + 1);
        data.getAsJsonArray(name).add(record);
        return record;
    }

    void remove(String name, JsonObject record) {
        data.getAsJsonArray(name).remove(record);
    }

    /** A top-level object of the data file, e.g. "ranges". */
    JsonObject object(String name) {
        return data.has(name) ? data.getAsJsonObject(name) : new JsonObject();
    }

    JsonObject user(int id) {
        return find("users", "id", id);
    }

    JsonObject userByName(String name) {
        return name.isEmpty() ? null : find("users", "name", name);
    }

    JsonObject senior(int seniorId) {
        return find("seniors", "seniorId", seniorId);
    }

    /** The user's follow record of the senior, or null. */
    JsonObject follow(int userId, int seniorId) {
        for (JsonObject follow : where("follows", "userId", userId)) {
            if (num(follow, "seniorId") == seniorId) {
                return follow;
            }
        }
        return null;
    }

    /** The user of a session, or null when the ticket is not one of that user's. */
    JsonObject session(String userName, String ticket) {
        Integer id = tickets.get(ticket);
        JsonObject user = id == null ? null : user(id);
        return user != null && str(user, "name").equals(userName) ? user : null;
    }

    /** Starts a session for the user and returns its ticket. */
    String newTicket(JsonObject user) {
        String ticket = UUID.randomUUID().toString().replace("-", "");
        tickets.put(ticket, num(user, "id"));
        return ticket;
    }

    /** Issues a six-digit SMS code: it goes to the log, as the phone would receive it. */
    String issueSmsCode(String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone, code);
        System.out.println("[ihome server] SMS code for " + phone + ": " + code);
        return code;
    }

    boolean smsCodeMatches(String phone, String code) {
        return !code.isEmpty() && code.equals(smsCodes.get(phone));
    }

    /** Adds a notice for the user, to be fetched with GET_NOTICE. */
    JsonObject notify(int userId, int categories, int type, String title, String message, JsonObject senior) {
        JsonObject notice = new JsonObject();
        notice.addProperty("userId", userId);
        notice.addProperty("categories", categories);
        notice.addProperty("type", type);
        notice.addProperty("title", title);
        notice.addProperty("message", message);
        notice.addProperty("sendTime", String.valueOf(System.currentTimeMillis()));
        if (senior != null) {
            notice.addProperty("seniorId", num(senior, "seniorId"));
            notice.addProperty("seniorName", seniorName(senior));
        }
        return add("notices", notice);
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static String seniorName(JsonObject senior) {
        return str(senior, "lastName") + str(senior, "firstName");
    }

    /** The name a user is shown by: the nickname, else the phone. */
    static String displayName(JsonObject user) {
        String nickName = str(user, "nickName");
        return nickName.isEmpty() ? str(user, "name") : nickName;
    }

    /** A field as text, or "" when absent or null. */
    static String str(JsonObject record, String field) {
        JsonElement value = record.get(field);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    /** A field as a number, or 0 when absent, null or empty. */
    static int num(JsonObject record, String field) {
        String value = str(record, field);
        return value.isEmpty() ? 0 : (int) Double.parseDouble(value);
    }

    /** A copy of the record without the given fields. */
    static JsonObject copy(JsonObject record, String... without) {
        JsonObject copy = record.deepCopy();
        for (String field : without) {
            copy.remove(field);
        }
        return copy;
    }

    static JsonArray array(List<JsonObject> records) {
        JsonArray array = new JsonArray();
        for (JsonObject record : records) {
            array.add(record);
        }
        return array;
    }
}
