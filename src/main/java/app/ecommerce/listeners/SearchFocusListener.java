/*
 * Runs the activity's search each time the search view gains focus. Losing focus does nothing.
 */
package app.ecommerce.listeners;

import com.arlib.floatingsearchview.FloatingSearchView;
import com.fennotro.ecommerce.SearchActivity;

public class SearchFocusListener implements FloatingSearchView.OnFocusChangeListener {

    public final SearchActivity activity;

    public SearchFocusListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocus() {
        activity.search();
    }

    @Override
    public void onFocusCleared() {

    }
}
