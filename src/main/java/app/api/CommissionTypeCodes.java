package app.api;

/**
 * Whether a commission row is a commission or a surcharge; compared as decimal text.
 */
public class CommissionTypeCodes {
    public static final Integer COMMISSION = 1;
    public static final Integer SURCHARGE = 2;
}
