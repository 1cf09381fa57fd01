/*
 * Sends an add or change of a cart item and reports the outcome to a CartListener. The caller
 * builds the request with an action code and calls submit. onResponse then picks a message from
 * the action and the reply, and passes the result with the product ids and quantity back to the
 * listener.
 */
package app.ecommerce.remote;

import android.content.Context;
import android.widget.Toast;

import com.fennotro.instant_pe_india.R;

import app.api.ProgressRequest;
import app.api.ResponseListener;
import app.api.AppUtils;
import app.api.ResultCode;

import java.util.HashMap;

public class CartRequest implements ResponseListener {
    public Context context;
    public String url;
    public String productId;
    public String productDetailsId;
    public String quantity;
    public CartListener listener;
    public Integer action;

    /**
     * ADD and REMOVE refer to these same values; onResponse compares action by value through
     * compareTo, so any Integer 4576 or 3127 matches.
     */
    public static final Integer ADD_CODE = 4576;
    public static final Integer REMOVE_CODE = 3127;
    public static final Integer ADD = ADD_CODE;
    public static final Integer REMOVE = REMOVE_CODE;
    // The cart screen's own steps, which show no message.
    public static final Integer INCREASE = 1;
    public static final Integer DECREASE = 2;

    public CartRequest(Context context, String url, String productId, String productDetailsId, String quantity, CartListener listener, Boolean showProgress, Integer action) {
        this.context = context;
        this.url = url;
        this.productId = productId;
        this.productDetailsId = productDetailsId;
        this.quantity = quantity;
        this.listener = listener;
        this.action = action;
    }

    public void submit() {
        HashMap<String, String> params = new HashMap<>();
        params.put("product_details_id", AppUtils.encrypt(productDetailsId));
        params.put("quantity", AppUtils.encrypt(quantity));
        // Only product_details_id and quantity are sent, each passed through AppUtils.encrypt;
        // productId is not sent and is only handed back to the listener.
        new ProgressRequest(context, url, params, this, true).execute();
    }

    @Override
    public void onResponse(String response, boolean isError) {
        if(!isError) {
            // Stays false on FAILURE, so the listener still hears about a failed change.
            Boolean status = false;
            if (response.equals(ResultCode.SUCCESS.toString())) {
                status = true;
                if (action.compareTo(ADD_CODE) == 0)
                    Toast.makeText(context, context.getResources().getString(R.string.added_to_cart_successfully), Toast.LENGTH_LONG).show();
                else if (action.compareTo(REMOVE_CODE) == 0)
                    Toast.makeText(context, context.getResources().getString(R.string.removed_from_cart_successfully), Toast.LENGTH_LONG).show();
            } else if (response.equals(ResultCode.FAILURE.toString())) {
                // An action that is neither code, such as INCREASE, gets no failure message
                // either, yet still reaches the listener with false.
                if (action.compareTo(ADD_CODE) == 0)
                    Toast.makeText(context, context.getResources().getString(R.string.failed_to_add_to_cart), Toast.LENGTH_LONG).show();
                else if (action.compareTo(REMOVE_CODE) == 0)
                    Toast.makeText(context, context.getResources().getString(R.string.failed_to_remove_from_cart), Toast.LENGTH_LONG).show();
            } else
                return;
            // Skipped by the return above for error results and for replies other than SUCCESS or
            // FAILURE, so in those cases the listener is never told.
            listener.onCartUpdated(status, productId, productDetailsId, quantity);
        }
    }
}
