/*
 * Builds and sends the landline bill payment once the user confirms the dialog. The bill amount is
 * scaled and stored on the activity, and then each value written directly into the map is passed
 * through AppUtils.encrypt. The promo code id is added by FormUtils.putText, and the finished map
 * goes to the payment handler, which sends the request.
 */
package app.profile.billing;

import android.app.AlertDialog;
import android.view.View;

import com.fennotro.RechargeBillPayment.LandlineBillConfirm;

import app.api.ApiUrls;
import app.api.AppUtils;
import app.payment.gateway.PaymentConstants;
import app.payment.gateway.PaymentRequestResponseHandler;

import app.util.FormUtils;

import java.math.BigDecimal;
import java.util.HashMap;

public class ProceedPaymentClickListener implements View.OnClickListener {
    public final LandlineBillConfirm activity;
    public final AlertDialog dialog;

    public ProceedPaymentClickListener(LandlineBillConfirm activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();

        String amount = activity.Amount;
        BigDecimal val1;
        try {
            val1 = new BigDecimal(amount);
        } catch (Exception e) {
            val1 = BigDecimal.ZERO;
        }

        BigDecimal val2 = new BigDecimal(100);
        // The amount is scaled by 100 with no exponent, so "125.5" becomes "12550". An unparseable
        // amount becomes "0". phonePeOrderID (the gateway checkout's amount) is overwritten on every
        // click.
        BigDecimal value1 = val1.multiply(val2);

        activity.phonePeOrderID = value1.stripTrailingZeros().toPlainString();

        BigDecimal stdCode;
        try {
            // An unparseable or null STD code becomes 0. The code and the landline number are
            // joined with a hyphen, so this case gives a number such as "0-2345678".
            stdCode = new BigDecimal(activity.STDCode);
        } catch (Exception e) {
            stdCode = BigDecimal.ZERO;
        }

        HashMap<String, String> params = new HashMap<>();
        // This reads the field set above, so the amount scaling must happen before the map is
        // built.
        params.put("amount", AppUtils.encrypt(activity.phonePeOrderID));
        params.put("txn_type", AppUtils.encrypt(PaymentConstants.ACTIVE_FLAG.toString()));
        params.put("service_type", AppUtils.encrypt(String.valueOf(5)));
        params.put("operator_id", AppUtils.encrypt(activity.OperatorID));
        params.put("circle_id", AppUtils.encrypt(String.valueOf(25)));
        params.put("number", AppUtils.encrypt(stdCode.stripTrailingZeros().toPlainString() + "-" + activity.LandlineNumber));
        params.put("other_value", activity.AccountNumber.equals("") ? AppUtils.encrypt("") : AppUtils.encrypt(activity.AccountNumber));
        FormUtils.putText(activity.tvPromocodeID, params, "promocode_id");
        params.put("checkToken", AppUtils.encrypt(activity.use_wallet_balance));

        PaymentRequestResponseHandler paymentRequestResponseHandler = new PaymentRequestResponseHandler(activity, ApiUrls.BILL_PAYMENT, params, activity, true);
        paymentRequestResponseHandler.sendRequest();
    }
}
