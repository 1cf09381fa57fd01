/*
 * Starts a gateway payment for a mobile recharge. After the dialog closes, the rupee amount is
 * converted to paise and stored on the activity. That value is sent to the create-recharge-order
 * endpoint along with the service type, operator, circle, number, optional promo code and wallet
 * flag, and the request goes out at once.
 */
package app.profile.billing;

import android.app.AlertDialog;
import android.view.View;

import com.fennotro.RechargeBillPayment.MobileRechargeConfirm;

import app.api.AppUtils;
import app.api.ApiUrls;
import app.payment.gateway.PaymentConstants;
import app.payment.gateway.PaymentRequestResponseHandler;
import app.util.FormUtils;

import java.math.BigDecimal;
import java.util.HashMap;

public class MobileRechargeSubmitClickListener implements View.OnClickListener {

    public final MobileRechargeConfirm mobileConfirm;
    public final AlertDialog dialog;

    public MobileRechargeSubmitClickListener(MobileRechargeConfirm mobileConfirm, AlertDialog dialog) {
        this.mobileConfirm = mobileConfirm;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        String rupees = mobileConfirm.Amount;
        BigDecimal rupeesValue;

        try {
            // An Amount that is null or not a number becomes zero, which gives a paise string of
            // "0".
            rupeesValue = new BigDecimal(rupees);
        } catch (Exception e) {
            rupeesValue = BigDecimal.ZERO;
        }

        // Example: "12.50" times 100 is 1250.00, which is stored as "1250".
        BigDecimal paise = rupeesValue.multiply(new BigDecimal(100));
        // toPlainString keeps a value such as 1000 from being written as "1E+3" after
        // stripTrailingZeros. The paise string is also kept on the activity in phonePeOrderID,
        // the amount the gateway checkout is opened with.
        mobileConfirm.phonePeOrderID = paise.stripTrailingZeros().toPlainString();

        HashMap<String, String> params1 = new HashMap<>();
        // The amount is encrypted from the stored paise string, so the request and the activity
        // hold the same value.
        params1.put("amount", AppUtils.encrypt(mobileConfirm.phonePeOrderID));
        FormUtils.putFlag(PaymentConstants.ACTIVE_FLAG, params1, "txn_type");
        params1.put("service_type", AppUtils.encrypt(mobileConfirm.ServiceTypeID));
        params1.put("operator_id", AppUtils.encrypt(mobileConfirm.OperatorID));
        params1.put("circle_id", AppUtils.encrypt(mobileConfirm.CircleID));
        params1.put("number", AppUtils.encrypt(mobileConfirm.MobileNumber));
        FormUtils.putOptional(mobileConfirm.tvPromocodeID, params1, "promocode_id");
        params1.put("checkToken", AppUtils.encrypt(mobileConfirm.use_wallet_balance));

        PaymentRequestResponseHandler request1 = new PaymentRequestResponseHandler(mobileConfirm, ApiUrls.CREATE_RECHARGE_ORDER, params1, mobileConfirm, Boolean.TRUE);
        request1.sendRequest();
    }
}
