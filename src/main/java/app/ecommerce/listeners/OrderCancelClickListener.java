package app.ecommerce.listeners;

import android.view.View;

import com.fennotro.ecommerce.OrdersDetailsActivity;

import app.api.ApiUrls;
import app.ecommerce.remote.ReviewSubmitter;

/**
 * Cancels orderId by posting to ORDER_CANCEL_URL through ReviewSubmitter. The details activity is
 * passed along.
 */
public class OrderCancelClickListener implements View.OnClickListener {

    public final OrdersDetailsActivity activity;
    public final String orderId;

    public OrderCancelClickListener(OrdersDetailsActivity activity, String orderId) {
        this.activity = activity;
        this.orderId = orderId;
    }

    @Override
    public void onClick(View view) {
        new ReviewSubmitter(activity, ApiUrls.ORDER_CANCEL_URL, orderId, activity, true).submitReview();
    }
}
