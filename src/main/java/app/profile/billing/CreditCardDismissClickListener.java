package app.profile.billing;

import android.view.View;

import com.fennotro.RechargeBillPayment.CreditCard;

import b.b.c.h_2;

public class CreditCardDismissClickListener implements View.OnClickListener {
    public final CreditCard creditCard;
    public final h_2 dialog;

    public CreditCardDismissClickListener(CreditCard creditCard, h_2 dialog) {
        this.creditCard = creditCard;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // Dismissing first keeps the dialog from outliving the card screen that is being closed.
        dialog.dismiss();
        creditCard.finish();
    }
}
