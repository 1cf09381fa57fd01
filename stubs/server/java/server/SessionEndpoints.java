// Part of the app's server stand-in (see AppServer): login, PIN session, logout, the app's
// foreground/background pings and what the home screen loads at start.
package server;

import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonObject;

import app.api.ResultCode;

import static server.AppServer.code;
import static server.AppServer.json;

/**
 * Registers each handler with the AppServer under a request name and an access level (OPEN, LOGIN
 * or PIN), and each handler answers with a result code or a JSON reply. Login finds the member by
 * mobile number, accepts the request if any decoded "password" value matches, and opens a non-PIN
 * session in the Store. VERIFY_PIN and REGENERATE_TOKEN both go through pinSession. It drops the
 * sent comman_token only when that token belongs to the same member, then opens a PIN session.
 * Logout removes a matching token, and the pings set the member's foreground flag and count. The
 * remaining handlers build their replies from r.member, with the home data taken from the Store's
 * settings.
 */
final class SessionEndpoints {
    private final Store store;

    SessionEndpoints(AppServer server) {
        store = server.store;
        server.on("LOGIN", AppServer.Level.OPEN, this::login);
        server.on("VERIFY_PIN", AppServer.Level.OPEN, this::verifyPin);
        server.on("REGENERATE_TOKEN", AppServer.Level.LOGIN, this::regenerateToken);
        server.on("logoutUrl", AppServer.Level.OPEN, this::logout);
        server.on("appForegroundUrl", AppServer.Level.LOGIN, r -> ping(r, true));
        server.on("appBackgroundUrl", AppServer.Level.LOGIN, r -> ping(r, false));
        server.on("CUSTOMER_URL", AppServer.Level.PIN, this::customer);
        server.on("accessCodesUrl", AppServer.Level.PIN, this::accessCodes);
        server.on("balanceUrl", AppServer.Level.PIN, this::balance);
        server.on("customerDetailsUrl", AppServer.Level.PIN, this::customerDetails);
    }

    /** mobile_number, password (+ ip, latitude, longitude, device_name) -> a LOGIN token. */
    private String login(Request r) {
        String mobile = r.opt("mobile_number");
        if (mobile.isEmpty()) {
            return code(ResultCode.ERROR);
        }
        Member m = store.byMobile(mobile);
        if (m == null) {
            return code(ResultCode.NOT_FOUND);
        }
        // "password" arrives twice: as typed and as the app has it stored ("" before the first
        // login, stale after a refused auto-login); the account's password among them is enough.
        if (!r.decAll("password").contains(m.password)) {
            return code(ResultCode.WRONG_PASSWORD);
        }
        if (!m.active) {
            return code(ResultCode.DEACTIVATED);
        }
        Map<String, String> reply = new LinkedHashMap<>();
        reply.put("status", code(ResultCode.SUCCESS));
        reply.put("customer_id", m.customerId);
        reply.put("token", store.openSession(m, false));
        reply.put("auth", m.auth);
        return json(reply);
    }

    /**
     * pin -> the PIN session token. The member is named by customer_id and the stored password;
     * the token sent (LOGIN token, or an expired/forgotten one after PIN_REQUIRED) is replaced.
     */
    private String verifyPin(Request r) throws Request.BadRequest {
        Member m = store.byId(r.opt("customer_id"));
        if (m == null) {
            return code(ResultCode.INVALID_REQUEST);
        }
        if (!m.password.equals(r.opt("password"))) {
            return code(ResultCode.INVALID_PASSWORD);
        }
        if (!m.active) {
            return code(ResultCode.ACCOUNT_DEACTIVATED);
        }
        if (!m.pin.equals(r.dec("pin"))) {
            return code(ResultCode.FAILURE);
        }
        return pinSession(r, m, ResultCode.CODE_1);
    }

    /** regenerate_token = "1" (after a fingerprint match) -> a new PIN session token. */
    private String regenerateToken(Request r) throws Request.BadRequest {
        if (!r.dec("regenerate_token").equals(code(ResultCode.CODE_1))) {
            Map<String, String> reply = new LinkedHashMap<>();
            reply.put("status", code(ResultCode.FAILURE));
            return json(reply);
        }
        return pinSession(r, r.member, ResultCode.TOKEN_REGENERATED);
    }

    private String pinSession(Request r, Member m, Integer status) {
        if (store.session(r.opt("comman_token"), m.customerId) != null) {
            store.sessions.remove(r.opt("comman_token"));
        }
        Map<String, String> reply = new LinkedHashMap<>();
        reply.put("status", code(status));
        reply.put("token", store.openSession(m, true));
        return json(reply);
    }

    /** Forgets the session token sent; the app ignores the reply. */
    private String logout(Request r) {
        String token = r.opt("comman_token");
        if (store.session(token, r.opt("customer_id")) == null) {
            return code(ResultCode.FAILURE);
        }
        store.sessions.remove(token);
        return code(ResultCode.SUCCESS);
    }

    private String ping(Request r, boolean foreground) {
        r.member.foreground = foreground;
        r.member.pings++;
        return code(ResultCode.SESSION_CODE);
    }

    /** The profile in CustomerLoader's keys. */
    private String customer(Request r) {
        Member m = r.member;
        Map<String, String> p = new LinkedHashMap<>();
        p.put("customer_display_id", m.customerDisplayId);
        p.put("customer_type", m.customerType);
        p.put("first_name", m.firstName);
        p.put("last_name", m.lastName);
        p.put("address", m.address);
        p.put("date_of_birth", m.dateOfBirth);
        p.put("pincode", m.pincode);
        p.put("village", m.village);
        p.put("district", m.district);
        p.put("state", m.state);
        p.put("email", m.email);
        p.put("mobile", m.mobile);
        p.put("aadhaar_number", m.aadhaarNumber);
        p.put("pan_number", m.panNumber);
        p.put("taluka", m.taluka);
        p.put("business_name", m.businessName);
        p.put("gst_number", m.gstNumber);
        p.put("aadhaar_file", m.aadhaarFile);
        p.put("aadhaar_back_file", m.aadhaarBackFile);
        p.put("pan_file", m.panFile);
        p.put("photo_file", m.photoFile);
        p.put("kyc_status", m.kycStatus);
        return json(p);
    }

    /** "1" when the member has no access codes, else [{"access_code"}]. */
    private String accessCodes(Request r) {
        if (r.member.accessCodes.isEmpty()) {
            return code(ResultCode.CODE_1);
        }
        List<Map<String, String>> list = new ArrayList<>();
        for (String c : r.member.accessCodes) {
            Map<String, String> item = new LinkedHashMap<>();
            item.put("access_code", c);
            list.add(item);
        }
        return json(list);
    }

    private String balance(Request r) {
        Map<String, String> reply = new LinkedHashMap<>();
        reply.put("balance", r.member.balance.setScale(2, RoundingMode.HALF_UP).toPlainString());
        return json(reply);
    }

    /** HomeFragment's start data: the member, plus notifications/services/sliders from settings.json. */
    private String customerDetails(Request r) {
        Member m = r.member;
        Map<String, String> details = new LinkedHashMap<>();
        details.put("first_name", m.firstName);
        details.put("last_name", m.lastName);
        details.put("customer_display_id", m.customerDisplayId);
        details.put("mobile", m.mobile);
        details.put("customer_type", m.customerType);
        details.put("email", m.email);
        details.put("business_name", m.businessName);
        details.put("money_transfer_status", m.moneyTransferStatus);
        details.put("aeps_status", m.aepsStatus);
        JsonObject home = store.settings.getAsJsonObject("home");
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("customer_details", details);
        reply.put("notifications", home.get("notifications"));
        reply.put("services", home.get("services"));
        Map<String, String> referEarn = new LinkedHashMap<>();
        referEarn.put("status", code(m.referCode.isEmpty() ? ResultCode.CODE_0 : ResultCode.CODE_1));
        reply.put("refer_earn", referEarn);
        reply.put("pan", home.get("pan"));
        reply.put("sliders", home.get("sliders"));
        return json(reply);
    }
}
