package app.profile.billing;

import android.view.View;

import com.fennotro.RechargeBillPayment.CreditCardConfirm;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import app.network.util.NetworkUtils;

/**
 * Error callback for the credit card payment request. It restores the confirm button and closes
 * the progress dialog before passing the error to NetworkUtils.handleError with the tag.
 */
public class CreditCardErrorListener implements Response.ErrorListener {
    public final CreditCardConfirm.PaymentTask holder;
    public final String tag;

    public CreditCardErrorListener(CreditCardConfirm.PaymentTask holder, String tag) {
        this.holder = holder;
        this.tag = tag;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Shows the button again so the user can retry after a failed request.
        holder.owner.confirmButton.setVisibility(View.VISIBLE);
        holder.progressDialog.dismiss();

        NetworkUtils.handleError(holder.owner, error, tag);
    }
}
