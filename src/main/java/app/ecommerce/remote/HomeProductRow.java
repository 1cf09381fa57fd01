package app.ecommerce.remote;

/**
 * The home screen's product rows, sent as the "type" parameter.
 */
public class HomeProductRow {
    public static final Integer TOP_PRODUCTS = 1;
    public static final Integer FEATURED_PRODUCTS = 2;
    public static final Integer BEST_SELLERS = 3;
    public static final Integer FLASH_SALE = 4;
}
