/*
 * On a failed water operator-list request, closes the fetch task's progress dialog. It then shows
 * the Volley error on the Water screen with the message supplied when the listener was built.
 */
package app.profile.billing;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fennotro.RechargeBillPayment.Water;

import app.network.util.NetworkUtils;

public class WaterOperatorsErrorListener implements Response.ErrorListener {
    public final Water.ProgressFetchTask callback;
    public final String message;

    public WaterOperatorsErrorListener(Water.ProgressFetchTask callback, String message) {
        this.callback = callback;
        this.message = message;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        callback.progressDialog.dismiss();
        NetworkUtils.showError(callback.water, error, message);
    }
}
