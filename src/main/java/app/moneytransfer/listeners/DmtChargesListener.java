/*
 * Opens the DMTCharges screen from the MoneyTransfer activity on each click, with no extras;
 * AepsDmtChargesListener does the same when it starts from MoneyTransferAEPS instead.
 */
package app.moneytransfer.listeners;

import android.content.Intent;
import android.view.View;

import com.fennotro.money_transfer.MoneyTransfer;
import com.fennotro.money_transfer.dmt.DMTCharges;

public class DmtChargesListener implements View.OnClickListener {
    public final MoneyTransfer moneyTransfer;

    public DmtChargesListener(MoneyTransfer moneyTransfer) {
        this.moneyTransfer = moneyTransfer;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(moneyTransfer, DMTCharges.class);
        moneyTransfer.startActivity(intent);
    }
}
