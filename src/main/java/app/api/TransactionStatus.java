package app.api;

/**
 * Server status strings are compared with the decimal text of these values, e.g. "1".
 */
public class TransactionStatus {
    public static final Integer SUCCESS = 1;
    public static final Integer FAILED = 2;
    public static final Integer PENDING = 3;
    public static final Integer REFUND = 4;
    public static final Integer REQUEST = 5;
}
