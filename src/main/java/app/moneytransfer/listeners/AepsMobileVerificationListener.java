/*
 * Opens the DMTMobileVerification screen from MoneyTransferAEPS on each click, with no extras;
 * DmtMobileVerificationListener does the same when it starts from the MoneyTransfer activity.
 */
package app.moneytransfer.listeners;

import android.content.Intent;
import android.view.View;

import com.fennotro.money_transfer.MoneyTransferAEPS;
import com.fennotro.money_transfer.dmt.DMTMobileVerification;

public class AepsMobileVerificationListener implements View.OnClickListener {
    public final MoneyTransferAEPS aeps;

    public AepsMobileVerificationListener(MoneyTransferAEPS aeps) {
        this.aeps = aeps;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(aeps, DMTMobileVerification.class);
        aeps.startActivity(intent);
    }
}
