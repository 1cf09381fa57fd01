/*
 * Integer codes for single mode (1) and multi mode (2).
 */
package app.api;

public class ModeCodes {

    public static final Integer MODE_SINGLE = 1;
    public static final Integer MODE_MULTI = 2;
}
