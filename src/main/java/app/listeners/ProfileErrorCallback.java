/*
 * Volley error listener for the profile request. It closes the shared holder's progress dialog if
 * it is still showing, then passes the screen and the error to NetworkUtils.handleVolleyError
 * under ApiUrls.ERROR_TAG.
 */
package app.listeners;

import app.api.ApiUrls;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import app.network.util.NetworkUtils;

import com.fennotro.ProfileNew;

public class ProfileErrorCallback implements Response.ErrorListener {

    public final ProfileNew.ProgressDialogHolder holder;

    public ProfileErrorCallback(ProfileNew.ProgressDialogHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        if (holder.dialog != null && holder.dialog.isShowing())
            holder.dialog.dismiss();
        NetworkUtils.handleVolleyError(holder.profile, error, ApiUrls.ERROR_TAG);
    }
}
