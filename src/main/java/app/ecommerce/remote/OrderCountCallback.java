/*
 * Takes an order count from the server and refreshes the orders screen. onResponse parses count,
 * shows it on the check box of the status now selected, and stores it on the screen. It then asks
 * the screen to load its orders. The listener must be an OrdersActivity.
 */
package app.ecommerce.remote;

import android.content.Context;

import com.fennotro.ecommerce.OrdersActivity;
import com.fennotro.instant_pe_india.R;

import app.api.ResponseListener;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderCountCallback implements ResponseListener {
    public Context context;
    public OrderStatusView listener;
    public Integer count;

    public OrderCountCallback(Context context, OrderStatusView listener, Boolean showProgress, Integer count) {
        this.context = context;
        this.listener = listener;
        this.count = count;
    }

    @Override
    public void onResponse(String response, boolean isError) {
        if(!isError) {
            // Stays 0 when the body is not JSON, lacks count, or count is not an integer; the
            // screen is still updated and loadOrders still runs.
            Integer cnt = 0;
            try {
                String countStr = new JSONObject(response).getString("count");
                try {
                    cnt = Integer.parseInt(countStr);
                } catch (Exception ignore) {}
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Only the check box matching selectedStatus gets new text, for example "Pending(7)"
            // for a count of 7. Any other status changes no label.
            if (((OrdersActivity) listener).selectedStatus.compareTo(OrderListStatus.PENDING) == 0)
                ((OrdersActivity) listener).pendingCheckBox.setText(((OrdersActivity) listener).getResources().getString(R.string.pending) + "(" + cnt + ")");
            else if (((OrdersActivity) listener).selectedStatus.compareTo(OrderListStatus.DELIVERED) == 0)
                ((OrdersActivity) listener).deliveredCheckBox.setText(((OrdersActivity) listener).getResources().getString(R.string.delivered) + "(" + cnt + ")");
            else if (((OrdersActivity) listener).selectedStatus.compareTo(OrderListStatus.CANCELLED) == 0)
                ((OrdersActivity) listener).cancelledCheckBox.setText(((OrdersActivity) listener).getResources().getString(R.string.cancelled) + "(" + cnt + ")");

            ((OrdersActivity) listener).orderCount = cnt;
            ((OrdersActivity) listener).loadOrders();
        }
    }
}
