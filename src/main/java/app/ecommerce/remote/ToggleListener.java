package app.ecommerce.remote;

/**
 * Receives a wishlist request's outcome with its product id and type.
 */
public interface ToggleListener {
    void onWishlistResult(Boolean wished, String productId, Integer type);
}
