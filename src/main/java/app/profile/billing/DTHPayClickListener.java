package app.profile.billing;

import android.app.AlertDialog;
import android.view.View;

import com.fennotro.RechargeBillPayment.DTHCustomerInfo;

import app.api.ApiUrls;
import app.api.AppUtils;
import app.payment.gateway.PaymentConstants;
import app.payment.gateway.PaymentRequestResponseHandler;

import app.util.FormUtils;

import java.math.BigDecimal;
import java.util.HashMap;

/**
 * Sends the DTH payment once the confirm dialog closes. It scales the typed amount into a string,
 * stores that string on the DTHCustomerInfo screen and builds a form of encrypted values. The form
 * goes to PaymentRequestResponseHandler, with the same screen as both context and callback.
 */
public class DTHPayClickListener implements View.OnClickListener {
    public final DTHCustomerInfo info;
    public final AlertDialog dialog;

    public DTHPayClickListener(DTHCustomerInfo info, AlertDialog dialog) {
        this.info = info;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();

        String amount = info.amountField.getText().toString().trim();
        BigDecimal pr;
        try {
            // Text that is not a number falls back to zero, so the request still goes out with
            // amount "0".
            pr = new BigDecimal(amount);
        } catch (Exception e) {
            pr = BigDecimal.ZERO;
        }
        BigDecimal pa = new BigDecimal(100);
        // amount scaled by 100 for the request
        info.walletRequestCode = pr.multiply(pa).stripTrailingZeros().toPlainString();

        HashMap<String, String> dataToSend = new HashMap<>();
        dataToSend.put("amount", AppUtils.encrypt(info.walletRequestCode));
        dataToSend.put("txn_type", AppUtils.encrypt(PaymentConstants.ACTIVE_FLAG.toString()));
        dataToSend.put("service_type", AppUtils.encrypt(String.valueOf(4)));
        dataToSend.put("operator_id", AppUtils.encrypt(info.operatorId));
        dataToSend.put("circle_id", AppUtils.encrypt(String.valueOf(25)));
        // number and promocode_id are read from views through FormUtils.putText. service_type and
        // circle_id are fixed values.
        FormUtils.putText(info.customerNumberView, dataToSend, "number");
        FormUtils.putText(info.promocodeIdView, dataToSend, "promocode_id");
        dataToSend.put("checkToken", AppUtils.encrypt(info.rechargeFlag));

        PaymentRequestResponseHandler paymentRequestResponseHandler = new PaymentRequestResponseHandler(info, ApiUrls.TRANSACTION_URL, dataToSend, info, true);
        paymentRequestResponseHandler.sendRequest();
    }
}
