/*
 * Two boxed mode codes; the turnover names alias them, so TURNOVER_BELOW_20_LAKHS is 1 and
 * TURNOVER_ABOVE_20_LAKHS is 2.
 */
package app.api;

public class Mode {
    public static final Integer MODE_1 = 1;
    public static final Integer MODE_2 = 2;
    public static final Integer TURNOVER_BELOW_20_LAKHS = MODE_1;
    public static final Integer TURNOVER_ABOVE_20_LAKHS = MODE_2;
}
