package app.profile.billing;

import android.view.View;

import com.fennotro.RechargeBillPayment.Landline;

import androidx.appcompat.app.AlertDialog;

/**
 * Closes the dialog and blanks the operator, stdCodeField, number and amount fields. It resets the
 * operator id view to "0", then finishes the Landline activity. The account number field is left
 * as it is.
 */
public class LandlineClearClickListener implements View.OnClickListener {
    public final Landline landline;
    public final AlertDialog dialog;

    public LandlineClearClickListener(Landline landline, AlertDialog dialog) {
        this.landline = landline;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        landline.operatorField.setText("");
        landline.stdCodeField.setText("");
        landline.landlineNumberField.setText("");
        landline.amountField.setText("");
        landline.operatorIdView.setText("0");
        landline.finish();
    }
}
