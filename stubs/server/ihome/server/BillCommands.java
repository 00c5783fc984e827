/*
 * Part of the replacement for the app's server (see IhomeServer): bills and what pays them.
 */
package ihome.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static ihome.server.IhomeServer.IHOME;
import static ihome.server.IhomeServer.XWORKER;
import static ihome.server.IhomeServer.error;
import static ihome.server.IhomeServer.ok;
import static ihome.server.State.num;
import static ihome.server.State.str;

/**
 * Contract orders ("contractOrders": ContractOrderInfo with seniorId and status 0 unpaid, 1 paid),
 * service packages ("packages": UnPayPackageInfo plus status 0 unpaid, 1 paid; sent as JSON
 * strings in orderMemos), monthly attendance bills ("attendance": SeniorAttendanceInfo with its
 * SeniorAttendanceDetailDto under "detail"), and an organisation's Alipay account ("domains":
 * bankAccount). A user sees the bills of the seniors that the user follows. Nothing here marks a
 * bill paid: payment goes through Alipay, outside this server.
 */
final class BillCommands {
    private final State state;
    private final Gson gson = new Gson();

    BillCommands(IhomeServer server) {
        state = server.state();
        server.signed(IHOME, "UN_PAY_PACKAGE", this::unpaidPackages);
        server.signed(XWORKER, "GET_BANKACCOUNT", this::bankAccount);
        server.signed(XWORKER, "GET_CONTRACT_ORDER_LIST", this::orders);
        server.signed(XWORKER, "GET_CONTRACT_ORDER_DETAIL", this::order);
        server.signed(XWORKER, "GET_CONTRCT_COUNT", this::unpaidCount);
        server.signed(XWORKER, "GET_SENIOR_ATTENDANCE", this::attendance);
        server.signed(XWORKER, "GET_SENIOR_ATTENDANCE_DETAIL", this::attendanceDetail);
    }

    /** The records of a list that belong to seniors the user follows, newest first by a field. */
    private List<JsonObject> visible(Call call, String list, String newest) {
        List<JsonObject> records = new ArrayList<>();
        for (JsonObject record : state.list(list)) {
            if (state.follow(num(call.user, "id"), num(record, "seniorId")) != null) {
                records.add(record);
            }
        }
        records.sort(Comparator.comparing((JsonObject record) -> str(record, newest)).reversed());
        return records;
    }

    private List<JsonObject> withStatus(List<JsonObject> records, int status) {
        List<JsonObject> chosen = new ArrayList<>();
        for (JsonObject record : records) {
            if (num(record, "status") == status) {
                chosen.add(record);
            }
        }
        return chosen;
    }

    private JsonArray memos(List<JsonObject> packages) {
        JsonArray memos = new JsonArray();
        for (JsonObject record : packages) {
            memos.add(gson.toJson(State.copy(record, "status")));
        }
        return memos;
    }

    private Object unpaidPackages(Call call) {
        if (state.follow(num(call.user, "id"), call.num("seniorId")) == null) {
            return error("您没有关注该老人");
        }
        JsonObject reply = ok();
        reply.add("orderMemos", memos(withStatus(state.where("packages", "seniorId", call.num("seniorId")), 0)));
        return reply;
    }

    private Object bankAccount(Call call) {
        JsonObject domain = state.find("domains", "id", call.num("domainId"));
        if (domain == null || !domain.has("bankAccount")) {
            return error("该机构未开通在线支付");
        }
        JsonObject reply = ok();
        reply.add("bankAccountInfo", domain.get("bankAccount"));
        return reply;
    }

    /**
     * A page of `number` rows with the status asked for: orders after the `total` already shown,
     * then packages after the `orderTotal` already shown. Orders in a row of the same senior come
     * in one list.
     */
    private Object orders(Call call) {
        int number = call.num("number");
        List<JsonObject> orders = withStatus(visible(call, "contractOrders", "creationTime"), call.num("status"));
        List<JsonObject> page = orders.subList(Math.min(call.num("total"), orders.size()), Math.min(call.num("total") + number, orders.size()));
        JsonArray groups = new JsonArray();
        JsonArray group = null;
        for (int i = 0; i < page.size(); i++) {
            if (i == 0 || num(page.get(i), "seniorId") != num(page.get(i - 1), "seniorId")) {
                group = new JsonArray();
                groups.add(group);
            }
            group.add(page.get(i));
        }
        List<JsonObject> packages = withStatus(visible(call, "packages", "paymentTime"), call.num("status"));
        int from = Math.min(call.num("orderTotal"), packages.size());
        JsonObject reply = ok();
        reply.add("contractOrderInfos", groups);
        reply.add("orderMemos", memos(packages.subList(from, Math.min(from + number - page.size(), packages.size()))));
        return reply;
    }

    private Object order(Call call) {
        JsonObject order = state.find("contractOrders", "id", call.num("id"));
        if (order == null || state.follow(num(call.user, "id"), num(order, "seniorId")) == null) {
            return error("订单不存在");
        }
        JsonObject reply = ok();
        reply.add("contractOrderInfo", order);
        return reply;
    }

    private Object unpaidCount(Call call) {
        JsonObject reply = ok();
        reply.addProperty("size", withStatus(visible(call, "contractOrders", "creationTime"), 0).size()
                + withStatus(visible(call, "packages", "paymentTime"), 0).size());
        return reply;
    }

    /** A page of bills, of one senior (seniorId 0: all) and one month (yearMonth yyyy-MM, "": all). */
    private Object attendance(Call call) {
        List<JsonObject> bills = new ArrayList<>();
        for (JsonObject bill : visible(call, "attendance", "beginDate")) {
            if ((call.num("seniorId") == 0 || num(bill, "seniorId") == call.num("seniorId"))
                    && str(bill, "beginDate").startsWith(call.str("yearMonth"))) {
                bills.add(State.copy(bill, "detail"));
            }
        }
        int number = call.num("number");
        int from = Math.min(Math.max(call.num("page") - 1, 0) * number, bills.size());
        JsonObject reply = ok();
        reply.add("seniorAttendanceInfos", State.array(bills.subList(from, Math.min(from + number, bills.size()))));
        return reply;
    }

    private Object attendanceDetail(Call call) {
        JsonObject bill = state.find("attendance", "id", call.num("seniorAttendanceId"));
        if (bill == null || state.follow(num(call.user, "id"), num(bill, "seniorId")) == null) {
            return error("账单不存在");
        }
        JsonObject reply = ok();
        reply.add("seniorAttendanceDetailDto", bill.get("detail"));
        return reply;
    }
}
