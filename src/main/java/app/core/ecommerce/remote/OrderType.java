package app.core.ecommerce.remote;

/**
 * Sent by name as the order's "order_type".
 */
public enum OrderType {
    STANDARD, CASH_ON_DELIVERY
}
