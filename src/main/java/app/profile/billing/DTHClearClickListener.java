package app.profile.billing;

import android.view.View;

import com.fennotro.RechargeBillPayment.DTHActivity;

import androidx.appcompat.app.AlertDialog;

/**
 * Closes the dialog and empties the customer number, operator and amount inputs. It resets the
 * operator id view to "0" rather than blank, then finishes the DTH activity.
 */
public class DTHClearClickListener implements View.OnClickListener {
    public final DTHActivity activity;
    public final AlertDialog dialog;

    public DTHClearClickListener(DTHActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        activity.customerNumberInput.setText("");
        activity.operatorInput.setText("");
        activity.amountInput.setText("");
        activity.operatorIdView.setText("0");
        activity.finish();
    }
}
