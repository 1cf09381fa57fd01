package app.ecommerce.listeners;

import com.arlib.floatingsearchview.FloatingSearchView;
import com.arlib.floatingsearchview.suggestions.model.SearchSuggestion;
import com.fennotro.ecommerce.SearchActivity;

/**
 * Submitting the query runs a search. Tapping a suggestion triggers no action here.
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

    }
}
