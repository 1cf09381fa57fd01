/*
 * Receives a cart change's outcome with the product and quantity sent.
 */
package app.ecommerce.remote;

public interface CartListener {
    void onCartUpdated(Boolean added, String productId, String productDetailsId, String quantity);
}
