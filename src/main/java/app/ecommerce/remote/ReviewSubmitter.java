/*
 * Requests the review data for one product and hands the result to a ReviewCallback. submitReview
 * sends the product id, passed through AppUtils.encrypt, to the given URL with a ProgressRequest
 * that reports back to this object's onResponse.
 */
package app.ecommerce.remote;

import android.content.Context;

import app.api.ProgressRequest;
import app.api.ResponseListener;
import app.api.AppUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ReviewSubmitter implements ResponseListener {
    public Context context;
    public String apiUrl, productId;
    public ReviewCallback callback;
    private boolean needLoader;

    public ReviewSubmitter(Context context, String apiUrl, String productId, ReviewCallback callback, Boolean needLoader) {
        this.context = context;
        this.apiUrl = apiUrl;
        this.productId = productId;
        this.callback = callback;
        // A null flag counts as true, so the loader is shown unless false is passed explicitly.
        this.needLoader = !Boolean.FALSE.equals(needLoader);
    }

    public void submitReview() {
        HashMap<String, String> request = new HashMap<>();
        request.put("product_id", AppUtils.encrypt(this.productId));
        new ProgressRequest(this.context, this.apiUrl, request, this, this.needLoader).execute();
    }

    @Override
    public void onResponse(String response, boolean error) {
        // When the request reports an error, the callback is never invoked.
        if (!error) {
            // A reply of exactly "1" is reported with an empty rating id and review and a rating
            // of "0". Any other reply must be JSON with rating, review and rating_id; if any of
            // these is missing, nothing is reported.
            if (response.equals("1")) {
                this.callback.onReviewSubmitted("","0","",this.productId);
            }else{
                try {
                    JSONObject object = new JSONObject(response);
                    String rating = object.getString("rating");
                    String review = object.getString("review");
                    String ratingId = object.getString("rating_id");

                    this.callback.onReviewSubmitted(ratingId, rating, review, this.productId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
