package app.data.api;

/**
 * Whether a commission value is a flat amount or a percentage; compared as decimal text.
 */
public class FlatPercentCodes {
    public static final Integer FLAT = 1;
    public static final Integer PERCENT = 2;
}
