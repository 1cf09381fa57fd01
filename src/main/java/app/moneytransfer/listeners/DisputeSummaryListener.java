/*
 * Opens DisputeSummary from the MoneyTransfer activity on each click, with the isDMT extra set to
 * true; AepsDisputeSummaryListener sends the same intent when it starts from MoneyTransferAEPS
 * instead.
 */
package app.moneytransfer.listeners;

import android.content.Intent;
import android.view.View;

import com.fennotro.HomeMenu.DisputeSummary;
import com.fennotro.money_transfer.MoneyTransfer;

public class DisputeSummaryListener implements View.OnClickListener {
    public final MoneyTransfer moneyTransfer;

    public DisputeSummaryListener(MoneyTransfer moneyTransfer) {
        this.moneyTransfer = moneyTransfer;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(moneyTransfer, DisputeSummary.class);
        intent.putExtra("isDMT", true);
        moneyTransfer.startActivity(intent);
    }
}
