package app.profile.billing;

import android.view.View;

import com.fennotro.RechargeBillPayment.CreditCardConfirm;

import e.a.b.p.a_2;
import e.a.b.t;
import e.o.a.n_2;

/**
 * Error callback for the credit card payment request. It restores the confirm button and closes
 * the progress dialog before passing the error to n_2.g with the tag.
 */
public class CreditCardErrorListener implements a_2 {
    public final CreditCardConfirm.PaymentTask holder;
    public final String tag;

    public CreditCardErrorListener(CreditCardConfirm.PaymentTask holder, String tag) {
        this.holder = holder;
        this.tag = tag;
    }

    @Override
    public void a(t error) {
        // Shows the button again so the user can retry after a failed request.
        holder.owner.confirmButton.setVisibility(View.VISIBLE);
        holder.progressDialog.dismiss();

        n_2.g(holder.owner, error, tag);
    }
}
