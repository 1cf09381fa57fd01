/*
 * Integer codes for two options, 1 and 2.
 */
package app.api;

public class OptionCodes2 {

    public static final Integer OPTION_ONE = 1;
    public static final Integer OPTION_TWO = 2;
}
