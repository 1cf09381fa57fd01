/*
 * Handles the server's reply to a cart removal. On success it shows a message and tells the cart
 * screen to reload. On failure it shows only a message. Error results and any other reply change
 * nothing.
 */
package app.ecommerce.remote;

import android.content.Context;
import android.widget.Toast;

import com.fennotro.ecommerce.CartActivity;
import com.fennotro.instant_pe_india.R;

import app.api.ResponseListener;
import app.api.ResultCode;

import java.util.HashMap;

public class CartRemoveCallback implements ResponseListener {
    public Context context;
    public String url;
    public HashMap<String, String> params;
    public NetworkListener listener;

    public CartRemoveCallback(Context context, String url, HashMap<String, String> params, NetworkListener listener, Boolean showProgress) {
        this.context = context;
        this.url = url;
        this.params = params;
        this.listener = listener;
    }

    @Override
    public void onResponse(String response, boolean isError) {
        if(!isError) {
            if (response.equals(ResultCode.SUCCESS.toString())) {
                // The listener must be a CartActivity, or the cast on the next line throws
                // ClassCastException; loadCart runs only after this success message is shown.
                Toast.makeText(context, context.getResources().getString(R.string.removed_from_cart_successfully), Toast.LENGTH_LONG).show();
                ((CartActivity) listener).loadCart();
            } else if (response.equals(ResultCode.FAILURE.toString())) {
                Toast.makeText(context, context.getResources().getString(R.string.failed_to_remove_from_cart), Toast.LENGTH_LONG).show();
            }
        }
    }
}
