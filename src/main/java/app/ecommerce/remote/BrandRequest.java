/*
 * Fetches a cart count from the server and passes it to a ProductListListener. A caller builds the
 * request with a type and an id, then calls fetchCartCount. The request layer later calls
 * onResponse with the server's text, and the count reaches the listener only through that
 * callback.
 */
package app.ecommerce.remote;

import android.content.Context;
import android.widget.Toast;

import com.fennotro.instant_pe_india.R;

import app.api.ProgressRequest;
import app.api.ResponseListener;
import app.api.AppUtils;
import app.api.ApiUrls;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class BrandRequest implements ResponseListener {
    public Context context;
    public String type;
    public String id;
    public ProductListListener listener;

    public BrandRequest(Context context, String type, String id, ProductListListener listener, Boolean showProgress) {
        this.context = context;
        this.type = type;
        this.id = id;
        this.listener = listener;
    }

    public void fetchCartCount() {
        HashMap<String, String> params = new HashMap<>();
        params.put("type",  AppUtils.encrypt(type));
        params.put("id",  AppUtils.encrypt(id));
        // Both values go through AppUtils.encrypt before they are sent, and the request runs with
        // its progress flag false.
        new ProgressRequest(context, ApiUrls.CART_COUNT_URL, params, this, false).execute();
    }

    @Override
    public void onResponse(String response, boolean isError) {
        if(!isError) {
            // A body of exactly "1" shows the invalid_type message, and the listener is not
            // called.
            if(response.equals("1"))
                Toast.makeText(context, context.getResources().getString(R.string.invalid_type), Toast.LENGTH_LONG).show();
            else {
                // Starts at 0 and stays 0 when the body is not JSON, has no count, or count is not
                // an integer, such as "abc" or "2.5".
                Integer cartCount = 0;
                try {
                    String count = new JSONObject(response).getString("count");
                    try {
                        cartCount = Integer.parseInt(count);
                    } catch (Exception ignore) {}
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Reached for every non-error body other than "1", so the listener always gets a
                // number and never null.
                listener.onCartCountReceived(cartCount);
            }
        }
    }
}
