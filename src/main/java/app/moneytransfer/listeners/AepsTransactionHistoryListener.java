/*
 * Opens the DMTTransactionHistory screen from MoneyTransferAEPS on each click, with no extras;
 * DmtTransactionHistoryListener does the same when it starts from the MoneyTransfer activity.
 */
package app.moneytransfer.listeners;

import android.content.Intent;
import android.view.View;

import com.fennotro.money_transfer.MoneyTransferAEPS;
import com.fennotro.money_transfer.dmt.DMTTransactionHistory;

public class AepsTransactionHistoryListener implements View.OnClickListener {
    public final MoneyTransferAEPS aeps;

    public AepsTransactionHistoryListener(MoneyTransferAEPS aeps) {
        this.aeps = aeps;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(aeps, DMTTransactionHistory.class);
        aeps.startActivity(intent);
    }
}
