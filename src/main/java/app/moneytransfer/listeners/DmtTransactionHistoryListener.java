/*
 * Opens the DMTTransactionHistory screen from the MoneyTransfer activity on each click, with no
 * extras; AepsTransactionHistoryListener does the same when it starts from MoneyTransferAEPS
 * instead.
 */
package app.moneytransfer.listeners;

import android.content.Intent;
import android.view.View;

import com.fennotro.money_transfer.MoneyTransfer;
import com.fennotro.money_transfer.dmt.DMTTransactionHistory;

public class DmtTransactionHistoryListener implements View.OnClickListener {
    public final MoneyTransfer moneyTransfer;

    public DmtTransactionHistoryListener(MoneyTransfer moneyTransfer) {
        this.moneyTransfer = moneyTransfer;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(moneyTransfer, DMTTransactionHistory.class);
        moneyTransfer.startActivity(intent);
    }
}
