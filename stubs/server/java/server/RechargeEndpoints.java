// Part of the app's server stand-in (see AppServer): recharges and bill payments (notes/recharge.md
// section 6). Operators, circles, plans and DTH subscribers come from the recharge_*.json data
// files. A recharge or bill checks the operator, the amount the operator accepts and the wallet
// balance, debits the wallet through Store.record (ItemType.RECHARGE; a promocode's cashback as
// ItemType.CASHBACK) and keeps the attempt, refused ones as FAILED with nothing debited, for the
// histories. Gateway payments: an order, Razorpay's key, then the signed confirmation credits the
// payment (ItemType.ONLINE_PAYMENT) and makes the recharge from it.
package server;

import java.io.IOException;
import java.io.Reader;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import app.api.ItemType;
import app.api.ResultCode;
import app.api.TransactionStatus;

import static server.AppServer.code;
import static server.AppServer.json;

final class RechargeEndpoints {

    /** A gateway order waiting for its payment. */
    private static final class Order {
        Member member;
        String service, list, number, operatorId, promocodeId, paymentId;
        BigDecimal amount;
        Map<String, String> details = new HashMap<>();
        boolean paid;
    }

    private final Store store;
    private final JsonObject operators, plans, dthCustomers;
    private final JsonArray circles;
    private final Map<String, Order> orders = new HashMap<>();

    RechargeEndpoints(AppServer server) throws IOException {
        store = server.store;
        Path dir = Paths.get(System.getProperty("app.serverData", "stubs/server/data"));
        operators = read(dir, "recharge_operators.json").getAsJsonObject();
        plans = read(dir, "recharge_plans.json").getAsJsonObject();
        dthCustomers = read(dir, "recharge_dth_customers.json").getAsJsonObject();
        circles = read(dir, "recharge_circles.json").getAsJsonArray();

        AppServer.Level pin = AppServer.Level.PIN;
        server.on("PREPAID_OPERATORS_URL", pin, r -> operatorList("prepaid"));
        server.on("POSTPAID_OPERATORS_URL", pin, r -> operatorList("postpaid"));
        server.on("GET_DTH_OPERATORS", pin, r -> operatorList("dth"));
        server.on("DATA_CARD_OPERATORS", pin, r -> operatorList("datacard"));
        server.on("OPERATOR_LIST_URL", pin, r -> operatorList("bill"));
        server.on("GET_OPERATORS", pin, r -> operatorList("gas"));
        server.on("RECENT_RECHARGES", pin, r -> operatorList("insurance"));
        server.on("BROADBAND_OPERATORS", pin, r -> operatorList("broadband"));
        server.onRaw("CREDIT_CARD_OPERATORS", r -> operatorList("credit_card"));
        server.onRaw("EMI_OPERATORS", r -> operatorList("emi"));
        server.onRaw("WATER_OPERATORS_URL", r -> operatorList("water"));
        server.on("CIRCLE_LIST_URL", pin, r -> json(circles));
        server.on("OPERATOR_CHECK_URL", pin, this::operatorCheck);
        server.on("PLANS_URL", pin, this::plans);
        server.on("rechargeHistoryUrl", pin, this::history);
        server.on("GET_DTH_CUSTOMER_INFO", pin, this::dthCustomerInfo);

        // Fire-and-forget submits (ApiRequest): the app reads no reply; the outcome is the history.
        server.on("MOBILE_RECHARGE", pin, r -> code(pay(r.member, r.dec("mobile_service_type"), "1".equals(r.dec("mobile_service_type")) ? "prepaid" : "postpaid",
                r.dec("mobile"), r.dec("mobile_operator"), r.dec("amount"), r.opt("promocode_id"), details("circle_id", r.opt("circle")))));
        server.on("DTH_RECHARGE", pin, this::dthRecharge);
        server.on("LANDLINE_RECHARGE", pin, r -> code(pay(r.member, "5", "bill", r.dec("landline_std_code") + "-" + r.dec("landline_number"),
                r.dec("landline_operator"), r.dec("landline_amount"), r.opt("promocode_id"), details("account_number", r.opt("account_number")))));
        server.on("ELECTRICITY_PAYMENT", pin, r -> code(pay(r.member, "6", "bill", r.dec("electricity_number"), r.dec("electricity_operator"),
                r.dec("electricity_amount"), r.opt("promocode_id"), details("billing_unit", r.val("billing_unit"), "customer_mobile", r.opt("customer_mobile_number")))));
        server.on("SUBMIT_GAS_BILL", pin, r -> code(pay(r.member, "7", "gas", r.dec("gas_number"), r.dec("gas_operator"), r.dec("gas_amount"),
                r.opt("promocode_id"), details())));
        server.on("INSURANCE_RECHARGE", pin, r -> code(pay(r.member, "8", "insurance", r.dec("insurance_number"), r.dec("insurance_operator"),
                r.dec("insurance_amount"), r.opt("promocode_id"), details("date_of_birth", r.opt("insurance_date")))));

        // Submits whose reply the screen shows.
        server.on("DATACARD_RECHARGE", pin, r -> code(pay(r.member, "3", "datacard", r.dec("datacard_number"), r.dec("datacard_operator"),
                r.dec("datacard_amount"), "", details("circle_id", r.dec("datacard_circle")))));
        server.on("BROADBAND_RECHARGE", pin, r -> byName(r.member, "9", "broadband", r.dec("mobile"), r.dec("operator"), r.dec("amount")));
        server.onRaw("CREDIT_CARD_PAYMENT", r -> byName(store.byId(r.val("user_id")), "10", "credit_card", r.val("mobile"), r.val("operator"), r.val("amount")));
        server.onRaw("EMI_PAYMENT", r -> byName(store.byId(r.val("user_id")), "11", "emi", r.val("mobile"), r.val("operator"), r.val("amount")));
        server.onRaw("PAY_WATER", r -> byName(store.byId(r.val("user_id")), "12", "water", r.val("mobile"), r.val("operator"), r.val("amount")));

        // Payment by gateway.
        server.on("CREATE_RECHARGE_ORDER", pin, this::createOrder);
        server.on("TRANSACTION_URL", pin, this::createOrder);
        server.on("BILL_PAYMENT", pin, this::createOrder);
        for (String confirm : new String[]{"RAZORPAY_CONFIRM", "DTH_PAYMENT_CONFIRM", "CONFIRM_GAS_PAYMENT", "INSURANCE_PAYMENT_VERIFY"}) {
            server.on(confirm, pin, this::confirmPayment);
        }
    }

    private static JsonElement read(Path dir, String name) throws IOException {
        try (Reader in = Files.newBufferedReader(dir.resolve(name), StandardCharsets.UTF_8)) {
            return Store.GSON.fromJson(in, JsonElement.class);
        }
    }

    private static Map<String, String> details(String... pairs) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            map.put(pairs[i], pairs[i + 1]);
        }
        return map;
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    /** The operators a screen lists, as it parses them (operator_id, operator_name, icon). */
    private String operatorList(String list) {
        JsonArray out = new JsonArray();
        for (JsonElement e : operators.getAsJsonArray(list)) {
            JsonObject o = e.getAsJsonObject().deepCopy();
            o.remove("min");
            o.remove("max");
            o.remove("service_type");
            out.add(o);
        }
        return json(out);
    }

    /** An operator of a list by id (byId) or name, null when the list has none. */
    private JsonObject operator(String list, String key, boolean byId) {
        for (JsonElement e : operators.getAsJsonArray(list)) {
            JsonObject o = e.getAsJsonObject();
            if (!"0".equals(str(o, "operator_id")) && key.equals(str(o, byId ? "operator_id" : "operator_name"))) {
                return o;
            }
        }
        return null;
    }

    private String circleName(String id) {
        for (JsonElement e : circles) {
            if (str(e.getAsJsonObject(), "circle_id").equals(id)) {
                return str(e.getAsJsonObject(), "circle_name");
            }
        }
        return "";
    }

    /** number, service_type -> the operator and circle of the number's series. */
    private String operatorCheck(Request r) throws Request.BadRequest {
        String number = r.dec("number");
        if (!number.matches("\\d{10}")) {
            return "1";
        }
        for (JsonElement e : operators.getAsJsonArray("series")) {
            JsonObject s = e.getAsJsonObject();
            if (number.startsWith(str(s, "prefix"))) {
                JsonObject op = operator("prepaid", str(s, "operator_id"), true);
                Map<String, String> reply = new LinkedHashMap<>();
                reply.put("operator_id", str(op, "operator_id"));
                reply.put("operator_name", str(op, "operator_name"));
                reply.put("circle_id", str(s, "circle_id"));
                reply.put("circle_name", circleName(str(s, "circle_id")));
                return json(reply);
            }
        }
        return code(ResultCode.RECORD_NOT_FOUND);
    }

    /** number, operator -> {"records":[{"rs","desc"}]} (empty for an operator with no plans). */
    private String plans(Request r) throws Request.BadRequest {
        JsonObject reply = new JsonObject();
        JsonArray records = plans.has(r.dec("operator")) ? plans.getAsJsonArray(r.dec("operator")) : new JsonArray();
        reply.add("records", records);
        return reply.toString();
    }

    /** service_type -> the member's recharges and bills of that service, newest first. */
    private String history(Request r) throws Request.BadRequest {
        String service = r.dec("service_type");
        List<Map<String, String>> rows = new ArrayList<>();
        for (Txn t : store.txns(r.member)) {
            if (t.serviceType.equals(service) && String.valueOf(ItemType.RECHARGE).equals(t.itemType)) {
                Map<String, String> row = new LinkedHashMap<>();
                row.put("operator_id", t.details.get("operator_id"));
                row.put("operator_name", t.operator);
                row.put("number", t.number);
                row.put("recharge_amount", t.details.get("amount"));
                row.put("recharge_date", t.date("yyyy-MM-dd HH:mm:ss"));
                row.put("status", t.status);
                row.put("recharge_id", t.id);
                row.put("icon", "");
                rows.add(row);
            }
        }
        return json(rows);
    }

    /** number, operator -> the subscriber's details, or RECORD_NOT_FOUND. */
    private String dthCustomerInfo(Request r) throws Request.BadRequest {
        JsonObject subscribers = dthCustomers.getAsJsonObject(r.dec("operator"));
        if (subscribers == null || !subscribers.has(r.dec("number"))) {
            return code(ResultCode.RECORD_NOT_FOUND);
        }
        JsonObject reply = subscribers.getAsJsonObject(r.dec("number")).deepCopy();
        reply.addProperty("status", "true");
        return reply.toString();
    }

    private String dthRecharge(Request r) throws Request.BadRequest {
        Integer result = pay(r.member, "4", "dth", r.dec("dth_number"), r.dec("dth_operator"), r.dec("dth_amount"), r.opt("promocode_id"),
                details("circle_id", r.opt("dth_circle")));
        creditSubscriber(result, r.dec("dth_operator"), r.dec("dth_number"), r.dec("dth_amount"));
        return code(result);
    }

    /** A paid DTH recharge raises the subscriber's account balance. */
    private void creditSubscriber(Integer result, String operatorId, String number, String amount) {
        JsonObject subscribers = dthCustomers.getAsJsonObject(operatorId);
        if (result.equals(ResultCode.REQUEST_SUBMITTED) && subscribers != null && subscribers.has(number)) {
            JsonObject s = subscribers.getAsJsonObject(number);
            s.addProperty("account_balance", new BigDecimal(str(s, "account_balance")).add(new BigDecimal(amount)).setScale(2).toPlainString());
            s.addProperty("last_recharge", new BigDecimal(amount).setScale(2).toPlainString());
        }
    }

    /** The payments that name the operator and read a result-code name (broadband, credit card, EMI, water). */
    private String byName(Member m, String service, String list, String number, String operatorName, String amount) {
        if (m == null) {
            return code(ResultCode.ERROR);
        }
        JsonObject op = operator(list, operatorName, false);
        Integer result = pay(m, service, list, number, op == null ? "" : str(op, "operator_id"), amount, "", details());
        if (result.equals(ResultCode.REQUEST_SUBMITTED)) {
            return code(ResultCode.SUCCESS);
        }
        return code(result.equals(ResultCode.LOW_BALANCE) ? ResultCode.LOW_BALANCE
                : result.equals(ResultCode.OPERATOR_NOT_ACTIVE) ? ResultCode.OPERATOR_CODE_ERROR : ResultCode.FAILED);
    }

    /** Checks the operator and the amount it accepts: null when fine, else the refusal. */
    private Integer check(String list, String operatorId, BigDecimal amount) {
        JsonObject op = operator(list, operatorId, true);
        if (op == null) {
            return ResultCode.OPERATOR_NOT_ACTIVE;
        }
        if (amount == null || amount.compareTo(new BigDecimal(str(op, "min"))) < 0 || amount.compareTo(new BigDecimal(str(op, "max"))) > 0) {
            return ResultCode.INVALID_AMOUNT;
        }
        return null;
    }

    private static BigDecimal amount(String text) {
        try {
            return new BigDecimal(text.trim());
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * One recharge or bill from the wallet: REQUEST_SUBMITTED (debited), or OPERATOR_NOT_ACTIVE,
     * INVALID_AMOUNT or LOW_BALANCE (kept as FAILED, nothing debited).
     */
    private Integer pay(Member m, String service, String list, String number, String operatorId, String amountText, String promocodeId,
                        Map<String, String> details) {
        BigDecimal amount = amount(amountText);
        Integer refused = check(list, operatorId, amount);
        Txn txn = txn(service, list, number, operatorId, amount == null ? amountText : amount.toPlainString(), details);
        if (refused == null && store.record(m, Txn.Wallet.MAIN, String.valueOf(ItemType.RECHARGE), amount.negate(), txn) == null) {
            refused = ResultCode.LOW_BALANCE;
        }
        if (refused != null) {
            txn.status = String.valueOf(TransactionStatus.FAILED);
            txn.remark = String.valueOf(refused);
            store.record(m, Txn.Wallet.MAIN, String.valueOf(ItemType.RECHARGE), BigDecimal.ZERO, txn);
            return refused;
        }
        m.recharges++;
        cashback(m, promocodeId, operatorId, amount, txn);
        return ResultCode.REQUEST_SUBMITTED;
    }

    private Txn txn(String service, String list, String number, String operatorId, String amount, Map<String, String> details) {
        Txn txn = new Txn();
        JsonObject op = operator(list, operatorId, true);
        txn.serviceType = service;
        txn.number = number;
        txn.operator = op == null ? "" : str(op, "operator_name");
        txn.status = String.valueOf(TransactionStatus.SUCCESS);
        txn.details.putAll(details);
        txn.details.put("operator_id", operatorId);
        txn.details.put("amount", amount);
        if (details.containsKey("circle_id")) {
            txn.details.put("circle", circleName(details.get("circle_id")));
        }
        return txn;
    }

    /** A promocode the recharge qualifies for credits its cashback (flat, or a percentage for type "1"). */
    private void cashback(Member m, String promocodeId, String operatorId, BigDecimal amount, Txn recharge) {
        for (JsonElement e : store.promocodes) {
            JsonObject p = e.getAsJsonObject();
            if (promocodeId.isEmpty() || !str(p, "promocode_id").equals(promocodeId)) {
                continue;
            }
            boolean operatorListed = p.getAsJsonArray("operators").size() == 0;
            for (JsonElement o : p.getAsJsonArray("operators")) {
                operatorListed |= str(o.getAsJsonObject(), "operator_id").equals(operatorId);
            }
            int uses = m.promoUses.getOrDefault(promocodeId, 0);
            if (operatorListed && amount.compareTo(new BigDecimal(str(p, "min_amount"))) >= 0 && uses < p.get("number_of_times").getAsInt()
                    && (!"1".equals(str(p, "is_for_first_recharge")) || m.recharges == 1)) {
                BigDecimal cashback = new BigDecimal(str(p, "cashback"));
                if ("1".equals(str(p, "cashback_type"))) {
                    cashback = amount.multiply(cashback).divide(new BigDecimal(100), 2, java.math.RoundingMode.HALF_UP);
                }
                Txn credit = new Txn();
                credit.serviceType = recharge.serviceType;
                credit.number = recharge.number;
                credit.operator = recharge.operator;
                credit.remark = str(p, "promocode");
                credit.details.put("recharge_id", recharge.id);
                store.record(m, Txn.Wallet.MAIN, String.valueOf(ItemType.CASHBACK), cashback, credit);
                m.promoUses.put(promocodeId, uses + 1);
                recharge.details.put("promocode", str(p, "promocode"));
            }
        }
    }

    /**
     * amount (paise), txn_type, service_type, operator_id, circle_id, number, [other_value],
     * promocode_id -> {"status":"1","r_order_id","payment_id","recharge_id"} or {"status","message"}.
     */
    private String createOrder(Request r) throws Request.BadRequest {
        Order o = new Order();
        o.member = r.member;
        o.service = r.dec("service_type");
        o.list = "1".equals(o.service) ? "prepaid" : "2".equals(o.service) ? "postpaid" : "4".equals(o.service) ? "dth"
                : "7".equals(o.service) ? "gas" : "8".equals(o.service) ? "insurance" : "bill";
        o.number = r.dec("number");
        o.operatorId = r.dec("operator_id");
        o.promocodeId = r.opt("promocode_id");
        BigDecimal paise = amount(r.dec("amount"));
        o.amount = paise == null ? null : paise.movePointLeft(2).stripTrailingZeros();
        o.details.put("circle_id", r.opt("circle_id"));
        o.details.put("other_value", r.opt("other_value"));
        o.details.put("payment", "gateway");
        Integer refused = check(o.list, o.operatorId, o.amount);
        Map<String, String> reply = new LinkedHashMap<>();
        if (refused != null) {
            reply.put("status", code(ResultCode.FAILED));
            reply.put("message", refused.equals(ResultCode.INVALID_AMOUNT) ? "Please enter valid amount" : "Operator not active");
            return json(reply);
        }
        // The order id is only made up here in the shape of a Razorpay order id and is never
        // created through Razorpay's Orders API, unlike a real gateway order, so Razorpay's own
        // checkout would not recognise it; only confirmPayment in this class looks it up, in the
        // in-memory orders map.
        String orderId = "order_" + Store.randomString("ABCDEFGHJKLMNPQRSTUVWXYZ0123456789", 14);
        o.paymentId = String.valueOf(500000 + orders.size() + 1);
        orders.put(orderId, o);
        reply.put("status", code(ResultCode.CODE_1));
        reply.put("r_order_id", orderId);
        reply.put("payment_id", o.paymentId);
        reply.put("recharge_id", o.paymentId);
        return json(reply);
    }

    /**
     * razorpay_order_id, razorpay_payment_id, razorpay_signature, payment_id, recharge_id: a payment
     * signed with the key for an open order of this member is credited and the recharge made from it.
     */
    private String confirmPayment(Request r) throws Exception {
        String orderId = r.dec("razorpay_order_id");
        Order o = orders.get(orderId);
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(store.razorKey().getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        StringBuilder signature = new StringBuilder();
        for (byte b : mac.doFinal((orderId + "|" + r.opt("razorpay_payment_id")).getBytes(StandardCharsets.UTF_8))) {
            signature.append(String.format("%02x", b));
        }
        if (o == null || o.paid || o.member != r.member || !o.paymentId.equals(r.opt("payment_id"))
                || !signature.toString().equals(r.opt("razorpay_signature"))) {
            return code(ResultCode.FAILED);
        }
        o.paid = true;
        Txn credit = new Txn();
        credit.serviceType = o.service;
        credit.number = o.number;
        credit.remark = r.opt("razorpay_payment_id");
        store.record(o.member, Txn.Wallet.MAIN, String.valueOf(ItemType.ONLINE_PAYMENT), o.amount, credit);
        Integer result = pay(o.member, o.service, o.list, o.number, o.operatorId, o.amount.toPlainString(), o.promocodeId, o.details);
        if ("4".equals(o.service)) {
            creditSubscriber(result, o.operatorId, o.number, o.amount.toPlainString());
        }
        return code(result);
    }
}
