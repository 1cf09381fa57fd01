/*
 * Shows a bottom sheet for rating and reviewing a product and handles the server's reply.
 * showReviewDialog must run first, because it creates the views and the sheet that the save
 * handler and onResponse use. When rated is true, the sheet opens pre-filled with the earlier
 * rating and review.
 */
package app.ecommerce.listeners;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.Toast;

import io.github.florent37.shapeofview.shapes.RoundRectView;
import com.fennotro.instant_pe_india.R;

import app.util.FormUtils;
import app.api.ApiUrls;
import app.api.AppUtils;
import app.api.ProgressRequest;
import app.api.ResponseListener;
import app.api.ResultCode;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.math.BigDecimal;
import java.util.HashMap;

public class ReviewDialog implements ResponseListener {

    public Boolean rated;
    public String rating;
    public String review;
    public String productId;
    public String ratingId;
    public RatingBar ratingBar;
    public EditText reviewField;
    public RoundRectView saveButton;
    public Context context;
    public BottomSheetDialog bottomSheet;

    /**
     * The activity argument is not stored. The context is what inflates views, builds the sheet
     * and shows messages.
     */
    public ReviewDialog(Context context, Activity activity, Boolean rated, String rating, String review, String productId, String ratingId) {
        this.context = context;
        this.rated = rated;
        this.rating = rating;
        this.review = review;
        this.productId = productId;
        this.ratingId = ratingId;
    }

    /**
     * Builds and shows the sheet. A fresh BottomSheetDialog is created on every call.
     */
    public void showReviewDialog() {
        View sheetView = LayoutInflater.from(context).inflate(R.layout.review_layout, null);
        ratingBar = sheetView.findViewById(R.id.ratingBar);
        reviewField = sheetView.findViewById(R.id.txtReview);
        saveButton = sheetView.findViewById(R.id.saveView);
        if (rated) {
            // The stored rating is parsed as a decimal. A null or unparseable value falls back to
            // 0, so the bar opens empty. For example, "4.5" gives 4.5.
            BigDecimal r;
            try {
                r = new BigDecimal(rating);
            } catch (Exception e) {
                r = BigDecimal.ZERO;
            }
            ratingBar.setRating(r.floatValue());
            reviewField.setText(review);
        }
        // Each call replaces bottomSheet, so onResponse dismisses the sheet shown most recently.
        bottomSheet = new BottomSheetDialog(context);
        bottomSheet.setContentView(sheetView);
        bottomSheet.show();

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Boolean valid = true;
                // The rating is checked before the review, so only one message shows per tap.
                if (ratingBar.getRating() == 0) {
                    Toast.makeText(context, context.getResources().getString(R.string.please_give_rating), Toast.LENGTH_LONG).show();
                    valid = false;
                    ratingBar.requestFocus();
                } else if (FormUtils.textEquals(reviewField, "")) {
                    Toast.makeText(context, context.getResources().getString(R.string.please_write_a_review), Toast.LENGTH_LONG).show();
                    valid = false;
                    reviewField.requestFocus();
                }
                if (valid) {
                    HashMap<String, String> data = new HashMap<>();
                    data.put("product_id", AppUtils.encrypt(productId));
                    data.put("rating_id", AppUtils.encrypt(ratingId));
                    // The rating is sent as the float's string form, so 4 stars becomes "4.0". All
                    // four values are encrypted, and the review is trimmed first.
                    data.put("rating", AppUtils.encrypt(String.valueOf(ratingBar.getRating())));
                    data.put("review", AppUtils.encrypt(reviewField.getText().toString().trim()));
                    // This dialog is the listener, so the reply comes back to its onResponse.
                    new ProgressRequest(context, ApiUrls.SUBMIT_REVIEW_URL, data, ReviewDialog.this, true).execute();
                }
            }
        });
    }

    @Override
    public void onResponse(String response, boolean error) {
        // Error replies are ignored. Any non-error reply other than CODE_1 counts as a failure and
        // leaves the sheet open for another try.
        if (!error) {
            if (response.equals(ResultCode.CODE_1.toString())) {
                Toast.makeText(context, context.getResources().getString(R.string.submitted), Toast.LENGTH_LONG).show();
                bottomSheet.dismiss();
            } else {
                Toast.makeText(context, context.getResources().getString(R.string.failed_to_submit), Toast.LENGTH_LONG).show();
            }
        }
    }
}
