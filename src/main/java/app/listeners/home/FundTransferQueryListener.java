/*
 * Filters FundTransfer's member list as the search text changes, creating the adapter's
 * MemberFilter on first use and reusing it afterward.
 */
package app.listeners.home;

import android.widget.SearchView;

import com.fennotro.HomeMenu.FundTransfer;

public class FundTransferQueryListener implements SearchView.OnQueryTextListener {

    public final FundTransfer.MemberListAdapter owner;

    public FundTransferQueryListener(FundTransfer fundTransfer,
                                     FundTransfer.MemberListAdapter owner) {
        this.owner = owner;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // MemberFilter is an inner class of the adapter, so it is built through owner to bind it
        // to that adapter instance.
        if(owner.memberFilter == null) {
            owner.memberFilter = owner.new MemberFilter();
        }
        owner.memberFilter.filter(newText);
        // Returning false leaves SearchView's default handling in place.
        return false;
    }
}
