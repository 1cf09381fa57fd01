/*
 * Opens FundTransfer from MoneyTransfer with is_dmt_wallet set to true; is_credit takes
 * fundTransferEnabled and is_debit takes revertTransactionEnabled, read at click time, whereas the
 * AEPS variant fills these keys from dmtFundEnabled and aepsFundEnabled.
 */
package app.moneytransfer.listeners;

import android.content.Intent;
import android.view.View;

import com.fennotro.HomeMenu.FundTransfer;
import com.fennotro.money_transfer.MoneyTransfer;

public class DmtFundTransferListener implements View.OnClickListener {
    public final MoneyTransfer moneyTransfer;

    public DmtFundTransferListener(MoneyTransfer moneyTransfer) {
        this.moneyTransfer = moneyTransfer;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(moneyTransfer, FundTransfer.class);
        intent.putExtra("is_credit", moneyTransfer.fundTransferEnabled);
        intent.putExtra("is_debit", moneyTransfer.revertTransactionEnabled);
        intent.putExtra("is_dmt_wallet", true);
        moneyTransfer.startActivity(intent);
    }
}
