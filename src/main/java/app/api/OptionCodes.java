/*
 * Integer codes 1 to 18 for options, plus named aliases for food product categories that reuse the
 * same values, so a category equals its OPTION_n constant.
 */
package app.api;

public class OptionCodes {

    /**
     * Each OPTION_n holds the number n. The named aliases below only point at these, so changing a
     * value here also changes its category. Being boxed Integers, they compare by value with
     * equals.
     */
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

    // Food product categories, in NewFoodLicense's list order
    public static final Integer DAIRY_PRODUCT = OptionCodes.OPTION_1;
    /**
     * Each alias takes the next code in turn: DAIRY_PRODUCT is 1, FATS_OILS 2, EDIBLE_ICES 3, and
     * so on.
     */
    public static final Integer FATS_OILS = OptionCodes.OPTION_2;
    public static final Integer EDIBLE_ICES = OptionCodes.OPTION_3;
    public static final Integer FRUITS_VEGETABLES_NUTS_SEEDS = OptionCodes.OPTION_4;
    public static final Integer CONFECTIONERY = OptionCodes.OPTION_5;
    public static final Integer CEREALS_PULSES = OptionCodes.OPTION_6;
    public static final Integer BAKERY_PRODUCTS = OptionCodes.OPTION_7;
    public static final Integer MEAT_PRODUCTS = OptionCodes.OPTION_8;
    public static final Integer FISH_PRODUCTS = OptionCodes.OPTION_9;
    public static final Integer EGG_PRODUCTS = OptionCodes.OPTION_10;
    public static final Integer SWEETENERS = OptionCodes.OPTION_11;
    public static final Integer SALTS_SPICES_SOUPS_SAUCES = OptionCodes.OPTION_12;
    public static final Integer NUTRITIONAL_FOODSTUFFS = OptionCodes.OPTION_13;
    public static final Integer BEVERAGES = OptionCodes.OPTION_14;
    public static final Integer READY_TO_EAT_SAVOURIES = OptionCodes.OPTION_15;
    public static final Integer PREPARED_FOODS = OptionCodes.OPTION_16;
    public static final Integer FOOD_ADDITIVES = OptionCodes.OPTION_17;
    /**
     * OTHER takes the highest code, 18; no OPTION constant exists beyond it.
     */
    public static final Integer OTHER = OptionCodes.OPTION_18;
}
