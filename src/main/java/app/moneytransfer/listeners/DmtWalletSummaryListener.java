/*
 * Opens the DMTWalletSummary screen from the MoneyTransfer activity on each click, with no extras;
 * AepsDmtWalletSummaryListener does the same when it starts from MoneyTransferAEPS instead.
 */
package app.moneytransfer.listeners;

import android.content.Intent;
import android.view.View;

import com.fennotro.money_transfer.MoneyTransfer;
import com.fennotro.money_transfer.dmt.DMTWalletSummary;

public class DmtWalletSummaryListener implements View.OnClickListener {
    public final MoneyTransfer moneyTransfer;

    public DmtWalletSummaryListener(MoneyTransfer moneyTransfer) {
        this.moneyTransfer = moneyTransfer;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(moneyTransfer, DMTWalletSummary.class);
        moneyTransfer.startActivity(intent);
    }
}
