/*
 * Opens the DMTMobileVerification screen from the MoneyTransfer activity on each click, with no
 * extras; AepsMobileVerificationListener does the same when it starts from MoneyTransferAEPS
 * instead.
 */
package app.moneytransfer.listeners;

import android.content.Intent;
import android.view.View;

import com.fennotro.money_transfer.MoneyTransfer;
import com.fennotro.money_transfer.dmt.DMTMobileVerification;

public class DmtMobileVerificationListener implements View.OnClickListener {
    public final MoneyTransfer moneyTransfer;

    public DmtMobileVerificationListener(MoneyTransfer moneyTransfer) {
        this.moneyTransfer = moneyTransfer;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(moneyTransfer, DMTMobileVerification.class);
        moneyTransfer.startActivity(intent);
    }
}
