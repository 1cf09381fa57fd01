package app.profile.billing;

import android.view.View;

import com.fennotro.RechargeBillPayment.WaterConfirm;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import app.network.util.NetworkUtils;

/**
 * Error callback for the water payment request. It restores the confirm button and closes the
 * progress dialog before passing the error to NetworkUtils.handleError.
 */
public class WaterErrorListener implements Response.ErrorListener {
    public final WaterConfirm.WaterPaymentTask holder;
    public final String tag;

    public WaterErrorListener(WaterConfirm.WaterPaymentTask holder, String tag) {
        this.holder = holder;
        this.tag = tag;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Shows the button again so the payment can be retried.
        holder.owner.confirmButton.setVisibility(View.VISIBLE);
        holder.progressDialog.dismiss();

        NetworkUtils.handleError(holder.owner, error, tag);
    }
}
