package app.ecommerce.remote;

/**
 * Declares no methods; OrderCountCallback casts it to OrdersActivity.
 */
public interface OrderStatusView {
}
