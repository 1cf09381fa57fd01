package app.ecommerce.remote;

/**
 * The order list's filters; the name is sent as the "status" parameter.
 */
public enum OrderStatus2 {
    PENDING, DELIVERED, CANCELLED
}
