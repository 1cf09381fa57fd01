package app.profile.billing;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.fennotro.RechargeBillPayment.InsuranceConfirm;
import com.fennotro.razorpay.AddMoney;

import java.math.BigDecimal;

/**
 * After closing the dialog, checks the balance text in amountField against the stored insurance
 * amount. It then either opens AddMoney for the shortfall or submits with the screen's
 * responseCode.
 */
public class InsuranceAmountClickListener implements View.OnClickListener {
    public final InsuranceConfirm confirm;
    public final AlertDialog dialog;
    public final TextView amountField;

    public InsuranceAmountClickListener(InsuranceConfirm confirm, AlertDialog dialog, TextView amountField) {
        this.confirm = confirm;
        this.dialog = dialog;
        this.amountField = amountField;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        BigDecimal walletAmount;
        try {
            walletAmount = new BigDecimal(amountField.getText().toString().trim());
        } catch (Exception e) {
            walletAmount = BigDecimal.ZERO;
        }

        BigDecimal rechargeAmount;
        try {
            // A null amount throws NullPointerException and bad text throws NumberFormatException.
            // Both are caught and treated as zero.
            rechargeAmount = new BigDecimal(confirm.amount);
        } catch (Exception e) {
            rechargeAmount = BigDecimal.ZERO;
        }

        // not enough: open AddMoney for the missing amount
        if (walletAmount.compareTo(rechargeAmount) < 0) {
            // A balance of 300 against 450.00 asks AddMoney for 150.00, sent as "150" with request
            // code 999. Equal amounts submit instead.
            BigDecimal pr = rechargeAmount.subtract(walletAmount);
            Intent i = new Intent(confirm, AddMoney.class);
            i.putExtra("amount", pr.stripTrailingZeros().toPlainString());
            confirm.startActivityForResult(i, 999);
        } else {
            confirm.submitRecharge(confirm.responseCode);
        }
    }
}
