/*
 * Fills the home screen's best sellers strip once HomeProductsLoader has turned the reply into
 * products. Every product gets a cell, rendered by WishlistAdapter into llBestSellers, and the
 * view-all button receives the same list. With no products, the whole section is hidden instead.
 */
package app.core.ecommerce.remote;

import android.content.Context;
import android.view.View;

import com.fennotro.instant_pe_india.R;
import com.fennotro.ui.EcommerceFragment;

import app.ecommerce.remote.Product;
import app.ecommerce.remote.WishlistAdapter;
import app.ui.shortcuts.EcommerceBestSellersClickListener;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The best sellers row: every product as a cell in the best sellers strip.
 */
public class BestSellersLoader extends HomeProductsLoader {
    public BestSellersLoader(Context context, String url, HashMap<String, String> params, BestSellersListener listener, Boolean showProgress) {
        super(context, url, params, listener, showProgress);
    }

    @Override
    public void showProducts(EcommerceFragment fragment, ArrayList<Product> products) {
        if (products.size() > 0) {
            new WishlistAdapter(fragment.requireContext(), fragment.llBestSellers, R.layout.product_view_2, products.size(), products).renderItems();
            fragment.bestSellersViewAll.setOnClickListener(new EcommerceBestSellersClickListener(fragment, products));
        } else
            fragment.bestSellersLayout.setVisibility(View.GONE);
        // These two lines run in both cases, so the shimmer placeholder stops even when the
        // section is hidden; llBestSellers is made visible inside a layout that may be gone.
        fragment.bestSellersShimmer.setVisibility(View.GONE);
        fragment.llBestSellers.setVisibility(View.VISIBLE);
    }
}
