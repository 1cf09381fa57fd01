/*
 * Handles the confirm button of a payment dialog. It compares the amount shown in the dialog with
 * the activity's bill amount. If the shown amount is lower, it opens the add-money screen for the
 * shortfall; otherwise it submits the recharge with the activity's wallet flag.
 */
package app.profile.billing;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.fennotro.RechargeBillPayment.LandlineBillConfirm;
import com.fennotro.razorpay.AddMoney;

import java.math.BigDecimal;

public class AddMoneyClickListener implements View.OnClickListener {
    public final AlertDialog dialog;
    public final TextView amountView;
    public final LandlineBillConfirm activity;

    public AddMoneyClickListener(LandlineBillConfirm activity, AlertDialog dialog, TextView amountView) {
        this.activity = activity;
        this.dialog = dialog;
        this.amountView = amountView;
    }

    @Override
    public void onClick(View v) {
        // Dismissed first, so the dialog closes on both paths.
        dialog.dismiss();
        String amt = amountView.getText().toString().trim();
        BigDecimal val1, val2;
        // Either value that fails to parse, null included, counts as zero. If both fail, 0 is not
        // below 0, so the recharge is submitted.
        try {
            val1 = new BigDecimal(amt);
        } catch (Exception e) {
            val1 = BigDecimal.ZERO;
        }
        try {
            val2 = new BigDecimal(activity.Amount);
        } catch (Exception e) {
            val2 = BigDecimal.ZERO;
        }
        // Below the bill amount: add the missing difference first
        if (val1.compareTo(val2) < 0) {
            BigDecimal answer = val2.subtract(val1);

            Intent intent = new Intent(activity, AddMoney.class);
            // For example, 150.00 against a bill of 200 gives 50.00. stripTrailingZeros alone
            // yields 5E+1, and toPlainString turns that back into "50".
            intent.putExtra("amount", answer.stripTrailingZeros().toPlainString());
            activity.startActivityForResult(intent, 999);
        } else {
            activity.submitRecharge(activity.use_wallet_balance);
        }
    }
}
