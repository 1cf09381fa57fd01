/*
 * On confirming a gas bill payment, compares the wallet balance shown in amountField with the bill
 * amount held on GasBillConfirm. If the wallet holds less, AddMoney is started for the shortfall
 * with request code 999. Otherwise the bill is submitted with the activity's checkTokenValue.
 */
package app.profile.billing;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.fennotro.RechargeBillPayment.GasBillConfirm;
import com.fennotro.razorpay.AddMoney;

import java.math.BigDecimal;

public class GasBillAmountClickListener implements View.OnClickListener {
    public final GasBillConfirm gasBillConfirm;
    public final AlertDialog dialog;
    public final TextView amountField;

    public GasBillAmountClickListener(GasBillConfirm gasBillConfirm, AlertDialog dialog, TextView amountField) {
        this.gasBillConfirm = gasBillConfirm;
        this.dialog = dialog;
        this.amountField = amountField;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        BigDecimal walletAmountValue;

        try {
            // Text that is not a number, including an empty field, counts as a zero balance; an
            // unparseable bill amount likewise counts as zero below.
            walletAmountValue = new BigDecimal(amountField.getText().toString().trim());
        } catch (Exception e) {
            walletAmountValue = BigDecimal.ZERO;
        }

        BigDecimal amountValue;

        try {
            amountValue = new BigDecimal(gasBillConfirm.amount);
        } catch (Exception e) {
            amountValue = BigDecimal.ZERO;
        }

        // Example: a balance of 150.50 and a bill of 200 give a shortfall of 49.50, sent as
        // "49.5". A balance equal to the bill submits directly.
        if(walletAmountValue.compareTo(amountValue) < 0) {
            BigDecimal amount = amountValue.subtract(walletAmountValue);

            Intent intent = new Intent(gasBillConfirm, AddMoney.class);
            intent.putExtra("amount", amount.stripTrailingZeros().toPlainString());
            gasBillConfirm.startActivityForResult(intent, 999);
        } else {
            gasBillConfirm.submitBill(gasBillConfirm.checkTokenValue);
        }
    }
}
