/*
 * Cancels the order whose id is fixed at construction. Each tap encrypts that id under "order_id"
 * and starts a new ProgressRequest, so repeated taps send repeated cancel requests.
 */
package app.ecommerce.listeners;

import android.view.View;

import com.fennotro.ecommerce.OrdersDetailsActivity;

import app.api.ApiUrls;
import app.api.AppUtils;
import app.api.ProgressRequest;
import app.ecommerce.remote.OrderCancelCallback;

import java.util.HashMap;

/**
 * Cancels orderId by posting it to ORDER_CANCEL_URL; OrderCancelCallback handles the reply for the
 * details activity.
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
        HashMap<String, String> params = new HashMap<>();
        params.put("order_id", AppUtils.encrypt(orderId));
        // The callback gets the same map instance, so it sees the encrypted id rather than the
        // plain one.
        new ProgressRequest(activity, ApiUrls.ORDER_CANCEL_URL, params, new OrderCancelCallback(activity, ApiUrls.ORDER_CANCEL_URL, params, activity, true), true).execute();
    }
}
