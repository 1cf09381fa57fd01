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
        // The MemberFilter is built lazily on first change and stored in the adapter's filter
        // field. Returning false keeps SearchView's default behaviour.
        if(owner.filter == null) {
            owner.filter = owner.new MemberFilter();
        }
        owner.filter.filter(newText);
        return false;
    }
}
