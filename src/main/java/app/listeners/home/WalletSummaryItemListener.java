/*
 * Opens WalletSummaryDetails for the tapped row of WalletSummary's listView, passing the whole
 * TransactionSummary as one extra instead of separate fields.
 */
package app.listeners.home;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.fennotro.HomeMenu.WalletSummary;
import com.fennotro.HomeMenu.WalletSummaryDetails;

import app.api.TransactionSummary;

public class WalletSummaryItemListener implements AdapterView.OnItemClickListener {

    public final WalletSummary summary;

    public WalletSummaryItemListener(WalletSummary walletSummary) {
        this.summary = walletSummary;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent i = new Intent(summary, WalletSummaryDetails.class);
        TransactionSummary item = (TransactionSummary) summary.listView.getAdapter().getItem(position);
        // Sending the object under Wallet requires TransactionSummary to be Serializable or
        // Parcelable, since putExtra has overloads only for such object types.
        i.putExtra("Wallet", item);
        summary.startActivity(i);
    }
}
