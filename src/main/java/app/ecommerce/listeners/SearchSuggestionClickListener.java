package app.ecommerce.listeners;

import com.arlib.floatingsearchview.FloatingSearchView;
import com.arlib.floatingsearchview.suggestions.model.SearchSuggestion;
import com.fennotro.ecommerce.SearchActivity;

import app.ecommerce.remote.BrandRequest;

/**
 * Submitting the query runs a search. Tapping a suggestion selects it and asks for the count of
 * its products, which starts the paged results.
 */
public class SearchSuggestionClickListener implements FloatingSearchView.OnSearchListener {

    public final SearchActivity activity;

    public SearchSuggestionClickListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSearchAction(String currentQuery) {
        activity.search();
    }

    @Override
    public void onSuggestionClicked(SearchSuggestion searchSuggestion) {
        activity.selectedItem = (app.core.ecommerce.remote.SearchSuggestion) searchSuggestion;
        activity.loadedCount = 0;
        activity.searchView.clearSuggestions();
        new BrandRequest(activity, activity.selectedItem.type, activity.selectedItem.id, activity, false).fetchCartCount();
    }
}
