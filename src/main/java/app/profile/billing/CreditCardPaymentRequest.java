/*
 * Builds the credit card payment form for Volley. The constructor only keeps the payment task.
 * getParams reads the task's owner screen each time Volley asks for parameters, so the values sent
 * are the ones current at send time, not at construction. The listeners passed in receive the
 * response or the error.
 */
package app.profile.billing;

import com.fennotro.RechargeBillPayment.CreditCardConfirm;

import app.api.AppUtils;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import app.network.util.NetworkUtils;

import java.util.HashMap;
import java.util.Map;

public class CreditCardPaymentRequest extends StringRequest {
    public final CreditCardConfirm.PaymentTask holder;

    public CreditCardPaymentRequest(CreditCardConfirm.PaymentTask holder, int method, String url, Response.Listener listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        this.holder = holder;
    }

    @Override
    public Map<String, String> getParams() {
        HashMap<String, String> map = new HashMap<>();
        map.put("mobile", holder.owner.cardNumber);
        map.put("operator", holder.owner.operatorName);
        map.put("amount", holder.owner.amount);
        map.put("user_id", AppUtils.userToken);
        // mac and ip are whatever NetworkUtils returns for the owner screen when getParams runs.
        map.put("mac", NetworkUtils.getMacAddress(holder.owner));
        map.put("ip", NetworkUtils.getIpAddress(holder.owner));
        return map;
    }
}
