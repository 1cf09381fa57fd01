package app.api;

/**
 * A fund request's status as the server sends it: the decimal text of these values, e.g. "1".
 */
public class FundRequestStatus {
    public static final Integer APPROVED = 1;
    public static final Integer REJECTED = 2;
    public static final Integer PROCESSING = 3;
    public static final Integer FAILED = 4;
}
