/*
 * Closes the dialog, clears the Gas form's customer, operator and amount fields, sets the operator
 * id back to "0" rather than empty, and finishes the activity.
 */
package app.profile.billing;

import android.view.View;

import com.fennotro.RechargeBillPayment.Gas;

import androidx.appcompat.app.AlertDialog;

public class GasResetClickListener implements View.OnClickListener {
    public final Gas gas;
    public final AlertDialog dialog;

    public GasResetClickListener(Gas gas, AlertDialog dialog) {
        this.gas = gas;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        gas.txtCustomerID.setText("");
        gas.txtOperator.setText("");
        gas.txtAmount.setText("");
        gas.txtOperatorID.setText("0");
        gas.finish();
    }
}
