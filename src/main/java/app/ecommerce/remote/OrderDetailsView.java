/*
 * Declares no methods; OrderCancelCallback casts it to OrdersDetailsActivity.
 */
package app.ecommerce.remote;

public interface OrderDetailsView {
}
