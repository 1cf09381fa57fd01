package app.ecommerce.remote;

/**
 * Declares nothing; ReviewCallback2 casts it to ProductDetailsActivity.
 */
public interface ProductDetailsView {
}
