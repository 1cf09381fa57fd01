package app.core.ecommerce.remote;

import android.content.Context;

import app.ecommerce.remote.ProductsCallback;

import java.util.HashMap;

/**
 * The home screen's top products row: ProductsCallback under the name the fragment uses.
 */
public class TopProductsLoader extends ProductsCallback {
    public TopProductsLoader(Context context, String url, HashMap<String, String> params, TopProductsListener listener, Boolean showProgress) {
        super(context, url, params, listener, showProgress);
    }
}
