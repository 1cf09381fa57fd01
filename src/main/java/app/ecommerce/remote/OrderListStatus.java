package app.ecommerce.remote;

/**
 * The order list's filters; the name is sent as the "status" parameter.
 */
public enum OrderListStatus {
    PENDING, DELIVERED, CANCELLED
}
