package app.api;

/**
 * KYC states of a member, as the server sends them in kyc_status. Boxed Integer constants, so
 * compare their string forms with equals.
 */
public class UserType {

    public static final Integer VERIFIED = 1;
}
