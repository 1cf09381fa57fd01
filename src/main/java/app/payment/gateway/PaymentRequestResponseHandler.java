/*
 * Sends a payment request and reads its reply. When the reply's status is "1", the order id, the
 * payment id and an optional recharge id go to a PaymentOrderCallback. Any other status shows the
 * reply's message as a long toast. Call sendRequest to start, and this object receives its own
 * reply.
 */
package app.payment.gateway;

import android.content.Context;
import android.widget.Toast;

import app.api.ProgressRequest;
import app.api.ResponseListener;

import java.util.HashMap;

import org.json.JSONObject;

public class PaymentRequestResponseHandler implements ResponseListener {
    public Context context;
    public String apiUrl;
    public HashMap<String, String> params;
    public PaymentOrderCallback callback;

    public PaymentRequestResponseHandler(Context context, String apiUrl, HashMap<String, String> params, PaymentOrderCallback callback, Boolean isProgressDialog) {
        this.context = context;
        this.apiUrl = apiUrl;
        this.params = params;
        this.callback = callback;
    }

    public void sendRequest() {
        new ProgressRequest(context, apiUrl, params, this, true).execute();
    }

    @Override
    public void onResponse(String result, boolean isError) {
        if(!isError){
            try {
                JSONObject jsonObject = new JSONObject(result);

                if (jsonObject.getString("status").equals("1")) {
                    String orderId = jsonObject.getString("r_order_id");
                    String paymentId = jsonObject.getString("payment_id");
                    // The recharge id is optional and is passed as an empty string when the reply
                    // lacks it.
                    String rechargeId = "";
                    if(jsonObject.has("recharge_id")){
                        rechargeId = jsonObject.getString("recharge_id");
                    }

                    callback.onPaymentCreated(orderId, paymentId, rechargeId);
                }else{
                    String message = jsonObject.getString("message");
                    Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                }

            } catch (Exception e) {
                // Bad JSON or a missing key is only logged, with no toast and no callback.
                e.printStackTrace();
            }

        }
    }
}
