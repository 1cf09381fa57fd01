// Part of the app's server stand-in (see AppServer): money transfer - the DMT provider (senders,
// beneficiaries, transfers from the DMT wallet with charges), the Go-Processing DMT provider (the
// same with an OTP on each step), the hubs' balances and service activation, and AePS (merchant
// check, AePS wallet, settlement to the main/DMT wallet or a bank). Catalogue data:
// stubs/server/data/money_catalogue.json. Every wallet movement goes through Store.record, and the
// histories, ledgers and earnings are read back from Store.txns.
package server;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import app.api.ItemType;
import app.api.ResultCode;
import app.api.SwitchCodes;
import app.api.TransactionStatus;

import static server.AppServer.code;
import static server.AppServer.json;

final class MoneyEndpoints {

    /** A remitter registered with one DMT provider; limit and used are per sender. */
    static final class Sender {
        String mobile, name, address = "", city = "", state = "", pincode = "";
        boolean verified;
        BigDecimal used = BigDecimal.ZERO;
        final List<Bene> beneficiaries = new ArrayList<>();
    }

    static final class Bene {
        String code, name, account, ifsc, bankId, bankName, bankCode, mobile = "";
        boolean active = true, verified;
    }

    /** An action waiting for the OTP sent to mobile: it runs only with that OTP. */
    interface Action {
        Object run() throws Exception;
    }

    static final class Pending {
        final String mobile;
        final Action action;

        Pending(String mobile, Action action) {
            this.mobile = mobile;
            this.action = action;
        }
    }

    private final Store store;
    private final AepsEndpoints aeps;
    private final JsonObject catalogue;
    private final Map<String, Sender> dmtSenders = new HashMap<>(), gpSenders = new HashMap<>();
    /** reference_number / trans_id -> the action its OTP confirms. */
    private final Map<String, Pending> pending = new HashMap<>();
    /** AePS settlement accounts (customer_id -> beneficiaries); a key means registered. */
    private final Map<String, List<Bene>> settlementAccounts = new HashMap<>();
    /** Activation requests sent (customer_id -> ActivationType values). */
    private final Map<String, Set<String>> activationRequests = new HashMap<>();
    private int counter = 1000;

    MoneyEndpoints(AppServer server) throws java.io.IOException {
        store = server.store;
        aeps = server.aeps;
        catalogue = Store.GSON.fromJson(Files.readString(Paths.get(System.getProperty("app.serverData", "stubs/server/data"),
                "money_catalogue.json"), StandardCharsets.UTF_8), JsonObject.class);
        AppServer.Level pin = AppServer.Level.PIN;
        // Hubs and activation
        server.on("DMT_BALANCE", pin, r -> balances(r, false));
        server.on("DMT_DASHBOARD", pin, r -> balances(r, false));
        server.on("MONEY_TRANSFER_BALANCE", pin, r -> balances(r, true));
        server.on("MONEY_TRANSFER_DETAILS", pin, r -> balances(r, true));
        server.on("ACTIVATION_CHARGES", pin, r -> json(catalogue.get("activation_charges")));
        server.on("ACTIVATION_REQUEST_STATUS", pin, this::activationStatus);
        server.on("MONEY_TRANSFER_REQUEST", pin, this::activationRequest);
        server.on("MESSAGE_URL", pin, this::activationMessage);
        // DMT
        server.on("VERIFY_SENDER", pin, this::verifySender);
        server.on("DMT_REGISTER_SENDER", pin, this::registerSender);
        server.on("DMT_VERIFY_OTP", pin, r -> confirm(r, "reference_number", ResultCode.SUCCESS, ResultCode.INVALID_OTP));
        server.on("DMT_RESEND_OTP", pin, r -> resend(r, "ref_id"));
        server.on("DMT_BENEFICIARIES", pin, this::dmtBeneficiaries);
        server.on("DMT_BANKS", pin, r -> json(catalogue.get("dmt_banks")));
        server.on("DMT_VERIFY_ACCOUNT", pin, this::verifyAccount);
        server.on("DMT_ADD_BENEFICIARY", pin, this::dmtAddBeneficiary);
        server.on("DMT_DELETE_BENEFICIARY", pin, this::dmtDeleteBeneficiary);
        server.on("OPERATORS_BY_BANK", pin, r -> json(catalogue.get("modes")));
        server.on("DMT_CHARGES", pin, this::chargeSlabs);
        server.on("CHARGES", pin, this::charges);
        server.on("TRANSFER", pin, this::transfer);
        server.on("DMT_WALLET_SUMMARY", pin, r -> ledger(r, Txn.Wallet.DMT));
        server.on("DMT_TRANSACTION_HISTORY", pin, this::dmtHistory);
        server.on("DMT_MY_EARNING", pin, this::dmtEarning);
        // Go-Processing DMT
        server.on("CHECK_SENDER", pin, this::checkSender);
        server.on("LOAD_STATES", pin, r -> json(catalogue.get("states")));
        server.on("REGISTER_SENDER", pin, this::gpRegisterSender);
        server.on("GP_VERIFY_OTP", pin, r -> confirm(r, "trans_id", ResultCode.VERIFY_SUCCESS, ResultCode.VERIFY_FAILED));
        server.on("VERIFY_OTP", pin, r -> confirm(r, "trans_id", ResultCode.OTP_VERIFIED, ResultCode.OTP_INVALID));
        server.on("VERIFY_OTP_URL", pin, r -> confirm(r, "trans_id", ResultCode.CODE_VERIFY_SUCCESS, ResultCode.CODE_VERIFY_FAILURE));
        server.on("GP_BENEFICIARY_VERIFY_OTP", pin, r -> confirm(r, "trans_id", ResultCode.VERIFY_SUCCESS, ResultCode.VERIFY_FAILED));
        server.on("GP_TRANSFER_VERIFY_OTP", pin, r -> confirm(r, "trans_id", ResultCode.VERIFY_SUCCESS, ResultCode.VERIFY_FAILED));
        server.on("GP_RESEND_OTP", pin, r -> resend(r, "trans_id"));
        server.on("RESEND_OTP", pin, r -> resend(r, "trans_id"));
        server.on("GP_BENEFICIARIES", pin, this::gpBeneficiaries);
        server.on("BANK_LIST_URL", pin, r -> json(gpBanks()));
        server.on("ADD_BENEFICIARY_URL", pin, this::gpAddBeneficiary);
        server.on("GP_BENEFICIARY_STATUS", pin, this::gpBeneficiaryStatus);
        server.on("GP_VERIFY_BENEFICIARY", pin, this::gpVerifyBeneficiary);
        server.on("LOAD_MODES", pin, r -> json(catalogue.get("gp_modes")));
        // AePS
        server.on("AEPS_SUBMIT_URL", pin, this::merchant);
        server.on("MERCHANT_LOGIN_URL", pin, this::merchant);
        server.on("AEPS_VERIFY_URL", pin, r -> code(settlementAccounts.containsKey(r.member.customerId) ? ResultCode.CODE_1 : ResultCode.CODE_0));
        server.on("MOBILE_VERIFY_URL", pin, r -> code(settlementAccounts.containsKey(r.member.customerId) ? ResultCode.CODE_1 : ResultCode.CODE_0));
        server.on("AEPS_SETTLEMENT_REGISTER", pin, this::settlementRegister);
        server.on("AEPS_SETTLEMENT_REGISTRATION", pin, this::settlementRegister);
        server.on("AEPS_SETTLEMENT", pin, this::settlement);
        server.on("AEPS_BENEFICIARIES", pin, this::aepsBeneficiaries);
        server.on("AEPS_ADD_BENEFICIARY", pin, this::aepsAddBeneficiary);
        server.on("AEPS_FUND_TRANSFER", pin, this::aepsFundTransfer);
        server.on("AEPS_TRANSACTION_HISTORY", pin, this::aepsHistory);
        server.on("AEPS_TRANSACTION_STATUS", pin, this::aepsStatus);
        server.on("AEPS_WALLET_SUMMARY", pin, r -> ledger(r, Txn.Wallet.AEPS));
    }

    // ── Shared ────────────────────────────────────────────────────────────────────────────────

    private static Map<String, Object> reply(Integer status, String message) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("status", code(status));
        reply.put("message", message);
        return reply;
    }

    private static String money(BigDecimal value) {
        return value.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private static BigDecimal amount(String text) {
        try {
            return new BigDecimal(text.trim());
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO;
        }
    }

    private String nextId(String prefix) {
        return prefix + (++counter);
    }

    /** Sends a fresh OTP to mobile for the action; the key (trans_id / reference) names it. */
    private String await(String mobile, Action action) {
        String key = Store.randomString("0123456789", 10);
        pending.put(key, new Pending(mobile, action));
        store.newOtp(mobile);
        return key;
    }

    /** Runs the action the key names when otp is the last one sent for it; else the failure reply. */
    @SuppressWarnings("unchecked")
    private String confirm(Request r, String keyName, Integer ok, Integer failed) throws Exception {
        Pending p = pending.get(r.opt(keyName));
        if (p == null || !r.dec("otp").equals(store.otps.get(p.mobile))) {
            return json(reply(failed, "Invalid OTP"));
        }
        pending.remove(r.opt(keyName));
        store.otps.remove(p.mobile);
        Map<String, Object> reply = reply(ok, "OTP verified");
        reply.put("remarks", "OTP verified");
        Object result = p.action.run();
        if (result instanceof Map) {
            reply.putAll((Map<String, Object>) result);
        }
        return json(reply);
    }

    private String resend(Request r, String keyName) {
        String key = r.opt(keyName);
        Pending p = pending.remove(key);
        if (p == null) {
            return json(reply(ResultCode.RESEND_FAILED, "Request expired"));
        }
        String next = await(p.mobile, p.action);
        Map<String, Object> reply = reply(ResultCode.RESEND_SUCCESS, "OTP sent again");
        reply.put("trans_id", next);
        reply.put("remarks", "OTP sent to " + p.mobile);
        if (!keyName.equals("trans_id")) {
            // The DMT screen keeps its reference number: move the action back under it.
            pending.put(key, pending.remove(next));
        }
        return json(reply);
    }

    private BigDecimal limit() {
        return amount(catalogue.get("sender_limit").getAsString());
    }

    private static Bene bene(Sender s, String code) {
        for (Bene b : s.beneficiaries) {
            if (b.code.equals(code)) {
                return b;
            }
        }
        return null;
    }

    private JsonObject dmtBank(String key, String value) {
        for (JsonElement e : catalogue.getAsJsonArray("dmt_banks")) {
            if (e.getAsJsonObject().get(key).getAsString().equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The holder of an account the banks know, or null. */
    private String holder(String account) {
        JsonElement name = catalogue.getAsJsonObject("accounts").get(account);
        return name == null ? null : name.getAsString();
    }

    private static boolean inRange(Txn t, Request r) {
        String day = t.date("yyyy-MM-dd");
        String from = r.opt("from_date"), to = r.opt("to_date");
        return (from.isEmpty() || day.compareTo(from) >= 0) && (to.isEmpty() || day.compareTo(to) <= 0);
    }

    /** The charges of a transfer: ccf by slab, GST inside it, the member's commission and TDS; null above the top slab. */
    private Map<String, BigDecimal> charges(BigDecimal amount) {
        BigDecimal ccf = null;
        for (JsonElement e : catalogue.getAsJsonArray("charge_slabs")) {
            if (ccf == null && amount.compareTo(amount(e.getAsJsonObject().get("upto").getAsString())) <= 0) {
                ccf = amount(e.getAsJsonObject().get("ccf").getAsString());
            }
        }
        if (ccf == null || amount.signum() <= 0) {
            return null;
        }
        BigDecimal hundred = new BigDecimal(100);
        BigDecimal gstRate = amount(catalogue.get("gst_percent").getAsString());
        BigDecimal chargesGst = ccf.multiply(gstRate).divide(hundred.add(gstRate), 2, RoundingMode.HALF_UP);
        BigDecimal commission = ccf.multiply(amount(catalogue.get("commission_percent").getAsString())).divide(hundred, 2, RoundingMode.HALF_UP);
        BigDecimal commissionGst = commission.multiply(gstRate).divide(hundred.add(gstRate), 2, RoundingMode.HALF_UP);
        BigDecimal withoutGst = commission.subtract(commissionGst);
        BigDecimal tds = withoutGst.multiply(amount(catalogue.get("tds_percent").getAsString())).divide(hundred, 2, RoundingMode.HALF_UP);
        Map<String, BigDecimal> c = new LinkedHashMap<>();
        c.put("amount", amount);
        c.put("ccf", ccf);
        c.put("charges", ccf.subtract(chargesGst));
        c.put("charges_gst", chargesGst);
        c.put("commission_with_gst", commission);
        c.put("commission_gst", commissionGst);
        c.put("commission_without_gst", withoutGst);
        c.put("tds", tds);
        c.put("net_commission", withoutGst.subtract(tds));
        return c;
    }

    /**
     * Debits amount + ccf from the DMT wallet and credits the commission; the sender's limit is
     * used up. Returns the transfer's Txn, or null (nothing changed) when the wallet is short.
     */
    private Txn debitTransfer(Member m, Sender s, Bene b, String mode, Map<String, BigDecimal> c) {
        Txn t = new Txn();
        t.serviceType = "DMT";
        t.number = b.account;
        t.operator = mode;
        t.details.put("ref_no", Store.randomString("0123456789", 12));
        t.details.put("beneficiary_name", b.name);
        t.details.put("bank_name", b.bankName);
        t.details.put("ifsc", b.ifsc);
        t.details.put("sender", s.mobile);
        t.details.put("transfer_amount", money(c.get("amount")));
        t.details.put("ccf", money(c.get("ccf")));
        if (store.record(m, Txn.Wallet.DMT, ItemType.DMT.toString(), c.get("amount").add(c.get("ccf")).negate(), t) == null) {
            return null;
        }
        s.used = s.used.add(c.get("amount"));
        Txn earning = new Txn();
        earning.serviceType = "DMT";
        earning.details.put("transfer_id", t.id);
        earning.details.put("beneficiary_name", b.name);
        earning.details.put("transfer_amount", money(c.get("amount")));
        store.record(m, Txn.Wallet.DMT, ItemType.DMT_COMMISSION.toString(), c.get("net_commission"), earning);
        return t;
    }

    /** Why a transfer is refused before the wallet is touched, or null. */
    private String refusal(Sender s, Bene b, Map<String, BigDecimal> c) {
        if (s == null || !s.verified) {
            return "Sender not registered";
        } else if (b == null || !b.active) {
            return "Beneficiary not found or disabled";
        } else if (c == null) {
            return "Invalid amount";
        } else if (s.used.add(c.get("amount")).compareTo(limit()) > 0) {
            return "Amount exceeds the sender's remaining limit of " + money(limit().subtract(s.used));
        }
        return null;
    }

    // ── Hubs and activation ───────────────────────────────────────────────────────────────────

    private String balances(Request r, boolean aeps) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("slider", new ArrayList<>());
        reply.put("dmt_balance", money(r.member.dmtBalance));
        if (aeps) {
            reply.put("aeps_balance", money(r.member.aepsBalance));
        }
        return json(reply);
    }

    private Set<String> requests(Member m) {
        return activationRequests.computeIfAbsent(m.customerId, k -> new HashSet<>());
    }

    private String activationStatus(Request r) {
        Set<String> sent = requests(r.member);
        Map<String, String> reply = new LinkedHashMap<>();
        reply.put("dmt_requested", sent.contains(app.common.api.ActivationType.DMT.toString())
                || sent.contains(app.common.api.ActivationType.DMT_AND_AEPS.toString()) ? "1" : "0");
        reply.put("aeps_requested", sent.contains(app.common.api.ActivationType.AEPS.toString())
                || sent.contains(app.common.api.ActivationType.DMT_AND_AEPS.toString()) ? "1" : "0");
        return json(reply);
    }

    /** request_type (ActivationType) -> SUBMITTED, or ALREADY_SUBMITTED for one sent before. */
    private String activationRequest(Request r) throws Request.BadRequest {
        return code(requests(r.member).add(r.dec("request_type")) ? ResultCode.SUBMITTED : ResultCode.ALREADY_SUBMITTED);
    }

    private String activationMessage(Request r) {
        boolean sent = !requests(r.member).isEmpty();
        return json(reply(sent ? ResultCode.CODE_1 : ResultCode.CODE_2, sent ? "Your activation request is under review" : "No activation request found"));
    }

    // ── DMT ───────────────────────────────────────────────────────────────────────────────────

    private String verifySender(Request r) throws Request.BadRequest {
        Sender s = dmtSenders.get(r.dec("mobile_number"));
        if (s == null || !s.verified) {
            return json(reply(ResultCode.CODE_SENDER_NOT_FOUND, "Sender not registered"));
        }
        Map<String, Object> reply = reply(ResultCode.CODE_SENDER_EXISTS, "Sender found");
        reply.put("name", s.name);
        return json(reply);
    }

    private String registerSender(Request r) throws Request.BadRequest {
        String mobile = r.dec("mobile_number"), name = r.dec("name");
        Sender known = dmtSenders.get(mobile);
        if (mobile.length() != 10 || name.isEmpty() || (known != null && known.verified)) {
            return json(reply(ResultCode.REGISTER_FAILED, known != null ? "Sender already registered" : "Invalid details"));
        }
        Sender s = new Sender();
        s.mobile = mobile;
        s.name = name;
        dmtSenders.put(mobile, s);
        Map<String, Object> reply = reply(ResultCode.REGISTER_SUCCESS, "OTP sent to " + mobile);
        reply.put("reference_number", await(mobile, () -> s.verified = true));
        return json(reply);
    }

    private String dmtBeneficiaries(Request r) throws Request.BadRequest {
        Sender s = dmtSenders.get(r.dec("mobile_number"));
        List<Map<String, String>> rows = new ArrayList<>();
        Map<String, Object> sender = new LinkedHashMap<>();
        sender.put("balance", money(s == null ? BigDecimal.ZERO : limit().subtract(s.used)));
        sender.put("max_limit", money(limit()));
        for (Bene b : s == null ? new ArrayList<Bene>() : s.beneficiaries) {
            Map<String, String> row = new LinkedHashMap<>();
            row.put("BeneficiaryCode", b.code);
            row.put("BeneficiaryName", b.name);
            row.put("AccountNumber", b.account);
            row.put("AccountType", "Savings");
            row.put("IFSC", b.ifsc);
            row.put("Bankname", b.bankName);
            rows.add(row);
        }
        Map<String, Object> list = new LinkedHashMap<>();
        list.put("Beneficiary", rows);
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("sender", sender);
        reply.put("beneficiary", list);
        return json(reply);
    }

    /** mobile_number, account_number, bank_code -> the account holder's name from the bank. */
    private String verifyAccount(Request r) throws Request.BadRequest {
        String name = dmtSenders.containsKey(r.dec("mobile_number")) ? holder(r.dec("account_number")) : null;
        if (name == null || r.dec("bank_code").length() != 11) {
            return json(reply(ResultCode.FAILURE, "Account could not be verified"));
        }
        Map<String, Object> reply = reply(ResultCode.SUCCESS, "Account verified");
        reply.put("name", name);
        return json(reply);
    }

    private String dmtAddBeneficiary(Request r) throws Request.BadRequest {
        Sender s = dmtSenders.get(r.dec("mobile_number"));
        JsonObject bank = dmtBank("id", r.dec("bank_id"));
        String account = r.dec("account_number"), ifsc = r.dec("ifsc");
        if (s == null || !s.verified || bank == null || account.isEmpty() || ifsc.length() != 11 || r.dec("bene_name").isEmpty()) {
            return json(reply(ResultCode.CODE_FAILED, "Beneficiary not added"));
        }
        Bene b = new Bene();
        b.code = nextId("B");
        b.name = r.dec("bene_name");
        b.account = account;
        b.ifsc = ifsc;
        b.bankId = bank.get("id").getAsString();
        b.bankName = bank.get("name").getAsString();
        b.mobile = r.dec("bene_mobile");
        s.beneficiaries.add(b);
        return json(reply(ResultCode.CODE_SUCCESS, "Beneficiary added"));
    }

    private String dmtDeleteBeneficiary(Request r) throws Request.BadRequest {
        Sender s = dmtSenders.get(r.dec("mobile_number"));
        Bene b = s == null ? null : bene(s, r.dec("code"));
        if (b == null) {
            return json(reply(ResultCode.CODE_DELETE_FAILED, "Beneficiary not found"));
        }
        s.beneficiaries.remove(b);
        return json(reply(ResultCode.CODE_DELETE_SUCCESS, "Beneficiary deleted"));
    }

    /** amount -> the charges of each mode for it. */
    private String chargeSlabs(Request r) throws Request.BadRequest {
        Map<String, BigDecimal> c = charges(amount(r.dec("amount")));
        List<Map<String, String>> rows = new ArrayList<>();
        for (JsonElement mode : c == null ? new com.google.gson.JsonArray() : catalogue.getAsJsonArray("modes")) {
            Map<String, String> row = new LinkedHashMap<>();
            row.put("amount", money(c.get("amount")));
            row.put("ccf", money(c.get("ccf")));
            row.put("commission_without_gst", money(c.get("commission_without_gst")));
            row.put("mode", mode.getAsJsonObject().get("operator_name").getAsString());
            rows.add(row);
        }
        return json(rows);
    }

    /** CHARGES: the DMT screen and Go-Processing send the same keys; the mode ids (OPERATORS_BY_BANK vs LOAD_MODES) tell them apart. */
    private String charges(Request r) throws Request.BadRequest {
        boolean gp = catalogue.getAsJsonObject("gp_modes").has(r.dec("operator_id"));
        Map<String, BigDecimal> c = charges(amount(r.dec("amount")));
        if (c == null) {
            return json(reply(gp ? ResultCode.CHARGES_FAILED : ResultCode.CODE_CHARGES_FAILED, "Amount out of range"));
        }
        Map<String, String> message = new LinkedHashMap<>();
        message.put("amount", money(c.get("amount")));
        if (gp) {
            message.put("customer_fee", money(c.get("ccf")));
            message.put("charges", money(c.get("charges")));
            message.put("gst", money(c.get("charges_gst")));
            message.put("service_charge", money(c.get("ccf")));
            message.put("commission", money(c.get("commission_without_gst")));
        } else {
            message.put("ccf", money(c.get("ccf")));
            message.put("ezypay_charges", money(c.get("charges")));
            message.put("gst", money(c.get("charges_gst")));
            message.put("commission_without_gst", money(c.get("commission_without_gst")));
            message.put("commission_with_gst", money(c.get("commission_with_gst")));
            message.put("tds", money(c.get("tds")));
            message.put("charges_gst", money(c.get("charges_gst")));
            message.put("commission_gst", money(c.get("commission_gst")));
        }
        Map<String, Object> reply = reply(gp ? ResultCode.CHARGES_SUCCESS : ResultCode.CODE_CHARGES_SUCCESS, "");
        reply.put("message", message);
        return json(reply);
    }

    /** TRANSFER: DMTMoneyTransfer sends bene_code and is paid at once; GPMoneyTransfer sends beneficiary_id and confirms by OTP. */
    private String transfer(Request r) throws Exception {
        return r.params.containsKey("bene_code") ? dmtTransfer(r) : gpTransfer(r);
    }

    private String dmtTransfer(Request r) throws Request.BadRequest {
        Sender s = dmtSenders.get(r.dec("mobile_number"));
        Bene b = s == null ? null : bene(s, r.dec("bene_code"));
        Map<String, BigDecimal> c = charges(amount(r.dec("amount")));
        String refused = refusal(s, b, c);
        Txn t = refused == null ? debitTransfer(r.member, s, b, r.dec("operator_id"), c) : null;
        if (t == null) {
            return json(reply(ResultCode.CODE_TRANSFER_FAILED, refused != null ? refused : "Insufficient DMT wallet balance"));
        }
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("status", code(ResultCode.CODE_TRANSFER_SUCCESS));
        Map<String, String> details = new LinkedHashMap<>();
        details.put("ref_no", t.details.get("ref_no"));
        details.put("txn_id", t.id);
        reply.put("details", details);
        reply.put("success", money(c.get("amount")));
        reply.put("failed", money(BigDecimal.ZERO));
        reply.put("errors", new ArrayList<>());
        return json(reply);
    }

    private String ledger(Request r, Txn.Wallet wallet) {
        List<Map<String, String>> rows = new ArrayList<>();
        for (Txn t : store.txns(r.member)) {
            if (t.wallet == wallet && inRange(t, r)) {
                Map<String, String> row = new LinkedHashMap<>();
                row.put("created_at", t.date("yyyy-MM-dd HH:mm:ss"));
                row.put("credit_amount", money(t.amount.signum() > 0 ? t.amount : BigDecimal.ZERO));
                row.put("debit_amount", money(t.amount.signum() < 0 ? t.amount.negate() : BigDecimal.ZERO));
                row.put(wallet == Txn.Wallet.DMT ? "wallet_balance" : "balance", money(t.balanceAfter));
                row.put("txn_id", t.id);
                row.put("transaction_type", t.itemType);
                rows.add(row);
            }
        }
        return json(rows);
    }

    private String dmtHistory(Request r) {
        String id = r.opt("transaction_id");
        List<Map<String, String>> rows = new ArrayList<>();
        for (Txn t : store.txns(r.member)) {
            if (t.itemType.equals(ItemType.DMT.toString()) && inRange(t, r) && (id.isEmpty() || id.equals(t.id))) {
                Map<String, String> row = new LinkedHashMap<>();
                row.put("id", t.id);
                row.put("txn_id", t.id);
                row.put("ref_no", t.details.get("ref_no"));
                row.put("beneficiary_name", t.details.get("beneficiary_name"));
                row.put("account_number", t.number);
                row.put("bank_name", t.details.get("bank_name"));
                row.put("ifsc", t.details.get("ifsc"));
                row.put("mode", t.operator);
                row.put("amount", t.details.get("transfer_amount"));
                row.put("ccf", t.details.get("ccf"));
                row.put("status", TransactionStatus.SUCCESS.toString());
                row.put("txn_date", t.date("yyyy-MM-dd HH:mm:ss"));
                rows.add(row);
            }
        }
        return json(rows);
    }

    private String dmtEarning(Request r) {
        List<Map<String, String>> rows = new ArrayList<>();
        for (Txn t : store.txns(r.member)) {
            if (t.itemType.equals(ItemType.DMT_COMMISSION.toString()) && inRange(t, r)) {
                Map<String, String> row = new LinkedHashMap<>();
                row.put("txn_id", t.details.get("transfer_id"));
                row.put("beneficiary_name", t.details.get("beneficiary_name"));
                row.put("amount", t.details.get("transfer_amount"));
                row.put("commission", money(t.amount));
                row.put("txn_date", t.date("yyyy-MM-dd HH:mm:ss"));
                rows.add(row);
            }
        }
        return json(rows);
    }

    // ── Go-Processing DMT ─────────────────────────────────────────────────────────────────────

    private Map<String, Object> limits(Sender s) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("user_name", s.name);
        reply.put("remaining_limit", money(limit().subtract(s.used)));
        reply.put("total_limit", money(limit()));
        reply.put("consume_limit", money(s.used));
        List<Map<String, String>> rows = new ArrayList<>();
        for (Bene b : s.beneficiaries) {
            Map<String, String> row = gpBene(b);
            row.put("beneficiary_type", "IMPS");
            row.put("is_active", b.active ? "1" : "0");
            row.put("is_verified", b.verified ? "1" : "0");
            row.put("verified_on", b.verified ? "verified" : "");
            row.put("verification_available", b.verified ? "0" : "1");
            row.put("delete_available", "1");
            row.put("disabled_available", b.active ? "1" : "0");
            row.put("enable_available", b.active ? "0" : "1");
            rows.add(row);
        }
        reply.put("beneficiary", rows);
        return reply;
    }

    private static Map<String, String> gpBene(Bene b) {
        Map<String, String> row = new LinkedHashMap<>();
        row.put("beneficiary_id", b.code);
        row.put("beneficiary_name", b.name);
        row.put("beneficiary_account_no", b.account);
        row.put("beneficiary_ifsc_code", b.ifsc);
        row.put("beneficiary_bank_name", b.bankName);
        row.put("beneficiary_bank_code", b.bankCode);
        return row;
    }

    private Map<String, Object> otpReply(Integer status, String message, String mobile, Action action) {
        Map<String, Object> reply = reply(status, message);
        reply.put("otp_status", "1");
        reply.put("remarks", "OTP sent to " + mobile);
        reply.put("trans_id", await(mobile, action));
        return reply;
    }

    /** A found sender gets a login OTP; its confirmation answers the limits and beneficiaries. */
    private String checkSender(Request r) throws Request.BadRequest {
        String mobile = r.dec("mobile_number");
        if (mobile.length() != 10) {
            return json(reply(ResultCode.SENDER_CHECK_FAILED, "Invalid mobile number"));
        }
        Sender s = gpSenders.get(mobile);
        if (s == null) {
            return json(reply(ResultCode.SENDER_NOT_FOUND, "Sender not registered"));
        }
        Map<String, Object> reply = otpReply(ResultCode.SENDER_FOUND, "Sender found", mobile, () -> {
            s.verified = true;
            return limits(s);
        });
        reply.put("otp", "1");
        return json(reply);
    }

    private String gpRegisterSender(Request r) throws Request.BadRequest {
        String mobile = r.dec("mobile_number");
        if (mobile.length() != 10 || r.dec("name").isEmpty() || r.dec("pincode").length() != 6 || gpSenders.containsKey(mobile)) {
            return json(reply(ResultCode.REGISTER_FAILED, gpSenders.containsKey(mobile) ? "Sender already registered" : "Invalid details"));
        }
        Sender s = new Sender();
        s.mobile = mobile;
        s.name = r.dec("name");
        s.address = r.dec("address");
        s.city = r.dec("city");
        s.state = r.dec("state");
        s.pincode = r.dec("pincode");
        gpSenders.put(mobile, s);
        return json(reply(ResultCode.REGISTER_SUCCESS, "Sender registered"));
    }

    private String gpBeneficiaries(Request r) throws Request.BadRequest {
        String mobile = r.dec("mobile_number");
        Sender s = gpSenders.get(mobile);
        if (s == null) {
            return json(reply(ResultCode.CODE_2, "Sender not registered"));
        }
        if (!s.verified) {
            return json(otpReply(ResultCode.CODE_1, "Verify the sender", mobile, () -> {
                s.verified = true;
                return limits(s);
            }));
        }
        Map<String, Object> reply = reply(ResultCode.CODE_1, "Beneficiaries");
        reply.put("otp_status", "0");
        reply.putAll(limits(s));
        return json(reply);
    }

    private List<Map<String, String>> gpBanks() {
        List<Map<String, String>> rows = new ArrayList<>();
        for (JsonElement e : catalogue.getAsJsonArray("dmt_banks")) {
            JsonObject bank = e.getAsJsonObject();
            Map<String, String> row = new LinkedHashMap<>();
            row.put("bank_id", bank.get("id").getAsString());
            row.put("bank_name", bank.get("name").getAsString());
            row.put("bank_code", bank.get("bank_code").getAsString().substring(0, 4));
            for (String key : new String[]{"bank_type", "bank_website", "ifsc_code_count", "is_sponsored_bank", "sponsored_bank_code",
                    "sponsored_bank_name", "is_imps", "is_neft", "is_rtgs", "is_aeps", "is_nach", "is_net_banking"}) {
                row.put(key, key.startsWith("is_") ? "1" : "");
            }
            row.put("is_verification", bank.get("ac_verification").getAsString());
            row.put("is_without_ifsc", bank.get("ifsc_required").getAsString().equals("1") ? "0" : "1");
            rows.add(row);
        }
        return rows;
    }

    /** Adding waits for the sender's OTP (VERIFY_OTP_URL). */
    private String gpAddBeneficiary(Request r) throws Request.BadRequest {
        String mobile = r.dec("mobile_number");
        Sender s = gpSenders.get(mobile);
        // The app sends the 4-letter bank code BANK_LIST_URL gave it.
        JsonObject bank = null;
        for (JsonElement e : catalogue.getAsJsonArray("dmt_banks")) {
            if (e.getAsJsonObject().get("bank_code").getAsString().substring(0, 4).equals(r.dec("bank"))) {
                bank = e.getAsJsonObject();
            }
        }
        String account = r.dec("account_number"), ifsc = r.dec("ifsc"), name = r.dec("bene_name");
        if (s == null || bank == null || account.isEmpty() || ifsc.length() != 11 || name.isEmpty()) {
            return json(reply(ResultCode.CODE_FAILURE, "Beneficiary not added"));
        }
        Bene b = new Bene();
        b.code = nextId("GB");
        b.name = name;
        b.account = account;
        b.ifsc = ifsc;
        b.bankId = bank.get("id").getAsString();
        b.bankName = bank.get("name").getAsString();
        b.bankCode = bank.get("bank_code").getAsString().substring(0, 4);
        return json(otpReply(ResultCode.CODE_SUCCESS, "OTP sent", mobile, () -> s.beneficiaries.add(b)));
    }

    /** type delete / enable / disable, each confirmed by the sender's OTP (VERIFY_OTP_URL). */
    private String gpBeneficiaryStatus(Request r) throws Request.BadRequest {
        String mobile = r.dec("mobile_number"), type = r.dec("type");
        Sender s = gpSenders.get(mobile);
        Bene b = s == null ? null : bene(s, r.dec("beneficiary_id"));
        if (b == null || !(type.equals("delete") || type.equals("enable") || type.equals("disable"))) {
            return json(reply(ResultCode.FAILURE, "Beneficiary not found"));
        }
        return json(otpReply(ResultCode.SUCCESS, "OTP sent", mobile, () -> {
            if (type.equals("delete")) {
                s.beneficiaries.remove(b);
            } else {
                b.active = type.equals("enable");
            }
            return null;
        }));
    }

    /** The bank's name for the account, confirmed by the sender's OTP (GP_BENEFICIARY_VERIFY_OTP). */
    private String gpVerifyBeneficiary(Request r) throws Request.BadRequest {
        String mobile = r.dec("mobile_number");
        Sender s = gpSenders.get(mobile);
        Bene b = s == null ? null : bene(s, r.dec("beneficiary_id"));
        String name = b == null ? null : holder(b.account);
        if (name == null) {
            return json(reply(ResultCode.CODE_2, "Account could not be verified"));
        }
        Map<String, Object> reply = reply(ResultCode.CODE_1, "OTP sent");
        Map<String, Object> response = otpReply(ResultCode.CODE_1, "", mobile, () -> {
            b.name = name;
            b.verified = true;
            Map<String, Object> verified = new LinkedHashMap<>();
            verified.put("response", gpBene(b));
            return verified;
        });
        response.remove("status");
        response.remove("message");
        response.putAll(gpBene(b));
        response.put("beneficiary_name", name);
        reply.put("response", response);
        return json(reply);
    }

    /** The transfer waits for the sender's OTP (GP_TRANSFER_VERIFY_OTP); only then is the wallet debited. */
    private String gpTransfer(Request r) throws Request.BadRequest {
        String mobile = r.dec("mobile_number");
        Sender s = gpSenders.get(mobile);
        Bene b = s == null ? null : bene(s, r.dec("beneficiary_id"));
        Map<String, BigDecimal> c = charges(amount(r.dec("amount")));
        String refused = refusal(s, b, c);
        if (refused != null || r.member.dmtBalance.compareTo(c.get("amount").add(c.get("ccf"))) < 0) {
            return json(reply(ResultCode.TRANSFER_FAILED, refused != null ? refused : "Insufficient DMT wallet balance"));
        }
        String mode = catalogue.getAsJsonObject("gp_modes").get(r.dec("operator_id")).getAsString();
        Member m = r.member;
        Map<String, Object> reply = reply(ResultCode.TRANSFER_SUCCESS, "OTP sent");
        Map<String, Object> response = otpReply(ResultCode.TRANSFER_SUCCESS, "", mobile, () -> {
            Txn t = debitTransfer(m, s, b, mode, c);
            if (t == null) {
                throw new IllegalStateException("DMT wallet short at confirmation");
            }
            Map<String, String> receipt = gpBene(b);
            receipt.put("transfer_type", mode);
            receipt.put("amount", money(c.get("amount")));
            receipt.put("bank_trans_id", t.details.get("ref_no"));
            receipt.put("client_trans_id", t.id);
            receipt.put("datetime", t.date("yyyy-MM-dd HH:mm:ss"));
            receipt.put("customer_fee", money(c.get("ccf")));
            return receipt;
        });
        response.remove("status");
        response.remove("message");
        Map<String, String> request = new LinkedHashMap<>(gpBene(b));
        request.put("amount", money(c.get("amount")));
        response.put("request", request);
        reply.put("response", response);
        return json(reply);
    }

    // ── AePS ──────────────────────────────────────────────────────────────────────────────────

    /**
     * An active member gets the credentials that the AePS provider (AepsEndpoints) holds for its merchant;
     * an inactive one, or one the provider has no merchant for, the bare "1".
     */
    private String merchant(Request r) {
        JsonObject aepsMerchant = aeps.merchant(r.member.mobile);
        if (!r.member.aepsStatus.equals("1") || aepsMerchant == null) {
            return code(ResultCode.CODE_1);
        }
        Map<String, Object> merchant = new LinkedHashMap<>();
        merchant.put("mobile", aepsMerchant.get("merchant_id").getAsString());
        merchant.put("customer_display_id", aepsMerchant.get("retailer_id").getAsString());
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("merchant", merchant);
        reply.put("config", Map.of("Authcode", aepsMerchant.get("authcode").getAsString(), "Mpin", aepsMerchant.get("mpin").getAsString()));
        return json(reply);
    }

    private String settlementRegister(Request r) throws Request.BadRequest {
        if (!r.dec("mobile_number").equals(r.member.mobile) || r.dec("name").isEmpty()) {
            return json(reply(ResultCode.CODE_2, "Registration failed"));
        }
        settlementAccounts.putIfAbsent(r.member.customerId, new ArrayList<>());
        return json(reply(ResultCode.CODE_1, "Registered for settlement"));
    }

    /** amount, transfer_type (SwitchCodes ON = main wallet, OFF = DMT wallet): AePS wallet -> that wallet. */
    private String settlement(Request r) throws Request.BadRequest {
        BigDecimal amount = amount(r.dec("amount"));
        String type = r.dec("transfer_type");
        Txn.Wallet to = type.equals(SwitchCodes.SWITCH_ON.toString()) ? Txn.Wallet.MAIN : type.equals(SwitchCodes.SWITCH_OFF.toString()) ? Txn.Wallet.DMT : null;
        if (amount.signum() <= 0 || to == null) {
            return json(reply(ResultCode.CODE_2, "Invalid settlement"));
        }
        Txn out = new Txn();
        out.serviceType = "AePS Settlement";
        out.remark = "Settlement to " + (to == Txn.Wallet.MAIN ? "main" : "DMT") + " wallet";
        if (store.record(r.member, Txn.Wallet.AEPS, ItemType.SETTLEMENT.toString(), amount.negate(), out) == null) {
            return json(reply(ResultCode.CODE_2, "Insufficient AePS wallet balance"));
        }
        Txn in = new Txn();
        in.serviceType = "AePS Settlement";
        in.remark = "Settlement from AePS wallet";
        store.record(r.member, to, ItemType.SETTLEMENT.toString(), amount, in);
        return json(reply(ResultCode.CODE_1, "Settlement done"));
    }

    private List<Bene> settlementAccounts(Member m) {
        return settlementAccounts.getOrDefault(m.customerId, new ArrayList<>());
    }

    private String aepsBeneficiaries(Request r) {
        List<Map<String, String>> rows = new ArrayList<>();
        for (Bene b : settlementAccounts(r.member)) {
            Map<String, String> row = new LinkedHashMap<>();
            row.put("beneficiary_code", b.code);
            row.put("beneficiary_name", b.name);
            row.put("account_number", b.account);
            row.put("ifsc", b.ifsc);
            row.put("bank_name", b.bankName);
            rows.add(row);
        }
        return json(rows);
    }

    private String aepsAddBeneficiary(Request r) throws Request.BadRequest {
        String bankName = store.bankName(r.dec("bank_id"));
        String account = r.dec("account_number"), ifsc = r.dec("ifsc"), name = r.dec("bene_name");
        if (!settlementAccounts.containsKey(r.member.customerId) || bankName.isEmpty() || account.isEmpty() || ifsc.length() != 11 || name.isEmpty()) {
            return json(reply(ResultCode.FAILURE, "Beneficiary not added"));
        }
        Bene b = new Bene();
        b.code = nextId("AB");
        b.name = name;
        b.account = account;
        b.ifsc = ifsc;
        b.bankId = r.dec("bank_id");
        b.bankName = bankName;
        settlementAccounts.get(r.member.customerId).add(b);
        return json(reply(ResultCode.SUCCESS, "Beneficiary added"));
    }

    /** To one of the member's settlement accounts, from the AePS wallet. */
    private String aepsFundTransfer(Request r) throws Request.BadRequest {
        Bene b = null;
        for (Bene each : settlementAccounts(r.member)) {
            if (each.code.equals(r.dec("beneficiary_code"))) {
                b = each;
            }
        }
        BigDecimal amount = amount(r.dec("amount"));
        if (b == null || amount.signum() <= 0) {
            return json(reply(ResultCode.CODE_2, "Invalid transfer"));
        }
        Txn t = new Txn();
        t.serviceType = "AePS Transfer";
        t.operator = r.dec("mode");
        t.number = b.account;
        t.remark = "Settlement to " + b.name + " " + b.account;
        t.details.put("bank_name", b.bankName);
        t.details.put("rrn", Store.randomString("0123456789", 12));
        if (store.record(r.member, Txn.Wallet.AEPS, ItemType.SETTLEMENT.toString(), amount.negate(), t) == null) {
            return json(reply(ResultCode.CODE_2, "Insufficient AePS wallet balance"));
        }
        return json(reply(ResultCode.CODE_1, "Transfer of " + money(amount) + " to " + b.name + " done"));
    }

    private String aepsHistory(Request r) {
        String id = r.opt("transaction_id");
        List<Map<String, String>> rows = new ArrayList<>();
        for (Txn t : store.txns(r.member)) {
            if (t.wallet == Txn.Wallet.AEPS && inRange(t, r) && (id.isEmpty() || id.equals(t.id))) {
                Map<String, String> row = new LinkedHashMap<>();
                row.put("id", t.id);
                row.put("rrn", t.details.getOrDefault("rrn", ""));
                row.put("txn_id", t.id);
                row.put("operator_id", t.operator);
                row.put("amount", money(t.amount.abs()));
                row.put("bank_name", t.details.getOrDefault("bank_name", ""));
                row.put("txn_date", t.date("yyyy-MM-dd HH:mm:ss"));
                row.put("status", t.status);
                row.put("surcharge", money(BigDecimal.ZERO));
                row.put("commission", money(BigDecimal.ZERO));
                row.put("description", t.remark);
                row.put("operator_name", t.serviceType);
                rows.add(row);
            }
        }
        return json(rows);
    }

    private String aepsStatus(Request r) throws Request.BadRequest {
        for (Txn t : store.txns(r.member)) {
            if (t.id.equals(r.dec("id"))) {
                return json(reply(Integer.valueOf(t.status), "Transaction " + t.id + " status " + t.status));
            }
        }
        return json(reply(ResultCode.CODE_2, "Transaction not found"));
    }
}
