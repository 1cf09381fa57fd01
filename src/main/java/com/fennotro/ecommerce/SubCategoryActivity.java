/*
 * Shows one sub-category passed in the launching intent: its brands as a row of tappable views and
 * its products as a paged two-column grid. onCreate starts a brand request, answered through
 * onResponse, and a product count request. The product total that reaches onCartCountReceived
 * triggers the first product page. Each page request sends the sub-category id, the SUBCATEGORY
 * type and the loaded count as offset until that count reaches the total, and a shimmer
 * placeholder covers the grid until the first page is shown.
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.fennotro.ecommerce.data.EmptyRecyclerView;
import com.fennotro.instant_pe_india.R;

import app.network.util.NetworkUtils;
import app.api.ApiUrls;
import app.api.AppUtils;
import app.api.Category;
import app.api.ProgressRequest;
import app.api.ResponseListener;
import app.ecommerce.listeners.BrandOpenClickListener;
import app.ecommerce.remote.Brand;
import app.ecommerce.remote.BrandRequest;
import app.ecommerce.remote.ProductCountListener;
import app.ecommerce.remote.ProductDetailsRequest;
import app.ecommerce.remote.ProductItemBinder;
import app.ecommerce.remote.ProductListListener;
import app.ecommerce.remote.ProductType;
import app.ecommerce.remote.Product;
import mva2.adapter.ListSection;
import mva2.adapter.MultiViewAdapter;
import mva2.adapter.util.InfiniteLoadingHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SubCategoryActivity extends AppCompatActivity implements ResponseListener, ProductCountListener, ProductListListener {

    public EmptyRecyclerView productsView;
    public ShimmerFrameLayout shimmerLayout;
    public RelativeLayout emptyView;
    public LinearLayout brandContainer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sub_category);

        // Assumes the theme supplies an action bar; without one these calls throw.
        getSupportActionBar().setTitle(R.string.sub_category);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        brandContainer = findViewById(R.id.llBrands);
        productsView = findViewById(R.id.rvProducts);
        shimmerLayout = findViewById(R.id.shimmer_products_view);
        emptyView = findViewById(R.id.empty_view);

        // The list shows emptyView itself whenever it has no items.
        productsView.setEmptyView(emptyView);

        Intent intent = getIntent();
        // Without the SubCategory extra no request is sent, no subtitle is set and subCategoryId
        // keeps its default "0".
        if (intent.hasExtra("SubCategory")) {
            Category category = (Category) intent.getSerializableExtra("SubCategory");
            // Stored in a field because loadNextPage reads it for every later page request.
            subCategoryId = category.id;

            getSupportActionBar().setSubtitle(category.name);

            HashMap<String, String> map = new HashMap<>();
            // The id travels encrypted under sub_category_id; with this activity as listener the
            // reply arrives in onResponse and is parsed as brands.
            map.put("sub_category_id", AppUtils.encrypt(category.id));

            new ProgressRequest(SubCategoryActivity.this, ApiUrls.SUB_CATEGORY_URL, map, SubCategoryActivity.this, false).execute();

            // The placeholder stays up until onProductsLoaded shows the first page.
            shimmerLayout.setVisibility(View.VISIBLE);
            productsView.setVisibility(View.GONE);

            // Starts the count request with this activity as listener; onCartCountReceived then
            // stores the total and requests the first page.
            new BrandRequest(this, ProductType.SUBCATEGORY.toString(), subCategoryId, this, false).fetchCartCount();
        }
    }

    @Override
    public void onResponse(String response, boolean hasError) {
        // A failed request leaves the current brand row untouched.
        if(!hasError) {
            List<Brand> brands = new ArrayList<>();

            // A malformed element or missing key stops parsing there, but brands read before it
            // are still shown because the exception is caught outside the loop.
            try {
                JSONArray array = new JSONArray(response);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject jsonObject = array.getJSONObject(i);

                    String brandId = jsonObject.getString("brand_id");
                    String brandName = jsonObject.getString("brand_name");
                    String brandImage = jsonObject.getString("brand_img");

                    brands.add(new Brand(brandId, brandName, brandImage));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Cleared first so that a repeated response replaces the row instead of adding a
            // second copy.
            brandContainer.removeAllViews();
            for (int i = 0; i < brands.size(); i++) {
                // One brand_view is inflated per brand, filled with its name and image, and given
                // a click listener for that brand.
                View view = LayoutInflater.from(this).inflate(R.layout.brand_view, null);
                ImageView ivBrandImage = view.findViewById(R.id.ivBrandImage);
                TextView tvBrandName = view.findViewById(R.id.tvBrandName);

                Brand brand = brands.get(i);
                tvBrandName.setText(brand.name);
                AppUtils.loadMediaImage(SubCategoryActivity.this, ivBrandImage, brand.image);
                view.setOnClickListener(new BrandOpenClickListener(this, brand));

                brandContainer.addView(view);
            }
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation behaves like Back; the superclass result is still returned.
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    /**
     * loadedCount is both the next page offset and the first-page flag in onProductsLoaded;
     * totalCount, set in onCartCountReceived, ends paging when loadedCount reaches it.
     */
    public int loadedCount = 0, totalCount = 0;
    public MultiViewAdapter productAdapter;
    public ListSection<Product> products = new ListSection<>();
    public InfiniteLoadingHelper loadMoreListener;
    /**
     * Stays "0" when the activity is opened without a SubCategory extra.
     */
    public String subCategoryId = "0";

    @Override
    public void onProductsLoaded(ArrayList<Product> data) {
        // A loadedCount of zero means no page has arrived yet, so the adapter, grid, paging helper
        // and empty-state observer are built here once.
        if(loadedCount == 0) {
            productAdapter = new MultiViewAdapter();
            productsView.setAdapter(productAdapter);

            GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
            layoutManager.setSpanSizeLookup(productAdapter.getSpanSizeLookup());
            productsView.setHasFixedSize(true);
            productsView.setLayoutManager(layoutManager);

            // A fresh section shared by the binder, the adapter and later appends replaces the one
            // created with the field.
            products = new ListSection<>();
            products.addAll(data);

            productAdapter.registerItemBinders(
                    new ProductItemBinder(this, this, R.layout.product_view_2, productAdapter, products));
            productAdapter.setSpanCount(layoutManager.getSpanCount());
            productAdapter.addSection(products);

            loadMoreListener = new InfiniteLoadingHelper(productsView, R.layout.item_loading) {
                // Called by the helper when it wants another page; a request goes out only while
                // fewer products are held than totalCount.
                @Override public void onLoadNextPage(int page) {
                    if(products.size() < totalCount) {
                        loadNextPage();
                    }
                }
            };
            productAdapter.setInfiniteLoadingHelper(loadMoreListener);

            // Every change notification re-checks whether the list or emptyView should be shown,
            // so an empty first page shows the empty view.
            productAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onChanged() {
                    productsView.updateEmptyState();
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount) {
                    productsView.updateEmptyState();
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                    onItemRangeChanged(positionStart, itemCount);
                    productsView.updateEmptyState();
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    productsView.updateEmptyState();
                }

                @Override
                public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                    productsView.updateEmptyState();
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    productsView.updateEmptyState();
                }
            });
        } else {
            // Later pages are appended; marking the page loaded lets the helper request the next
            // one.
            products.addAll(data);
            loadMoreListener.markCurrentPageLoaded();
            productAdapter.notifyDataSetChanged();
        }

        // The new size is the next offset: with a total of 12 and 10 products per reply, the
        // second request uses offset 10, and after it loadedCount is 12, so paging stops.
        loadedCount = products.size();
        productsView.setVisibility(View.VISIBLE);
        shimmerLayout.setVisibility(View.GONE);

        // Only an exact match with totalCount ends paging.
        if(loadedCount == totalCount) {
            loadMoreListener.markAllPagesLoaded();
        }
    }

    public final void loadNextPage () {
        HashMap<String, String> map = new HashMap<>();

        // All three values are encrypted; the type is always SUBCATEGORY, and the offset is 0 for
        // the first page.
        map.put("id", AppUtils.encrypt(subCategoryId));
        map.put("type", AppUtils.encrypt(ProductType.SUBCATEGORY.toString()));
        map.put("offset", AppUtils.encrypt(String.valueOf(loadedCount)));

        new ProductDetailsRequest(this, ApiUrls.PRODUCT_LIST_URL, map, this, false).submit();
    }

    @Override
    public void onCartCountReceived(Integer count) {
        // The total must be set before the first page request, because the paging checks compare
        // loadedCount against it.
        this.totalCount = count;
        loadNextPage();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only warns with a toast when there is no connection; nothing is blocked or retried.
        if (!NetworkUtils.isConnected(SubCategoryActivity.this)) {
            Toast.makeText(SubCategoryActivity.this, R.string.no_internet, Toast.LENGTH_LONG).show();
        }
    }
}
