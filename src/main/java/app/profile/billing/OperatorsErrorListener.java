/*
 * Error side of the EMI operator request. It closes the task's progress dialog, then passes the
 * Volley error and the request tag to the shared network error handler, with the EMI activity as
 * context.
 */
package app.profile.billing;

import com.fennotro.RechargeBillPayment.EMI;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import app.network.util.NetworkUtils;

public class OperatorsErrorListener implements Response.ErrorListener {
    public final String requestTag;
    public final EMI.EmiOperatorsTask parent;

    public OperatorsErrorListener(EMI.EmiOperatorsTask parent, String requestTag) {
        this.parent = parent;
        this.requestTag = requestTag;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        parent.progressDialog.dismiss();
        NetworkUtils.handleError(parent.emi, error, requestTag);
    }
}
