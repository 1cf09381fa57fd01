/*
 * Volley string request for the water operator list. Its only form parameter is user_id, taken
 * from AppUtils.userToken.
 */
package app.profile.billing;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.fennotro.RechargeBillPayment.Water;

import app.api.AppUtils;

import java.util.HashMap;
import java.util.Map;

public class WaterOperatorsRequest extends StringRequest {

    public WaterOperatorsRequest(final Water.ProgressFetchTask callback, int method, String url, Response.Listener responseListener, Response.ErrorListener errorListener) {
        super(method, url, responseListener, errorListener);
    }

    @Override
    public Map<String, String> getParams() {
        HashMap<String,String> params = new HashMap<>();
        // The token is read when Volley builds the request body, not when this object is created,
        // so a value set before sending is picked up.
        params.put("user_id", AppUtils.userToken);
        return params;
    }
}
