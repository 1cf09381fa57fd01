/*
 * Fills the home screen's featured grid with at most six products, pads an odd count with an empty
 * cell, and wires the view-all button to the list. With no products, the section is hidden
 * instead. A layout listener is added to the grid after rendering, so the fragment can react once
 * the grid has been laid out.
 */
package app.core.ecommerce.remote;

import android.content.Context;
import android.view.View;

import com.fennotro.instant_pe_india.R;
import com.fennotro.ui.EcommerceFragment;

import app.ecommerce.remote.Product;
import app.ecommerce.remote.WishlistAdapter;
import app.ui.shortcuts.EcommerceFeaturedProductsClickListener;
import app.ui.shortcuts.EcommerceGridListenerTwo;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The featured products row: up to six cells in the featured grid, the same way as top products.
 */
public class FeaturedProductsLoader extends HomeProductsLoader {
    public FeaturedProductsLoader(Context context, String url, HashMap<String, String> params, FeaturedProductsListener listener, Boolean showProgress) {
        super(context, url, params, listener, showProgress);
    }

    @Override
    public void showProducts(EcommerceFragment fragment, ArrayList<Product> products) {
        if (products.size() > 0) {
            // An odd count below six gets a null entry so the grid rows come out even: 3 products
            // become 4 cells, and 5 become 6. Counts of six or more are left alone, and the added
            // null is also in the list given to the view-all listener.
            if (products.size() % 2 != 0 && products.size() < 6) products.add(null);
            // Caps the rendered cells at six, so 9 products render 6; WishlistAdapter receives the
            // full list together with this count.
            int size = Math.min(products.size(), 6);
            new WishlistAdapter(fragment.requireContext(), fragment.featuredProductsGrid, R.layout.product_view_2, size, products).renderItems();
            fragment.featuredProductsGrid.getViewTreeObserver().addOnGlobalLayoutListener(new EcommerceGridListenerTwo(fragment));
            fragment.featuredProductsViewAll.setOnClickListener(new EcommerceFeaturedProductsClickListener(fragment, products));
        } else
            fragment.featuredProductsLayout.setVisibility(View.GONE);
        // These lines run whatever the count, so the shimmer always stops and the grid is shown,
        // even inside a hidden section.
        fragment.featuredProductsShimmer.setVisibility(View.GONE);
        fragment.featuredProductsGrid.setVisibility(View.VISIBLE);
    }
}
