/*
 * Opens FundTransfer from MoneyTransferAEPS with is_dmt_wallet fixed at true, while is_credit and
 * is_debit copy the activity's dmtFundEnabled and aepsFundEnabled flags as they stand at click
 * time.
 */
package app.moneytransfer.listeners;

import android.content.Intent;
import android.view.View;

import com.fennotro.HomeMenu.FundTransfer;
import com.fennotro.money_transfer.MoneyTransferAEPS;

public class AepsFundTransferListener implements View.OnClickListener {
    public final MoneyTransferAEPS aeps;

    public AepsFundTransferListener(MoneyTransferAEPS aeps) {
        this.aeps = aeps;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(aeps, FundTransfer.class);
        intent.putExtra("is_dmt_wallet", true);
        intent.putExtra("is_credit", aeps.dmtFundEnabled);
        intent.putExtra("is_debit", aeps.aepsFundEnabled);
        aeps.startActivity(intent);
    }
}
