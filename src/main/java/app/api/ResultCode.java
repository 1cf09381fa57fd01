package app.api;

/**
 * Numeric result codes plus many aliases. Every alias chain ends at a base constant, e.g.
 * CODE_1_24 → CODE_1_23 → … → CODE_1_2 → CODE_1 = 1.
 */
public class ResultCode {
    public static final Integer CODE_1 = 1;
    public static final Integer CODE_2 = 2;
    public static final Integer CODE_3 = 3;
    public static final Integer CODE_4 = 4;
    public static final Integer CODE_5 = 5;
    /**
     * An alias must point to a field declared above it. These boxed Integers are not compile-time
     * constants, so a field declared later would still read null while the class initialises.
     */
    public static final Integer CODE_1_2 = ResultCode.CODE_1;
    public static final Integer CODE_6 = 6;
    public static final Integer CODE_7 = 7;
    public static final Integer CODE_8 = 8;
    public static final Integer CODE_12 = 12;
    public static final Integer CODE_13 = 13;
    public static final Integer CODE_14 = 14;
    public static final Integer CODE_15 = 15;
    public static final Integer CODE_16 = 16;
    public static final Integer CODE_2_2 = ResultCode.CODE_2;
    public static final Integer CODE_2_3 = ResultCode.CODE_2_2;
    public static final Integer CODE_3_2 = ResultCode.CODE_3;
    public static final Integer CODE_4_2 = ResultCode.CODE_4;
    public static final Integer CODE_5_2 = ResultCode.CODE_5;
    public static final Integer CODE_6_2 = ResultCode.CODE_6;
    public static final Integer CODE_8_2 = ResultCode.CODE_8;
    /**
     * Compare codes with equals(). Equal values may share one boxed object, but == should not be
     * relied on for that.
     */
    public static final Integer CODE_0 = 0;
    public static final Integer CODE_1_3 = ResultCode.CODE_1_2;
    public static final Integer CODE_0_2 = ResultCode.CODE_0;
    public static final Integer CODE_3_3 = ResultCode.CODE_3_2;
    public static final Integer CODE_2_4 = ResultCode.CODE_2_3;
    public static final Integer CODE_1_4 = ResultCode.CODE_1_3;
    public static final Integer CODE_1_5 = ResultCode.CODE_1_4;
    public static final Integer CODE_2_5 = ResultCode.CODE_2_4;
    public static final Integer CODE_1_6 = ResultCode.CODE_1_5;
    public static final Integer CODE_2_6 = ResultCode.CODE_2_5;
    public static final Integer CODE_3_4 = ResultCode.CODE_3_3;
    public static final Integer CODE_1_7 = ResultCode.CODE_1_6;
    public static final Integer CODE_1_8 = ResultCode.CODE_1_7;
    public static final Integer CODE_2_7 = ResultCode.CODE_2_6;
    public static final Integer CODE_3_5 = ResultCode.CODE_3_4;
    public static final Integer CODE_4_3 = ResultCode.CODE_4_2;
    public static final Integer CODE_2_8 = ResultCode.CODE_2_7;
    public static final Integer CODE_3_6 = ResultCode.CODE_3_5;
    public static final Integer CODE_1_9 = ResultCode.CODE_1_8;
    public static final Integer CODE_2_9 = ResultCode.CODE_2_8;
    public static final Integer CODE_1_10 = ResultCode.CODE_1_9;
    public static final Integer CODE_2_10 = ResultCode.CODE_2_9;
    public static final Integer CODE_3_7 = ResultCode.CODE_3_6;
    public static final Integer CODE_2_11 = ResultCode.CODE_2_10;
    public static final Integer CODE_1_11 = ResultCode.CODE_1_10;
    public static final Integer CODE_0_3 = ResultCode.CODE_0_2;
    public static final Integer CODE_3_8 = ResultCode.CODE_3_7;
    public static final Integer CODE_1_12 = ResultCode.CODE_1_11;
    public static final Integer CODE_2_12 = ResultCode.CODE_2_11;
    /**
     * New base values can go anywhere, as long as every alias that uses them comes after them.
     */
    public static final Integer CODE_10 = 10;
    public static final Integer CODE_9 = 9;
    public static final Integer CODE_NEG10 = -10;
    public static final Integer CODE_NEG11 = -11;
    public static final Integer CODE_NEG12 = -12;
    public static final Integer CODE_1_13 = ResultCode.CODE_1_12;
    public static final Integer CODE_1_14 = ResultCode.CODE_1_13;
    public static final Integer CODE_1_15 = ResultCode.CODE_1_14;
    public static final Integer CODE_2_13 = ResultCode.CODE_2_12;
    public static final Integer CODE_1_16 = ResultCode.CODE_1_15;
    public static final Integer CODE_2_14 = ResultCode.CODE_2_13;
    public static final Integer CODE_3_9 = ResultCode.CODE_3_8;
    public static final Integer CODE_1_17 = ResultCode.CODE_1_16;
    public static final Integer CODE_2_15 = ResultCode.CODE_2_14;
    public static final Integer CODE_3_10 = ResultCode.CODE_3_9;
    public static final Integer CODE_1_18 = ResultCode.CODE_1_17;
    public static final Integer CODE_2_16 = ResultCode.CODE_2_15;
    public static final Integer CODE_3_11 = ResultCode.CODE_3_10;
    public static final Integer CODE_1_19 = ResultCode.CODE_1_18;
    public static final Integer CODE_2_17 = ResultCode.CODE_2_16;
    public static final Integer CODE_1_20 = ResultCode.CODE_1_19;
    public static final Integer CODE_2_18 = ResultCode.CODE_2_17;
    public static final Integer CODE_1_21 = ResultCode.CODE_1_20;
    public static final Integer CODE_2_19 = ResultCode.CODE_2_18;
    public static final Integer CODE_1_22 = ResultCode.CODE_1_21;
    public static final Integer CODE_2_20 = ResultCode.CODE_2_19;
    public static final Integer CODE_1_23 = ResultCode.CODE_1_22;
    public static final Integer CODE_2_21 = ResultCode.CODE_2_20;
    public static final Integer CODE_1_24 = ResultCode.CODE_1_23;
    public static final Integer CODE_2_22 = ResultCode.CODE_2_21;
    public static final Integer CODE_3_12 = ResultCode.CODE_3_11;
    public static final Integer CODE_4_4 = ResultCode.CODE_4_3;
    public static final Integer CODE_5_3 = ResultCode.CODE_5_2;
    public static final Integer CODE_3_13 = ResultCode.CODE_3_12;
    public static final Integer CODE_4_5 = ResultCode.CODE_4_4;
    public static final Integer CODE_5_4 = ResultCode.CODE_5_3;
    public static final Integer CODE_6_3 = ResultCode.CODE_6_2;
    public static final Integer CODE_NEG14 = -14;
    public static final Integer CODE_NEG9 = -9;
    public static final Integer CODE_NEG8 = -8;
    public static final Integer CODE_NEG7 = -7;
}
