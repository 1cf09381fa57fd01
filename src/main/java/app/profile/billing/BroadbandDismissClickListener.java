/*
 * Click handler that closes the given dialog and then finishes the Broadband activity, so pressing
 * the button also leaves that screen.
 */
package app.profile.billing;

import android.view.View;

import com.fennotro.RechargeBillPayment.Broadband;

import androidx.appcompat.app.AlertDialog;

public class BroadbandDismissClickListener implements View.OnClickListener {

    public final Broadband broadband;
    public final AlertDialog dialog;

    public BroadbandDismissClickListener(Broadband broadband, AlertDialog dialog) {
        this.broadband = broadband;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        broadband.finish();
    }
}
