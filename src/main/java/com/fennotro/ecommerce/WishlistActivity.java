/*
 * Shows the user's wishlist as a two-column product grid, fetched with one request that sends no
 * parameters. The reply arrives in onProductsLoaded, which builds a new adapter and section from
 * the whole list on every call, with no paging. Adapter changes are reported to a
 * WishlistDataObserver, and a shimmer placeholder covers the grid until the list arrives.
 */
package com.fennotro.ecommerce;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.fennotro.ecommerce.data.EmptyRecyclerView;
import com.fennotro.instant_pe_india.R;

import app.network.util.NetworkUtils;
import app.api.ApiUrls;
import app.ecommerce.listeners.WishlistDataObserver;
import app.ecommerce.remote.ProductDetailsRequest;
import app.ecommerce.remote.ProductItemBinder;
import app.ecommerce.remote.ProductCountListener;
import app.ecommerce.remote.Product;
import mva2.adapter.ListSection;
import mva2.adapter.MultiViewAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class WishlistActivity extends AppCompatActivity implements ProductCountListener {

    public EmptyRecyclerView productsView;
    public ShimmerFrameLayout shimmerLayout;
    public RelativeLayout emptyView;
    public MultiViewAdapter productAdapter;
    public ListSection<Product> products;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wishlist);

        getSupportActionBar().setTitle(R.string.my_wishlist);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        productsView = findViewById(R.id.rvProducts);
        shimmerLayout = findViewById(R.id.shimmer_products_view);
        emptyView = findViewById(R.id.empty_view);

        // The list shows emptyView itself when the wishlist has no items.
        productsView.setEmptyView(emptyView);

        shimmerLayout.setVisibility(View.VISIBLE);
        productsView.setVisibility(View.GONE);

        HashMap<String, String> map = new HashMap<>();

        // The map is left empty, so the request carries no parameters; with this activity as
        // listener the products arrive in onProductsLoaded.
        new ProductDetailsRequest(WishlistActivity.this, ApiUrls.WISHLIST_URL, map, this, false).submit();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation behaves like Back; the superclass result is still returned.
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    @Override
    public void onProductsLoaded(ArrayList<Product> data) {
        // Everything is rebuilt on each call, so a repeated reply replaces the grid instead of
        // appending to it.
        productAdapter = new MultiViewAdapter();
        productsView.setAdapter(productAdapter);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        layoutManager.setSpanSizeLookup(productAdapter.getSpanSizeLookup());
        productsView.setHasFixedSize(true);
        productsView.setLayoutManager(layoutManager);

        products = new ListSection<>();
        products.addAll(data);

        productAdapter.registerItemBinders(
                new ProductItemBinder(this, this, R.layout.product_view_2, productAdapter, products));
        productAdapter.setSpanCount(layoutManager.getSpanCount());
        productAdapter.addSection(products);
        // The observer receives this activity so it can react to changes in the wishlist adapter.
        productAdapter.registerAdapterDataObserver(new WishlistDataObserver(this));

        productsView.setVisibility(View.VISIBLE);
        shimmerLayout.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only warns with a toast when there is no connection; the request in onCreate is not
        // retried.
        if (!NetworkUtils.isConnected(WishlistActivity.this)) {
            Toast.makeText(WishlistActivity.this, R.string.no_internet, Toast.LENGTH_LONG).show();
        }
    }
}
