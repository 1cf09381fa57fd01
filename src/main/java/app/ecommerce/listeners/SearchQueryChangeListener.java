/*
 * Re-runs the activity's search on every change to the search text. Both the old and the new query
 * are ignored, since search reads its own state.
 */
package app.ecommerce.listeners;

import com.arlib.floatingsearchview.FloatingSearchView;
import com.fennotro.ecommerce.SearchActivity;

public class SearchQueryChangeListener implements FloatingSearchView.OnQueryChangeListener {

    public final SearchActivity activity;

    public SearchQueryChangeListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSearchTextChanged(String oldQuery, String newQuery) {
        activity.search();
    }
}
