/*
 * Opens the AEPSTransactionHistory screen from MoneyTransferAEPS on each click, with no extras;
 * AepsTransactionHistoryListener, by contrast, opens DMTTransactionHistory from the same activity.
 */
package app.moneytransfer.listeners;

import android.content.Intent;
import android.view.View;

import com.fennotro.money_transfer.MoneyTransferAEPS;
import com.fennotro.money_transfer.aeps.AEPSTransactionHistory;

public class AepsHistoryListener implements View.OnClickListener {
    public final MoneyTransferAEPS aeps;

    public AepsHistoryListener(MoneyTransferAEPS aeps) {
        this.aeps = aeps;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(aeps, AEPSTransactionHistory.class);
        aeps.startActivity(intent);
    }
}
