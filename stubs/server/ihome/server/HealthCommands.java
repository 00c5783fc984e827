/*
 * Part of the replacement for the app's server (see IhomeServer): a senior's health data.
 */
package ihome.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static ihome.server.IhomeServer.IHOME;
import static ihome.server.IhomeServer.error;
import static ihome.server.IhomeServer.ok;
import static ihome.server.State.num;
import static ihome.server.State.str;

/**
 * The care tab's cards and the detail screens behind them, the monthly report, and the home
 * sensors' timeline. Each list of the data file holds records of every senior (field seniorId),
 * in the shape of the bean the app reads: careAnswers (CareAnswerInfo plus "type": bt vc bo sp dp
 * hb cc wt qx szhs ttlp are basic care, wc ysl sy yw diet), xtRecords, tyRecords, sportRecords,
 * sportAnswers, sportHard and pxHard (plus "key", the group they are sent under), pxRecords,
 * sleepRecords, sleepHard (one per senior), targets and reports. "ranges" holds the reference
 * range text of each type, sent when the senior has records of it. The user asking must follow
 * the senior (the demo account follows the demo seniors).
 */
final class HealthCommands {
    private static final List<String> BASIC = Arrays.asList("bt", "vc", "bo", "sp", "dp", "hb", "cc", "wt", "qx", "szhs", "ttlp");
    private static final List<String> FOOD = Arrays.asList("wc", "ysl", "sy", "yw");

    private final State state;

    HealthCommands(IhomeServer server) {
        state = server.state();
        server.signed(IHOME, "GET_ZHHOME_PAGE", call -> senior(call, this::homePage));
        server.signed(IHOME, "BASIS_CARE_DETAIL", call -> senior(call, id -> answers(id, BASIC, "xtRecords", "creationTime", "groupByXt", "xt")));
        server.signed(IHOME, "FOOD_CARE_DETAIL", call -> senior(call, id -> answers(id, FOOD, "tyRecords", "dateTime", "groupByTy", "ty")));
        server.signed(IHOME, "SPORT_CARE_DETAIL", call -> senior(call, this::sport));
        server.signed(IHOME, "SPORT_HARD_DETAIL", call -> senior(call, id -> grouped(id, "sportHard", "sportCareDtos")));
        server.signed(IHOME, "EXCRETION_CARE_DETAIL", call -> senior(call, id -> records(id, "pxRecords", "pxCareInfos", "px")));
        server.signed(IHOME, "TEXCRETION_HARD_DETAIL", call -> senior(call, id -> grouped(id, "pxHard", "pxCareStatusDtos")));
        server.signed(IHOME, "SLEEP_CARE_DETAIL", call -> senior(call, id -> records(id, "sleepRecords", "sleepCareInfos", "sm")));
        server.signed(IHOME, "SLEEP_HARD_DETAIL", call -> senior(call, this::sleepHard));
        server.signed(IHOME, "GET_TAG_BY_SENIOR", call -> senior(call, this::tags));
        server.signed(IHOME, "SENIOR_REPORT", this::report);
        server.route("POST", "app/icare/timeline", this::timeline);
    }

    private interface SeniorReply {
        JsonObject reply(int seniorId);
    }

    private Object senior(Call call, SeniorReply reply) {
        int seniorId = call.num("seniorId");
        if (state.follow(num(call.user, "id"), seniorId) == null) {
            return error("您没有关注该老人");
        }
        return reply.reply(seniorId);
    }

    /** The cards; timeLine 1 when the senior has home sensors. */
    private JsonObject homePage(int seniorId) {
        JsonObject reply = ok();
        reply.add("seniorTargetDtos", State.array(state.where("targets", "seniorId", seniorId)));
        reply.addProperty("timeLine", sensors(seniorId).isEmpty() ? 0 : 1);
        return reply;
    }

    /** One BasisCareInfo per type with records, oldest first, and the day-grouped records. */
    private JsonObject answers(int seniorId, List<String> types, String dayList, String dayField, String groupName, String groupType) {
        Map<String, JsonArray> byType = new LinkedHashMap<>();
        for (JsonObject answer : sorted(state.where("careAnswers", "seniorId", seniorId), "creationTime")) {
            if (types.contains(str(answer, "type"))) {
                byType.computeIfAbsent(str(answer, "type"), type -> new JsonArray()).add(answer);
            }
        }
        JsonArray infos = new JsonArray();
        for (Map.Entry<String, JsonArray> entry : byType.entrySet()) {
            JsonObject info = new JsonObject();
            info.addProperty("type", entry.getKey());
            info.addProperty("rangeName", range(entry.getKey()));
            info.add("careAnswerInfos", entry.getValue());
            infos.add(info);
        }
        JsonObject reply = ok();
        reply.add("basisCareInfos", infos);
        JsonObject byDay = new JsonObject();
        for (JsonObject record : sorted(state.where(dayList, "seniorId", seniorId), dayField)) {
            String day = str(record, dayField).substring(0, 10);
            if (!byDay.has(day)) {
                byDay.add(day, new JsonArray());
            }
            byDay.getAsJsonArray(day).add(record);
        }
        if (byDay.size() > 0) {
            reply.add(groupName, byDay);
            reply.addProperty(groupType + "RangeName", range(groupType));
        }
        return reply;
    }

    private JsonObject sport(int seniorId) {
        JsonObject reply = records(seniorId, "sportRecords", "sportCareInfos", "hdl");
        List<JsonObject> answers = state.where("sportAnswers", "seniorId", seniorId);
        reply.add("careAnswerInfos", State.array(sorted(answers, "creationTime")));
        if (!answers.isEmpty()) {
            reply.addProperty("ydRangeName", range("yd"));
        }
        return reply;
    }

    /** The senior's records of a list, and the range text of the type when there are any. */
    private JsonObject records(int seniorId, String list, String field, String type) {
        List<JsonObject> records = state.where(list, "seniorId", seniorId);
        JsonObject reply = ok();
        reply.add(field, State.array(sorted(records, "time")));
        if (!records.isEmpty()) {
            reply.addProperty(type + "RangeName", range(type));
        }
        return reply;
    }

    /** The senior's records of a list as an object: key -> records, newest first. */
    private JsonObject grouped(int seniorId, String list, String field) {
        JsonObject groups = new JsonObject();
        List<JsonObject> records = sorted(state.where(list, "seniorId", seniorId), "date");
        Collections.reverse(records);
        for (JsonObject record : records) {
            String key = str(record, "key");
            if (!groups.has(key)) {
                groups.add(key, new JsonArray());
            }
            groups.getAsJsonArray(key).add(record);
        }
        JsonObject reply = ok();
        reply.add(field, groups);
        return reply;
    }

    private JsonObject sleepHard(int seniorId) {
        JsonObject reply = ok();
        JsonObject status = state.find("sleepHard", "seniorId", seniorId);
        if (status != null) {
            reply.add("smCareStatusDtos", status);
        }
        return reply;
    }

    /** The tag ids of the senior's home sensors, by their group (mems, door, ...). */
    private JsonObject tags(int seniorId) {
        JsonObject icareInfo = new JsonObject();
        icareInfo.addProperty("seniorId", seniorId);
        for (JsonObject tag : sensors(seniorId)) {
            if (!icareInfo.has(str(tag, "group"))) {
                icareInfo.add(str(tag, "group"), new JsonArray());
            }
            icareInfo.getAsJsonArray(str(tag, "group")).add(str(tag, "id"));
        }
        JsonObject reply = ok();
        reply.add("icareInfo", icareInfo);
        return reply;
    }

    /** The tags of the home-sensor kits bound to the senior. */
    private List<JsonObject> sensors(int seniorId) {
        List<JsonObject> tags = new ArrayList<>();
        for (JsonObject product : state.where("products", "seniorId", seniorId)) {
            tags.addAll(state.where("tags", "signCode", str(product, "signCode")));
        }
        return tags;
    }

    /**
     * The report of the senior for the year and month asked for (none: no seniorReportInfo). With
     * flag 1 (the demo) it is the latest sample report, of the senior or (seniorId 0) of any
     * senior the user follows, whatever the month.
     */
    private Object report(Call call) {
        int seniorId = call.num("seniorId");
        if (seniorId != 0 && state.follow(num(call.user, "id"), seniorId) == null) {
            return error("您没有关注该老人");
        }
        boolean demo = call.num("flag") == 1;
        JsonObject found = null;
        for (JsonObject report : state.list("reports")) {
            boolean visible = seniorId == 0 ? state.follow(num(call.user, "id"), num(report, "seniorId")) != null
                    : num(report, "seniorId") == seniorId;
            boolean month = demo ? found == null || num(report, "year") * 12 + num(report, "month") > num(found, "year") * 12 + num(found, "month")
                    : num(report, "year") == call.num("year") && num(report, "month") == call.num("month");
            if (visible && month) {
                found = report;
            }
        }
        JsonObject reply = ok();
        if (found != null) {
            reply.add("seniorReportInfo", found);
        }
        return reply;
    }

    /**
     * The events of the tags asked for in the week that ends on the date asked for: one list per
     * day with events, oldest day first. An event ("sensorEvents": tagId, date yyyy-MM-dd or
     * daysAgo, start and end HH:mm, location, locationDescribe, usage, usageDescribe, type) is
     * sent as a Timeline with epoch-ms start and end times.
     */
    private Object timeline(Call call) {
        JsonObject asked = new JsonParser().parse(call.field("iCareTagJson")).getAsJsonObject();
        List<String> tags = new ArrayList<>();
        for (int i = 0; i < asked.getAsJsonArray("tagList").size(); i++) {
            tags.add(asked.getAsJsonArray("tagList").get(i).getAsString().toUpperCase());
        }
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(day.parse(str(asked, "date")));
        } catch (ParseException e) {
            JsonObject reply = new JsonObject();
            reply.addProperty("errorMessage", "日期格式错误");
            return reply;
        }
        calendar.add(Calendar.DAY_OF_MONTH, -6);
        JsonArray dates = new JsonArray();
        JsonArray timelines = new JsonArray();
        for (int i = 0; i < 7; i++, calendar.add(Calendar.DAY_OF_MONTH, 1)) {
            String date = day.format(calendar.getTime());
            List<JsonObject> events = new ArrayList<>();
            for (JsonObject event : state.list("sensorEvents")) {
                if (tags.contains(str(event, "tagId").toUpperCase()) && date.equals(eventDate(event))) {
                    events.add(timelineOf(event, date));
                }
            }
            if (!events.isEmpty()) {
                events.sort(Comparator.comparingLong(event -> event.get("startTime").getAsLong()));
                dates.add(date);
                timelines.add(State.array(events));
            }
        }
        JsonObject reply = new JsonObject();
        reply.add("dateList", dates);
        reply.add("timelinesList", timelines);
        return reply;
    }

    private static String eventDate(JsonObject event) {
        if (event.has("date")) {
            return str(event, "date");
        }
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, -num(event, "daysAgo"));
        return new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
    }

    private static JsonObject timelineOf(JsonObject event, String date) {
        JsonObject timeline = State.copy(event, "date", "daysAgo", "start", "end");
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        try {
            timeline.addProperty("startTime", format.parse(date + " " + str(event, "start")).getTime());
            timeline.addProperty("endTime", format.parse(date + " " + str(event, "end")).getTime());
        } catch (ParseException e) {
            throw new IllegalArgumentException(e);
        }
        return timeline;
    }

    private String range(String type) {
        return str(state.object("ranges"), type);
    }

    private static List<JsonObject> sorted(List<JsonObject> records, String field) {
        records.sort(Comparator.comparing(record -> str(record, field)));
        return records;
    }
}
