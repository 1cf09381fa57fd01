/*
 * Sends one POST through the shared Volley queue and passes the decrypted reply to a
 * ResponseListener. The constructor shows a progress dialog when asked to. execute reads the
 * session credentials and queues a request whose getParams encrypts the keys and adds the
 * security, password and token fields. On a reply it hides the dialog, decrypts the body, handles
 * known result codes itself and passes any other body on. Some codes end without calling the
 * listener at all.
 */
package app.api;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.fennotro.EnterPIN;
import com.fennotro.instant_pe_india.R;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import app.listeners.AppConfig;
import app.network.util.NetworkUtils;
import app.util.FormUtils;

public class ProgressRequest {

    public Context context;
    public String url;
    public HashMap<String, String> params;
    public ResponseListener listener;
    public Boolean showProgress;
    public Dialog progressDialog;

    public ProgressRequest(Context context, String url, HashMap<String, String> params, ResponseListener listener, Boolean showProgress) {
        this.context = context;
        this.url = url;
        this.params = params;
        this.listener = listener;
        this.showProgress = showProgress;
        // The dialog is shown at construction, before execute runs; only hideProgress, called when
        // a reply or error arrives, dismisses it.
        if(showProgress) {
            if(progressDialog == null) {
                progressDialog = new Dialog(this.context);
                progressDialog.setContentView(R.layout.progress_dialog);
                progressDialog.setCancelable(false);
                progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            // show() can throw when the Context cannot host a window, such as a finishing
            // activity; the failure is logged and the request goes on without a dialog.
            try {
                progressDialog.show();
            } catch (Exception e) { e.printStackTrace(); }
        }
    }

    /**
     * Dismisses only when progress was requested and the dialog is still showing, so a second call
     * does nothing.
     */
    public static void hideProgress(ProgressRequest progressRequest) {
        if(progressRequest.showProgress) {
            if ((progressRequest.progressDialog != null) && progressRequest.progressDialog.isShowing()) {
                progressRequest.progressDialog.dismiss();
            }
        }
    }

    public void execute() {
        final RequestQueue requestQueue = VolleyQueue.getInstance(context.getApplicationContext()).getRequestQueue();

        // The session is read when the request is made: a caller may clear it right after (logout).
        String email = "2020"; String token = ""; String password = "";

        // For the public URL the email, token and password keep their defaults. For OTHER_URL the
        // email keeps its default while the token and the stored password are still read.
        if(!url.equals(ApiUrls.PUBLIC_URL)) {
            if(!url.equals(ApiUrls.OTHER_URL)) {
                email = AppUtils.userEmail;
            }
            token = AppUtils.userToken;

            SharedPreferences sharedPreferences = context.getSharedPreferences("login_pref", Context.MODE_PRIVATE);
            if(sharedPreferences.contains("password")) {
                password = AppUtils.decrypt(sharedPreferences.getString("password", ""));
            }
        }
        // Final copies are required because the anonymous request class below captures these
        // variables, which are reassigned above.
        final String email2 = email, token2 = token, password2 = password;

        StringRequest postRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        // The dialog is hidden first, so every reply path, including those that
                        // return early, dismisses it.
                        hideProgress(ProgressRequest.this);

                        // A null result from decrypt counts as a decryption failure and goes to
                        // the final else branch.
                        String response = AppUtils.decrypt(s);

                        if (response != null) {
                            // The two invalid-request codes and the generic error only show a
                            // toast, then fall through to the error callback at the end.
                            if(response.equals(ResultCode.INVALID_REQUEST.toString()) || response.equals(ResultCode.INVALID_REQUEST_DATA.toString())) {
                                Toast.makeText(context, R.string.invalid_request, Toast.LENGTH_LONG).show();
                            } else if (response.equals(ResultCode.SOMETHING_WENT_WRONG.toString())) {
                                Toast.makeText(context, R.string.something_went_wrong, Toast.LENGTH_LONG).show();
                            } else if (response.equals(ResultCode.PIN_REQUIRED.toString())) {
                                // The listener gets the error before EnterPIN is started; the
                                // return prevents a second error callback below.
                                listener.onResponse("", true);
                                Intent intent = new Intent(context, EnterPIN.class);
                                context.startActivity(intent);
                                return;
                            } else if (response.equals(ResultCode.INVALID_PASSWORD.toString())) {
                                Toast.makeText(context, R.string.invalid_password, Toast.LENGTH_LONG).show();
                                // Invalid password and deactivated account clear the session and
                                // return without calling the listener.
                                AppUtils.clearSession(context);
                                return;
                            } else if (response.equals(ResultCode.ACCOUNT_DEACTIVATED.toString())) {
                                Toast.makeText(context, R.string.your_account_has_been_deactivated, Toast.LENGTH_LONG).show();
                                AppUtils.clearSession(context);
                                return;
                            } else if (response.equals(ResultCode.LEDGER_ERROR.toString()) || response.equals(ResultCode.LEDGER_ENTRY_ERROR.toString()) || response.equals(ResultCode.LEDGER_BALANCE_ERROR.toString())) {
                                Toast.makeText(context, R.string.ledger_error_msg, Toast.LENGTH_LONG).show();
                                return;
                            } else {
                                // Only a decrypted body that matches none of the codes reaches the
                                // listener as a success.
                                listener.onResponse(response, false);
                                return;
                            }
                        } else {
                            // The URL and the raw body are logged to Crashlytics before the
                            // exception is recorded, so the crash report carries them.
                            FirebaseCrashlytics.getInstance().log(url);
                            FirebaseCrashlytics.getInstance().log(s);
                            FirebaseCrashlytics.getInstance().recordException(new RuntimeException("Decryption Error"));

                            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
                            dialogBuilder.setTitle(com.razorpay.R.string.app_name);
                            dialogBuilder.setMessage(R.string.error_msg);
                            dialogBuilder.setNeutralButton(R.string.ok, new DismissListener(this));
                            AlertDialog dialog = dialogBuilder.create();
                            try {
                                dialog.show();
                            } catch (Exception e) { e.printStackTrace(); }
                        }

                        // Reached by the invalid-request, generic-error and decryption-failure
                        // paths, each reported as an error with an empty body.
                        listener.onResponse("", true);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                hideProgress(ProgressRequest.this);
                // Transport failures get their message from NetworkUtils.showError and still reach
                // the listener as an error.
                NetworkUtils.showError(context, volleyError, url);
                listener.onResponse("", true);
            }
        }) {
            @Override
            public Map<String, String> getParams() {
                HashMap<String, String> params = new HashMap<>();

                // parameter keys are sent encrypted, the caller's values as given
                Iterator<String> iterator = ProgressRequest.this.params.keySet().iterator();

                while (iterator.hasNext()) {
                    String key = iterator.next();
                    String value = ProgressRequest.this.params.get(key);

                    params.put(AppUtils.encrypt(key), value);
                }

                // Unlike the caller's values, the fixed security token is encrypted as both key
                // and value.
                params.put(AppUtils.encrypt("securityToken"), AppUtils.encrypt(AppConfig.SECURITY_TOKEN));

                if(!this.getUrl().equals(ApiUrls.PUBLIC_URL)) {
                    // All non-public requests send this field, encrypting an empty string when no
                    // password was saved.
                    params.put(AppUtils.encrypt("password"), AppUtils.encrypt(password2));
                }

                // The key for the session token comes from FormUtils.buildParamKey, given the
                // email captured in execute and the map built so far.
                params.put(FormUtils.buildParamKey(email2, params, AppUtils.encrypt("comman_token"), "customer_id"), AppUtils.encrypt(token2));

                return params;
            }
        };

        // A 60-second timeout with 0 retries: one attempt, which fails after a minute without a
        // reply and is not resent by Volley.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(60 * 1000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        requestQueue.add(postRequest);
    }
}
