package app.profile.billing;

import android.app.AlertDialog;
import android.view.View;

import com.fennotro.RechargeBillPayment.InsuranceConfirm;

import app.api.ApiUrls;
import app.api.AppUtils;
import app.payment.gateway.PaymentConstants;
import app.payment.gateway.PaymentRequestResponseHandler;

import app.util.FormUtils;

import java.math.BigDecimal;
import java.util.HashMap;

/**
 * Sends the insurance payment once the confirm dialog closes. The stored amount is scaled into a
 * string kept in paymentMode and combined with the encrypted policy, birth date and operator
 * values. The form is posted to the transaction URL through PaymentRequestResponseHandler, with
 * InsuranceConfirm as both context and callback.
 */
public class InsurancePayClickListener implements View.OnClickListener {
    public final InsuranceConfirm confirm;
    public final AlertDialog dialog;

    public InsurancePayClickListener(InsuranceConfirm confirm, AlertDialog dialog) {
        this.confirm = confirm;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();

        String amount = confirm.amount;
        BigDecimal a;
        try {
            // A missing or malformed amount falls back to zero rather than stopping the request.
            a = new BigDecimal(amount);
        } catch (Exception e) {
            a = BigDecimal.ZERO;
        }
        BigDecimal b = new BigDecimal(100);
        // amount scaled by 100 for the request
        confirm.paymentMode = a.multiply(b).stripTrailingZeros().toPlainString();

        HashMap<String, String> dataToSend = new HashMap<>();
        dataToSend.put("amount", AppUtils.encrypt(confirm.paymentMode));
        dataToSend.put("txn_type", AppUtils.encrypt(PaymentConstants.ACTIVE_FLAG.toString()));
        dataToSend.put("service_type", AppUtils.encrypt(String.valueOf(8)));
        dataToSend.put("operator_id", AppUtils.encrypt(confirm.operatorId));
        dataToSend.put("circle_id", AppUtils.encrypt(String.valueOf(25)));
        dataToSend.put("number", AppUtils.encrypt(confirm.policyId));
        // other_value carries the birth date. checkToken carries responseCode, the same value
        // InsuranceAmountClickListener passes to submitRecharge.
        dataToSend.put("other_value", AppUtils.encrypt(confirm.birthDate));
        FormUtils.putText(confirm.promocodeIdText, dataToSend, "promocode_id");
        dataToSend.put("checkToken", AppUtils.encrypt(confirm.responseCode));

        PaymentRequestResponseHandler paymentRequestResponseHandler = new PaymentRequestResponseHandler(confirm, ApiUrls.TRANSACTION_URL, dataToSend, confirm, true);
        paymentRequestResponseHandler.sendRequest();
    }
}
