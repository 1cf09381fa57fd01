/*
 * Opens FundRequest from the MoneyTransfer activity on each click, with type set to BANK and isDMT
 * set to true; AepsFundRequestListener builds this same intent when it starts from
 * MoneyTransferAEPS.
 */
package app.moneytransfer.listeners;

import android.content.Intent;
import android.view.View;

import com.fennotro.HomeMenu.FundRequest;
import com.fennotro.money_transfer.MoneyTransfer;

public class FundRequestBankListener implements View.OnClickListener {
    public final MoneyTransfer moneyTransfer;

    public FundRequestBankListener(MoneyTransfer moneyTransfer) {
        this.moneyTransfer = moneyTransfer;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(moneyTransfer, FundRequest.class);
        intent.putExtra("type", "BANK");
        intent.putExtra("isDMT", true);
        moneyTransfer.startActivity(intent);
    }
}
