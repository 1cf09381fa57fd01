/*
 * Click handler that closes the given dialog and then finishes the CreditCard activity, so
 * pressing the button also leaves that screen.
 */
package app.profile.billing;

import android.view.View;

import com.fennotro.RechargeBillPayment.CreditCard;

import androidx.appcompat.app.AlertDialog;

public class CreditCardDismissClickListener implements View.OnClickListener {
    public final CreditCard creditCard;
    public final AlertDialog dialog;

    public CreditCardDismissClickListener(CreditCard creditCard, AlertDialog dialog) {
        this.creditCard = creditCard;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        creditCard.finish();
    }
}
