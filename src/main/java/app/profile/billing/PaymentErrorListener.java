/*
 * Error side of the EMI payment request. It shows the confirm button again so the payment can be
 * retried, closes the progress dialog, and passes the error with its tag to the shared network
 * handler.
 */
package app.profile.billing;

import android.view.View;

import com.fennotro.RechargeBillPayment.EMIConfirm;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import app.network.util.NetworkUtils;

public class PaymentErrorListener implements Response.ErrorListener {
    public final String requestTag;
    public final EMIConfirm.EmiConfirmTask parent;

    public PaymentErrorListener(EMIConfirm.EmiConfirmTask parent, String requestTag) {
        this.parent = parent;
        this.requestTag = requestTag;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        parent.emiConfirm.confirmButton.setVisibility(View.VISIBLE);
        parent.progressDialog.dismiss();
        NetworkUtils.handleError(parent.emiConfirm, error, requestTag);
    }
}
