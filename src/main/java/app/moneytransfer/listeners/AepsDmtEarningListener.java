/*
 * Opens the DMTMyEarning screen from MoneyTransferAEPS on each click, with no extras;
 * DmtEarningListener does the same when it starts from the MoneyTransfer activity.
 */
package app.moneytransfer.listeners;

import android.content.Intent;
import android.view.View;

import com.fennotro.money_transfer.MoneyTransferAEPS;
import com.fennotro.money_transfer.dmt.DMTMyEarning;

public class AepsDmtEarningListener implements View.OnClickListener {
    public final MoneyTransferAEPS aeps;

    public AepsDmtEarningListener(MoneyTransferAEPS aeps) {
        this.aeps = aeps;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(aeps, DMTMyEarning.class);
        aeps.startActivity(intent);
    }
}
