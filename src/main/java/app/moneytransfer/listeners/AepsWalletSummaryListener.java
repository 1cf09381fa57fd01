/*
 * Opens the AEPSWalletSummary screen from MoneyTransferAEPS on each click, with no extras, while
 * AepsDmtWalletSummaryListener opens DMTWalletSummary from the same activity.
 */
package app.moneytransfer.listeners;

import android.content.Intent;
import android.view.View;

import com.fennotro.money_transfer.MoneyTransferAEPS;
import com.fennotro.money_transfer.aeps.AEPSWalletSummary;

public class AepsWalletSummaryListener implements View.OnClickListener {
    public final MoneyTransferAEPS aeps;

    public AepsWalletSummaryListener(MoneyTransferAEPS aeps) {
        this.aeps = aeps;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(aeps, AEPSWalletSummary.class);
        aeps.startActivity(intent);
    }
}
