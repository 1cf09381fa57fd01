package app.profile.billing;

import android.view.View;

import com.fennotro.RechargeBillPayment.WaterConfirm;

import e.a.b.p.a_2;
import e.a.b.t;
import e.o.a.n_2;

/**
 * Error callback for the water payment request. It restores the confirm button and closes the
 * progress dialog before passing the error to n_2.g.
 */
public class WaterErrorListener implements a_2 {
    public final WaterConfirm.WaterPaymentTask holder;
    public final String tag;

    public WaterErrorListener(WaterConfirm.WaterPaymentTask holder, String tag) {
        this.holder = holder;
        this.tag = tag;
    }

    @Override
    public void a(t error) {
        // Shows the button again so the payment can be retried.
        holder.owner.confirmButton.setVisibility(View.VISIBLE);
        holder.progressDialog.dismiss();

        n_2.g(holder.owner, error, tag);
    }
}
