/*
 * Boxed Integer result codes that server replies are compared against. The top block defines raw
 * numbers, CODE_0 to CODE_16 and a few negatives, plus long alias chains, and each named block
 * below points one name at a raw code. Values repeat across groups, so equality alone cannot tell
 * them apart: 1 is SUCCESS, NOT_FOUND and SERVICE_NOT_ACTIVE at once, and a code has meaning only
 * next to the request that returned it.
 */
package app.api;

public class ResultCode {
    /**
     * These are Integer fields, not compile-time constants, so none can be a switch case label;
     * compare them with equals or after unboxing rather than with == against an Integer made some
     * other way.
     */
    public static final Integer CODE_1 = 1;
    public static final Integer CODE_2 = 2;
    public static final Integer CODE_3 = 3;
    public static final Integer CODE_4 = 4;
    public static final Integer CODE_5 = 5;
    /**
     * Every CODE_x_n alias with a number after its second underscore holds x. CODE_1_2 copies
     * CODE_1, CODE_1_3 copies CODE_1_2 and so on, so CODE_1_24 reaches 1 after 23 hops and
     * CODE_2_22 reaches 2.
     */
    public static final Integer CODE_1_2 = ResultCode.CODE_1;
    public static final Integer CODE_6 = 6;
    public static final Integer CODE_7 = 7;
    public static final Integer CODE_8 = 8;
    public static final Integer CODE_12 = 12;
    public static final Integer CODE_13 = 13;
    public static final Integer CODE_14 = 14;
    public static final Integer CODE_15 = 15;
    public static final Integer CODE_16 = 16;
    public static final Integer CODE_2_2 = ResultCode.CODE_2;
    /**
     * An alias may only name a field declared above it. Static fields are assigned in textual
     * order, so a forward reference written as ResultCode.X compiles but reads null, and unboxing
     * that null throws NullPointerException.
     */
    public static final Integer CODE_2_3 = ResultCode.CODE_2_2;
    public static final Integer CODE_3_2 = ResultCode.CODE_3;
    public static final Integer CODE_4_2 = ResultCode.CODE_4;
    public static final Integer CODE_5_2 = ResultCode.CODE_5;
    public static final Integer CODE_6_2 = ResultCode.CODE_6;
    public static final Integer CODE_8_2 = ResultCode.CODE_8;
    /**
     * CODE_0 comes after 1 to 8 but before CODE_0_2 and CODE_0_3, so both of those still resolve
     * to 0.
     */
    public static final Integer CODE_0 = 0;
    public static final Integer CODE_1_3 = ResultCode.CODE_1_2;
    public static final Integer CODE_0_2 = ResultCode.CODE_0;
    public static final Integer CODE_3_3 = ResultCode.CODE_3_2;
    public static final Integer CODE_2_4 = ResultCode.CODE_2_3;
    public static final Integer CODE_1_4 = ResultCode.CODE_1_3;
    public static final Integer CODE_1_5 = ResultCode.CODE_1_4;
    public static final Integer CODE_2_5 = ResultCode.CODE_2_4;
    public static final Integer CODE_1_6 = ResultCode.CODE_1_5;
    public static final Integer CODE_2_6 = ResultCode.CODE_2_5;
    public static final Integer CODE_3_4 = ResultCode.CODE_3_3;
    public static final Integer CODE_1_7 = ResultCode.CODE_1_6;
    public static final Integer CODE_1_8 = ResultCode.CODE_1_7;
    public static final Integer CODE_2_7 = ResultCode.CODE_2_6;
    public static final Integer CODE_3_5 = ResultCode.CODE_3_4;
    public static final Integer CODE_4_3 = ResultCode.CODE_4_2;
    public static final Integer CODE_2_8 = ResultCode.CODE_2_7;
    public static final Integer CODE_3_6 = ResultCode.CODE_3_5;
    public static final Integer CODE_1_9 = ResultCode.CODE_1_8;
    public static final Integer CODE_2_9 = ResultCode.CODE_2_8;
    public static final Integer CODE_1_10 = ResultCode.CODE_1_9;
    public static final Integer CODE_2_10 = ResultCode.CODE_2_9;
    public static final Integer CODE_3_7 = ResultCode.CODE_3_6;
    public static final Integer CODE_2_11 = ResultCode.CODE_2_10;
    public static final Integer CODE_1_11 = ResultCode.CODE_1_10;
    public static final Integer CODE_0_3 = ResultCode.CODE_0_2;
    public static final Integer CODE_3_8 = ResultCode.CODE_3_7;
    public static final Integer CODE_1_12 = ResultCode.CODE_1_11;
    public static final Integer CODE_2_12 = ResultCode.CODE_2_11;
    /**
     * CODE_10 and CODE_9 are declared late, yet still above INVALID_REQUEST and
     * SOMETHING_WENT_WRONG, which read them, so those names get 10 and 9.
     */
    public static final Integer CODE_10 = 10;
    public static final Integer CODE_9 = 9;
    /**
     * -10, -11 and -12 back PIN_REQUIRED, INVALID_PASSWORD and ACCOUNT_DEACTIVATED, so those names
     * never equal any non-negative code in the groups below.
     */
    public static final Integer CODE_NEG10 = -10;
    public static final Integer CODE_NEG11 = -11;
    public static final Integer CODE_NEG12 = -12;
    public static final Integer CODE_1_13 = ResultCode.CODE_1_12;
    public static final Integer CODE_1_14 = ResultCode.CODE_1_13;
    public static final Integer CODE_1_15 = ResultCode.CODE_1_14;
    public static final Integer CODE_2_13 = ResultCode.CODE_2_12;
    public static final Integer CODE_1_16 = ResultCode.CODE_1_15;
    public static final Integer CODE_2_14 = ResultCode.CODE_2_13;
    public static final Integer CODE_3_9 = ResultCode.CODE_3_8;
    public static final Integer CODE_1_17 = ResultCode.CODE_1_16;
    public static final Integer CODE_2_15 = ResultCode.CODE_2_14;
    public static final Integer CODE_3_10 = ResultCode.CODE_3_9;
    public static final Integer CODE_1_18 = ResultCode.CODE_1_17;
    public static final Integer CODE_2_16 = ResultCode.CODE_2_15;
    public static final Integer CODE_3_11 = ResultCode.CODE_3_10;
    public static final Integer CODE_1_19 = ResultCode.CODE_1_18;
    public static final Integer CODE_2_17 = ResultCode.CODE_2_16;
    public static final Integer CODE_1_20 = ResultCode.CODE_1_19;
    public static final Integer CODE_2_18 = ResultCode.CODE_2_17;
    public static final Integer CODE_1_21 = ResultCode.CODE_1_20;
    public static final Integer CODE_2_19 = ResultCode.CODE_2_18;
    public static final Integer CODE_1_22 = ResultCode.CODE_1_21;
    public static final Integer CODE_2_20 = ResultCode.CODE_2_19;
    public static final Integer CODE_1_23 = ResultCode.CODE_1_22;
    public static final Integer CODE_2_21 = ResultCode.CODE_2_20;
    public static final Integer CODE_1_24 = ResultCode.CODE_1_23;
    public static final Integer CODE_2_22 = ResultCode.CODE_2_21;
    public static final Integer CODE_3_12 = ResultCode.CODE_3_11;
    public static final Integer CODE_4_4 = ResultCode.CODE_4_3;
    public static final Integer CODE_5_3 = ResultCode.CODE_5_2;
    public static final Integer CODE_3_13 = ResultCode.CODE_3_12;
    public static final Integer CODE_4_5 = ResultCode.CODE_4_4;
    public static final Integer CODE_5_4 = ResultCode.CODE_5_3;
    public static final Integer CODE_6_3 = ResultCode.CODE_6_2;
    public static final Integer CODE_NEG14 = -14;
    /**
     * Declared in falling order, but LEDGER_ERROR takes -7, LEDGER_ENTRY_ERROR -8 and
     * LEDGER_BALANCE_ERROR -9.
     */
    public static final Integer CODE_NEG9 = -9;
    public static final Integer CODE_NEG8 = -8;
    public static final Integer CODE_NEG7 = -7;

    /**
     * Named codes. Values agree with the code's own paired branches; names compared in one
     * if/else chain differ. The session codes below are handled centrally by ProgressRequest and
     * ResponseCallback, so no screen's code may equal them.
     */
    public static final Integer CODE_11 = 11;
    /**
     * CODE_10_ALT copies CODE_11, so it holds 11, the same as INVALID_REQUEST_DATA and one more
     * than INVALID_REQUEST.
     */
    public static final Integer CODE_10_ALT = ResultCode.CODE_11;
    public static final Integer INVALID_REQUEST = ResultCode.CODE_10;
    public static final Integer INVALID_REQUEST_DATA = ResultCode.CODE_11;
    public static final Integer SOMETHING_WENT_WRONG = ResultCode.CODE_9;
    public static final Integer PIN_REQUIRED = ResultCode.CODE_NEG10;
    public static final Integer INVALID_PASSWORD = ResultCode.CODE_NEG11;
    public static final Integer ACCOUNT_DEACTIVATED = ResultCode.CODE_NEG12;
    public static final Integer LEDGER_ERROR = ResultCode.CODE_NEG7;
    public static final Integer LEDGER_ENTRY_ERROR = ResultCode.CODE_NEG8;
    public static final Integer LEDGER_BALANCE_ERROR = ResultCode.CODE_NEG9;

    // Success / failure pairs
    public static final Integer SUCCESS = ResultCode.CODE_1;
    /**
     * FAILURE, FAILED, CODE_FAILURE and CODE_FAILED all hold 2, so a test written with any one of
     * them accepts the same replies.
     */
    public static final Integer FAILURE = ResultCode.CODE_2;
    public static final Integer FAILED = ResultCode.CODE_2;
    public static final Integer CODE_SUCCESS = ResultCode.CODE_1;
    public static final Integer CODE_FAILURE = ResultCode.CODE_2;
    public static final Integer CODE_FAILED = ResultCode.CODE_2;
    public static final Integer CODE_1_N = ResultCode.CODE_1;
    /**
     * SESSION_CODE and TOKEN_REGENERATED share 1 with SUCCESS, as do APPLICABLE, PIN_CHANGED and
     * PASSWORD_CHANGED.
     */
    public static final Integer SESSION_CODE = ResultCode.CODE_1;
    public static final Integer TOKEN_REGENERATED = ResultCode.CODE_1;
    public static final Integer APPLICABLE = ResultCode.CODE_1;
    public static final Integer NOT_APPLICABLE = ResultCode.CODE_2;
    public static final Integer PIN_CHANGED = ResultCode.CODE_1;
    public static final Integer PIN_NOT_CHANGED = ResultCode.CODE_2;
    /**
     * PIN and password changes use one ladder: 1 changed, 2 not changed, 3 wrong old value, with
     * CUSTOMER_NOT_FOUND at 4.
     */
    public static final Integer INVALID_OLD_PIN = ResultCode.CODE_3;
    public static final Integer PASSWORD_CHANGED = ResultCode.CODE_1;
    public static final Integer PASSWORD_NOT_CHANGED = ResultCode.CODE_2;
    public static final Integer INVALID_OLD_PASSWORD = ResultCode.CODE_3;
    public static final Integer CUSTOMER_NOT_FOUND = ResultCode.CODE_4;

    // Login (a wrong password here is not the session's INVALID_PASSWORD)
    public static final Integer ERROR = ResultCode.CODE_0;
    /**
     * Login values: ERROR is 0, DEACTIVATED 3 and WRONG_PASSWORD 4, the same 4 as
     * CUSTOMER_NOT_FOUND.
     */
    public static final Integer DEACTIVATED = ResultCode.CODE_3;
    public static final Integer WRONG_PASSWORD = ResultCode.CODE_4;

    // Mobile, email and pincode checks: one endpoint answers under several names
    public static final Integer NOT_FOUND = ResultCode.CODE_1;
    /**
     * DOES_NOT_EXIST and MOBILE_AVAILABLE equal NOT_FOUND (1); ALREADY_EXISTS, FOUND and
     * MOBILE_EXISTS are 2; the two email-exists names are 3; the invalid names, INVALID_PINCODE
     * included, are 0.
     */
    public static final Integer DOES_NOT_EXIST = ResultCode.CODE_1;
    public static final Integer MOBILE_AVAILABLE = ResultCode.CODE_1;
    public static final Integer ALREADY_EXISTS = ResultCode.CODE_2;
    public static final Integer FOUND = ResultCode.CODE_2;
    public static final Integer MOBILE_EXISTS = ResultCode.CODE_2;
    public static final Integer EMAIL_EXISTS = ResultCode.CODE_3;
    public static final Integer CODE_EMAIL_EXISTS = ResultCode.CODE_3;
    public static final Integer INVALID = ResultCode.CODE_0;
    public static final Integer CODE_INVALID = ResultCode.CODE_0;
    public static final Integer INVALID_PINCODE = ResultCode.CODE_0;
    /**
     * REGISTERED and REGISTRATION_FAILED reuse 1 and 2.
     */
    public static final Integer REGISTERED = ResultCode.CODE_1;
    public static final Integer REGISTRATION_FAILED = ResultCode.CODE_2;

    // Recharges and bill payments (same order as the CODE_6..CODE_16 branches)
    public static final Integer SERVICE_NOT_ACTIVE = ResultCode.CODE_1;
    /**
     * In this group 1 is SERVICE_NOT_ACTIVE and the submitted names are 2, the opposite of reading
     * 1 as SUCCESS and 2 as FAILURE.
     */
    public static final Integer CODE_1_F = ResultCode.CODE_1;
    public static final Integer REQUEST_SUBMITTED = ResultCode.CODE_2;
    public static final Integer RECHARGE_SUBMITTED = ResultCode.CODE_2;
    public static final Integer SUBMITTED = ResultCode.CODE_2;
    public static final Integer RESPONSE = ResultCode.CODE_2;
    public static final Integer CODE_2_O = ResultCode.CODE_2;
    /**
     * LOW_BALANCE (6) through SERVICE_DOWN (16) skip 9, 10 and 11, which SOMETHING_WENT_WRONG,
     * INVALID_REQUEST and INVALID_REQUEST_DATA hold.
     */
    public static final Integer LOW_BALANCE = ResultCode.CODE_6;
    public static final Integer INVALID_AMOUNT = ResultCode.CODE_7;
    public static final Integer TRY_LATER = ResultCode.CODE_8;
    public static final Integer CIRCLE_NOT_ACTIVE = ResultCode.CODE_12;
    public static final Integer OPERATOR_NOT_ACTIVE = ResultCode.CODE_13;
    public static final Integer SYSTEM_ERROR = ResultCode.CODE_14;
    public static final Integer SYSTEM_DOWN = ResultCode.CODE_15;
    public static final Integer SERVICE_DOWN = ResultCode.CODE_16;
    /**
     * A second mapping starts here at 0: RECORD_NOT_FOUND, SERVICE_PROVIDER_DOWN and TRY_AGAIN are
     * 0, INCORRECT_DETAILS 1, PAYMENT_FAILED 2, the circle and operator code errors 3 and 4,
     * PACKAGE_NOT_ASSIGNED 5, and ALREADY_PAID 7, which INVALID_AMOUNT also holds.
     */
    public static final Integer RECORD_NOT_FOUND = ResultCode.CODE_0;
    public static final Integer INCORRECT_DETAILS = ResultCode.CODE_1;
    public static final Integer SERVICE_PROVIDER_DOWN = ResultCode.CODE_0;
    public static final Integer TRY_AGAIN = ResultCode.CODE_0;
    public static final Integer PAYMENT_FAILED = ResultCode.CODE_2;
    public static final Integer CIRCLE_CODE_ERROR = ResultCode.CODE_3;
    public static final Integer OPERATOR_CODE_ERROR = ResultCode.CODE_4;
    public static final Integer PACKAGE_NOT_ASSIGNED = ResultCode.CODE_5;
    public static final Integer ALREADY_PAID = ResultCode.CODE_7;

    // Wallet, fund requests, disputes, service activation
    public static final Integer FUND_TRANSFER_SUCCESS = ResultCode.CODE_1;
    public static final Integer FUND_TRANSFER_FAILED = ResultCode.CODE_2;
    /**
     * INSUFFICIENT_BALANCE and CODE_ALREADY_EXISTS both hold 3; CODE_UNABLE_TO_FETCH_REMARK holds
     * 2, the same as FUND_TRANSFER_FAILED.
     */
    public static final Integer INSUFFICIENT_BALANCE = ResultCode.CODE_3;
    public static final Integer CODE_ALREADY_EXISTS = ResultCode.CODE_3;
    public static final Integer CODE_UNABLE_TO_FETCH_REMARK = ResultCode.CODE_2;
    /**
     * Dispute names use 1 raised, 2 not raised, 3 already raised.
     */
    public static final Integer DISPUTE_RAISED = ResultCode.CODE_1;
    public static final Integer DISPUTE_NOT_RAISED = ResultCode.CODE_2;
    public static final Integer DISPUTE_ALREADY_RAISED = ResultCode.CODE_3;
    public static final Integer TRANSACTION_AVAILABLE = ResultCode.CODE_1;
    public static final Integer TRANSACTION_NOT_AVAILABLE = ResultCode.CODE_2;
    public static final Integer ALREADY_SUBMITTED = ResultCode.CODE_3;
    /**
     * PROCEED shares 3 with ALREADY_SUBMITTED, so a test against one is a test against the other.
     */
    public static final Integer PROCEED = ResultCode.CODE_3;

    // Shop orders
    public static final Integer ORDER_PLACED = ResultCode.CODE_1;
    /**
     * Order results run 1 to 6 with no gaps, from ORDER_PLACED to PAYMENT_MODE_NOT_FOUND.
     */
    public static final Integer FAILED_TO_PLACE_ORDER = ResultCode.CODE_2;
    public static final Integer INSUFFICIENT_WALLET_BALANCE = ResultCode.CODE_3;
    public static final Integer RAZORPAY_DETAILS_EMPTY = ResultCode.CODE_4;
    public static final Integer PAYMENT_VERIFICATION_FAILED = ResultCode.CODE_5;
    public static final Integer PAYMENT_MODE_NOT_FOUND = ResultCode.CODE_6;

    // Money transfer (status inside the JSON replies)
    public static final Integer SENDER_FOUND = ResultCode.CODE_1;
    /**
     * Money-transfer names mostly pair 1 for success with 2 for failure; SENDER_CHECK_FAILED at 3
     * is one of two third values, the other being WRONG_OTP.
     */
    public static final Integer SENDER_NOT_FOUND = ResultCode.CODE_2;
    public static final Integer SENDER_CHECK_FAILED = ResultCode.CODE_3;
    public static final Integer CODE_SENDER_EXISTS = ResultCode.CODE_1;
    public static final Integer CODE_SENDER_NOT_FOUND = ResultCode.CODE_2;
    public static final Integer REGISTER_SUCCESS = ResultCode.CODE_1;
    public static final Integer REGISTER_FAILED = ResultCode.CODE_2;
    public static final Integer VERIFY_SUCCESS = ResultCode.CODE_1;
    public static final Integer VERIFY_FAILED = ResultCode.CODE_2;
    public static final Integer CODE_VERIFY_SUCCESS = ResultCode.CODE_1;
    public static final Integer CODE_VERIFY_FAILURE = ResultCode.CODE_2;
    public static final Integer OTP_VERIFIED = ResultCode.CODE_1;
    public static final Integer OTP_INVALID = ResultCode.CODE_2;
    public static final Integer INVALID_OTP = ResultCode.CODE_2;
    /**
     * WRONG_OTP is 3, while OTP_INVALID and INVALID_OTP are 2, so the three OTP-failure names do
     * not all match the same reply.
     */
    public static final Integer WRONG_OTP = ResultCode.CODE_3;
    public static final Integer RESEND_SUCCESS = ResultCode.CODE_1;
    public static final Integer RESEND_FAILED = ResultCode.CODE_2;
    public static final Integer CODE_RESEND_SUCCESS = ResultCode.CODE_1;
    public static final Integer CODE_RESEND_FAILURE = ResultCode.CODE_2;
    public static final Integer OTP_RESENT = ResultCode.CODE_1;
    public static final Integer OTP_RESEND_FAILED = ResultCode.CODE_2;
    /**
     * Each CODE_-prefixed name here equals its unprefixed twin, e.g. CODE_TRANSFER_FAILED and
     * TRANSFER_FAILED are both 2.
     */
    public static final Integer TRANSFER_SUCCESS = ResultCode.CODE_1;
    public static final Integer TRANSFER_FAILED = ResultCode.CODE_2;
    public static final Integer CODE_TRANSFER_SUCCESS = ResultCode.CODE_1;
    public static final Integer CODE_TRANSFER_FAILED = ResultCode.CODE_2;
    public static final Integer CHARGES_SUCCESS = ResultCode.CODE_1;
    public static final Integer CHARGES_FAILED = ResultCode.CODE_2;
    public static final Integer CODE_CHARGES_SUCCESS = ResultCode.CODE_1;
    public static final Integer CODE_CHARGES_FAILED = ResultCode.CODE_2;
    /**
     * Delete results keep the 1/2 pattern and have no unprefixed twin.
     */
    public static final Integer CODE_DELETE_SUCCESS = ResultCode.CODE_1;
    public static final Integer CODE_DELETE_FAILED = ResultCode.CODE_2;
}
