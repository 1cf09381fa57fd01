package app.profile.billing;

import android.view.View;

import com.fennotro.RechargeBillPayment.EMIConfirm;

import e.a.b.p.a_2;
import e.a.b.t;

import app.common.util.NetworkUtils;

/**
 * On a failed EMI payment, makes the confirm button visible again, clears the progress dialog and
 * passes the error on.
 */
public class PaymentErrorListener implements a_2 {
    public final String requestTag;
    public final EMIConfirm.EmiConfirmTask parent;

    public PaymentErrorListener(EMIConfirm.EmiConfirmTask parent, String requestTag) {
        this.parent = parent;
        this.requestTag = requestTag;
    }

    @Override
    public void a(t error) {
        parent.emiConfirm.confirmButton.setVisibility(View.VISIBLE);
        parent.progressDialog.dismiss();
        NetworkUtils.handleError(parent.emiConfirm, error, requestTag);
    }
}
