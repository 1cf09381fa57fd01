/*
 * Shows a titled two-column grid of products passed in through the intent. onCreate shows a
 * shimmer placeholder first, and only when both the Title and ProductList extras are present
 * builds a MultiViewAdapter holding one ListSection with a single ProductItemBinder, then swaps
 * the shimmer for the list. Without those extras the shimmer stays on screen and no adapter is
 * set. onResume only warns when there is no network.
 */
package com.fennotro.ecommerce;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.fennotro.ecommerce.data.EmptyRecyclerView;
import com.fennotro.instant_pe_india.R;

import app.network.util.NetworkUtils;
import app.ecommerce.listeners.ProductsAdapterObserver;
import app.ecommerce.remote.ProductItemBinder;
import app.ecommerce.remote.Product;
import mva2.adapter.ItemBinder;
import mva2.adapter.ListSection;
import mva2.adapter.MultiViewAdapter;

import java.util.ArrayList;

public class ProductsActivity extends AppCompatActivity {

    public ShimmerFrameLayout shimmerLayout;
    public EmptyRecyclerView productsRecyclerView;
    public MultiViewAdapter adapter;
    public ListSection<Product> productList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_products);
        getSupportActionBar().setTitle(R.string.products);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        productsRecyclerView = (EmptyRecyclerView) findViewById(R.id.rvProducts);

        shimmerLayout = (ShimmerFrameLayout) findViewById(R.id.shimmer_products_view);
        shimmerLayout.setVisibility(View.VISIBLE);
        productsRecyclerView.setVisibility(View.GONE);

        Intent intent = getIntent();
        if (intent.hasExtra("Title") && intent.hasExtra("ProductList")) {
            getSupportActionBar().setTitle(intent.getStringExtra("Title"));
            // The extra must be a serializable ArrayList of Product; the cast is unchecked.
            ArrayList<Product> products = (ArrayList<Product>) intent.getSerializableExtra("ProductList");

            adapter = new MultiViewAdapter();
            productsRecyclerView.setAdapter(adapter);
            GridLayoutManager layoutManager = new GridLayoutManager(ProductsActivity.this, 2);
            // Span sizes come from the adapter, so the adapter's span count set below must match
            // the manager's 2 columns.
            layoutManager.setSpanSizeLookup(adapter.getSpanSizeLookup());
            productsRecyclerView.setHasFixedSize(true);
            productsRecyclerView.setLayoutManager(layoutManager);

            productList = new ListSection<>();
            // The section holds the same Product objects from the list; the binder also receives
            // this section.
            productList.addAll(products);

            ItemBinder[] binders = {
                    new ProductItemBinder(this, this, R.layout.product_view_2, adapter, productList)
            };
            adapter.registerItemBinders(binders);

            // Passing the manager's count keeps the adapter's span math in step with the grid.
            adapter.setSpanCount(layoutManager.getSpanCount());
            adapter.addSection(productList);
            // The observer is registered after the section is added, so it sees later changes
            // only.
            adapter.registerAdapterDataObserver(new ProductsAdapterObserver(ProductsActivity.this));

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
