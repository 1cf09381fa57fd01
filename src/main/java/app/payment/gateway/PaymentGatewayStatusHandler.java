/*
 * Parses a payment gateway status reply into on/off flags and messages and passes them to a
 * PaymentGatewayStatusCallback in one call. A flag is on only when its value is the string "1".
 * The gateway, UPI and UPI app flags and their messages must be present. The bank, collect-and-pay
 * and QR flags are optional and default to off.
 */
package app.payment.gateway;

import android.content.Context;

import app.api.ResponseListener;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentGatewayStatusHandler implements ResponseListener {
    public Context context;
    public String apiUrl;
    public HashMap<String, String> params;
    public PaymentGatewayStatusCallback callback;

    public PaymentGatewayStatusHandler(Context context, String apiUrl, HashMap<String,String> params,
                                       PaymentGatewayStatusCallback callback, Boolean isProgressDialog) {
        this.context = context;
        this.apiUrl = apiUrl;
        this.params = params;
        this.callback = callback;
    }

    @Override
    public void onResponse(String result, boolean isError) {
        if(!isError) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                Boolean pgw_status = (jsonObject.getString("pgw_status").equals("1")) ? true : false;
                Boolean upi = (jsonObject.getString("upi").equals("1")) ? true : false;
                Boolean upi_apps = (jsonObject.getString("upi_apps").equals("1")) ? true : false;
                String pgw_status_msg = jsonObject.getString("pgw_msg");
                String upi_msg = jsonObject.getString("upi_msg");
                String upi_apps_msg = jsonObject.getString("upi_app_msg");

                Boolean icici_bank = false;
                String icici_bank_msg = "";
                // Both keys must exist before the bank flag is read; if only one is present, the
                // flag stays off and the message stays empty.
                if(jsonObject.has("icici_bank") && jsonObject.has("icici_bank_msg")) {
                    icici_bank = (jsonObject.getString("icici_bank").equals("1")) ? true : false;
                    icici_bank_msg = jsonObject.getString("icici_bank_msg");
                }

                Boolean collect_and_pay = false;
                if(jsonObject.has("collect_pay")){
                    collect_and_pay = (jsonObject.getString("collect_pay").equals("1")) ? true : false;
                }

                Boolean qrPayment = false;
                if(jsonObject.has("qr")) {
                    qrPayment = (jsonObject.getString("qr").equals("1")) ? true : false;
                }

                // The argument order differs from the parse order: the UPI flags come first, then
                // the gateway flag.
                callback.onPaymentStatus(upi, upi_apps, pgw_status, icici_bank,
                        collect_and_pay, qrPayment, upi_msg, upi_apps_msg, pgw_status_msg, icici_bank_msg);

            } catch (JSONException e) {
                // A missing required key or malformed JSON skips the callback entirely, so the
                // caller receives no status at all.
                e.printStackTrace();
            }
        }
    }
}
