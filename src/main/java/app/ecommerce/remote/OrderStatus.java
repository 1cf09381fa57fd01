package app.ecommerce.remote;

/**
 * Steps of an order's history; the name is compared with the reply's order_status.
 */
public enum OrderStatus {
    PLACED, ARCHIVED, SHIPPED
}
