/*
 * On a failed operator-list request, closes the load task's progress dialog. It then shows the
 * Volley error on the CreditCard screen with the message supplied when the listener was built.
 */
package app.profile.billing;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fennotro.RechargeBillPayment.CreditCard;

import app.network.util.NetworkUtils;

public class CreditCardOperatorsErrorListener implements Response.ErrorListener {
    public final CreditCard.OperatorLoadTask callback;
    public final String message;

    public CreditCardOperatorsErrorListener(CreditCard.OperatorLoadTask callback, String message) {
        this.callback = callback;
        this.message = message;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        callback.progressDialog.dismiss();
        NetworkUtils.showError(callback.creditCard, error, message);
    }
}
