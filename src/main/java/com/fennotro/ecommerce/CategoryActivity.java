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

import b.b.c.i_2;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.fennotro.ecommerce.data.EmptyRecyclerView;
import com.fennotro.instant_pe_india.R;

import app.tools.net.NetworkUtils;
import app.api.ProgressRequest;
import app.api.SubCategoryLoader;
import app.api.SubCategoryCallback;
import app.api.AppUtils;
import app.core.common.Category;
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
import java.util.Collections;
import java.util.HashMap;

import l.a.d_2;
import l.a.e_2;
import l.a.i.a_2;

/**
 * Shows one category's sub-categories and a two-column product grid loaded in pages.
 */
public class CategoryActivity extends i_2
        implements SubCategoryCallback, ProductListListener, ProductCountListener {

    public LinearLayout subCategoryLayout;
    public EmptyRecyclerView productsRecyclerView;
    public ShimmerFrameLayout productsShimmer, subCategoryShimmer;
    public RelativeLayout emptyView;

    public e_2 productAdapter;
    public a_2 endlessScrollListener;
    public int loadedCount = 0, totalCount = 0;
    public d_2<Product> productList = new d_2<>();
    /**
     * Stays "0" only when the intent lacks the extras. In that case nothing is requested.
     */
    public String categoryId = "0";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category);

        getSupportActionBar().v(R.string.category);
        getSupportActionBar().t(true);
        getSupportActionBar().o(true);

        subCategoryLayout = findViewById(R.id.llSubCategory);
        productsRecyclerView = findViewById(R.id.rvProducts);
        productsShimmer = findViewById(R.id.shimmer_products_view);
        subCategoryShimmer = findViewById(R.id.shimmer_sub_category_view);
        emptyView = findViewById(R.id.empty_view);
        productsRecyclerView.setEmptyView(emptyView);

        Intent mIntent = getIntent();
        // Both extras are required. Without them no request is made and the views keep their
        // layout defaults.
        if (mIntent.hasExtra("CategoryID") && mIntent.hasExtra("CategoryName")) {
            categoryId = mIntent.getStringExtra("CategoryID");
            String categoryName = mIntent.getStringExtra("CategoryName");

            getSupportActionBar().w(categoryName);

            subCategoryShimmer.setVisibility(View.VISIBLE);
            subCategoryLayout.setVisibility(View.GONE);

            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("category_id", AppUtils.encode(categoryId));

            SubCategoryLoader post = new SubCategoryLoader(this, ApiUrls.subCategoryUrl, hashMap, this, Boolean.FALSE);
            new ProgressRequest(this, ApiUrls.subCategoryUrl, hashMap, post, Boolean.FALSE).execute();

            productsShimmer.setVisibility(View.VISIBLE);
            productsRecyclerView.setVisibility(View.GONE);

            // Products are requested only once onTotalCount supplies the total, which paging needs
            // to know when to stop.
            new BrandRequest(this, ProductType.CATEGORY.toString(), categoryId, this, false).execute();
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
            AppUtils.loadImage(this, categoryImage, category.image);

            rowView.setOnClickListener(new SubCategoryClickListener(this, category));

            subCategoryLayout.addView(rowView);
        }

        subCategoryShimmer.setVisibility(View.GONE);
        subCategoryLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onTotalCount(Integer count) {
        // Loading starts from offset loadedCount, which is 0 for the first page.
        totalCount = count;

        loadProducts();
    }

    public final void loadProducts() {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("id", AppUtils.encode(categoryId));
        hashMap.put("type", AppUtils.encode(ProductType.CATEGORY.toString()));
        // The offset is the number of products already loaded, e.g. 20 after one page of 20, so
        // each page continues after the last.
        hashMap.put("offset", AppUtils.encode(String.valueOf(loadedCount)));

        ProductDetailsRequest post = new ProductDetailsRequest(this, ApiUrls.productsUrl, hashMap, this, false);
        post.execute();
    }

    @Override
    public void onProductsLoaded(final ArrayList<Product> products) {
        // Only the first page builds the adapter, grid and scroll listener. Later pages append to
        // productList.
        if (loadedCount == 0) {
            productAdapter = new e_2();
            productsRecyclerView.setAdapter(productAdapter);
            GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
            gridLayoutManager.M = productAdapter.g;
            productsRecyclerView.setHasFixedSize(true);
            productsRecyclerView.setLayoutManager(gridLayoutManager);

            productList = new d_2<>();
            productList.k(products);

            Collections.addAll(productAdapter.b, new ProductItemBinder(this, this, R.layout.product_view_2, productAdapter, productList));
            productAdapter.e(gridLayoutManager.H);
            productAdapter.a(productList);

            // Requests the next page while more products are available
            endlessScrollListener = new a_2(productsRecyclerView, R.layout.item_loading) {
                @Override
                public void c(int page) {
                    // No further request is made once the loaded count reaches totalCount.
                    if (productList.l() < totalCount) {
                        loadProducts();
                    }
                }
            };

            productAdapter.d(endlessScrollListener);
            // Every data change re-checks emptiness so the empty view follows the list.
            productAdapter.registerAdapterDataObserver(new RecyclerView.g_2() {
                @Override
                public void a() {
                    productsRecyclerView.checkIfEmpty();
                }

                @Override
                public void b(int positionStart, int itemCount) {
                    productsRecyclerView.checkIfEmpty();
                }

                @Override
                public void c(int positionStart, int itemCount, Object payload) {
                    b(positionStart, itemCount);
                    productsRecyclerView.checkIfEmpty();
                }

                @Override
                public void d(int positionStart, int itemCount) {
                    productsRecyclerView.checkIfEmpty();
                }

                @Override
                public void e(int fromPosition, int toPosition, int itemCount) {
                    productsRecyclerView.checkIfEmpty();
                }

                @Override
                public void f(int positionStart, int itemCount) {
                    productsRecyclerView.checkIfEmpty();
                }
            });
        } else {
            productList.k(products);

            endlessScrollListener.b();
            productAdapter.notifyDataSetChanged();
        }

        // The offset follows the real list size rather than a page size, so a short page still
        // gives the correct next offset.
        loadedCount = productList.l();

        productsRecyclerView.setVisibility(View.VISIBLE);
        productsShimmer.setVisibility(View.GONE);

        // a() is called on the scroll listener only when the loaded count exactly equals
        // totalCount.
        if (loadedCount == totalCount) {
            endlessScrollListener.a();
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
        if (!NetworkUtils.isConnected(this)) {
            Toast.makeText(this, R.string.no_internet, Toast.LENGTH_LONG).show();
        }
    }
}
