/*
 * Integer codes for on (1) and off (2).
 */
package app.api;

public class SwitchCodes {

    public static final Integer SWITCH_ON = 1;
    public static final Integer SWITCH_OFF = 2;
}
