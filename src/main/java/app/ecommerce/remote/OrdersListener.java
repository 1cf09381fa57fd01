package app.ecommerce.remote;

/**
 * Declares no methods, so any class may implement it unchanged.
 */
public interface OrdersListener {
}
