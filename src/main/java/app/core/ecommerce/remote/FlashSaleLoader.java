/*
 * Fills the flash sale strip with one cell per product through WishlistAdapter, or hides the flash
 * sale section when the reply had no products. HomeProductsLoader calls this only while the
 * fragment is attached.
 */
package app.core.ecommerce.remote;

import android.content.Context;
import android.view.View;

import com.fennotro.instant_pe_india.R;
import com.fennotro.ui.EcommerceFragment;

import app.ecommerce.remote.Product;
import app.ecommerce.remote.WishlistAdapter;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The flash sale row: every product as a cell in the flash sale strip; no products hides the row.
 */
public class FlashSaleLoader extends HomeProductsLoader {
    public FlashSaleLoader(Context context, String url, HashMap<String, String> params, FlashSaleListener listener, Boolean showProgress) {
        super(context, url, params, listener, showProgress);
    }

    @Override
    public void showProducts(EcommerceFragment fragment, ArrayList<Product> products) {
        if (products.size() > 0)
            new WishlistAdapter(fragment.requireContext(), fragment.llFlashSale, R.layout.product_view_2, products.size(), products).renderItems();
        else
            fragment.flashSaleLayout.setVisibility(View.GONE);
        // Whatever the count, the shimmer placeholder is hidden and the strip is shown, so the
        // loading state always ends.
        fragment.flashSaleShimmer.setVisibility(View.GONE);
        fragment.llFlashSale.setVisibility(View.VISIBLE);
    }
}
