package com.fennotro.ecommerce;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import b.b.c.i_2;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.fennotro.instant_pe_india.R;

import app.common.network.NetworkUtils;
import app.ecommerce.listeners.ProductsAdapterObserver;
import app.ecommerce.remote.ProductItemBinder;
import app.ecommerce.remote.Product;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Shows a product list passed in the intent as a two-column grid. Nothing is fetched here.
 */
public class ProductsActivity extends i_2 {

    public ShimmerFrameLayout shimmerLayout;
    public RecyclerView productsRecyclerView;
    public l.a.e_2 adapter;
    public l.a.d_2<Product> productList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_products);
        getSupportActionBar().v(R.string.products);
        getSupportActionBar().t(true);
        getSupportActionBar().o(true);

        productsRecyclerView = (RecyclerView) findViewById(R.id.rvProducts);

        shimmerLayout = (ShimmerFrameLayout) findViewById(R.id.shimmer_products_view);
        // The shimmer stays and the list stays hidden unless both "Title" and "ProductList" extras
        // are present.
        shimmerLayout.setVisibility(View.VISIBLE);
        productsRecyclerView.setVisibility(View.GONE);

        Intent intent = getIntent();
        if (intent.hasExtra("Title") && intent.hasExtra("ProductList")) {
            getSupportActionBar().w(intent.getStringExtra("Title"));
            // The list arrives as a serialized ArrayList under "ProductList". The cast is
            // unchecked.
            ArrayList<Product> products = (ArrayList<Product>) intent.getSerializableExtra("ProductList");

            adapter = new l.a.e_2();
            productsRecyclerView.setAdapter(adapter);
            // Two products per row.
            GridLayoutManager layoutManager = new GridLayoutManager(ProductsActivity.this, 2);
            layoutManager.M = adapter.g;
            productsRecyclerView.setHasFixedSize(true);
            productsRecyclerView.setLayoutManager(layoutManager);

            productList = new l.a.d_2<>();
            productList.k(products);

            l.a.a_2[] binders = {
                    new ProductItemBinder(this, this, R.layout.product_view_2, adapter, productList)
            };
            Collections.addAll(adapter.b, binders);

            adapter.e(layoutManager.H);
            adapter.a(productList);
            adapter.registerAdapterDataObserver(new ProductsAdapterObserver(ProductsActivity.this));

            // The grid replaces the shimmer only after the adapter, binders and data are set up.
            productsRecyclerView.setVisibility(View.VISIBLE);
            shimmerLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!NetworkUtils.isConnected(ProductsActivity.this)) {
            Toast.makeText(ProductsActivity.this, R.string.no_internet, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
