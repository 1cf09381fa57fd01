/*
 * Closes the dialog, clears the Electricity form's text fields and finishes the activity.
 */
package app.profile.billing;

import android.view.View;

import com.fennotro.RechargeBillPayment.Electricity;

import androidx.appcompat.app.AlertDialog;

public class ElectricityResetClickListener implements View.OnClickListener {

    public final Electricity electricity;
    public final AlertDialog dialog;

    public ElectricityResetClickListener(Electricity electricity, AlertDialog dialog) {
        this.electricity = electricity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        electricity.providerField.setText("");
        electricity.consumerNumberField.setText("");
        electricity.customerMobileField.setText("");
        electricity.billingUnitField.setText("");
        // Unlike the other fields, the operator id is reset to "0" rather than to empty.
        electricity.operatorIdField.setText("0");
        electricity.finish();
    }
}
