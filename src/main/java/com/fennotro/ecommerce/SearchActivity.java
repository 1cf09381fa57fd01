/*
 * Runs a product search screen. Text typed into a floating search view, or dictated, is sent as a
 * suggestion request once it reaches three characters, and the JSON reply becomes typed
 * suggestions. Once a product total reaches onCartCountReceived, products for the suggestion held
 * in selectedItem are fetched page by page, using the number already shown as the request offset.
 * The first page builds a two-column grid adapter with an infinite-loading footer. Later pages are
 * appended to the same ListSection until the loaded count equals the total, and a shimmer
 * placeholder covers the grid until the first page arrives.
 */
package com.fennotro.ecommerce;

import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.arlib.floatingsearchview.FloatingSearchView;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.fennotro.ecommerce.data.EmptyRecyclerView;
import com.fennotro.instant_pe_india.R;

import app.network.util.NetworkUtils;
import app.api.ApiUrls;
import app.api.AppUtils;
import app.api.ProgressRequest;
import app.api.ResponseListener;
import app.ecommerce.listeners.SearchFocusListener;
import app.ecommerce.listeners.SearchMenuItemListener;
import app.ecommerce.listeners.SearchQueryChangeListener;
import app.ecommerce.listeners.SearchSuggestionClickListener;
import app.ecommerce.remote.ProductCountListener;
import app.ecommerce.remote.ProductDetailsRequest;
import app.ecommerce.remote.ProductItemBinder;
import app.ecommerce.remote.ProductListListener;
import app.ecommerce.remote.ProductType;
import app.ecommerce.remote.Product;
import app.core.ecommerce.remote.SearchSuggestion;
import mva2.adapter.ListSection;
import mva2.adapter.MultiViewAdapter;
import mva2.adapter.util.InfiniteLoadingHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchActivity extends AppCompatActivity implements ResponseListener, ProductCountListener, ProductListListener {

    public static final int INITIAL_VALUE = 0;

    public EmptyRecyclerView recyclerView;
    public ShimmerFrameLayout shimmerLayout;
    public RelativeLayout emptyView;
    public FloatingSearchView searchView;
    /**
     * Read by loadNextPage for the id and type sent with every page request, so it must be
     * non-null before a count or page callback reaches this activity; no method in this class
     * assigns it.
     */
    public SearchSuggestion selectedItem;
    public MultiViewAdapter productAdapter;
    /**
     * loadedCount is both the offset of the next page request and the first-page flag tested in
     * onProductsLoaded; totalCount is the product total from onCartCountReceived that ends paging
     * when loadedCount reaches it.
     */
    public int loadedCount = 0, totalCount = 0;
    public ListSection<Product> products = new ListSection<>();
    public InfiniteLoadingHelper loadMoreListener;

    /**
     * Matched in onActivityResult to pick out the voice-recognition result; results for any other
     * request code only reach the superclass.
     */
    public int speechRequestCode = 3012;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        recyclerView = findViewById(R.id.rvProducts);
        shimmerLayout = findViewById(R.id.shimmer_products_view);
        searchView = findViewById(R.id.floating_search_view);
        emptyView = findViewById(R.id.empty_view);

        // The list shows emptyView itself when it has no items; it starts hidden behind the
        // shimmer placeholder until onProductsLoaded makes it visible.
        recyclerView.setEmptyView(emptyView);
        recyclerView.setVisibility(View.GONE);
        shimmerLayout.setVisibility(View.VISIBLE);

        // Focusing the field on open lets the user type a query straight away.
        searchView.setSearchFocused(true);
        searchView.setOnQueryChangeListener(new SearchQueryChangeListener(this));
        searchView.setOnSearchListener(new SearchSuggestionClickListener(this));
        searchView.setOnFocusChangeListener(new SearchFocusListener(this));
        searchView.setOnMenuItemClickListener(new SearchMenuItemListener(this));
    }

    public void search() {
        // Reads whatever text the search view currently holds, so the three-character rule in
        // startSearch applies here too.
        startSearch(this, searchView.getQuery());
    }

    // Requests suggestions once the query has at least three characters
    public static void startSearch(SearchActivity searchActivity, String query) {
        // Empty, one- and two-character queries send nothing, so the progress indicator only
        // appears when a request actually goes out; a null query would throw here.
        if(query.length() >= 3) {
            searchActivity.searchView.showProgress();

            HashMap<String, String> map = new HashMap<>();
            // The query travels encrypted under the key "string"; the activity is passed as
            // listener, so the reply arrives in onResponse.
            map.put("string", AppUtils.encrypt(query));

            new ProgressRequest(searchActivity, ApiUrls.SEARCH_URL, map, searchActivity, false).execute();
        }
    }

    // Voice search result
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled recognition, a missing intent or a result for another request code leaves
        // the search text as it was.
        if (requestCode == speechRequestCode && resultCode == RESULT_OK && data != null) {
            ArrayList<String> result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);

            // Only the first transcription in the list is used; it replaces the search text, and
            // focus is restored so the user can edit or submit it.
            searchView.setSearchText(result.get(0));
            searchView.setSearchFocused(true);
        }
    }

    @Override
    public void onResponse(String response, boolean hasError) {
        // On a failed request the current suggestion list is left unchanged.
        if(!hasError) {
            List<SearchSuggestion> suggestions = new ArrayList<>();

            // A malformed element or missing key stops parsing at that element, but suggestions
            // built before it are still shown because the exception is caught outside the loop.
            try {
                JSONArray array = new JSONArray(response);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject jsonObject = array.getJSONObject(i);

                    String id = jsonObject.getString("id");
                    String name = jsonObject.getString("name");
                    String type = jsonObject.getString("type");
                    // Known server type names are mapped to the matching ProductType string, for
                    // example "BRAND" becomes ProductType.BRAND.toString(); any other type is kept
                    // as a suggestion with an empty type instead of being dropped.
                    switch (type) {
                        case "CATEGORY":
                            type = ProductType.CATEGORY.toString();
                            break;
                        case "SUBCATEGORY":
                            type = ProductType.SUBCATEGORY.toString();
                            break;
                        case "BRAND":
                            type = ProductType.BRAND.toString();
                            break;
                        case "PRODUCT":
                            type = ProductType.PRODUCT.toString();
                            break;
                        default:
                            type = "";
                            break;
                    }

                    suggestions.add(new SearchSuggestion(id, name, type));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Replaces the whole visible list, then hides the progress indicator that startSearch
            // showed.
            searchView.swapSuggestions(suggestions);
            searchView.hideProgress();
        }
    }

    @Override
    public void onProductsLoaded(ArrayList<Product> data) {
        // A loadedCount of zero means no page has arrived yet, so the adapter, grid, paging helper
        // and empty-state observer are built here once.
        if(loadedCount == 0) {
            productAdapter = new MultiViewAdapter();
            recyclerView.setAdapter(productAdapter);
            // Span sizes come from the adapter so that its sections decide how many of the two
            // columns each item takes.
            GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
            layoutManager.setSpanSizeLookup(productAdapter.getSpanSizeLookup());
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(layoutManager);

            // A fresh section replaces the one created with the field, and the same object is
            // handed to the binder, the adapter and later appends.
            products = new ListSection<>();
            products.addAll(data);

            productAdapter.registerItemBinders(
                    new ProductItemBinder(this, this, R.layout.product_view_2, productAdapter, products));
            // The adapter needs the grid's span count to compute the sizes that the lookup above
            // returns.
            productAdapter.setSpanCount(layoutManager.getSpanCount());
            productAdapter.addSection(products);

            loadMoreListener = new InfiniteLoadingHelper(recyclerView, R.layout.item_loading) {
                // Called by the helper when it wants another page; a request goes out only while
                // fewer products are held than totalCount.
                @Override public void onLoadNextPage(int page) {
                    if(products.size() < totalCount) {
                        loadNextPage();
                    }
                }
            };
            productAdapter.setInfiniteLoadingHelper(loadMoreListener);

            // Every kind of change notification re-checks whether the list or emptyView should be
            // shown, so an empty first page shows the empty view.
            productAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onChanged() {
                    recyclerView.updateEmptyState();
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount) {
                    recyclerView.updateEmptyState();
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                    // Delegates to the two-argument version so that payload changes get the same
                    // empty-state check.
                    onItemRangeChanged(positionStart, itemCount);
                    recyclerView.updateEmptyState();
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    recyclerView.updateEmptyState();
                }

                @Override
                public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                    recyclerView.updateEmptyState();
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    recyclerView.updateEmptyState();
                }
            });
        } else {
            // Later pages go into the existing section; marking the page loaded lets the helper
            // ask for the next one, and the full refresh redraws the grid.
            products.addAll(data);
            loadMoreListener.markCurrentPageLoaded();
            productAdapter.notifyDataSetChanged();
        }

        // The new size becomes the next offset: with totalCount 25 and 10 products per reply,
        // offsets run 0, 10 and 20, and after the third page loadedCount is 25, so paging stops
        // below.
        loadedCount = products.size();
        recyclerView.setVisibility(View.VISIBLE);
        shimmerLayout.setVisibility(View.GONE);

        // Only an exact match ends paging; a first page that already holds every product ends it
        // at once.
        if(loadedCount == totalCount) {
            loadMoreListener.markAllPagesLoaded();
        }
    }

    public final void loadNextPage () {
        HashMap<String, String> map = new HashMap<>();

        map.put("id", AppUtils.encrypt(selectedItem.id));
        map.put("type", AppUtils.encrypt(selectedItem.type));
        // Each value is encrypted before sending; the offset is the number of products already
        // held, 0 for the first page.
        map.put("offset", AppUtils.encrypt(String.valueOf(loadedCount)));

        new ProductDetailsRequest(this, ApiUrls.PRODUCT_LIST_URL, map, this, false).submit();
    }

    @Override
    public void onCartCountReceived(Integer count) {
        // The total is stored before the first page is requested so the paging checks compare
        // against it.
        this.totalCount = count;
        loadNextPage();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only warns with a toast when there is no connection; nothing is blocked or retried.
        if (!NetworkUtils.isConnected(SearchActivity.this)) {
            Toast.makeText(SearchActivity.this, R.string.no_internet, Toast.LENGTH_LONG).show();
        }
    }
}
