/*
 * Opens the DMTMyEarning screen from the MoneyTransfer activity on each click, with no extras;
 * AepsDmtEarningListener does the same when it starts from MoneyTransferAEPS instead.
 */
package app.moneytransfer.listeners;

import android.content.Intent;
import android.view.View;

import com.fennotro.money_transfer.MoneyTransfer;
import com.fennotro.money_transfer.dmt.DMTMyEarning;

public class DmtEarningListener implements View.OnClickListener {
    public final MoneyTransfer moneyTransfer;

    public DmtEarningListener(MoneyTransfer moneyTransfer) {
        this.moneyTransfer = moneyTransfer;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(moneyTransfer, DMTMyEarning.class);
        moneyTransfer.startActivity(intent);
    }
}
