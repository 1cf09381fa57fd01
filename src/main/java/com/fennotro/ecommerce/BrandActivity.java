/*
 * Shows the products of one brand in a two-column grid that loads more pages as the user scrolls.
 * onCreate reads the Brand extra and starts a BrandRequest with this activity as listener.
 * onCartCountReceived stores the total product count and requests the first page with
 * loadProducts. onProductsLoaded builds the adapter on the first page and appends later pages. The
 * shared offset and totalCount decide what the next request asks for and when loading stops.
 */
package com.fennotro.ecommerce;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.fennotro.ecommerce.data.EmptyRecyclerView;
import com.fennotro.instant_pe_india.R;

import app.network.util.NetworkUtils;
import app.api.ApiUrls;
import app.api.AppUtils;
import app.ecommerce.remote.Brand;
import app.ecommerce.remote.BrandRequest;
import app.ecommerce.remote.Product;
import app.ecommerce.remote.ProductCountListener;
import app.ecommerce.remote.ProductDetailsRequest;
import app.ecommerce.remote.ProductItemBinder;
import app.ecommerce.remote.ProductListListener;
import app.ecommerce.remote.ProductType;
import app.util.FormUtils;
import mva2.adapter.ListSection;
import mva2.adapter.MultiViewAdapter;
import mva2.adapter.util.InfiniteLoadingHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class BrandActivity extends AppCompatActivity implements ProductListListener, ProductCountListener {

    public EmptyRecyclerView productList;
    public ShimmerFrameLayout shimmerView;
    public RelativeLayout emptyView;
    public InfiniteLoadingHelper endlessScrollListener;
    public MultiViewAdapter adapter;
    /**
     * offset is the number of products already held and is sent as the next page's start;
     * totalCount is the ceiling for infinite loading.
     */
    public int offset = 0, totalCount = 0;
    public ListSection<Product> products = new ListSection<>();
    /**
     * Sent as the "id" in every product request; stays "0" when no Brand extra is given.
     */
    public String brandId = "0";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_brand);

        getSupportActionBar().setTitle(R.string.brand);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        productList = findViewById(R.id.rvProducts);
        shimmerView = findViewById(R.id.shimmer_products_view);

        // The shimmer placeholder stays up until the first page arrives.
        shimmerView.setVisibility(View.VISIBLE);
        productList.setVisibility(View.GONE);

        emptyView = findViewById(R.id.empty_view);
        productList.setEmptyView(emptyView);

        Intent intent = getIntent();
        // Without a Brand extra no request is made and the shimmer stays visible.
        if (intent.hasExtra("Brand")) {
            Brand brand = (Brand) intent.getSerializableExtra("Brand");
            brandId = brand.id;
            getSupportActionBar().setTitle(brand.name);

            shimmerView.setVisibility(View.VISIBLE);
            productList.setVisibility(View.GONE);
            // Only the count is fetched here; products are requested once onCartCountReceived has
            // set totalCount.
            new BrandRequest(BrandActivity.this, ProductType.BRAND.toString(),
                    brandId, BrandActivity.this, false).fetchCartCount();
        }
    }

    @Override
    public void onProductsLoaded(ArrayList<Product> productArrayList) {
        // offset is 0 only before any page has loaded, so the adapter, grid and scroll helper are
        // built once.
        if (offset == 0) {
            adapter = new MultiViewAdapter();
            productList.setAdapter(adapter);

            // The adapter's span-size lookup lets it decide how many of the two columns each row
            // takes.
            GridLayoutManager layoutManager = new GridLayoutManager(BrandActivity.this, 2);
            layoutManager.setSpanSizeLookup(adapter.getSpanSizeLookup());

            productList.setHasFixedSize(true);
            productList.setLayoutManager(layoutManager);

            // A fresh section replaces the default one so the binder and the adapter share the
            // same list.
            products = new ListSection<>();
            products.addAll(productArrayList);
            adapter.registerItemBinders(new ProductItemBinder(BrandActivity.this, this, R.layout.product_view_2, adapter, products));
            adapter.setSpanCount(layoutManager.getSpanCount());
            adapter.addSection(products);

            endlessScrollListener = new InfiniteLoadingHelper(productList, R.layout.item_loading) {
                @Override
                public void onLoadNextPage(int size) {
                    // More pages are requested only while products.size() is below totalCount.
                    if (products.size() < totalCount) {
                        loadProducts();
                    }
                }
            };

            adapter.setInfiniteLoadingHelper(endlessScrollListener);
            // keeps the empty view in step with every change of the adapter's data
            adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onChanged() {
                    productList.checkIfEmpty();
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount) {
                    productList.checkIfEmpty();
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                    onItemRangeChanged(positionStart, itemCount);
                    productList.checkIfEmpty();
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    productList.checkIfEmpty();
                }

                @Override
                public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                    productList.checkIfEmpty();
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    productList.checkIfEmpty();
                }
            });
        } else {
            // Later pages are appended to the same section; markCurrentPageLoaded allows the
            // helper to ask for the next page.
            products.addAll(productArrayList);
            endlessScrollListener.markCurrentPageLoaded();
            adapter.notifyDataSetChanged();
        }
        // offset follows products.size() after every page, so the next request starts after what is
        // already held.
        offset = products.size();

        productList.setVisibility(View.VISIBLE);
        shimmerView.setVisibility(View.GONE);

        // This branch is reached once offset reaches or passes totalCount.
        if (offset >= totalCount) {
            // Stops further onLoadNextPage calls. Example: with totalCount 25 and pages of 10,
            // offsets run 10, 20, 25, and this fires after the third page.
            endlessScrollListener.markAllPagesLoaded();
        }
    }

    @Override
    public void onCartCountReceived(Integer count) {
        // Must arrive before any page request, because onLoadNextPage compares against this value.
        totalCount = count;
        loadProducts();
    }

    public final void loadProducts() {
        // Each request sends the encrypted brand id, the BRAND type and the current offset, so
        // pages follow on from the products already held.
        HashMap<String, String> postData = new HashMap<String, String>();
        postData.put("id", AppUtils.encrypt(brandId));
        FormUtils.putValue(ProductType.BRAND, postData, "type");
        postData.put("offset", AppUtils.encrypt(String.valueOf(offset)));

        new ProductDetailsRequest(BrandActivity.this, ApiUrls.brandProductsUrl, postData,
                BrandActivity.this, false).submit();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!NetworkUtils.isConnected(this))
            Toast.makeText(this, R.string.no_internet, Toast.LENGTH_LONG).show();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

}
