// Part of the app's server stand-in (see AppServer): sign-up checks and OTPs, registration,
// pincode lookup, forgotten password, PIN and password change, profile update, bank accounts,
// contact, refer & earn, promocodes, UPI apps and DTH customer care (notes/account.md section 6).
package server;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import app.api.ResultCode;

import static server.AppServer.code;
import static server.AppServer.json;

final class AccountEndpoints {
    private static final Pattern MOBILE = Pattern.compile("[0-9]{10}");
    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    private static final Pattern PIN = Pattern.compile("[0-9]{4}");
    private static final Pattern AADHAAR = Pattern.compile("[0-9]{12}");
    private static final Pattern PAN = Pattern.compile("[A-Z]{5}[0-9]{4}[A-Z]");

    private final Store store;

    AccountEndpoints(AppServer server) throws java.io.IOException {
        store = server.store;
        AppServer.Level open = AppServer.Level.OPEN, pin = AppServer.Level.PIN;
        server.on("CHECK_MOBILE", open, this::checkMobile);
        server.on("CHECK_EMAIL", open, this::checkEmail);
        server.on("SEND_EMAIL_OTP", open, this::sendEmailOtp);
        server.on("RESEND_EMAIL_OTP", open, this::sendEmailOtp);
        server.on("SEND_OTP", open, r -> sendMobileOtp(r, ResultCode.CODE_1));
        server.on("GENERATE_MOBILE_OTP_URL", open, r -> sendMobileOtp(r, ResultCode.CODE_0));
        server.on("REGISTER_URL", open, this::register);
        server.on("REGISTRATION", open, this::register);
        server.on("PINCODE_DETAILS", open, this::pincode);
        server.on("SET_NEW_PASSWORD", open, this::setNewPassword);
        server.on("CONTACT_US", open, r -> json(store.settings.get("contact_us")));
        server.on("CHANGE_PIN", pin, this::changePin);
        server.on("FORGOT_PIN", AppServer.Level.LOGIN, this::forgotPin);
        server.on("CHANGE_PASSWORD", pin, this::changePassword);
        server.on("UPDATE_PROFILE", pin, this::updateProfile);
        server.on("BANK_LIST", pin, r -> json(store.banks));
        server.on("SAVE_BANK", pin, this::saveBank);
        server.on("CUSTOMER_BANKS", pin, this::customerBanks);
        server.on("referAndEarnUrl", pin, this::referAndEarn);
        server.on("PROMOCODE_LIST", pin, r -> json(store.promocodes));
        server.on("APPLY_PROMOCODE", pin, this::applyPromocode);
        server.on("UPI_APPS", pin, r -> json(store.upiApps));
        server.on("DTH_CUSTOMER_CARE_LIST", pin, r -> json(store.dthCustomerCare));
        for (JsonElement care : store.dthCustomerCare) { // icons/<name>: one-colour PNGs
            String icon = care.getAsJsonObject().get("icon").getAsString().substring("icons/".length());
            store.files.put(icon, HomeEndpoints.placeholder(icon));
        }
        // The refer & earn invite image (images/<refer_image>): a 1 x 1 PNG in the company's blue.
        store.files.put(store.settings.getAsJsonObject("refer_conditions").get("refer_image").getAsString(),
                java.util.Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGMQTT0AAAHNATvfECYpAAAAAElFTkSuQmCC"));
    }

    // mobile / email: sent plain by the sign-up screens, encrypted by the others.
    private String checkMobile(Request r) {
        return code(store.byMobile(r.val("mobile")) != null ? ResultCode.ALREADY_EXISTS : ResultCode.DOES_NOT_EXIST);
    }

    private String checkEmail(Request r) {
        return code(store.byEmail(r.val("email")) != null ? ResultCode.ALREADY_EXISTS : ResultCode.DOES_NOT_EXIST);
    }

    /** "2" no email, "1" not an email address, else the OTP itself (the screen compares it). */
    private String sendEmailOtp(Request r) {
        String email = r.val("email");
        if (email.isEmpty()) {
            return code(ResultCode.CODE_2);
        }
        if (!EMAIL.matcher(email).matches()) {
            return code(ResultCode.CODE_1);
        }
        return store.newOtp(email);
    }

    /** The OTP itself, or `refused` ("1" for SEND_OTP, "0" for GENERATE_MOBILE_OTP_URL) for a bad number. */
    private String sendMobileOtp(Request r, Integer refused) {
        String mobile = r.val("mobile");
        return MOBILE.matcher(mobile).matches() ? store.newOtp(mobile) : code(refused);
    }

    /** A new member with a generated password and PIN (readable through AppServer.member). */
    private String register(Request r) {
        String mobile = r.opt("mobile"), email = r.opt("email");
        if (!MOBILE.matcher(mobile).matches() || !EMAIL.matcher(email).matches() || r.opt("first_name").isEmpty()
                || store.byMobile(mobile) != null) {
            return code(ResultCode.FAILED);
        }
        if (store.byEmail(email) != null) {
            return code(ResultCode.EMAIL_EXISTS);
        }
        int id = 100;
        for (String existing : store.members.keySet()) {
            id = Math.max(id, Integer.parseInt(existing));
        }
        Member m = new Member();
        m.customerId = String.valueOf(id + 1);
        m.customerType = r.opt("customer_type");
        m.customerDisplayId = ("4".equals(m.customerType) ? "DT" : "3".equals(m.customerType) ? "MD" : "RT") + (id + 901);
        m.mobile = mobile;
        m.email = email;
        m.password = Store.randomString("abcdefghijkmnpqrstuvwxyz23456789", 8);
        m.pin = Store.randomString("0123456789", 4);
        m.referCode = "REF" + m.customerId;
        m.referredBy = r.opt("refer_code");
        setProfile(m, r);
        store.members.put(m.customerId, m);
        return code(ResultCode.REGISTERED);
    }

    private void setProfile(Member m, Request r) {
        m.firstName = r.opt("first_name");
        m.lastName = r.opt("last_name");
        m.dateOfBirth = r.opt("date_of_birth");
        m.address = r.opt("address");
        m.village = r.opt("village");
        m.pincode = r.opt("pincode");
        m.taluka = r.opt("taluka");
        m.district = r.opt("district");
        m.state = r.opt("state");
        m.businessName = r.opt("business_name");
        m.gstNumber = r.opt("gst_number");
    }

    /** {"taluka","district","state"} from pincodes.json, or INVALID_PINCODE. */
    private String pincode(Request r) {
        JsonElement place = store.pincodes.get(r.opt("pincode"));
        return place != null ? json(place) : code(ResultCode.INVALID_PINCODE);
    }

    private String setNewPassword(Request r) {
        Member m = store.byMobile(r.opt("mobile_number"));
        String password = r.opt("new_password");
        if (m == null || password.isEmpty()) {
            return code(ResultCode.FAILURE);
        }
        m.password = password;
        return code(ResultCode.SUCCESS);
    }

    /** EnterPIN's "forgot PIN": the account password stands in for the old PIN. */
    private String forgotPin(Request r) throws Request.BadRequest {
        String pin = r.dec("new_pin");
        if (!r.member.password.equals(r.dec("account_password"))) {
            return code(ResultCode.INVALID_OLD_PASSWORD);
        }
        if (!PIN.matcher(pin).matches()) {
            return code(ResultCode.PIN_NOT_CHANGED);
        }
        r.member.pin = pin;
        return code(ResultCode.PIN_CHANGED);
    }

    /** old_pin plain, new_pin encrypted. */
    private String changePin(Request r) throws Request.BadRequest {
        String old = r.raw("old_pin"), pin = r.dec("new_pin");
        if (!r.member.pin.equals(old)) {
            return code(ResultCode.INVALID_OLD_PIN);
        }
        if (!PIN.matcher(pin).matches() || pin.equals(old)) {
            return code(ResultCode.PIN_NOT_CHANGED);
        }
        r.member.pin = pin;
        return code(ResultCode.PIN_CHANGED);
    }

    /** old_password plain, new_password encrypted. */
    private String changePassword(Request r) throws Request.BadRequest {
        String old = r.raw("old_password"), password = r.dec("new_password");
        if (!r.member.password.equals(old)) {
            return code(ResultCode.INVALID_OLD_PASSWORD);
        }
        if (password.isEmpty() || password.equals(old)) {
            return code(ResultCode.PASSWORD_NOT_CHANGED);
        }
        r.member.password = password;
        return code(ResultCode.PASSWORD_CHANGED);
    }

    /** Multipart: the profile fields, and image parts aadhar_file, aadhaar_back_file, pan_file, photo_file. */
    private String updateProfile(Request r) {
        List<Map<String, String>> errors = new ArrayList<>();
        if (r.opt("first_name").isEmpty()) {
            errors.add(error("first_name", "First name is required"));
        }
        String aadhaar = r.opt("aadhaar_number"), pan = r.opt("pan_number");
        if (!aadhaar.isEmpty() && !AADHAAR.matcher(aadhaar).matches()) {
            errors.add(error("aadhaar_number", "Aadhaar number must have 12 digits"));
        }
        if (!pan.isEmpty() && !PAN.matcher(pan).matches()) {
            errors.add(error("pan_number", "Invalid PAN number"));
        }
        int maxKb = store.settings.get("max_upload_kb").getAsInt();
        for (Map.Entry<String, Request.Upload> file : r.files.entrySet()) {
            if (file.getValue().data.length > maxKb * 1024) {
                errors.add(error(file.getKey(), "File is larger than " + maxKb + " KB"));
            }
        }
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("status", code(errors.isEmpty() ? ResultCode.CODE_1_N : ResultCode.FAILURE));
        reply.put("error", errors);
        if (!errors.isEmpty()) {
            return json(reply);
        }
        Member m = r.member;
        setProfile(m, r);
        m.aadhaarNumber = aadhaar;
        m.panNumber = pan;
        for (Map.Entry<String, Request.Upload> file : r.files.entrySet()) {
            String name = m.customerId + "_" + file.getValue().fileName;
            store.files.put(name, file.getValue().data);
            switch (file.getKey()) {
                case "aadhar_file": m.aadhaarFile = name; break;
                case "aadhaar_back_file": m.aadhaarBackFile = name; break;
                case "pan_file": m.panFile = name; break;
                case "photo_file": m.photoFile = name; break;
                default: store.files.remove(name);
            }
        }
        return json(reply);
    }

    private static Map<String, String> error(String key, String message) {
        Map<String, String> e = new LinkedHashMap<>();
        e.put(key, message);
        return e;
    }

    /** Adds a bank account, or edits the one named by id. */
    private String saveBank(Request r) {
        String bankId = r.opt("bank_id"), accountNumber = r.opt("account_number"), ifsc = r.opt("ifsc");
        if (store.bankName(bankId).isEmpty() || accountNumber.isEmpty() || ifsc.length() != 11) {
            return code(ResultCode.FAILED);
        }
        Member.Bank bank = null;
        String id = r.opt("id");
        if (!id.isEmpty()) {
            for (Member.Bank b : r.member.banks) {
                if (b.id.equals(id)) {
                    bank = b;
                }
            }
            if (bank == null) {
                return code(ResultCode.FAILED);
            }
        } else {
            bank = new Member.Bank();
            bank.id = String.valueOf(r.member.banks.size() + 1);
            r.member.banks.add(bank);
        }
        bank.bankId = bankId;
        bank.acHolderName = r.opt("ac_holder_name");
        bank.accountNumber = accountNumber;
        bank.acType = r.opt("ac_type");
        bank.ifsc = ifsc;
        bank.branch = r.opt("branch");
        bank.mobileNumber = r.opt("mobile_number");
        return code(ResultCode.SUCCESS);
    }

    private String customerBanks(Request r) {
        List<JsonObject> list = new ArrayList<>();
        for (Member.Bank b : r.member.banks) {
            JsonObject item = Store.GSON.toJsonTree(b).getAsJsonObject();
            item.addProperty("name", store.bankName(b.bankId));
            list.add(item);
        }
        return json(list);
    }

    /** The member's code, the conditions from settings.json and how many members signed up with the code. */
    private String referAndEarn(Request r) {
        int count = 0;
        for (Member m : store.members.values()) {
            if (!r.member.referCode.isEmpty() && r.member.referCode.equals(m.referredBy)) {
                count++;
            }
        }
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("refer_code", r.member.referCode);
        reply.put("conditions", store.settings.get("refer_conditions"));
        reply.put("refer_count", String.valueOf(count));
        return json(reply);
    }

    /** promocode_id, amount, operator_id -> APPLICABLE when the code's conditions hold for this member. */
    private String applyPromocode(Request r) throws Request.BadRequest {
        String id = r.dec("promocode_id"), operatorId = r.opt("operator_id");
        BigDecimal amount;
        try {
            amount = new BigDecimal(r.dec("amount"));
        } catch (NumberFormatException e) {
            return code(ResultCode.NOT_APPLICABLE);
        }
        for (JsonElement e : store.promocodes) {
            JsonObject p = e.getAsJsonObject();
            if (!p.get("promocode_id").getAsString().equals(id)) {
                continue;
            }
            boolean operatorOk = p.getAsJsonArray("operators").size() == 0;
            for (JsonElement op : p.getAsJsonArray("operators")) {
                operatorOk |= op.getAsJsonObject().get("operator_id").getAsString().equals(operatorId);
            }
            boolean ok = operatorOk
                    && amount.compareTo(new BigDecimal(p.get("min_amount").getAsString())) >= 0
                    && r.member.promoUses.getOrDefault(id, 0) < p.get("number_of_times").getAsInt()
                    && (!"1".equals(p.get("is_for_first_recharge").getAsString()) || r.member.recharges == 0);
            return code(ok ? ResultCode.APPLICABLE : ResultCode.NOT_APPLICABLE);
        }
        return code(ResultCode.NOT_APPLICABLE);
    }
}
