/*
 * Opens the DMTCharges screen from MoneyTransferAEPS on each click, with no extras;
 * DmtChargesListener does the same when it starts from the MoneyTransfer activity.
 */
package app.moneytransfer.listeners;

import android.content.Intent;
import android.view.View;

import com.fennotro.money_transfer.MoneyTransferAEPS;
import com.fennotro.money_transfer.dmt.DMTCharges;

public class AepsDmtChargesListener implements View.OnClickListener {
    public final MoneyTransferAEPS aeps;

    public AepsDmtChargesListener(MoneyTransferAEPS aeps) {
        this.aeps = aeps;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(aeps, DMTCharges.class);
        aeps.startActivity(intent);
    }
}
