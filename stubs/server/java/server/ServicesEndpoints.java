// Part of the app's server stand-in (see AppServer): offline-service applications, market prices,
// the add-money options, UPI / QR payments and Razorpay add-money (notes/services.md section 6).
// Each submitted application is kept with its fields and its attached files (stored as uploaded
// files, served under documents/) and listed by its report; states, districts, service notes, tax
// periods, PAN cities and wards come from services_catalogue.json, vendors and prices from
// services_market.json, the payment settings from services_payment.json. UPI QR strings and collect
// requests are computed from the request; a Razorpay payment signed with the key credits the wallet
// (ItemType.ONLINE_PAYMENT) through Store.record.
package server;

import java.io.IOException;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import app.api.ItemType;
import app.api.ResultCode;

import static server.AppServer.code;
import static server.AppServer.json;

public final class ServicesEndpoints {
    private static final Pattern MOBILE = Pattern.compile("[0-9]{10}");
    private static final Pattern PAN = Pattern.compile("[A-Z]{5}[0-9]{4}[A-Z]");
    private static final Pattern UPI_ID = Pattern.compile("[A-Za-z0-9.\\-_]{2,}@[A-Za-z]{2,}");

    /** One submitted application: its form, fields in the order sent, and stored file names by part. */
    public static final class Application {
        public String number, form;
        Member member;
        final Date date = new Date();
        public final Map<String, String> fields = new LinkedHashMap<>();
        public final Map<String, String> files = new LinkedHashMap<>();
    }

    /** A Razorpay order for a wallet top-up. */
    private static final class Order {
        Member member;
        String paymentId;
        BigDecimal paise;
        boolean paid;
    }

    private final Store store;
    private final JsonObject catalogue, market, payment;
    /** The submitted applications, oldest first, for tests to read. */
    public final List<Application> applications = new ArrayList<>();
    private final Map<String, Order> orders = new HashMap<>();
    private final List<Map<String, String>> collectRequests = new ArrayList<>();

    ServicesEndpoints(AppServer server) throws IOException {
        store = server.store;
        Path dir = Paths.get(System.getProperty("app.serverData", "stubs/server/data"));
        catalogue = read(dir, "services_catalogue.json").getAsJsonObject();
        market = read(dir, "services_market.json").getAsJsonObject();
        payment = read(dir, "services_payment.json").getAsJsonObject();
        for (JsonElement banner : market.getAsJsonArray("banners")) { // slider/<name>: one-colour PNGs
            store.files.put(banner.getAsString(), HomeEndpoints.placeholder(banner.getAsString()));
        }

        AppServer.Level pin = AppServer.Level.PIN;
        // Offline services
        server.on("STATES_URL", pin, r -> json(catalogue.get("states").getAsJsonArray().deepCopy()));
        server.on("districtsUrl", pin, this::districts);
        server.on("NOTE", pin, this::note);
        server.on("TAX_PERIODS", pin, r -> json(catalogue.getAsJsonObject("tax_periods").get(r.dec("gstr_form_type"))));
        server.on("ASSESSMENT_YEARS", pin, r -> assessmentYears());
        server.on("CITY_LIST", pin, r -> json(catalogue.get("pan_cities")));
        server.on("PAN_WARDS", pin, this::wards);
        server.on("SUBMIT_URL", pin, r -> submit(r, r.params.containsKey("dsc_type") ? "dsc" : "food"));
        server.on("GST_FILING", pin, r -> submit(r, "gst_filing"));
        server.on("gstRegistrationUrl", pin, r -> submit(r, "gst_registration"));
        server.on("INCOME_TAX_RETURN", pin, r -> submit(r, "itr"));
        server.on("SUBMIT_MSME_CERTIFICATE", pin, r -> submit(r, "msme"));
        server.on("SUBMIT_PAN", pin, r -> submit(r, "pan"));
        server.on("shopActLicenseSubmit", pin, r -> submit(r, "shop_act"));
        server.on("DIGITAL_SIGNATURE_REPORT", pin, r -> report(r, "dsc"));
        server.on("FOOD_LICENSE_REPORT", pin, r -> report(r, "food"));
        server.on("GST_FILING_REPORT", pin, r -> report(r, "gst_filing"));
        server.on("GST_REGISTRATION_REPORT", pin, r -> report(r, "gst_registration"));
        server.on("INCOME_TAX_RETURN_REPORT", pin, r -> report(r, "itr"));
        server.on("MSME_CERTIFICATE_REPORT", pin, r -> report(r, "msme"));
        server.on("NSDL_PAN_CARD_REPORT", pin, r -> report(r, "pan"));
        server.on("SHOP_ACT_LICENSE_REPORT", pin, r -> report(r, "shop_act"));
        // Market prices
        server.on("MARKET_PRICE", pin, this::marketPrice);
        server.on("VENDOR_PRODUCTS", pin, this::vendorProducts);
        server.on("VENDOR_CALL", pin, r -> market.get("support_number").getAsString());
        // Add money: the options, UPI / QR, Razorpay
        server.on("paymentOrderUrl", pin, r -> json(store.settings.getAsJsonObject("payment").get("options")));
        server.on("qrCodeUrl", pin, this::qrCode);
        server.on("collectPayUrl", pin, this::collectPay);
        server.on("appSettingsUrl", pin, r -> "{\"customer_support\":" + json(store.settings.getAsJsonObject("contact_us").get("customer_support")) + "}");
        server.on("CREATE_ORDER", pin, this::createOrder);
        server.on("VERIFY_PAYMENT", pin, this::verifyPayment);
    }

    private static JsonElement read(Path dir, String name) throws IOException {
        try (Reader in = Files.newBufferedReader(dir.resolve(name), StandardCharsets.UTF_8)) {
            return Store.GSON.fromJson(in, JsonElement.class);
        }
    }

    private static JsonObject find(JsonArray items, String key, String value) {
        for (JsonElement e : items) {
            if (e.getAsJsonObject().get(key).getAsString().equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    // ── Offline services ─────────────────────────────────────────────────────────────────────

    /** state_id -> [{"district_id","district_name"}], [] for an unknown state. */
    private String districts(Request r) throws Request.BadRequest {
        JsonObject state = find(catalogue.getAsJsonArray("states"), "state_id", r.dec("state_id"));
        return json(state == null ? new JsonArray() : state.get("districts"));
    }

    private String note(Request r) throws Request.BadRequest {
        JsonElement note = catalogue.getAsJsonObject("notes").get(r.dec("service_type"));
        return "{\"note\":" + json(note == null ? "" : note.getAsString()) + "}";
    }

    /** The current and the two previous assessment years, {"2025-26":"AY 2025-26",...}. */
    private static String assessmentYears() {
        Calendar now = Calendar.getInstance();
        int first = now.get(Calendar.MONTH) >= Calendar.APRIL ? now.get(Calendar.YEAR) : now.get(Calendar.YEAR) - 1;
        Map<String, String> years = new LinkedHashMap<>();
        for (int y = first; y > first - 3; y--) {
            String year = y + "-" + String.format("%02d", (y + 1) % 100);
            years.put(year, "AY " + year);
        }
        return json(years);
    }

    private String wards(Request r) throws Request.BadRequest {
        JsonObject city = find(catalogue.getAsJsonArray("pan_cities"), "city_id", r.dec("city_id"));
        return json(city == null ? new JsonArray() : city.get("wards"));
    }

    /** The fields each form cannot do without (its screen checks them first). */
    private static final Map<String, String[]> REQUIRED = Map.of(
            "dsc", new String[]{"dsc_type", "first_name", "last_name", "pan_no", "mobile_no", "email"},
            "food", new String[]{"state_id", "full_name", "mobile_number", "food_product_category"},
            "gst_filing", new String[]{"taxpayer_name", "gst_no", "mobile_number", "gstr_user_id", "tax_period"},
            "gst_registration", new String[]{"first_name", "last_name", "pan_no", "mobile_number", "trade_name"},
            "itr", new String[]{"first_name", "last_name", "pan_no", "mobile_number", "assesment_year"},
            "msme", new String[]{"adhar_number", "applicant_name", "business_name", "mobile_number"},
            "pan", new String[]{"application_type", "last_name", "mobile_number"},
            "shop_act", new String[]{"first_name", "last_name", "mobile", "nameofbusiness"});

    /**
     * A form's fields (names and values encrypted) and files: stored as a new application, or
     * {"status":"0","message","data":{field: error}} naming what is missing or malformed.
     */
    private String submit(Request r, String form) {
        Application a = new Application();
        a.form = form;
        a.member = r.member;
        for (String name : r.params.keySet()) {
            if (!name.equals("securityToken") && !name.equals("comman_token") && !name.equals("customer_id") && !name.equals("password")) {
                a.fields.put(name, r.opt(name));
            }
        }
        Map<String, String> errors = new LinkedHashMap<>();
        for (String name : REQUIRED.get(form)) {
            if (a.fields.getOrDefault(name, "").isEmpty()) {
                errors.put(name, name.replace('_', ' ') + " is required");
            }
        }
        for (Map.Entry<String, String> f : a.fields.entrySet()) {
            if (f.getKey().startsWith("mobile") && !f.getValue().isEmpty() && !MOBILE.matcher(f.getValue()).matches()) {
                errors.put(f.getKey(), "invalid mobile number");
            } else if ((f.getKey().equals("pan_no") || f.getKey().equals("pan_number")) && !f.getValue().isEmpty()
                    && !PAN.matcher(f.getValue()).matches()) {
                errors.put(f.getKey(), "invalid PAN");
            }
        }
        Map<String, Object> reply = new LinkedHashMap<>();
        if (!errors.isEmpty()) {
            reply.put("status", code(ResultCode.CODE_0));
            reply.put("message", "Please correct the application");
            reply.put("data", errors);
            return json(reply);
        }
        a.number = "APP" + (1001 + applications.size());
        for (Map.Entry<String, Request.Upload> f : r.files.entrySet()) {
            String sent = f.getValue().fileName;
            String stored = a.number + "_" + f.getKey() + (sent.contains(".") ? sent.substring(sent.lastIndexOf('.')) : "");
            store.files.put(stored, f.getValue().data);
            a.files.put(f.getKey(), stored);
        }
        applications.add(a);
        reply.put("status", code(ResultCode.CODE_1));
        reply.put("message", "Application " + a.number + " submitted");
        return json(reply);
    }

    /** The member's applications of one form, newest first, within from_date / to_date (yyyy-MM-dd) when sent. */
    private String report(Request r, String form) {
        String from = r.opt("from_date"), to = r.opt("to_date");
        List<Map<String, String>> rows = new ArrayList<>();
        for (Application a : applications) {
            String day = new SimpleDateFormat("yyyy-MM-dd").format(a.date);
            if (!a.form.equals(form) || a.member != r.member || (!from.isEmpty() && day.compareTo(from) < 0)
                    || (!to.isEmpty() && day.compareTo(to) > 0)) {
                continue;
            }
            Map<String, String> row = new LinkedHashMap<>();
            row.put("application_no", a.number);
            row.put("date", new SimpleDateFormat("dd/MM/yyyy hh:mm aa").format(a.date));
            row.put("name", applicant(a.fields));
            row.put("mobile", a.fields.getOrDefault("mobile_number", a.fields.getOrDefault("mobile_no", a.fields.getOrDefault("mobile", ""))));
            row.put("documents", String.join(", ", a.files.values()));
            row.put("status", "Submitted");
            rows.add(0, row);
        }
        return json(rows);
    }

    private static String applicant(Map<String, String> f) {
        for (String key : new String[]{"applicant_name", "full_name", "taxpayer_name"}) {
            if (!f.getOrDefault(key, "").isEmpty()) {
                return f.get(key);
            }
        }
        return (f.getOrDefault("first_name", "") + " " + f.getOrDefault("last_name", "")).trim();
    }

    // ── Market prices ────────────────────────────────────────────────────────────────────────

    /** category -> {"vendors":[...],"note":[{"html_code"}],"banner":[{"slider_image"}]}. */
    private String marketPrice(Request r) throws Request.BadRequest {
        String category = r.dec("category");
        JsonArray vendors = new JsonArray();
        for (JsonElement e : market.getAsJsonArray("vendors")) {
            JsonObject v = e.getAsJsonObject();
            if (v.get("category").getAsString().equals(category)) {
                JsonObject row = new JsonObject();
                for (String key : new String[]{"vendor_id", "name", "business_name", "address"}) {
                    row.add(key, v.get(key));
                }
                vendors.add(row);
            }
        }
        JsonArray notes = new JsonArray();
        JsonArray texts = market.getAsJsonObject("notes").getAsJsonArray(category);
        for (JsonElement text : texts == null ? new JsonArray() : texts) {
            JsonObject note = new JsonObject();
            note.add("html_code", text);
            notes.add(note);
        }
        JsonArray banners = new JsonArray();
        for (JsonElement image : market.getAsJsonArray("banners")) {
            JsonObject banner = new JsonObject();
            banner.add("slider_image", image);
            banners.add(banner);
        }
        JsonObject reply = new JsonObject();
        reply.add("vendors", vendors);
        reply.add("note", notes);
        reply.add("banner", banners);
        return json(reply);
    }

    /** vendor_id, category -> [{"product_name","buying_price","selling_price"}], or "1" when there are none. */
    private String vendorProducts(Request r) throws Request.BadRequest {
        JsonObject v = find(market.getAsJsonArray("vendors"), "vendor_id", r.dec("vendor_id"));
        if (v == null || !v.get("category").getAsString().equals(r.dec("category")) || v.getAsJsonArray("products").size() == 0) {
            return code(ResultCode.CODE_1);
        }
        return json(v.get("products"));
    }

    // ── UPI and QR ───────────────────────────────────────────────────────────────────────────

    /**
     * amount, type ("1" a payment of that amount, "2" the member's own QR with no amount) ->
     * {"status","message","qr_string":"upi://pay?..."} naming the payee and the member as reference.
     */
    private String qrCode(Request r) throws Request.BadRequest {
        String type = r.dec("type");
        BigDecimal amount = amount(r.dec("amount"));
        Map<String, String> reply = new LinkedHashMap<>();
        if (amount == null || ("1".equals(type) && amount.compareTo(lock()) < 0) || !("1".equals(type) || "2".equals(type))) {
            reply.put("status", code(ResultCode.CODE_0));
            reply.put("message", "Invalid amount");
            return json(reply);
        }
        JsonObject payee = payment.getAsJsonObject("payee");
        String ref = r.member.customerDisplayId + ("1".equals(type) ? "T" + System.currentTimeMillis() : "");
        String qr = "upi://pay?pa=" + payee.get("vpa").getAsString() + "&pn=" + enc(payee.get("name").getAsString())
                + ("1".equals(type) ? "&am=" + amount.setScale(2).toPlainString() : "") + "&cu=INR&tr=" + ref
                + "&tn=" + enc("Wallet " + r.member.customerDisplayId);
        reply.put("status", code(ResultCode.CODE_1));
        reply.put("message", "QR generated");
        reply.put("qr_string", qr);
        return json(reply);
    }

    /** upi, amount -> {"status":"1","app":{"app","img"}} (the UPI app of the id's handle), or {"status":"0","message"}. */
    private String collectPay(Request r) throws Request.BadRequest {
        String upi = r.dec("upi");
        BigDecimal amount = amount(r.dec("amount"));
        Map<String, Object> reply = new LinkedHashMap<>();
        if (!UPI_ID.matcher(upi).matches() || amount == null || amount.compareTo(lock()) < 0) {
            reply.put("status", code(ResultCode.CODE_0));
            reply.put("message", "Invalid UPI id or amount");
            return json(reply);
        }
        String handle = upi.substring(upi.indexOf('@') + 1).toLowerCase();
        JsonObject app = null;
        for (JsonElement e : payment.getAsJsonArray("collect_apps")) {
            for (JsonElement h : e.getAsJsonObject().getAsJsonArray("handles")) {
                if (app == null && h.getAsString().equals(handle)) {
                    app = e.getAsJsonObject();
                }
            }
        }
        Map<String, String> request = new LinkedHashMap<>();
        request.put("customer_id", r.member.customerId);
        request.put("upi", upi);
        request.put("amount", amount.toPlainString());
        request.put("app", app == null ? "UPI" : app.get("app").getAsString());
        request.put("img", app == null ? "upi.png" : app.get("img").getAsString());
        collectRequests.add(request);
        Map<String, String> shown = new LinkedHashMap<>();
        shown.put("app", request.get("app"));
        shown.put("img", request.get("img"));
        reply.put("status", code(ResultCode.CODE_1));
        reply.put("app", shown);
        return json(reply);
    }

    private BigDecimal lock() {
        return new BigDecimal(payment.get("fund_request_lock").getAsString());
    }

    private static BigDecimal amount(String text) {
        try {
            BigDecimal value = new BigDecimal(text);
            return value.signum() < 0 ? null : value;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static String enc(String text) {
        return URLEncoder.encode(text, StandardCharsets.UTF_8).replace("+", "%20");
    }

    // ── Razorpay add-money ───────────────────────────────────────────────────────────────────

    /** amount (paise), txn_type -> {"status":"1","r_order_id","payment_id"} or {"status","message"}. */
    private String createOrder(Request r) throws Request.BadRequest {
        BigDecimal paise = amount(r.dec("amount"));
        Map<String, String> reply = new LinkedHashMap<>();
        if (paise == null || paise.signum() == 0 || paise.stripTrailingZeros().scale() > 0) {
            reply.put("status", code(ResultCode.CODE_0));
            reply.put("message", "Please enter valid amount");
            return json(reply);
        }
        Order o = new Order();
        o.member = r.member;
        o.paise = paise;
        o.paymentId = String.valueOf(700000 + orders.size() + 1);
        String orderId = "order_" + Store.randomString("ABCDEFGHJKLMNPQRSTUVWXYZ0123456789", 14);
        orders.put(orderId, o);
        reply.put("status", code(ResultCode.CODE_1));
        reply.put("r_order_id", orderId);
        reply.put("payment_id", o.paymentId);
        return json(reply);
    }

    /**
     * amount (rupees), razorpay_order_id, razorpay_payment_id, razorpay_signature, payment_id: a
     * payment of this member's open order, signed with the key, credits the wallet once.
     */
    private String verifyPayment(Request r) throws Exception {
        String orderId = r.dec("razorpay_order_id"), paymentId = r.dec("razorpay_payment_id");
        Order o = orders.get(orderId);
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(store.razorKey().getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        StringBuilder signature = new StringBuilder();
        for (byte b : mac.doFinal((orderId + "|" + paymentId).getBytes(StandardCharsets.UTF_8))) {
            signature.append(String.format("%02x", b));
        }
        BigDecimal rupees = amount(r.dec("amount"));
        Map<String, String> reply = new LinkedHashMap<>();
        if (o == null || o.paid || o.member != r.member || !o.paymentId.equals(r.opt("payment_id"))
                || !signature.toString().equals(r.opt("razorpay_signature"))
                || rupees == null || rupees.movePointRight(2).compareTo(o.paise) != 0) {
            reply.put("status", code(ResultCode.CODE_0));
            reply.put("message", "Payment could not be verified");
            return json(reply);
        }
        o.paid = true;
        Txn credit = new Txn();
        credit.remark = paymentId;
        credit.details.put("razorpay_order_id", orderId);
        store.record(o.member, Txn.Wallet.MAIN, String.valueOf(ItemType.ONLINE_PAYMENT), rupees, credit);
        reply.put("status", code(ResultCode.CODE_1));
        reply.put("message", "Amount added");
        return json(reply);
    }
}
