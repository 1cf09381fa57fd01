package app.api;

/**
 * Option ids run 1 to 18 with no gaps. The values overlap MenuItems and ViewModes, so they only
 * mean something within this class.
 */
public class OptionCodes {

    public static final Integer OPTION_1 = 1;
    public static final Integer OPTION_2 = 2;
    public static final Integer OPTION_3 = 3;
    public static final Integer OPTION_4 = 4;
    public static final Integer OPTION_5 = 5;
    public static final Integer OPTION_6 = 6;
    public static final Integer OPTION_7 = 7;
    public static final Integer OPTION_8 = 8;
    public static final Integer OPTION_9 = 9;
    public static final Integer OPTION_10 = 10;
    public static final Integer OPTION_11 = 11;
    public static final Integer OPTION_12 = 12;
    public static final Integer OPTION_13 = 13;
    public static final Integer OPTION_14 = 14;
    public static final Integer OPTION_15 = 15;
    public static final Integer OPTION_16 = 16;
    public static final Integer OPTION_17 = 17;
    public static final Integer OPTION_18 = 18;
}
