/*
 * Opens FundRequest from MoneyTransferAEPS on each click, with type set to BANK and isDMT set to
 * true; FundRequestBankListener builds this same intent when it starts from MoneyTransfer.
 */
package app.moneytransfer.listeners;

import android.content.Intent;
import android.view.View;

import com.fennotro.HomeMenu.FundRequest;
import com.fennotro.money_transfer.MoneyTransferAEPS;

public class AepsFundRequestListener implements View.OnClickListener {
    public final MoneyTransferAEPS aeps;

    public AepsFundRequestListener(MoneyTransferAEPS aeps) {
        this.aeps = aeps;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(aeps, FundRequest.class);
        intent.putExtra("type", "BANK");
        intent.putExtra("isDMT", true);
        aeps.startActivity(intent);
    }
}
