package app.api;

/**
 * Item ids run 1 to 13 with no gaps, and each value matches its suffix.
 */
public class MenuItems {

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
}
