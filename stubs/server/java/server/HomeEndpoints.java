// Part of the app's server stand-in (see AppServer): the home area's endpoints - the wallet ledger,
// fund requests, fund transfers to members, member onboarding, commissions, earnings, disputes,
// recharge history and the reports, all computed from the run's members and Store.txns.
// Catalogue data (company banks, commission rates, packages, fund-request minimum, the home screen's
// slider and banner art, served as one-colour PNGs): data/home_catalogue.json.
package server;

import static server.AppServer.code;
import static server.AppServer.json;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Reader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import app.api.FundRequestStatus;
import app.api.ItemType;
import app.api.ResultCode;
import app.api.ToggleCodes;
import app.listeners.api.PanApplicationStatus;

public final class HomeEndpoints {

    /** A fund request as FUND_REQUEST_SUMMARY shows it. */
    private static final class FundRequestItem {
        Member member;
        String fromBank, toBank, amount, paymentMode, utr, paymentDate, remark, requestDate;
        String status = String.valueOf(FundRequestStatus.PROCESSING);
        boolean dmt;
    }

    /** A PAN application: its text fields by request key, its four images by file name. */
    private static final class PanItem {
        Member member;
        String id, status = String.valueOf(PanApplicationStatus.PROCESSING), createdAt, receipt = "";
        final Map<String, String> fields = new LinkedHashMap<>();
        final Map<String, String> images = new LinkedHashMap<>();
    }

    /** A dispute as DISPUTE_LIST shows it; status "1" pending. */
    private static final class DisputeItem {
        String id, customerId, txnId, message, type, date, status = "1";
    }

    private final Store store;
    private final JsonObject catalogue;
    private final List<FundRequestItem> fundRequests = new ArrayList<>();
    private final List<DisputeItem> disputes = new ArrayList<>();
    private final List<PanItem> panApplications = new ArrayList<>();
    /** UPI remarks issued by FETCH_REMARK and not yet recorded, with the member each was issued to. */
    private final Map<String, Member> upiRemarks = new LinkedHashMap<>();

    HomeEndpoints(AppServer server) throws IOException {
        store = server.store;
        try (Reader in = Files.newBufferedReader(Paths.get(System.getProperty("app.serverData", "stubs/server/data"), "home_catalogue.json"),
                StandardCharsets.UTF_8)) {
            catalogue = Store.GSON.fromJson(in, JsonObject.class);
        }
        for (JsonElement name : catalogue.getAsJsonArray("home_art")) {
            store.files.put(name.getAsString(), placeholder(name.getAsString()));
        }
        AppServer.Level pin = AppServer.Level.PIN;
        server.on("WALLET_SUMMARY", pin, this::walletSummary);
        server.on("MY_EARNING", pin, r -> earnings(r.member, r));
        server.on("MEMBER_PROFIT_REPORT", pin, r -> earnings(downline(r, r.val("id")), r));
        server.on("MY_COMMISSION", pin, r -> json(catalogue.get("commissions")));
        server.on("COMMISSION_REPORT", pin, this::commissionReport);
        server.on("BANK_DETAILS", pin, r -> json(catalogue.get("company_banks")));
        server.on("CHECK_DISPUTE_TRANSACTION", pin, this::checkDispute);
        server.on("RAISE_DISPUTE", pin, this::raiseDispute);
        server.on("DISPUTE_LIST", pin, this::disputeList);
        server.on("FETCH_PACKAGES", pin, r -> json(catalogue.get("packages")));
        server.on("REGISTER_MEMBER", pin, this::registerMember);
        server.on("MEMBERS", pin, r -> members(r, false));
        server.on("DMT_WALLET_MEMBERS", pin, r -> members(r, true));
        server.on("FUND_TRANSFER_REQUEST", pin, r -> fundTransfer(r, Txn.Wallet.MAIN));
        server.on("DMT_FUND_TRANSFER_REQUEST", pin, r -> fundTransfer(r, Txn.Wallet.DMT));
        server.on("FUND_LOCK", pin, this::fundLock);
        server.on("FROM_BANKS", pin, this::fromBanks);
        server.on("SEND_FUND_REQUEST", pin, this::sendFundRequest);
        server.on("FUND_REQUEST_SUMMARY", pin, this::fundRequestSummary);
        server.on("UPI_PAYEE", pin, r -> json(catalogue.get("upi_payee")));
        server.on("FETCH_REMARK", pin, this::fetchRemark);
        server.on("ADD_MONEY_RECORD", pin, this::addMoneyRecord);
        server.on("panOperatorsUrl", pin, r -> json(catalogue.get("pan_operators")));
        server.on("panApplicationList", pin, this::panApplicationList);
        server.on("panApplicationUrl", pin, r -> savePanApplication(r, null));
        server.on("updatePanApplicationUrl", pin, r -> savePanApplication(r, r.val("application_id")));
        server.on("transactionHistory", pin, r -> history(r.member, r));
        server.on("MEMBER_TRANSACTION_HISTORY_URL", pin, r -> history(downline(r, r.val("id")), r));
        server.on("SUPPORT_DETAILS", pin, this::supportDetails);
        server.on("RECHARGE_REPORT_URL", pin, this::rechargeReport);
        server.on("TRANSACTION_REPORT", pin, this::transactionReport);
        server.on("MEMBER_COMMISSION_REPORT", pin, this::memberCommissionReport);
        server.on("MEMBER_LIST", pin, r -> members(r, false));
        server.on("MEMBER_TRANSACTION_HISTORY", pin, r -> members(r, false));
    }

    // ── helpers ──────────────────────────────────────────────────────────────────────────────

    /** A small one-colour PNG, the colour taken from the name (the other areas' served art too). */
    static byte[] placeholder(String name) throws IOException {
        BufferedImage image = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
        Color colour = Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.45f, 0.85f);
        for (int x = 0; x < 8; x++) {
            for (int y = 0; y < 8; y++) image.setRGB(x, y, colour.getRGB());
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static String money(BigDecimal amount) {
        return amount.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /** The txn falls inside from_date..to_date (yyyy-MM-dd, either may be absent). */
    private static boolean inRange(Txn t, Request r) {
        String day = t.date("yyyy-MM-dd");
        String from = r.val("from_date"), to = r.val("to_date");
        return (from.isEmpty() || day.compareTo(from) >= 0) && (to.isEmpty() || day.compareTo(to) <= 0);
    }

    private boolean isDownline(Member upline, Member m) {
        return m != null && upline.customerId.equals(m.uplineId);
    }

    /** A member of the caller's downline by customer id, else the caller (a member sees only its own). */
    private Member downline(Request r, String customerId) {
        Member m = store.byId(customerId);
        return isDownline(r.member, m) ? m : r.member;
    }

    private static boolean isRecharge(Txn t) {
        return String.valueOf(ItemType.RECHARGE).equals(t.itemType);
    }

    private Txn findTxn(Member m, String id) {
        for (Txn t : store.txns(m)) {
            if (t.id.equals(id)) {
                return t;
            }
        }
        return null;
    }

    // ── ledger, earnings, commissions ────────────────────────────────────────────────────────

    private String walletSummary(Request r) {
        List<Map<String, String>> rows = new ArrayList<>();
        for (Txn t : store.txns(r.member)) {
            if (t.wallet == Txn.Wallet.MAIN && inRange(t, r)) {
                Map<String, String> row = new LinkedHashMap<>();
                row.put("created_at", t.date("yyyy-MM-dd HH:mm:ss"));
                row.put("credit_amount", money(t.amount.max(BigDecimal.ZERO)));
                row.put("debit_amount", money(t.amount.min(BigDecimal.ZERO).negate()));
                row.put("wallet_balance", money(t.balanceAfter));
                row.put("remark", t.remark);
                row.put("transaction_type", t.itemType);
                rows.add(row);
            }
        }
        return json(rows);
    }

    /** The member's recharges with the commission each earned (details "commission"). */
    private String earnings(Member m, Request r) {
        String number = r.val("number");
        List<Map<String, String>> rows = new ArrayList<>();
        for (Txn t : store.txns(m)) {
            if (isRecharge(t) && inRange(t, r) && (number.isEmpty() || number.equals(t.number))) {
                BigDecimal commission = new BigDecimal(t.details.getOrDefault("commission", "0"));
                Map<String, String> row = new LinkedHashMap<>();
                row.put("number", t.number);
                row.put("recharge_amount", money(t.amount.negate()));
                row.put("operator_id", t.details.getOrDefault("operator_id", ""));
                row.put("operator_name", t.operator);
                row.put("service", t.serviceType);
                row.put("credit_amount", money(commission));
                row.put("debit_amount", money(t.amount.negate()));
                row.put("wallet_balance", money(t.balanceAfter));
                row.put("transaction_type", t.itemType);
                row.put("txn_id", t.id);
                row.put("remark", t.remark);
                row.put("recharge_date", t.date("yyyy-MM-dd HH:mm:ss"));
                row.put("name", m.firstName + " " + m.lastName);
                row.put("icon", t.details.getOrDefault("icon", ""));
                rows.add(row);
            }
        }
        return json(rows);
    }

    /** Per member (the caller and its downline): recharges, commission, credits and debits in the range. */
    private String commissionReport(Request r) {
        List<Map<String, String>> rows = new ArrayList<>();
        for (Member m : store.members.values()) {
            if (m != r.member && !isDownline(r.member, m)) {
                continue;
            }
            int count = 0;
            BigDecimal commission = BigDecimal.ZERO, credit = BigDecimal.ZERO, debit = BigDecimal.ZERO;
            for (Txn t : store.txns(m)) {
                if (t.wallet == Txn.Wallet.MAIN && inRange(t, r)) {
                    if (isRecharge(t)) {
                        count++;
                        commission = commission.add(new BigDecimal(t.details.getOrDefault("commission", "0")));
                    }
                    credit = credit.add(t.amount.max(BigDecimal.ZERO));
                    debit = debit.add(t.amount.min(BigDecimal.ZERO).negate());
                }
            }
            Map<String, String> row = new LinkedHashMap<>();
            row.put("recharge_count", String.valueOf(count));
            row.put("commission", money(commission));
            row.put("total_credit", money(credit));
            row.put("total_debit", money(debit));
            row.put("name", m.firstName + " " + m.lastName);
            rows.add(row);
        }
        return json(rows);
    }

    // ── disputes ─────────────────────────────────────────────────────────────────────────────

    private String checkDispute(Request r) {
        return code(findTxn(r.member, r.val("txn_id")) != null ? ResultCode.TRANSACTION_AVAILABLE : ResultCode.TRANSACTION_NOT_AVAILABLE);
    }

    private String raiseDispute(Request r) {
        String txnId = r.val("txn_id"), message = r.val("msg");
        if (findTxn(r.member, txnId) == null || message.isEmpty()) {
            return code(ResultCode.DISPUTE_NOT_RAISED);
        }
        for (DisputeItem d : disputes) {
            if (d.customerId.equals(r.member.customerId) && d.txnId.equals(txnId)) {
                return code(ResultCode.DISPUTE_ALREADY_RAISED);
            }
        }
        DisputeItem d = new DisputeItem();
        d.id = String.valueOf(disputes.size() + 1);
        d.customerId = r.member.customerId;
        d.txnId = txnId;
        d.message = message;
        d.type = r.val("dispute_type");
        d.date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        disputes.add(d);
        return code(ResultCode.DISPUTE_RAISED);
    }

    private String disputeList(Request r) {
        String type = r.val("dispute_type");
        List<Map<String, String>> rows = new ArrayList<>();
        for (DisputeItem d : disputes) {
            if (d.customerId.equals(r.member.customerId) && d.type.equals(type)) {
                Map<String, String> row = new LinkedHashMap<>();
                row.put("dispute_id", d.id);
                row.put("txn_id", d.txnId);
                row.put("dispute_message", d.message);
                row.put("status", d.status);
                row.put("admin_remark", "");
                row.put("dispute_date", d.date);
                rows.add(0, row);
            }
        }
        return json(rows);
    }

    // ── members ──────────────────────────────────────────────────────────────────────────────

    private String registerMember(Request r) {
        String mobile = r.val("mobile"), email = r.val("email");
        if (mobile.isEmpty() || r.val("first_name").isEmpty() || store.byMobile(mobile) != null || store.byEmail(email) != null) {
            return code(ResultCode.REGISTRATION_FAILED);
        }
        Member m = new Member();
        m.customerId = String.valueOf(101 + store.members.size());
        m.customerType = r.val("customer_type");
        m.customerDisplayId = ("4".equals(m.customerType) ? "DT" : "RT") + (3000 + store.members.size());
        m.mobile = mobile;
        m.email = email;
        m.password = Store.randomString("abcdefghjkmnpqrstuvwxyz23456789", 8);
        m.pin = Store.randomString("0123456789", 4);
        m.firstName = r.val("first_name");
        m.lastName = r.val("last_name");
        m.businessName = r.val("business_name");
        m.gstNumber = r.val("gst_number");
        m.dateOfBirth = r.val("date_of_birth");
        m.address = r.val("address");
        m.village = r.val("village");
        m.pincode = r.val("pincode");
        m.taluka = r.val("taluka");
        m.district = r.val("district");
        m.state = r.val("state");
        m.packageId = r.val("package_id");
        m.uplineId = r.member.customerId;
        store.members.put(m.customerId, m);
        return code(ResultCode.REGISTERED);
    }

    /** The caller's downline (MEMBERS, DMT_WALLET_MEMBERS, MEMBER_LIST, MEMBER_TRANSACTION_HISTORY). */
    private String members(Request r, boolean dmt) {
        List<Map<String, String>> rows = new ArrayList<>();
        for (Member m : store.members.values()) {
            if (isDownline(r.member, m)) {
                Map<String, String> row = new LinkedHashMap<>();
                row.put("customer_id", m.customerId);
                row.put("first_name", m.firstName);
                row.put("last_name", m.lastName);
                row.put("mobile", m.mobile);
                row.put(dmt ? "money_transfer_wallet_balance" : "wallet_balance", money(dmt ? m.dmtBalance : m.balance));
                row.put("customer_display_id", m.customerDisplayId);
                rows.add(row);
            }
        }
        return json(rows);
    }

    /** status "1" adds to the downline member's wallet from the caller's, "0" takes it back. */
    private String fundTransfer(Request r, Txn.Wallet wallet) {
        Member downline = store.byId(r.val("downline_id"));
        BigDecimal amount;
        try {
            amount = new BigDecimal(r.val("amount"));
        } catch (NumberFormatException e) {
            return code(ResultCode.FUND_TRANSFER_FAILED);
        }
        if (!isDownline(r.member, downline) || amount.signum() <= 0) {
            return code(ResultCode.FUND_TRANSFER_FAILED);
        }
        boolean add = "1".equals(r.val("status"));
        Member from = add ? r.member : downline, to = add ? downline : r.member;
        String remark = r.val("remark");
        Txn out = new Txn();
        out.remark = remark;
        out.details.put("counterpart", to.customerId);
        if (store.record(from, wallet, String.valueOf(ItemType.FUND_TRANSFER), amount.negate(), out) == null) {
            return code(ResultCode.INSUFFICIENT_BALANCE);
        }
        Txn in = new Txn();
        in.remark = remark;
        in.details.put("counterpart", from.customerId);
        in.details.put("is_advance", r.val("is_advance"));
        store.record(to, wallet, String.valueOf(ItemType.FUND_TRANSFER), amount, in);
        return code(ResultCode.FUND_TRANSFER_SUCCESS);
    }

    // ── fund requests ────────────────────────────────────────────────────────────────────────

    private String fundLock(Request r) {
        Map<String, String> reply = new LinkedHashMap<>();
        reply.put("fund_request_lock", catalogue.get("fund_request_lock").getAsString());
        return json(reply);
    }

    /** The member's saved banks, as the from-bank list. */
    private String fromBanks(Request r) {
        List<Map<String, String>> rows = new ArrayList<>();
        for (Member.Bank b : r.member.banks) {
            Map<String, String> row = new LinkedHashMap<>();
            row.put("bank_id", b.bankId);
            row.put("name", store.bankName(b.bankId));
            rows.add(row);
        }
        return json(rows);
    }

    private String sendFundRequest(Request r) {
        BigDecimal amount;
        try {
            amount = new BigDecimal(r.val("amount"));
        } catch (NumberFormatException e) {
            return code(ResultCode.CODE_FAILURE);
        }
        String utr = r.val("utr_number");
        if (utr.isEmpty() || amount.compareTo(catalogue.get("fund_request_lock").getAsBigDecimal()) < 0) {
            return code(ResultCode.CODE_FAILURE);
        }
        for (FundRequestItem f : fundRequests) {
            if (f.utr.equals(utr)) {
                return code(ResultCode.CODE_ALREADY_EXISTS);
            }
        }
        FundRequestItem f = new FundRequestItem();
        f.member = r.member;
        f.fromBank = store.bankName(r.val("from_bank"));
        f.toBank = store.bankName(r.val("to_bank"));
        f.amount = money(amount);
        f.paymentMode = r.val("payment_mode");
        f.utr = utr;
        f.paymentDate = r.val("payment_date");
        f.remark = r.val("remark");
        f.dmt = "2".equals(r.val("fund_request_type"));
        f.requestDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        fundRequests.add(f);
        return code(ResultCode.CODE_SUCCESS);
    }

    private String fundRequestSummary(Request r) {
        String txnId = r.val("txn_id"), from = r.val("from_date"), to = r.val("to_date");
        List<Map<String, Object>> rows = new ArrayList<>();
        for (FundRequestItem f : fundRequests) {
            String day = f.requestDate.substring(0, 10);
            if (f.member == r.member && (txnId.isEmpty() || txnId.equals(f.utr))
                    && (from.isEmpty() || day.compareTo(from) >= 0) && (to.isEmpty() || day.compareTo(to) <= 0)) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("utr_number", f.utr);
                row.put("amount", f.amount);
                row.put("from_bank", f.fromBank.isEmpty() ? null : f.fromBank);
                row.put("to_bank", f.toBank);
                row.put("status", f.status);
                row.put("request_date", f.requestDate);
                row.put("payment_mode", f.paymentMode);
                row.put("process_date", null);
                row.put("remark", f.remark);
                row.put("payment_date", f.paymentDate);
                rows.add(0, row);
            }
        }
        return Store.GSON.newBuilder().serializeNulls().create().toJson(rows);
    }

    /** A fresh reference for one UPI payment, sent to the UPI app as its note. */
    private String fetchRemark(Request r) {
        String remark = "UPI" + r.member.customerId + (100000 + store.txns.size() * 10 + upiRemarks.size() + fundRequests.size());
        upiRemarks.put(remark, r.member);
        return remark;
    }

    /**
     * The UPI app's result for a remark issued to this member: "1" paid (the wallet is credited),
     * "2" submitted (a request awaits approval), "3" failed. Each remark is recorded once.
     */
    private String addMoneyRecord(Request r) {
        String remark = r.val("remark"), txnStatus = r.val("txn_status");
        BigDecimal amount;
        try {
            amount = new BigDecimal(r.val("amount"));
        } catch (NumberFormatException e) {
            return code(ResultCode.CODE_FAILURE);
        }
        if (upiRemarks.get(remark) != r.member || amount.compareTo(catalogue.get("fund_request_lock").getAsBigDecimal()) < 0
                || !txnStatus.matches("[123]")) {
            return code(ResultCode.CODE_FAILURE);
        }
        upiRemarks.remove(remark);
        FundRequestItem f = new FundRequestItem();
        f.member = r.member;
        f.fromBank = "";
        f.toBank = store.bankName(r.val("to_bank"));
        f.amount = money(amount);
        f.paymentMode = "6";
        f.utr = r.val("utr_number");
        f.requestDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        f.paymentDate = f.requestDate.substring(0, 10);
        f.remark = remark;
        f.status = String.valueOf("1".equals(txnStatus) ? FundRequestStatus.APPROVED
                : "2".equals(txnStatus) ? FundRequestStatus.PROCESSING : FundRequestStatus.FAILED);
        if ("1".equals(txnStatus)) {
            Txn in = new Txn();
            in.remark = "UPI " + f.utr;
            store.record(r.member, Txn.Wallet.MAIN, String.valueOf(ItemType.FUND_REQUEST), amount, in);
        }
        fundRequests.add(f);
        return code(ResultCode.CODE_SUCCESS);
    }

    // ── PAN applications ─────────────────────────────────────────────────────────────────────

    private static final String[] PAN_FIELDS = {"operator_id", "pan_no", "first_name", "middle_name", "last_name", "birth_date",
            "email_id", "contact_no", "aadhaar_no", "father_first_name", "father_middle_name", "father_last_name",
            "plot_ward_no_village", "post_office", "police_station", "pincode", "district", "state"};
    private static final String[][] PAN_IMAGES = {{"aadhaar_front", "aadhaar_front_image"}, {"aadhaar_back", "aadhaar_back_image"},
            {"passport_photo", "photo_image"}, {"signature", "signature_image"}};

    private static String panReply(Integer status, String message) {
        Map<String, String> reply = new LinkedHashMap<>();
        reply.put("status", String.valueOf(status));
        reply.put("message", message);
        return json(reply);
    }

    /**
     * A new application (applicationId null; the charge is taken from the wallet) or an edit of one
     * still processing. Every field and, for a new one, all four images are required.
     */
    private String savePanApplication(Request r, String applicationId) {
        PanItem p = null;
        if (applicationId != null) {
            for (PanItem each : panApplications) {
                if (each.id.equals(applicationId) && each.member == r.member && each.status.equals(String.valueOf(PanApplicationStatus.PROCESSING))) {
                    p = each;
                }
            }
            if (p == null) {
                return panReply(ResultCode.CODE_0, "Application not found or already processed");
            }
        }
        Map<String, String> fields = new LinkedHashMap<>();
        for (String key : PAN_FIELDS) {
            fields.put(key, r.val(key));
            if (fields.get(key).isEmpty() && !key.equals("pan_no") && !key.equals("middle_name") && !key.equals("father_middle_name")) {
                return panReply(ResultCode.CODE_0, "Please enter " + key.replace('_', ' '));
            }
        }
        boolean panNeeded = !"129".equals(fields.get("operator_id"));
        if (panNeeded != !fields.get("pan_no").isEmpty() || !fields.get("contact_no").matches("[0-9]{10}")
                || !fields.get("aadhaar_no").matches("[0-9]{12}")) {
            return panReply(ResultCode.CODE_0, "Invalid PAN, contact or Aadhaar number");
        }
        for (String[] image : PAN_IMAGES) {
            if (p == null && !r.files.containsKey(image[0])) {
                return panReply(ResultCode.CODE_0, "Please upload " + image[0].replace('_', ' '));
            }
        }
        if (p == null) {
            p = new PanItem();
            p.member = r.member;
            p.id = String.valueOf(panApplications.size() + 1);
            Txn charge = new Txn();
            charge.remark = "PAN application " + p.id;
            if (store.record(r.member, Txn.Wallet.MAIN, String.valueOf(ItemType.PAN_APPLICATION),
                    catalogue.get("pan_application_charge").getAsBigDecimal().negate(), charge) == null) {
                return panReply(ResultCode.CODE_0, "Insufficient balance");
            }
            p.createdAt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            panApplications.add(p);
        }
        p.fields.putAll(fields);
        for (String[] image : PAN_IMAGES) {
            Request.Upload upload = r.files.get(image[0]);
            if (upload != null) {
                String name = "pan" + p.id + "_" + upload.fileName;
                store.files.put(name, upload.data);
                p.images.put(image[1], name);
            }
        }
        return panReply(ResultCode.CODE_1_N, applicationId == null ? "Application submitted" : "Application updated");
    }

    private String panApplicationList(Request r) {
        String from = r.val("from_date"), to = r.val("to_date");
        List<Map<String, String>> rows = new ArrayList<>();
        for (PanItem p : panApplications) {
            String day = p.createdAt.substring(0, 10);
            if (p.member == r.member && (from.isEmpty() || day.compareTo(from) >= 0) && (to.isEmpty() || day.compareTo(to) <= 0)) {
                Map<String, String> row = new LinkedHashMap<>();
                row.put("pan_no", p.fields.get("pan_no"));
                row.put("status", p.status);
                for (String key : PAN_FIELDS) {
                    row.putIfAbsent(key, p.fields.get(key));
                }
                row.put("operator_name", operatorName(p.fields.get("operator_id")));
                row.put("created_at", p.createdAt);
                row.put("application_id", p.id);
                row.putAll(p.images);
                row.put("remark", "");
                row.put("receipt", p.receipt);
                rows.add(0, row);
            }
        }
        return json(rows);
    }

    /** The back office's decision, which no screen of the app makes: a member's applications approved, with their receipt. */
    public void approvePanApplications(Member m, String receipt) {
        for (PanItem p : panApplications) {
            if (p.member == m) {
                p.status = String.valueOf(PanApplicationStatus.APPROVED);
                p.receipt = receipt;
            }
        }
    }

    private String operatorName(String operatorId) {
        for (JsonElement e : catalogue.getAsJsonArray("pan_operators")) {
            if (e.getAsJsonObject().get("operator_id").getAsString().equals(operatorId)) {
                return e.getAsJsonObject().get("operator_name").getAsString();
            }
        }
        return "";
    }

    // ── recharge history and reports ────────────────────────────────────────────────────────

    /** The service names the details screen branches on (its repeat), by the service_type id the recharges record. */
    private static final String[] SERVICE_NAMES = {"", "Prepaid-Mobile", "Postpaid-Mobile", "Datacard", "DTH", "Landline",
            "Electricity", "GAS", "Insurance", "BroadBand"};

    private Map<String, String> rechargeRow(Txn t) {
        Map<String, String> row = new LinkedHashMap<>();
        row.put("operator_id", t.details.getOrDefault("operator_id", ""));
        row.put("operator_name", t.operator);
        row.put("number", t.number);
        row.put("status", t.status);
        // A refused recharge moved nothing: its row shows the amount asked for.
        row.put("recharge_amount", t.amount.signum() == 0 ? t.details.getOrDefault("amount", "0") : money(t.amount.negate()));
        row.put("txn_id", t.id);
        row.put("recharge_date", t.date("yyyy-MM-dd HH:mm:ss"));
        row.put("operator_reference", t.details.getOrDefault("operator_reference", ""));
        row.put("circle_id", t.details.getOrDefault("circle_id", ""));
        row.put("circle_name", t.details.getOrDefault("circle_name", t.details.getOrDefault("circle", "")));
        row.put("service", t.serviceType.matches("[1-9]") ? SERVICE_NAMES[Integer.parseInt(t.serviceType)] : t.serviceType);
        row.put("api_message", t.remark);
        row.put("icon", t.details.getOrDefault("icon", ""));
        return row;
    }

    /** The member's recharges: one (recharge_id), a number's, or all in the date range. */
    private String history(Member m, Request r) {
        String id = r.val("recharge_id"), number = r.val("number");
        List<Map<String, String>> rows = new ArrayList<>();
        for (Txn t : store.txns(m)) {
            if (isRecharge(t) && inRange(t, r) && (id.isEmpty() || id.equals(t.id)) && (number.isEmpty() || number.equals(t.number))) {
                rows.add(rechargeRow(t));
            }
        }
        return json(rows);
    }

    private String supportDetails(Request r) {
        JsonObject contact = store.settings.getAsJsonObject("contact_us");
        Map<String, String> reply = new LinkedHashMap<>();
        reply.put("whatsapp_support", contact.get("whatsapp_support").getAsString());
        reply.put("customer_support", contact.get("customer_support").getAsString());
        return json(reply);
    }

    /** Recharge totals of today, yesterday, this month and last month, and this month's commission. */
    private String rechargeReport(Request r) {
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd"), month = new SimpleDateFormat("yyyy-MM");
        Date now = new Date();
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.add(java.util.Calendar.DATE, -1);
        String today = day.format(now), yesterday = day.format(c.getTime()), thisMonth = month.format(now);
        c.setTime(now);
        c.add(java.util.Calendar.MONTH, -1);
        String lastMonth = month.format(c.getTime());
        String[] keys = {"todays_recharge", "yesterdays_recharge", "current_month_recharge", "last_month_recharge"};
        BigDecimal[] amounts = {BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO};
        int[] counts = new int[4];
        BigDecimal commission = BigDecimal.ZERO;
        for (Txn t : store.txns(r.member)) {
            if (!isRecharge(t)) {
                continue;
            }
            String d = t.date("yyyy-MM-dd");
            boolean[] hit = {d.equals(today), d.equals(yesterday), d.startsWith(thisMonth), d.startsWith(lastMonth)};
            for (int i = 0; i < 4; i++) {
                if (hit[i]) {
                    amounts[i] = amounts[i].add(t.amount.negate());
                    counts[i]++;
                }
            }
            if (hit[2]) {
                commission = commission.add(new BigDecimal(t.details.getOrDefault("commission", "0")));
            }
        }
        Map<String, Object> reply = new LinkedHashMap<>();
        for (int i = 0; i < 4; i++) {
            Map<String, String> total = new LinkedHashMap<>();
            total.put("amount", money(amounts[i]));
            total.put("r_count", String.valueOf(counts[i]));
            reply.put(keys[i], total);
        }
        reply.put("commission", money(commission));
        return json(reply);
    }

    /** Every wallet movement of the member in the range, with all 29 keys TransactionReport reads. */
    private String transactionReport(Request r) {
        String id = r.val("recharge_id"), number = r.val("number");
        List<Map<String, String>> rows = new ArrayList<>();
        for (Txn t : store.txns(r.member)) {
            if (t.wallet != Txn.Wallet.MAIN || !inRange(t, r) || (!id.isEmpty() && !id.equals(t.id))
                    || (!number.isEmpty() && !number.equals(t.number))) {
                continue;
            }
            boolean transfer = String.valueOf(ItemType.FUND_TRANSFER).equals(t.itemType);
            Map<String, String> row = new LinkedHashMap<>();
            row.put("wallet_id", t.id);
            row.put("credit_amount", money(t.amount.max(BigDecimal.ZERO)));
            row.put("debit_amount", money(t.amount.min(BigDecimal.ZERO).negate()));
            row.put("wallet_balance", money(t.balanceAfter));
            row.put("transaction_type", t.itemType);
            row.put("fund_request_id", "");
            row.put("fund_transfer_id", transfer ? t.id : "");
            row.put("recharge_id", isRecharge(t) ? t.id : "");
            row.put("commission", t.details.getOrDefault("commission", "0"));
            row.put("surcharge", t.details.getOrDefault("surcharge", "0"));
            row.put("operator_id", t.details.getOrDefault("operator_id", ""));
            row.put("number", t.number);
            row.put("recharge_amount", money(t.amount.abs()));
            row.put("recharge_date", t.date("yyyy-MM-dd HH:mm:ss"));
            row.put("operator_name", t.operator);
            row.put("recharge_status", t.status);
            row.put("api_message", t.remark);
            row.put("operator_reference", t.details.getOrDefault("operator_reference", ""));
            row.put("request_date", t.date("yyyy-MM-dd HH:mm:ss"));
            row.put("request_amount", money(t.amount.abs()));
            row.put("utr_number", "");
            row.put("request_status", String.valueOf(FundRequestStatus.APPROVED));
            row.put("transfer_date", t.date("yyyy-MM-dd HH:mm:ss"));
            row.put("transfer_amount", money(t.amount.abs()));
            row.put("transfer_status", String.valueOf(t.amount.signum() >= 0 ? ToggleCodes.CREDIT : ToggleCodes.DEBIT));
            // The app tells the direction by downline_id == its own id: set when this member received it.
            row.put("downline_id", t.amount.signum() >= 0 ? r.member.customerId : t.details.getOrDefault("counterpart", ""));
            Member other = store.byId(t.details.getOrDefault("counterpart", ""));
            row.put("member_name", other == null ? "" : other.firstName + " " + other.lastName);
            row.put("icon", t.details.getOrDefault("icon", ""));
            row.put("created_at", t.date("yyyy-MM-dd HH:mm:ss"));
            rows.add(row);
        }
        return json(rows);
    }

    /** The caller's fund transfers with its downline in the range ("1" credit to the member). */
    private String memberCommissionReport(Request r) {
        List<Map<String, String>> rows = new ArrayList<>();
        for (Txn t : store.txns(r.member)) {
            Member other = store.byId(t.details.getOrDefault("counterpart", ""));
            if (String.valueOf(ItemType.FUND_TRANSFER).equals(t.itemType) && isDownline(r.member, other) && inRange(t, r)) {
                Map<String, String> row = new LinkedHashMap<>();
                row.put("transfer_date", t.date("yyyy-MM-dd HH:mm:ss"));
                row.put("amount", money(t.amount.abs()));
                row.put("status", t.amount.signum() < 0 ? "1" : "2");
                row.put("narration", t.remark);
                row.put("downline_customer", other.firstName + " " + other.lastName);
                row.put("customer_display_id", other.customerDisplayId);
                rows.add(row);
            }
        }
        return json(rows);
    }
}
