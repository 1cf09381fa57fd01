/*
 * Handles the server's reply to an order cancellation. On success it shows a message, then closes
 * the order details screen with RESULT_OK so the screen that opened it can react. On failure it
 * shows only a message. Error results and other replies do nothing.
 */
package app.ecommerce.remote;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.fennotro.ecommerce.OrdersActivity;
import com.fennotro.ecommerce.OrdersDetailsActivity;
import com.fennotro.instant_pe_india.R;

import app.api.ResponseListener;
import app.api.ResultCode;

import java.util.HashMap;

public class OrderCancelCallback implements ResponseListener {
    public Context context;
    public String url;
    public HashMap<String, String> params;
    public OrderDetailsView listener;

    public OrderCancelCallback(Context context, String url, HashMap<String, String> params, OrderDetailsView listener, Boolean showProgress) {
        this.context = context;
        this.url = url;
        this.params = params;
        this.listener = listener;
    }

    @Override
    public void onResponse(String response, boolean isError) {
        if(!isError) {
            if (response.equals(ResultCode.SUCCESS.toString())) {
                Toast.makeText(context, context.getResources().getString(R.string.order_cancelled_successfully), Toast.LENGTH_LONG).show();
                // The listener must be an OrdersDetailsActivity, or this cast throws
                // ClassCastException; the result is set before finish so that it is delivered when
                // the screen closes.
                OrdersDetailsActivity activity = (OrdersDetailsActivity) listener;
                activity.setResult(Activity.RESULT_OK, new Intent(activity, OrdersActivity.class));
                activity.finish();
            } else if (response.equals(ResultCode.FAILURE.toString())) {
                // The screen stays open, so the user can try again.
                Toast.makeText(context, context.getResources().getString(R.string.failed_to_cancel_order), Toast.LENGTH_LONG).show();
            }
        }
    }
}
