package app.profile.billing;

import android.app.AlertDialog;
import android.view.View;

import com.fennotro.RechargeBillPayment.GasBillConfirm;

import app.api.ApiUrls;
import app.api.AppUtils;
import app.payment.gateway.PaymentConstants;
import app.payment.gateway.PaymentRequestResponseHandler;

import app.util.FormUtils;

import java.math.BigDecimal;
import java.util.HashMap;

/**
 * Sends the gas bill payment once the confirm dialog closes. The stored amount is scaled into a
 * string, saved back on GasBillConfirm and packed with the other encrypted values. The form is
 * posted to the transaction URL through PaymentRequestResponseHandler, using the same screen as
 * context and callback.
 */
public class GasBillPayClickListener implements View.OnClickListener {
    public final GasBillConfirm gasBillConfirm;
    public final AlertDialog dialog;

    public GasBillPayClickListener(GasBillConfirm gasBillConfirm, AlertDialog dialog) {
        this.gasBillConfirm = gasBillConfirm;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();

        String amount = gasBillConfirm.amount;
        BigDecimal pr;
        try {
            // A null or non-numeric amount makes the constructor throw, so the request falls back
            // to amount "0".
            pr = new BigDecimal(amount);
        } catch (Exception e) {
            pr = BigDecimal.ZERO;
        }
        BigDecimal pa = new BigDecimal(100);
        // amount scaled by 100 for the request
        gasBillConfirm.defaultPromocodeId = pr.multiply(pa).stripTrailingZeros().toPlainString();

        HashMap<String, String> dataToSend = new HashMap<>();
        dataToSend.put("amount", AppUtils.encrypt(gasBillConfirm.defaultPromocodeId));
        dataToSend.put("txn_type", AppUtils.encrypt(PaymentConstants.ACTIVE_FLAG.toString()));
        dataToSend.put("service_type", AppUtils.encrypt(String.valueOf(7)));
        dataToSend.put("operator_id", AppUtils.encrypt(gasBillConfirm.operatorId));
        dataToSend.put("circle_id", AppUtils.encrypt(String.valueOf(25)));
        // number comes from the stored customerId rather than a view; only promocode_id goes
        // through FormUtils.putText.
        dataToSend.put("number", AppUtils.encrypt(gasBillConfirm.customerId));
        FormUtils.putText(gasBillConfirm.promocodeIdView, dataToSend, "promocode_id");
        dataToSend.put("checkToken", AppUtils.encrypt(gasBillConfirm.checkTokenValue));

        PaymentRequestResponseHandler paymentRequestResponseHandler = new PaymentRequestResponseHandler(gasBillConfirm, ApiUrls.TRANSACTION_URL, dataToSend, gasBillConfirm, true);
        paymentRequestResponseHandler.sendRequest();
    }
}
