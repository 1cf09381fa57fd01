package app.profile.billing;

import android.view.View;

import com.fennotro.RechargeBillPayment.Gas;

import b.b.c.h_2;

public class GasResetClickListener implements View.OnClickListener {
    public final Gas gas;
    public final h_2 dialog;

    public GasResetClickListener(Gas gas, h_2 dialog) {
        this.gas = gas;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed first. Then the fields are cleared and the operator id is reset
        // to "0" before finishing.
        dialog.dismiss();
        gas.customerIdField.setText("");
        gas.operatorField.setText("");
        gas.amountField.setText("");
        gas.operatorIdView.setText("0");
        gas.finish();
    }
}
