/*
 * Base class for the home product rows. The reply's products array is handed to
 * ProductDetailsRequest, which parses it and calls back onProductsLoaded; that casts the listener
 * to EcommerceFragment and lets the subclass draw the row. The parsing is reused without a second
 * execute, because the extracted array is fed straight to the new request's onResponse.
 */
package app.core.ecommerce.remote;

import android.content.Context;

import com.fennotro.ui.EcommerceFragment;

import app.api.ResponseListener;
import app.ecommerce.remote.Product;
import app.ecommerce.remote.ProductCountListener;
import app.ecommerce.remote.ProductDetailsRequest;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Reads a home product row, {"products":[…]} with the entries ProductDetailsRequest reads, and
 * shows it in the fragment (the listener) while it is attached.
 */
public abstract class HomeProductsLoader implements ResponseListener, ProductCountListener {
    public Context context;
    public String url;
    public HashMap<String, String> params;
    /**
     * Typed as Object so each subclass can take its own listener interface; at runtime it must be
     * an EcommerceFragment, or the cast in onProductsLoaded throws.
     */
    public Object listener;

    public HomeProductsLoader(Context context, String url, HashMap<String, String> params, Object listener, Boolean showProgress) {
        this.context = context;
        this.url = url;
        this.params = params;
        this.listener = listener;
    }

    public abstract void showProducts(EcommerceFragment fragment, ArrayList<Product> products);

    @Override
    public void onResponse(String response, boolean isError) {
        if (!isError) {
            // Falls back to an empty array when the reply lacks products or is not JSON, so a bad
            // reply is parsed as no products instead of being dropped.
            String array = "[]";
            try {
                array = new JSONObject(response).getJSONArray("products").toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // execute is not called here; the array is passed straight to the new request's
            // onResponse as a successful reply.
            new ProductDetailsRequest(context, url, params, this, false).onResponse(array, false);
        }
    }

    @Override
    public void onProductsLoaded(ArrayList<Product> products) {
        EcommerceFragment fragment = (EcommerceFragment) listener;
        // A null attachedContext means the fragment has left its activity; drawing then would call
        // requireContext, which throws, so the result is dropped.
        if (fragment.attachedContext != null) showProducts(fragment, products);
    }
}
