/*
 * Clear-and-close action of a dialog on the mobile recharge screen. It empties the visible fields,
 * replaces the plan and offer lists with new empty ones, sets both id views back to "0", and
 * finishes the activity.
 */
package app.profile.billing;

import android.view.View;

import com.fennotro.RechargeBillPayment.MobileActivity;

import java.util.ArrayList;

import androidx.appcompat.app.AlertDialog;

public class ResetFormClickListener implements View.OnClickListener {
    public final MobileActivity activity;
    public final AlertDialog dialog;

    public ResetFormClickListener(MobileActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Dismissed first, so the dialog is closed before the activity finishes.
        dialog.dismiss();
        activity.mobileNumberField.setText("");
        activity.operatorField.setText("");
        activity.circleField.setText("");
        activity.amountField.setText("");
        activity.plans = new ArrayList<>();
        activity.offers = new ArrayList<>();
        activity.operatorIdView.setText("0");
        activity.circleIdView.setText("0");
        activity.finish();
    }
}
