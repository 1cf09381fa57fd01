package app.profile.billing;

import android.view.View;

import com.fennotro.RechargeBillPayment.Electricity;

import b.b.c.h_2;

public class ElectricityResetClickListener implements View.OnClickListener {

    public final Electricity electricity;
    public final h_2 dialog;

    public ElectricityResetClickListener(Electricity electricity, h_2 dialog) {
        this.electricity = electricity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed first so it is not left attached to the finishing activity. The
        // operator id goes back to "0", not to an empty string.
        dialog.dismiss();
        electricity.providerField.setText("");
        electricity.consumerNumberField.setText("");
        electricity.customerMobileField.setText("");
        electricity.billingUnitField.setText("");
        electricity.operatorIdField.setText("0");
        electricity.finish();
    }
}
