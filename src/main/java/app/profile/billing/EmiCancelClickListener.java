package app.profile.billing;

import android.view.View;

import com.fennotro.RechargeBillPayment.EMI;

import androidx.appcompat.app.AlertDialog;

/**
 * Cancel handler for the EMI screen. It dismisses the dialog and then finishes the activity,
 * without clearing fields or setting a result.
 */
public class EmiCancelClickListener implements View.OnClickListener {
    public final EMI emi;
    public final AlertDialog dialog;

    public EmiCancelClickListener(EMI emi, AlertDialog dialog) {
        this.emi = emi;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        emi.finish();
    }
}
