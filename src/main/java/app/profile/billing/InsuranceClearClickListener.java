package app.profile.billing;

import android.view.View;

import com.fennotro.RechargeBillPayment.Insurance;

import androidx.appcompat.app.AlertDialog;

/**
 * Closes the dialog and blanks the policy id, operator, amount and birth date inputs. It resets
 * the operator id text to "0", then finishes the Insurance activity.
 */
public class InsuranceClearClickListener implements View.OnClickListener {
    public final Insurance insurance;
    public final AlertDialog dialog;

    public InsuranceClearClickListener(Insurance insurance, AlertDialog dialog) {
        this.insurance = insurance;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        insurance.policyIdInput.setText("");
        insurance.operatorInput.setText("");
        insurance.amountInput.setText("");
        insurance.operatorIdText.setText("0");
        insurance.birthDateInput.setText("");
        insurance.finish();
    }
}
