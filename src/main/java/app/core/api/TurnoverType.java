package app.core.api;

/**
 * GST filing turnover bands. Codes sent to the server; 0 (no match) is never one of them.
 */
public class TurnoverType {
    public static final Integer UP_TO_1_5_CRORE = 1;
    public static final Integer ABOVE_1_5_CRORE = 2;
}
