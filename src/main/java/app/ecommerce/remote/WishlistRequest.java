/*
 * Adds or removes a product in the wishlist and reports the result to a ToggleListener. The caller
 * builds the request with ADD_ACTION or REMOVE_ACTION and calls submit. onResponse picks a message
 * from the reply and type, then calls the listener for the four reply codes it knows.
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

public class WishlistRequest implements ResponseListener {
    public Context context;
    public String url;
    public String productId;
    public ToggleListener listener;
    public Integer type;
    private Boolean showProgress;

    public static final Integer ADD_ACTION = 1;
    public static final Integer REMOVE_ACTION = 2;
    public static final Integer ADD = ADD_ACTION;
    public static final Integer REMOVE = REMOVE_ACTION;

    public WishlistRequest(Context context, String url, String productId, ToggleListener listener, Boolean showProgress, Integer type) {
        this.context = context;
        this.url = url;
        this.productId = productId;
        this.listener = listener;
        this.type = type;
        this.showProgress = showProgress;
    }

    public void submit() {
        HashMap<String, String> params = new HashMap<>();
        params.put("product_id",  AppUtils.encrypt(productId));
        // The type goes as its decimal text, "1" for add and "2" for remove, and then through
        // AppUtils.encrypt like the product id.
        params.put("type",  AppUtils.encrypt(type.toString()));
        // Only an explicit FALSE hides progress; a null showProgress still shows it.
        new ProgressRequest(context, url, params, this, !Boolean.FALSE.equals(showProgress)).execute();
    }

    @Override
    public void onResponse(String response, boolean isError) {
        if(!isError) {
            // Only SUCCESS sets this true; replies "3" and "4" reach the listener with false.
            Boolean status = false;
            if (response.equals(ResultCode.SUCCESS.toString())) {
                status = true;
                if (type.compareTo(ADD_ACTION) == 0)
                    Toast.makeText(context, context.getResources().getString(R.string.added_to_wishlist_successfully), Toast.LENGTH_LONG).show();
                else if (type.compareTo(REMOVE_ACTION) == 0)
                    Toast.makeText(context, context.getResources().getString(R.string.removed_from_wishlist_successfully), Toast.LENGTH_LONG).show();
            } else if (response.equals(ResultCode.FAILURE.toString())) {
                if (type.compareTo(ADD_ACTION) == 0)
                    Toast.makeText(context, context.getResources().getString(R.string.failed_to_add_to_wishlist), Toast.LENGTH_LONG).show();
                else if (type.compareTo(REMOVE_ACTION) == 0)
                    Toast.makeText(context, context.getResources().getString(R.string.failed_to_remove_from_wishlist), Toast.LENGTH_LONG).show();
            } else if (response.equals("3")) {
                // Shown whatever the type, since this branch does not check it.
                Toast.makeText(context, context.getResources().getString(R.string.already_in_wishlist), Toast.LENGTH_LONG).show();
            } else if (response.equals("4")) {
                Toast.makeText(context, context.getResources().getString(R.string.invalid_type), Toast.LENGTH_LONG).show();
            } else
                return;
            // Skipped by the return above for error results and unknown replies, so the listener
            // is not told in those cases.
            listener.onWishlistResult(status, productId, type);
        }
    }
}
