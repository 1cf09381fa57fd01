/*
 * Opens the DMTWalletSummary screen from MoneyTransferAEPS on each click, with no extras;
 * DmtWalletSummaryListener does the same when it starts from the MoneyTransfer activity.
 */
package app.moneytransfer.listeners;

import android.content.Intent;
import android.view.View;

import com.fennotro.money_transfer.MoneyTransferAEPS;
import com.fennotro.money_transfer.dmt.DMTWalletSummary;

public class AepsDmtWalletSummaryListener implements View.OnClickListener {
    public final MoneyTransferAEPS aeps;

    public AepsDmtWalletSummaryListener(MoneyTransferAEPS aeps) {
        this.aeps = aeps;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(aeps, DMTWalletSummary.class);
        aeps.startActivity(intent);
    }
}
