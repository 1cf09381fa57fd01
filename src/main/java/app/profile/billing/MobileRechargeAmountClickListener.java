/*
 * On confirming a mobile recharge, compares the wallet balance shown in amountField with the
 * recharge Amount held on MobileRechargeConfirm. If the wallet holds less, AddMoney is started for
 * the shortfall with request code 999. Otherwise the recharge is submitted with the activity's
 * use_wallet_balance value.
 */
package app.profile.billing;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.fennotro.RechargeBillPayment.MobileRechargeConfirm;
import com.fennotro.razorpay.AddMoney;

import java.math.BigDecimal;

public class MobileRechargeAmountClickListener implements View.OnClickListener {

    public final MobileRechargeConfirm mobileConfirm;
    public final AlertDialog dialog;
    public final TextView amountField;

    public MobileRechargeAmountClickListener(MobileRechargeConfirm mobileConfirm, AlertDialog dialog, TextView amountField) {
        this.mobileConfirm = mobileConfirm;
        this.dialog = dialog;
        this.amountField = amountField;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        BigDecimal walletAmountValue;

        try {
            // Text that is not a number, including an empty field, counts as a zero balance; an
            // unparseable recharge amount likewise counts as zero below.
            walletAmountValue = new BigDecimal(amountField.getText().toString().trim());
        } catch (Exception e) {
            walletAmountValue = BigDecimal.ZERO;
        }

        BigDecimal amountValue;

        try {
            amountValue = new BigDecimal(mobileConfirm.Amount);
        } catch (Exception e) {
            amountValue = BigDecimal.ZERO;
        }

        // Example: a balance of 30 and a recharge of 49.00 give a shortfall of 19.00, sent as
        // "19". A balance equal to the amount submits directly.
        if(walletAmountValue.compareTo(amountValue) < 0) {
            BigDecimal amount = amountValue.subtract(walletAmountValue);

            Intent intent = new Intent(mobileConfirm, AddMoney.class);
            intent.putExtra("amount", amount.stripTrailingZeros().toPlainString());
            mobileConfirm.startActivityForResult(intent, 999);
        } else {
            mobileConfirm.submitRecharge(mobileConfirm.use_wallet_balance);
        }
    }
}
