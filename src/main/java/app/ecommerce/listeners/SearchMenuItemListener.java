/*
 * Receives action-menu selections from the search view and ignores them. The activity reference is
 * stored but not used by the handler.
 */
package app.ecommerce.listeners;

import android.view.MenuItem;

import com.arlib.floatingsearchview.FloatingSearchView;
import com.fennotro.ecommerce.SearchActivity;

public class SearchMenuItemListener implements FloatingSearchView.OnMenuItemClickListener {


    public final SearchActivity activity;

    public SearchMenuItemListener(SearchActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onActionMenuItemSelected(MenuItem item) {

    }
}
