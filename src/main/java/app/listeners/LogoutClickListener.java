/*
 * Dialog button handler that calls AppUtils.clearSession with the stored EnterPIN screen,
 * whichever button was pressed; it does not close the dialog itself.
 */
package app.listeners;

import android.content.DialogInterface;

import app.api.AppUtils;

import com.fennotro.EnterPIN;

public class LogoutClickListener implements DialogInterface.OnClickListener {

    public final EnterPIN activity;

    public LogoutClickListener(EnterPIN activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AppUtils.clearSession(activity);
    }
}
