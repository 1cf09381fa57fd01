/*
 * Filters MemberTransactionHistory's list as search text changes, building the adapter's
 * MemberHistoryFilter lazily on the first change and reusing it afterward.
 */
package app.listeners.reports;

import android.widget.SearchView;

import com.fennotro.Reports.MemberTransactionHistory;

public class TransactionHistoryQueryListener implements SearchView.OnQueryTextListener {
    public final MemberTransactionHistory.MemberHistoryAdapter owner;

    public TransactionHistoryQueryListener(MemberTransactionHistory memberTransactionHistory,
                                    MemberTransactionHistory.MemberHistoryAdapter owner) {
        this.owner = owner;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        if(owner.memberFilter == null) {
            // The filter is stored on owner, so one instance serves this adapter for every later
            // change.
            owner.memberFilter = owner.new MemberHistoryFilter();
        }
        owner.memberFilter.filter(newText);
        // Returning false leaves any default SearchView handling in place.
        return false;
    }
}
