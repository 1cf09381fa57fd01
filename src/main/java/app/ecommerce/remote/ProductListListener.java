package app.ecommerce.remote;

/**
 * Receives BrandRequest's cart count, which is 0 when the reply could not be parsed.
 */
public interface ProductListListener {
    void onCartCountReceived(Integer cartCount);
}
