/*
 * Handles a failed profile-update request. It shows the update button again and closes the
 * progress dialog if one is up. It then passes the Volley error to the shared network error
 * display along with the API error context.
 */
package app.listeners;

import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fennotro.Profile;

import app.api.ApiUrls;
import app.network.util.NetworkUtils;

public class ProfileUpdateErrorListener implements Response.ErrorListener {

    public final Profile.ProgressDialogHelper profileCallback;

    public ProfileUpdateErrorListener(Profile.ProgressDialogHelper callback) {
        this.profileCallback = callback;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        profileCallback.profile.updateButton.setVisibility(View.VISIBLE);

        // The dialog may be null or already closed, so dismiss is called only when it is showing.
        if (profileCallback.progressDialog != null && profileCallback.progressDialog.isShowing()) {
            profileCallback.progressDialog.dismiss();
        }
        NetworkUtils.showError(profileCallback.profile, error, ApiUrls.ERROR_CONTEXT);
    }
}
