/*
 * A single review as display text. The name, date, rating and review are kept as strings exactly
 * as supplied.
 */
package app.ecommerce.remote;

public class ProductReview {
    public String customerName;
    public String date;
    public String rating;
    public String review;

    public ProductReview(String customerName, String date, String rating, String review) {
        this.customerName = customerName;
        this.date = date;
        this.rating = rating;
        this.review = review;
    }
}
