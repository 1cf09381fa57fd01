/*
 * Callback that receives a product's rating id, rating and review text once a review request
 * answers.
 */
package app.ecommerce.remote;

public interface ReviewCallback {
    void onReviewSubmitted(String ratingId, String rating, String review, String productId);
}
