package app.profile.billing;

import com.fennotro.RechargeBillPayment.EMIConfirm;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import app.network.util.NetworkUtils;
import app.api.AppUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Form body for the EMI payment. Values are read from the confirm activity when getParams() is called, so
 * they reflect its fields at send time.
 */
public class PaymentRequest extends StringRequest {
    public final EMIConfirm.EmiConfirmTask parent;

    public PaymentRequest(EMIConfirm.EmiConfirmTask parent, int method, String url, Response.Listener listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        this.parent = parent;
    }

    @Override
    public Map<String, String> getParams() {
        HashMap<String, String> params = new HashMap<>();
        params.put("mobile", parent.emiConfirm.emiNumber);
        params.put("operator", parent.emiConfirm.operator);
        params.put("amount", parent.emiConfirm.amount);
        params.put("user_id", AppUtils.userToken);
        // The device MAC and IP go along with the user token.
        params.put("mac", NetworkUtils.getMacAddress(parent.emiConfirm));
        params.put("ip", NetworkUtils.getIpAddress(parent.emiConfirm));
        return params;
    }
}
