package app.profile.billing;

import android.app.AlertDialog;
import android.view.View;

import com.fennotro.RechargeBillPayment.MobileRechargeConfirm;

import app.api.AppUtils;
import app.api.ApiUrls;
import app.payment.gateway.PaymentConstants;
import app.payment.gateway.PaymentRequestResponseHandler;
import common.util.FormUtils;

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
        // Converts the rupee amount to paise, encrypts each order field, and sends the
        // create-recharge-order request.
        dialog.dismiss();
        String rupees = mobileConfirm.amount;
        BigDecimal rupeesValue;

        try {
            rupeesValue = new BigDecimal(rupees);
        } catch (Exception e) {
            rupeesValue = BigDecimal.ZERO;
        }

        // Rupees become paise: "149.5" gives "14950", and an unparsable amount gives "0".
        BigDecimal paise = rupeesValue.multiply(new BigDecimal(100));
        // toPlainString keeps a value such as 1000 from being written as "1E+3" after
        // stripTrailingZeros. The paise string is also kept on the activity in walletAmount.
        mobileConfirm.walletAmount = paise.stripTrailingZeros().toPlainString();

        HashMap<String, String> params1 = new HashMap<>();
        params1.put("amount", AppUtils.encrypt(mobileConfirm.walletAmount));
        FormUtils.putFlag(PaymentConstants.ACTIVE_FLAG, params1, "txn_type");
        params1.put("service_type", AppUtils.encrypt(mobileConfirm.serviceTypeId));
        params1.put("operator_id", AppUtils.encrypt(mobileConfirm.operatorId));
        params1.put("circle_id", AppUtils.encrypt(mobileConfirm.circleId));
        params1.put("number", AppUtils.encrypt(mobileConfirm.mobileNumber));
        FormUtils.putOptional(mobileConfirm.promocodeIdText, params1, "promocode_id");
        params1.put("checkToken", AppUtils.encrypt(mobileConfirm.checkToken));

        PaymentRequestResponseHandler request1 = new PaymentRequestResponseHandler(mobileConfirm, ApiUrls.CREATE_RECHARGE_ORDER, params1, mobileConfirm, Boolean.TRUE);
        request1.sendRequest();
    }
}
