package app.profile.billing;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.fennotro.RechargeBillPayment.DTHCustomerInfo;
import com.fennotro.razorpay.AddMoney;

import java.math.BigDecimal;

/**
 * After dismissing the dialog, compares the balance text in amountField with the recharge amount
 * typed on the DTHCustomerInfo screen. It then either opens a wallet top-up or submits the
 * recharge.
 */
public class DTHAmountClickListener implements View.OnClickListener {
    public final DTHCustomerInfo info;
    public final AlertDialog dialog;
    public final TextView amountField;

    public DTHAmountClickListener(DTHCustomerInfo info, AlertDialog dialog, TextView amountField) {
        this.info = info;
        this.dialog = dialog;
        this.amountField = amountField;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();

        BigDecimal walletAmount;
        try {
            // Blank or non-numeric text makes the BigDecimal constructor throw, so either amount
            // falls back to zero.
            walletAmount = new BigDecimal(amountField.getText().toString().trim());
        } catch (Exception e) {
            walletAmount = BigDecimal.ZERO;
        }

        BigDecimal rechargeAmount;
        try {
            rechargeAmount = new BigDecimal(info.amountField.getText().toString().trim());
        } catch (Exception e) {
            rechargeAmount = BigDecimal.ZERO;
        }

        // not enough: open AddMoney for the missing amount
        if (walletAmount.compareTo(rechargeAmount) < 0) {
            // Only the shortfall is requested: a balance of 50 and a recharge of 120.50 give
            // 70.50, sent as "70.5". An equal balance skips this branch and submits.
            BigDecimal pr = rechargeAmount.subtract(walletAmount);
            Intent i = new Intent(info, AddMoney.class);
            i.putExtra("amount", pr.stripTrailingZeros().toPlainString());
            info.startActivityForResult(i, 999);
        } else {
            info.submitRecharge(info.rechargeFlag);
        }
    }
}
