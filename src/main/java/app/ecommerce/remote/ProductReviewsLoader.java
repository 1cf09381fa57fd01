/*
 * Loads a product's reviews and shows them on the product details screen. onResponse turns a JSON
 * array into ProductReview objects and passes them to showReviews on the listener, which must be a
 * ProductDetailsActivity. A reply of "1" shows an empty list.
 */
package app.ecommerce.remote;

import android.content.Context;

import com.fennotro.ecommerce.ProductDetailsActivity;

import app.api.ResponseListener;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProductReviewsLoader implements ResponseListener {
    public Context context;
    public String url;
    public HashMap<String, String> params;
    public ProductDetailsView listener;

    public ProductReviewsLoader(Context context, String url, HashMap<String, String> params, ProductDetailsView listener, Boolean showProgress) {
        this.context = context;
        this.url = url;
        this.params = params;
        this.listener = listener;
    }

    @Override
    public void onResponse(String response, boolean isError) {
        if(!isError) {
            // A body of exactly "1" is taken as no reviews and skips parsing.
            if (response.equals("1"))
                ((ProductDetailsActivity) listener).showReviews(new ArrayList<>());
            else {
                ArrayList<ProductReview> reviews = new ArrayList<>();
                try {
                    JSONArray jsonArray = new JSONArray(response);
                    for(int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        // The reviewer is shown as first and last name joined by one space; the
                        // review date is the updated_at field as sent.
                        String reviewer = jsonObject.getString("first_name") + " " + jsonObject.getString("last_name");
                        String reviewDate = jsonObject.getString("updated_at");
                        String rating = jsonObject.getString("rating");
                        String review = jsonObject.getString("review");
                        ProductReview productReview = new ProductReview(reviewer, reviewDate, rating, review);
                        reviews.add(productReview);
                    }
                } catch (Exception e) {
                    // Reviews parsed before the failure are still shown, so a bad entry hides
                    // itself and every entry after it.
                    e.printStackTrace();
                }
                ((ProductDetailsActivity) listener).showReviews(reviews);
            }
        }
    }
}
