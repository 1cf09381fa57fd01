/*
 * Reads the Razorpay key from the key reply and opens the launcher's checkout with it. Error
 * replies and replies without razor_key do nothing beyond a logged stack trace.
 */
package app.payment.gateway;

import android.content.Context;

import app.api.ResponseListener;

import java.util.HashMap;

import org.json.JSONObject;

public class RazorpayKeyResponseHandler implements ResponseListener {
    public Context context;
    public String apiUrl;
    public HashMap<String, String> params;
    public RazorpayPaymentLauncher launcher;

    public RazorpayKeyResponseHandler(Context context, String apiUrl, HashMap<String, String> params,RazorpayPaymentLauncher launcher,  Boolean isProgressDialog) {
        this.context = context;
        this.apiUrl = apiUrl;
        this.params = params;
        this.launcher = launcher;
    }

    @Override
    public void onResponse(String result, boolean isError) {
        if(!isError){
            try {
                JSONObject jsonObject = new JSONObject(result);
                String razor_key = jsonObject.getString("razor_key");

                // Checkout opens only after the key arrives, which is why fetchKey sends its reply
                // to this handler.
                launcher.openCheckout(razor_key);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }
}
