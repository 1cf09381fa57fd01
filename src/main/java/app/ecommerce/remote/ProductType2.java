package app.ecommerce.remote;

/**
 * The home screen's product rows, sent as the "type" parameter: a top products, b featured
 * products, c best sellers, d flash sale.
 */
public class ProductType2 {
    public static final Integer a = 1;
    public static final Integer b = 2;
    public static final Integer c = 3;
    public static final Integer d = 4;
}
