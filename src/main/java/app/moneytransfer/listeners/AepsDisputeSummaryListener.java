/*
 * Opens DisputeSummary from MoneyTransferAEPS on each click, with the isDMT extra set to true;
 * DisputeSummaryListener sends the same intent when it starts from MoneyTransfer instead.
 */
package app.moneytransfer.listeners;

import android.content.Intent;
import android.view.View;

import com.fennotro.HomeMenu.DisputeSummary;
import com.fennotro.money_transfer.MoneyTransferAEPS;

public class AepsDisputeSummaryListener implements View.OnClickListener {
    public final MoneyTransferAEPS aeps;

    public AepsDisputeSummaryListener(MoneyTransferAEPS aeps) {
        this.aeps = aeps;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(aeps, DisputeSummary.class);
        intent.putExtra("isDMT", true);
        aeps.startActivity(intent);
    }
}
