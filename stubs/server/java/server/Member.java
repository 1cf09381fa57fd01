// Part of the app's server stand-in (see AppServer): one member account as the server keeps it for
// a run. Seeded from stubs/server/data/members.json (keys in lower snake case, as the replies use
// them), created by REGISTER_URL/REGISTRATION, changed by the account endpoints.
package server;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Member {
    public String customerId, customerDisplayId, customerType, mobile, password, pin;
    public String firstName = "", lastName = "", email = "", dateOfBirth = "", address = "", village = "";
    public String pincode = "", taluka = "", district = "", state = "";
    public String aadhaarNumber = "", panNumber = "", businessName = "", gstNumber = "";
    public String aadhaarFile = "", aadhaarBackFile = "", panFile = "", photoFile = "", kycStatus = "0";
    /** Own referral code, and the code given at sign-up. */
    public String referCode = "", referredBy = "";
    /** The member who registered this one (MEMBERS lists a member's downline); package_id chosen then. */
    public String uplineId = "", packageId = "";
    /** The LOGIN reply's "auth" flag ("1" asks for a second factor). */
    public String auth = "0";
    public String moneyTransferStatus = "0", aepsStatus = "0";
    public BigDecimal balance = BigDecimal.ZERO, dmtBalance = BigDecimal.ZERO, aepsBalance = BigDecimal.ZERO;
    public boolean active = true;
    /** ProfileFlagsLoader's codes (201, 202, 72, 73, 216, 217). */
    public List<String> accessCodes = new ArrayList<>();
    public List<Bank> banks = new ArrayList<>();
    /** Recharges done and promocode uses (promocode_id to count), for APPLY_PROMOCODE. */
    public int recharges;
    public Map<String, Integer> promoUses = new HashMap<>();
    /** null before the app's first foreground/background ping, then whether the app is in front. */
    public Boolean foreground;
    public int pings;

    /** A saved bank account (SAVE_BANK / CUSTOMER_BANKS). */
    public static class Bank {
        public String id, bankId, acHolderName, acType, accountNumber, ifsc, branch, mobileNumber;
    }
}
