package app.ecommerce.remote;

/**
 * Declares nothing; ProductReviewsLoader casts it to ProductDetailsActivity.
 */
public interface ProductDetailsView {
}
