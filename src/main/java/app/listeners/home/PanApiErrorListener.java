/*
 * Handles a failed PAN API call: closes the ProgressDialogHelper's progress dialog if it is
 * showing, then passes the error and request key to NetworkUtils.handleVolleyError.
 */
package app.listeners.home;

import android.app.Dialog;

import com.fennotro.HomeMenu.PANApplication;

import app.network.util.NetworkUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public class PanApiErrorListener implements Response.ErrorListener {
    public final PANApplication.ProgressDialogHelper owner;
    public final String key;

    public PanApiErrorListener(PANApplication.ProgressDialogHelper panApplicationProgressDialog, String key) {
        this.owner = panApplicationProgressDialog;
        this.key = key;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Dialog d = owner.dialog;
        // The null and isShowing checks let the dialog be absent or already closed without calling
        // dismiss.
        if (d != null && d.isShowing()) {
            owner.dialog.dismiss();
        }
        NetworkUtils.handleVolleyError(owner.application, error, key);
    }
}
