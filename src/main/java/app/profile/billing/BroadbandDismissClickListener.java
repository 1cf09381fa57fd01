package app.profile.billing;

import android.view.View;

import com.fennotro.RechargeBillPayment.Broadband;

import b.b.c.h_2;

public class BroadbandDismissClickListener implements View.OnClickListener {

    public final Broadband broadband;
    public final h_2 dialog;

    public BroadbandDismissClickListener(Broadband broadband, h_2 dialog) {
        this.broadband = broadband;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed before finish() so it does not outlive the activity.
        dialog.dismiss();
        broadband.finish();
    }
}
