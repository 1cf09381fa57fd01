package app.listeners.home;

import android.app.Dialog;

import com.fennotro.HomeMenu.PANApplication;

import app.network.errors.NetworkUtils;

import e.a.b.p;
import e.a.b.t;

public class PanApiErrorListener implements p.a_2 {
    public final PANApplication.ProgressDialogHelper owner;
    public final String key;

    public PanApiErrorListener(PANApplication.ProgressDialogHelper panApplicationProgressDialog, String key) {
        this.owner = panApplicationProgressDialog;
        this.key = key;
    }

    @Override
    public void a(t error) {
        // Closes the progress dialog if it is showing, then hands the error and key to
        // NetworkUtils.handleVolleyError.
        Dialog d = owner.dialog;
        if (d != null && d.isShowing()) {
            owner.dialog.dismiss();
        }
        NetworkUtils.handleVolleyError(owner.application, error, key);
    }
}
