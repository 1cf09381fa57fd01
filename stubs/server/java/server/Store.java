// Part of the app's server stand-in (see AppServer): the state of one run, in memory - members,
// session tokens, OTPs sent, uploaded files - and the catalogue data files it is seeded from.
package server;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.math.BigDecimal;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

final class Store {
    static final Gson GSON = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
    private static final SecureRandom RANDOM = new SecureRandom();

    /** A token issued by LOGIN (pin == false) or by VERIFY_PIN / REGENERATE_TOKEN (pin == true). */
    static final class Session {
        final Member member;
        final boolean pin;

        Session(Member member, boolean pin) {
            this.member = member;
            this.pin = pin;
        }
    }

    final Map<String, Member> members = new LinkedHashMap<>();
    final Map<String, Session> sessions = new HashMap<>();
    /** Last OTP sent to each mobile number or email address. */
    final Map<String, String> otps = new HashMap<>();
    String lastOtp;
    /** Uploaded files by the name the profile then carries (served under images/ and documents/). */
    final Map<String, byte[]> files = new HashMap<>();

    /** Every wallet movement of the run, oldest first (see Txn). */
    final List<Txn> txns = new ArrayList<>();

    final JsonArray banks, promocodes, upiApps, dthCustomerCare;
    final JsonObject pincodes, settings;

    Store(Path dir) throws IOException {
        List<Member> seed = GSON.fromJson(read(dir, "members.json"), new TypeToken<List<Member>>() { }.getType());
        for (Member m : seed) {
            members.put(m.customerId, m);
        }
        banks = read(dir, "banks.json").getAsJsonArray();
        promocodes = read(dir, "promocodes.json").getAsJsonArray();
        upiApps = read(dir, "upi_apps.json").getAsJsonArray();
        dthCustomerCare = read(dir, "dth_customer_care.json").getAsJsonArray();
        pincodes = read(dir, "pincodes.json").getAsJsonObject();
        settings = read(dir, "settings.json").getAsJsonObject();
    }

    private static JsonElement read(Path dir, String name) throws IOException {
        try (Reader in = Files.newBufferedReader(dir.resolve(name), StandardCharsets.UTF_8)) {
            return GSON.fromJson(in, JsonElement.class);
        }
    }

    Member byId(String id) {
        return members.get(id);
    }

    Member byMobile(String mobile) {
        for (Member m : members.values()) {
            if (m.mobile.equals(mobile)) {
                return m;
            }
        }
        return null;
    }

    Member byEmail(String email) {
        for (Member m : members.values()) {
            if (!email.isEmpty() && m.email.equalsIgnoreCase(email)) {
                return m;
            }
        }
        return null;
    }

    /** The session a request names, only when it belongs to the member named beside it. */
    Session session(String token, String customerId) {
        Session s = sessions.get(token);
        return s != null && s.member.customerId.equals(customerId) ? s : null;
    }

    String openSession(Member m, boolean pin) {
        String token = randomString("0123456789abcdef", 32);
        sessions.put(token, new Session(m, pin));
        return token;
    }

    /** A fresh 6-digit OTP for a mobile number or email address; only the latest one counts. */
    String newOtp(String to) {
        lastOtp = randomString("0123456789", 6);
        otps.put(to, lastOtp);
        return lastOtp;
    }

    static String randomString(String alphabet, int length) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append(alphabet.charAt(RANDOM.nextInt(alphabet.length())));
        }
        return sb.toString();
    }

    /**
     * Applies a movement to the member's wallet and keeps it: amount is signed (a debit negative).
     * Returns null, changing nothing, when a debit is more than the wallet holds.
     */
    synchronized Txn record(Member m, Txn.Wallet wallet, String itemType, BigDecimal amount, Txn txn) {
        BigDecimal balance = wallet == Txn.Wallet.MAIN ? m.balance : wallet == Txn.Wallet.DMT ? m.dmtBalance : m.aepsBalance;
        BigDecimal after = balance.add(amount);
        if (after.signum() < 0) {
            return null;
        }
        if (wallet == Txn.Wallet.MAIN) {
            m.balance = after;
        } else if (wallet == Txn.Wallet.DMT) {
            m.dmtBalance = after;
        } else {
            m.aepsBalance = after;
        }
        txn.id = String.valueOf(100000 + txns.size() + 1);
        txn.customerId = m.customerId;
        txn.wallet = wallet;
        txn.itemType = itemType;
        txn.amount = amount;
        txn.balanceAfter = after;
        txns.add(txn);
        return txn;
    }

    /** A member's movements, newest first. */
    synchronized List<Txn> txns(Member m) {
        List<Txn> mine = new ArrayList<>();
        for (Txn t : txns) {
            if (t.customerId.equals(m.customerId)) {
                mine.add(0, t);
            }
        }
        return mine;
    }

    /** The Razorpay key id the server hands out (settings.json payment.razor_key); payments are signed with it. */
    String razorKey() {
        return settings.getAsJsonObject("payment").get("razor_key").getAsString();
    }

    /** A bank's name from banks.json, "" when unknown. */
    String bankName(String bankId) {
        for (JsonElement e : banks) {
            if (e.getAsJsonObject().get("id").getAsString().equals(bankId)) {
                return e.getAsJsonObject().get("name").getAsString();
            }
        }
        return "";
    }
}
