package app.core.ecommerce.remote;

import android.content.Context;

import com.fennotro.ui.EcommerceFragment;

import app.api.ResponseListener;

import org.json.JSONObject;

/**
 * Reads the member's cart count, {"count":"N"}, into the shop fragment (the listener) and
 * redraws its menu, whose cart badge shows the count.
 */
public class UserTypeLoader implements ResponseListener {
    public Context context;
    public UserTypeListener listener;

    public UserTypeLoader(Context context, UserTypeListener listener, Boolean showProgress) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void onResponse(String response, boolean isError) {
        EcommerceFragment fragment = (EcommerceFragment) listener;
        if (!isError && fragment.attachedContext != null) {
            try {
                fragment.cartCount = Integer.parseInt(new JSONObject(response).getString("count"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            fragment.requireActivity().invalidateOptionsMenu();
        }
    }
}
