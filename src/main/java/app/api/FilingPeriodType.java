package app.api;

/**
 * GST return filing periods. Codes sent to the server; 0 (no match) is never one of them.
 */
public class FilingPeriodType {
    public static final Integer MONTHLY = 1;
    public static final Integer QUARTERLY = 2;
    public static final Integer YEARLY = 3;
}
