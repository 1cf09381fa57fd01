/*
 * Stand-in for the AePS provider's service, which cannot be had: the four calls com.prisavan.CallWebService
 * makes (Util.METHOD_*), served under <server>/aeps/ on the same HTTP server (the app's setting aeps.baseUrl
 * points there). The provider speaks plain JSON: a JSON body in, a JSON reply out, no envelope.
 * It keeps for a run: its merchants (data/aeps_merchants.json), the banks it serves (aeps_banks.json; a flag
 * "False" allows the service), the customers' bank accounts by Aadhaar number (aeps_accounts.json) and every
 * transaction, so a cash withdrawal lowers the balance that a balance enquiry, a mini statement and the
 * merchant's report then show. A withdrawal also credits the retailer's AEPS wallet on the app's server.
 * The fingerprint (PidData) must be a capture the RD service reported as good (Resp errCode "0", with Data).
 */
package server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import app.api.ItemType;

public final class AepsEndpoints {
    static final String CASH = "160", BALANCE = "161", MINI = "162";
    private static final BigDecimal MIN_CASH = new BigDecimal("100"), MAX_CASH = new BigDecimal("10000");

    /** A customer's bank account, reached by Aadhaar number. */
    public static final class Account {
        public String aadhaar, bankCode, name;
        public BigDecimal balance;
        /** Mini statement rows in the provider's shape (Date, Type, DebitCredit, Amount, ModeOfTxn, RefNo), oldest first. */
        public JsonArray statement = new JsonArray();
    }

    /** One DoAepsTxn as the merchant's report shows it. */
    public static final class Record {
        public String service, merchantId, retailerId, requestId, transId, rrn = "", aadhaar, mobile, bankName, status;
        public BigDecimal amount = BigDecimal.ZERO;
        /** The account's balance after the transaction ("" when it failed). */
        public String balance = "";
        public final Date date = new Date();
    }

    private final Store store;
    private final JsonArray merchants;
    private final JsonArray banks;
    private final Map<String, Account> accounts = new LinkedHashMap<>();
    /** Session id -> the merchant it was issued to. */
    private final Map<String, JsonObject> sessions = new HashMap<>();
    public final List<Record> records = new ArrayList<>();

    AepsEndpoints(Store store, HttpServer http) throws IOException {
        this.store = store;
        merchants = read("aeps_merchants.json").getAsJsonArray();
        banks = read("aeps_banks.json").getAsJsonArray();
        for (JsonElement e : read("aeps_accounts.json").getAsJsonArray()) {
            Account a = Store.GSON.fromJson(e, Account.class);
            accounts.put(a.aadhaar, a);
        }
        http.createContext("/aeps/", this::exchange);
    }

    /** A data file of the server's data folder (as AppServer.start finds it). */
    private static JsonElement read(String name) throws IOException {
        Path file = Paths.get(System.getProperty("app.serverData", "stubs/server/data"), name);
        return JsonParser.parseString(Files.readString(file, StandardCharsets.UTF_8));
    }

    /** The account of this Aadhaar number, or null. */
    public Account account(String aadhaar) {
        synchronized (store) {
            return accounts.get(aadhaar);
        }
    }

    /** The merchant whose MerchantID is this mobile number (the app's server hands it to that member), or null. */
    public JsonObject merchant(String mobile) {
        synchronized (store) {
            for (JsonElement e : merchants) {
                if (s(e.getAsJsonObject(), "merchant_id").equals(mobile)) {
                    return e.getAsJsonObject();
                }
            }
            return null;
        }
    }

    private void exchange(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestURI().getPath().substring("/aeps/".length());
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            ex.getRequestBody().transferTo(body);
            String reply;
            synchronized (store) {
                JsonObject r = JsonParser.parseString(body.toString(StandardCharsets.UTF_8)).getAsJsonObject();
                switch (method) {
                    case "GenerateSdkSessionID": reply = session(r); break;
                    case "AepsBankMaster": reply = bankMaster(r); break;
                    case "DoAepsTxn": reply = txn(r); break;
                    case "GetTransactionReport": reply = report(r); break;
                    default: reply = null;
                }
            }
            if (reply == null || !"POST".equals(ex.getRequestMethod())) {
                System.err.println("AepsEndpoints: no call " + ex.getRequestMethod() + " " + method);
                ex.sendResponseHeaders(404, -1);
                return;
            }
            byte[] out = reply.getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(200, out.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            ex.sendResponseHeaders(500, -1);
        } finally {
            ex.close();
        }
    }

    private static String s(JsonObject r, String key) {
        JsonElement e = r.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static JsonObject status(int status, String messageKey, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("Status", status);
        o.addProperty(messageKey, message);
        return o;
    }

    /** GenerateSdkSessionID {Authcode, Mpin, RetailerID, MerchantID}: a session for a known merchant. */
    private String session(JsonObject r) {
        for (JsonElement e : merchants) {
            JsonObject m = e.getAsJsonObject();
            if (s(m, "merchant_id").equals(s(r, "MerchantID")) && s(m, "retailer_id").equals(s(r, "RetailerID"))
                    && s(m, "authcode").equals(s(r, "Authcode")) && s(m, "mpin").equals(s(r, "Mpin"))) {
                String id = Store.randomString("0123456789ABCDEF", 24);
                sessions.put(id, m);
                JsonObject info = new JsonObject();
                info.addProperty("SessionID", id);
                JsonObject reply = status(1, "errormessage", "Session created");
                JsonArray extra = new JsonArray();
                extra.add(info);
                reply.add("ExtraInfo", extra);
                return reply.toString();
            }
        }
        return status(0, "errormessage", "Invalid merchant credentials").toString();
    }

    /** AepsBankMaster {SessionID}: the banks with their service flags. */
    private String bankMaster(JsonObject r) {
        JsonObject reply = sessions.containsKey(s(r, "SessionID"))
                ? status(1, "errormessage", "Success") : status(0, "errormessage", "Invalid session");
        if (reply.get("Status").getAsInt() == 1) {
            reply.add("BankDetails", banks.deepCopy());
        }
        JsonArray out = new JsonArray();
        out.add(reply);
        return out.toString();
    }

    private JsonObject bank(String code) {
        for (JsonElement e : banks) {
            if (s(e.getAsJsonObject(), "BankCode").equals(code)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** Whether the provider's Base64 PidData is a good capture of the RD service. */
    private static boolean goodCapture(String pidData) {
        try {
            String xml = new String(Base64.getDecoder().decode(pidData), StandardCharsets.UTF_8);
            return xml.contains("<PidData") && xml.matches("(?s).*<Resp[^>]*errCode=\"0\".*")
                    && xml.matches("(?s).*<Data[^>]*>[^<]+</Data>.*");
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    /** DoAepsTxn: 160 cash withdrawal, 161 balance enquiry, 162 mini statement. */
    private String txn(JsonObject r) {
        JsonObject merchant = sessions.get(s(r, "SessionID"));
        Record rec = new Record();
        rec.service = s(r, "ServiceCode");
        rec.requestId = s(r, "RequestID");
        rec.aadhaar = s(r, "AadhaarNo");
        rec.mobile = s(r, "Mobile");
        rec.bankName = s(r, "BankName");
        JsonObject details = new JsonObject();
        details.addProperty("RequestId", rec.requestId);
        details.addProperty("Mobile", rec.mobile);
        details.addProperty("OprefID", "");
        details.addProperty("Amount", "0.00");
        details.addProperty("Balance", "");
        String error = null;
        JsonObject bank = bank(s(r, "BankCode"));
        Account account = accounts.get(rec.aadhaar);
        String flag = CASH.equals(rec.service) ? "Cash" : BALANCE.equals(rec.service) ? "Balance" : MINI.equals(rec.service) ? "Mini" : null;
        if (merchant == null) {
            return failure("Invalid session", details);
        } else if (flag == null) {
            return failure("Invalid service code", details);
        }
        try {
            rec.amount = CASH.equals(rec.service) ? new BigDecimal(s(r, "Amount")).setScale(2) : BigDecimal.ZERO.setScale(2);
        } catch (NumberFormatException | ArithmeticException e) {
            return failure("Invalid amount", details);
        }
        details.addProperty("Amount", rec.amount.toPlainString());
        for (Record done : records) {
            if (done.requestId.equals(rec.requestId) && done.merchantId.equals(s(merchant, "merchant_id"))) {
                return failure("Duplicate request id", details);
            }
        }
        if (bank == null || !"False".equals(s(bank, flag))) {
            error = "Service not available for this bank";
        } else if (CASH.equals(rec.service) && (rec.amount.compareTo(MIN_CASH) < 0 || rec.amount.compareTo(MAX_CASH) > 0)) {
            error = "Amount must be between 100 and 10000";
        } else if (!goodCapture(s(r, "PidData"))) {
            error = "Biometric data not valid";
        } else if (account == null || !account.bankCode.equals(s(bank, "BankCode"))) {
            error = "Aadhaar number is not linked with " + s(bank, "BankName");
        } else if (CASH.equals(rec.service) && account.balance.compareTo(rec.amount) < 0) {
            error = "Insufficient funds in the account";
        }
        rec.merchantId = s(merchant, "merchant_id");
        rec.retailerId = s(merchant, "retailer_id");
        rec.transId = "AEPS" + (700001 + records.size());
        rec.status = error == null ? "Success" : "Failed";
        records.add(rec);
        if (error != null) {
            return failure(error, details);
        }
        rec.rrn = String.valueOf(400000000001L + records.size());
        if (CASH.equals(rec.service)) {
            account.balance = account.balance.subtract(rec.amount);
            JsonObject row = new JsonObject();
            row.addProperty("Date", new SimpleDateFormat("dd/MM/yyyy").format(rec.date));
            row.addProperty("Type", "AEPS CASH WDL");
            row.addProperty("DebitCredit", "D");
            row.addProperty("Amount", rec.amount.toPlainString());
            row.addProperty("ModeOfTxn", "AEPS");
            row.addProperty("RefNo", rec.rrn);
            account.statement.add(row);
            creditRetailer(rec);
        }
        rec.balance = account.balance.toPlainString();
        details.addProperty("OprefID", rec.rrn);
        details.addProperty("Balance", rec.balance);
        if (MINI.equals(rec.service)) {
            JsonArray last = new JsonArray();
            for (int i = account.statement.size() - 1; i >= 0 && last.size() < 5; i--) {
                last.add(account.statement.get(i));
            }
            details.add("DataList", last);
        }
        JsonObject reply = status(1, "errormessage", "Transaction Successful");
        JsonArray extra = new JsonArray();
        extra.add(details);
        reply.add("ExtraDetails", extra);
        return reply.toString();
    }

    private static String failure(String message, JsonObject details) {
        JsonObject reply = status(0, "errormessage", message);
        JsonArray extra = new JsonArray();
        extra.add(details);
        reply.add("ExtraDetails", extra);
        return reply.toString();
    }

    /** The cash the retailer paid out comes back to the retailer's AEPS wallet on the app's server. */
    private void creditRetailer(Record rec) {
        Member retailer = store.byMobile(rec.merchantId);
        if (retailer != null) {
            Txn t = new Txn();
            t.serviceType = "AEPS";
            t.operator = rec.bankName;
            t.number = rec.aadhaar.substring(rec.aadhaar.length() - 4);
            t.remark = "AePS cash withdrawal " + rec.transId;
            t.details.put("rrn", rec.rrn);
            store.record(retailer, Txn.Wallet.AEPS, String.valueOf(ItemType.CASH_WITHDRAWAL), rec.amount, t);
        }
    }

    /** GetTransactionReport {SessionID, Date dd/MM/yyyy}: the merchant's transactions of that day. */
    private String report(JsonObject r) {
        JsonObject merchant = sessions.get(s(r, "SessionID"));
        if (merchant == null) {
            return status(0, "ErrorMessage", "Invalid session").toString();
        }
        JsonArray rows = new JsonArray();
        for (int i = records.size() - 1; i >= 0; i--) {
            Record rec = records.get(i);
            if (!rec.merchantId.equals(s(merchant, "merchant_id"))
                    || !new SimpleDateFormat("dd/MM/yyyy").format(rec.date).equals(s(r, "Date"))) {
                continue;
            }
            Account account = accounts.get(rec.aadhaar);
            JsonObject row = new JsonObject();
            row.addProperty("TransDate", new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(rec.date));
            row.addProperty("RefundDate", "");
            row.addProperty("Name", account == null ? "" : account.name);
            row.addProperty("UserID", rec.retailerId);
            row.addProperty("Subscriber", rec.mobile);
            row.addProperty("Operator", "AePS");
            row.addProperty("TransID", rec.transId);
            row.addProperty("RechType", CASH.equals(rec.service) ? "Cash Withdrawal" : BALANCE.equals(rec.service) ? "Balance Inquiry" : "Mini Statement");
            row.addProperty("OpRefno", rec.rrn);
            row.addProperty("ReqID", rec.requestId);
            row.addProperty("Status", rec.status);
            row.addProperty("Amount", rec.amount.toPlainString());
            row.addProperty("NetAmount", rec.amount.toPlainString());
            row.addProperty("Balance", rec.balance);
            rows.add(row);
        }
        JsonObject reply = status(1, "ErrorMessage", "");
        reply.add("Report", rows);
        return reply.toString();
    }
}
