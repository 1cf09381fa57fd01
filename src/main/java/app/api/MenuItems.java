/*
 * Integer codes 1 to 13 for menu items, plus named aliases for food business activities that reuse
 * the same values, so an alias equals its ITEM_n constant.
 */
package app.api;

public class MenuItems {

    /**
     * These are boxed Integers, so equals compares their values, while == compares object
     * identity.
     */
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

    // Food business activities, in NewFoodLicense's list order
    public static final Integer DHABA = MenuItems.ITEM_1;
    public static final Integer FOOD_STALL = MenuItems.ITEM_2;
    public static final Integer RESTAURANT = MenuItems.ITEM_3;
    public static final Integer SUPPLIER = MenuItems.ITEM_4;
    public static final Integer FOOD_PROCESSING = MenuItems.ITEM_5;
    public static final Integer MEAT_PROCESSING = MenuItems.ITEM_6;
    public static final Integer CATERER = MenuItems.ITEM_7;
    public static final Integer CANTEEN = MenuItems.ITEM_8;
    public static final Integer HAWKER = MenuItems.ITEM_9;
    public static final Integer HOTEL = MenuItems.ITEM_10;
    public static final Integer IMPORTER_EXPORTER = MenuItems.ITEM_11;
    public static final Integer VEGETABLE_OIL = MenuItems.ITEM_12;
    /**
     * STORAGE is the last alias, equal to ITEM_13. The aliases start with DHABA at 1 and rise by
     * one on each line.
     */
    public static final Integer STORAGE = MenuItems.ITEM_13;
}
