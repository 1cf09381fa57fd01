/*
 * Volley string request for the EMI operator list whose only form parameter is the user token.
 * Volley reads that token from AppUtils when it builds the body, not when the request is
 * constructed.
 */
package app.profile.billing;

import com.fennotro.RechargeBillPayment.EMI;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import app.api.AppUtils;

import java.util.HashMap;
import java.util.Map;

public class EmiPlansRequest extends StringRequest {
    public EmiPlansRequest(EMI.EmiOperatorsTask parent, int method, String url, Response.Listener listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
    }

    @Override
    public Map<String, String> getParams() {
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", AppUtils.userToken);
        return params;
    }
}
