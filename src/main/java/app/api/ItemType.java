package app.api;

/**
 * Item type identifiers 1 to 32, with no gaps and no repeats. Give a new entry its own value,
 * because types are compared by value and two equal entries could not be told apart.
 */
public class ItemType {
    public static final Integer ITEM_1 = 1;
    public static final Integer ITEM_2 = 2;
    public static final Integer ITEM_3 = 3;
    public static final Integer ITEM_4 = 4;
    public static final Integer ITEM_5 = 5;
    public static final Integer ITEM_6 = 6;
    public static final Integer ITEM_7 = 7;
    public static final Integer ITEM_8 = 8;
    public static final Integer ITEM_9 = 9;
    public static final Integer ITEM_10 = 10;
    public static final Integer ITEM_11 = 11;
    public static final Integer ITEM_12 = 12;
    public static final Integer ITEM_13 = 13;
    public static final Integer ITEM_14 = 14;
    public static final Integer ITEM_15 = 15;
    public static final Integer ITEM_16 = 16;
    public static final Integer ITEM_17 = 17;
    public static final Integer ITEM_18 = 18;
    public static final Integer ITEM_19 = 19;
    public static final Integer ITEM_20 = 20;
    public static final Integer ITEM_21 = 21;
    public static final Integer ITEM_22 = 22;
    public static final Integer ITEM_23 = 23;
    public static final Integer ITEM_24 = 24;
    public static final Integer ITEM_25 = 25;
    public static final Integer ITEM_26 = 26;
    public static final Integer ITEM_27 = 27;
    public static final Integer ITEM_28 = 28;
    public static final Integer ITEM_29 = 29;
    public static final Integer ITEM_30 = 30;
    public static final Integer ITEM_31 = 31;
    public static final Integer ITEM_32 = 32;
}
