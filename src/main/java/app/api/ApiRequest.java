/*
 * Sends a form-encoded POST to a given URL through the shared Volley request queue. The getParams
 * override runs only when Volley encodes the body, so the params field and the saved login
 * password are read at send time, not at construction. It encrypts each caller key and adds a
 * security token plus password- and customer-derived entries.
 */
package app.api;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import app.util.FormUtils;
import app.listeners.AppConfig;

import java.util.HashMap;
import java.util.Map;

public class ApiRequest {
    public Context context;
    public String url;
    public HashMap<String, String> params;

    public ApiRequest(Context context, String url, HashMap<String, String> params) {
        this.context = context;
        this.url = url;
        this.params = params;
    }

    public void sendRequest() {
        RequestQueue requests = VolleyQueue.getInstance(context.getApplicationContext()).getRequestQueue();

        Request<String> request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Parameter names are sent encrypted
                HashMap<String, String> params = new HashMap<>();
                // Values are copied unchanged, so any encoding a value needs is done by the
                // caller.
                for (String key : ApiRequest.this.params.keySet()) {
                    String value = ApiRequest.this.params.get(key);
                    params.put(AppUtils.encrypt(key), value);
                }

                params.put(AppUtils.encrypt("securityToken"), AppUtils.encrypt(AppConfig.securityToken));

                SharedPreferences preferences = context.getSharedPreferences("login_pref", Context.MODE_PRIVATE);
                // Stays empty when no password is stored, and that empty string is what
                // FormUtils.putParam receives.
                String password = "";
                if (preferences.contains("password")) {
                    password = AppUtils.decrypt(preferences.getString("password", ""));
                }

                // Each putParam call gets the map and returns a string; the first result is the
                // second call's key argument, and the second result keys the encrypted user token.
                String token = FormUtils.putParam(password, params, AppUtils.encrypt("password"), "comman_token");
                params.put(FormUtils.putParam(AppUtils.userEmail, params, token, "customer_id"), AppUtils.encrypt(AppUtils.userToken));

                return params;
            }
        };

        // 60-second timeout, no retries and a 1.0 backoff multiplier, so a slow POST fails after
        // one attempt instead of being sent again.
        DefaultRetryPolicy policy = new DefaultRetryPolicy(60000, 0, 1.0F);
        request.setRetryPolicy(policy);

        requests.add(request);
    }
}
