/*
 * Shows one category: its sub categories as a row of tiles and its products as a paged two-column
 * grid. onCreate reads the category id and name from the intent and, only when both are present,
 * requests the sub categories and a product count through BrandRequest. onCartCountReceived stores
 * that count as totalCount and starts loadProducts. Each page request sends loadedCount as its
 * offset. onProductsLoaded builds the adapter on the first page and appends later ones, and
 * infinite scrolling stops once totalCount is reached or a page comes back empty.
 */
package com.fennotro.ecommerce;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.fennotro.ecommerce.data.EmptyRecyclerView;
import com.fennotro.instant_pe_india.R;

import app.network.util.NetworkUtils;
import app.api.ProgressRequest;
import app.api.SubCategoryLoader;
import app.api.SubCategoryCallback;
import app.api.AppUtils;
import app.api.Category;
import app.api.ApiUrls;
import app.ecommerce.listeners.SubCategoryClickListener;
import app.ecommerce.remote.ProductItemBinder;
import app.ecommerce.remote.ProductType;
import app.ecommerce.remote.ProductDetailsRequest;
import app.ecommerce.remote.BrandRequest;
import app.ecommerce.remote.ProductListListener;
import app.ecommerce.remote.ProductCountListener;
import app.ecommerce.remote.Product;

import java.util.ArrayList;
import java.util.HashMap;

import mva2.adapter.ListSection;
import mva2.adapter.MultiViewAdapter;
import mva2.adapter.util.InfiniteLoadingHelper;

public class CategoryActivity extends AppCompatActivity
        implements SubCategoryCallback, ProductListListener, ProductCountListener {

    public LinearLayout subCategoryLayout;
    public EmptyRecyclerView productsRecyclerView;
    public ShimmerFrameLayout productsShimmer, subCategoryShimmer;
    public RelativeLayout emptyView;

    public MultiViewAdapter productAdapter;
    public InfiniteLoadingHelper endlessScrollListener;
    /**
     * loadedCount is both the next page's offset and the first-page flag (0); totalCount comes
     * from the count callback.
     */
    public int loadedCount = 0, totalCount = 0;
    public ListSection<Product> productList = new ListSection<>();
    /**
     * Stays "0" unless the intent carries both the id and the name.
     */
    public String categoryId = "0";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category);

        getSupportActionBar().setTitle(R.string.category);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        subCategoryLayout = findViewById(R.id.llSubCategory);
        productsRecyclerView = findViewById(R.id.rvProducts);
        productsShimmer = findViewById(R.id.shimmer_products_view);
        subCategoryShimmer = findViewById(R.id.shimmer_sub_category_view);
        emptyView = findViewById(R.id.empty_view);
        // The observer registered in onProductsLoaded calls checkIfEmpty on every adapter change,
        // switching to this empty view when there are no products.
        productsRecyclerView.setEmptyView(emptyView);

        Intent mIntent = getIntent();
        if (mIntent.hasExtra("CategoryID") && mIntent.hasExtra("CategoryName")) {
            categoryId = mIntent.getStringExtra("CategoryID");
            String categoryName = mIntent.getStringExtra("CategoryName");

            getSupportActionBar().setTitle(categoryName);

            subCategoryShimmer.setVisibility(View.VISIBLE);
            subCategoryLayout.setVisibility(View.GONE);

            HashMap<String, String> hashMap = new HashMap<>();
            // The category id is passed through AppUtils.encrypt before it is sent.
            hashMap.put("category_id", AppUtils.encrypt(categoryId));

            SubCategoryLoader post = new SubCategoryLoader(this, ApiUrls.subCategoryUrl, hashMap, this, Boolean.FALSE);
            new ProgressRequest(this, ApiUrls.subCategoryUrl, hashMap, post, Boolean.FALSE).execute();

            productsShimmer.setVisibility(View.VISIBLE);
            productsRecyclerView.setVisibility(View.GONE);

            // Products are not requested here; loading starts only when this count arrives in
            // onCartCountReceived.
            new BrandRequest(this, ProductType.CATEGORY.toString(), categoryId, this, false).fetchCartCount();
        }
    }

    @Override
    public void onSubCategoriesLoaded(ArrayList<Category> subCategories) {
        subCategoryLayout.removeAllViews();
        int size = subCategories.size();
        for (int i = 0; i < size; i++) {
            View rowView = LayoutInflater.from(this).inflate(R.layout.sub_category_view_1, null);
            ImageView categoryImage = rowView.findViewById(R.id.ivSubCategoryImage);
            TextView categoryName = rowView.findViewById(R.id.tvSubCategoryName);

            Category category = subCategories.get(i);

            categoryName.setText(category.name);
            AppUtils.loadMediaImage(this, categoryImage, category.image);

            rowView.setOnClickListener(new SubCategoryClickListener(this, category));

            subCategoryLayout.addView(rowView);
        }

        subCategoryShimmer.setVisibility(View.GONE);
        subCategoryLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCartCountReceived(Integer count) {
        // Limits paging: with a count of 45, pages are requested until 45 products are loaded.
        totalCount = count;

        loadProducts();
    }

    public final void loadProducts() {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("id", AppUtils.encrypt(categoryId));
        hashMap.put("type", AppUtils.encrypt(ProductType.CATEGORY.toString()));
        // The offset is the number already loaded; after a first page of 20 it is "20".
        hashMap.put("offset", AppUtils.encrypt(String.valueOf(loadedCount)));

        ProductDetailsRequest post = new ProductDetailsRequest(this, ApiUrls.productsUrl, hashMap, this, false);
        post.submit();
    }

    @Override
    public void onProductsLoaded(final ArrayList<Product> products) {
        // Only the first response builds the adapter, layout manager, binder and scroll helper;
        // later responses just append. If the first page is empty, loadedCount stays 0 and the
        // next response rebuilds them.
        if (loadedCount == 0) {
            productAdapter = new MultiViewAdapter();
            productsRecyclerView.setAdapter(productAdapter);
            GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
            // Uses the adapter's span lookup so the adapter decides how many of the 2 columns each
            // item takes.
            gridLayoutManager.setSpanSizeLookup(productAdapter.getSpanSizeLookup());
            productsRecyclerView.setHasFixedSize(true);
            productsRecyclerView.setLayoutManager(gridLayoutManager);

            productList = new ListSection<>();
            productList.addAll(products);

            // The binder is given the adapter and the same ListSection that later pages are
            // appended to.
            productAdapter.registerItemBinders(new ProductItemBinder(this, this, R.layout.product_view_2, productAdapter, productList));
            productAdapter.setSpanCount(gridLayoutManager.getSpanCount());
            productAdapter.addSection(productList);

            // Requests the next page while more products are available
            endlessScrollListener = new InfiniteLoadingHelper(productsRecyclerView, R.layout.item_loading) {
                @Override
                public void onLoadNextPage(int page) {
                    // Requests another page only while fewer products than totalCount are held.
                    if (productList.size() < totalCount) {
                        loadProducts();
                    }
                }
            };

            productAdapter.setInfiniteLoadingHelper(endlessScrollListener);
            productAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onChanged() {
                    productsRecyclerView.checkIfEmpty();
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount) {
                    productsRecyclerView.checkIfEmpty();
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                    // The payload variant delegates to the plain one, so both paths run
                    // checkIfEmpty.
                    onItemRangeChanged(positionStart, itemCount);
                    productsRecyclerView.checkIfEmpty();
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    productsRecyclerView.checkIfEmpty();
                }

                @Override
                public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                    productsRecyclerView.checkIfEmpty();
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    productsRecyclerView.checkIfEmpty();
                }
            });
        } else {
            productList.addAll(products);

            // Marks the page as done so the helper can ask for the next one on further scrolling.
            endlessScrollListener.markCurrentPageLoaded();
            productAdapter.notifyDataSetChanged();
        }

        // Example: 20 + 20 gives 40, the next offset; with totalCount 45, a final page of 5 makes
        // 45 and stops paging.
        loadedCount = productList.size();

        productsRecyclerView.setVisibility(View.VISIBLE);
        // The grid replaces its shimmer after every page, including empty ones.
        productsShimmer.setVisibility(View.GONE);

        // markAllPagesLoaded() is called on the scroll listener once the loaded count reaches
        // totalCount or a page comes back empty.
        if (loadedCount >= totalCount || products.isEmpty()) {
            endlessScrollListener.markAllPagesLoaded();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only a toast is shown when offline; loading is not retried.
        if (!NetworkUtils.isConnected(this)) {
            Toast.makeText(this, R.string.no_internet, Toast.LENGTH_LONG).show();
        }
    }
}
