/*
 * Confirm button of the home screen's logout dialog: it sends a logout request, then clears the
 * local session.
 */
package app.listeners;

import android.content.DialogInterface;

import com.fennotro.HomeActivity;

import app.api.ApiUrls;
import app.api.AppUtils;
import app.api.ProgressRequest;

import java.util.HashMap;

public class ConfirmLogoutListener implements DialogInterface.OnClickListener {
    public final HomeActivity activity;

    public ConfirmLogoutListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Logout sends no form fields, only an empty map.
        HashMap<String, String> params = new HashMap<>();
        new ProgressRequest(activity, ApiUrls.logoutUrl, params, activity, Boolean.TRUE).execute();
        // Runs as soon as execute() returns, so the session is cleared without waiting for the
        // logout reply.
        AppUtils.clearSession(activity);
    }
}
