/*
 * Removes a cart line when tapped. The product details id is read from a TextView, trimmed,
 * encrypted and posted to REMOVE_FROM_CART_URL through a ProgressRequest, and CartRemoveCallback
 * handles the reply for the cart activity.
 */
package app.ecommerce.listeners;

import android.view.View;
import android.widget.TextView;

import com.fennotro.ecommerce.CartActivity;

import app.api.ApiUrls;
import app.api.AppUtils;
import app.api.ProgressRequest;
import app.ecommerce.remote.CartRemoveCallback;

import java.util.HashMap;

public class CartRemoveClickListener implements View.OnClickListener {

    public final CartActivity activity;
    public final TextView productDetailsIdView;

    public CartRemoveClickListener(CartActivity activity, TextView productDetailsIdView) {
        this.activity = activity;
        this.productDetailsIdView = productDetailsIdView;
    }

    @Override
    public void onClick(View view) {
        HashMap<String, String> data = new HashMap<>();
        // The id is taken from the view at tap time, so a reused row sends whatever id it
        // currently shows.
        data.put("product_details_id", AppUtils.encrypt(productDetailsIdView.getText().toString().trim()));
        // The same URL and data map are handed to both the request and CartRemoveCallback.
        new ProgressRequest(activity, ApiUrls.REMOVE_FROM_CART_URL, data, new CartRemoveCallback(activity, ApiUrls.REMOVE_FROM_CART_URL, data, activity, true), true).execute();
    }
}
