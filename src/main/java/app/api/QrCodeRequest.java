/*
 * Requests a QR string for an amount and a type and reports the outcome to a QrCallback.
 * fetchQrCode posts the encrypted values through ProgressRequest with this object as the listener,
 * and onResponse parses the reply.
 */
package app.api;

import android.content.Context;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class QrCodeRequest implements ResponseListener {

    public QrCallback callback;
    public Context context;
    public String amount, type;

    public QrCodeRequest(Context c, String amount, String type, QrCallback c2, Boolean showProgress) {
        context = c;
        this.amount = amount;
        callback = c2;
        this.type = type;
    }

    public void fetchQrCode() {
        HashMap<String, String> map = new HashMap<>();

        // Only the values are encrypted; the keys amount and type are sent as plain text.
        map.put("amount", AppUtils.encrypt(amount));
        map.put("type", AppUtils.encrypt(type));

        new ProgressRequest(context, ApiUrls.qrCodeUrl, map, this, true).execute();
    }

    @Override
    public void onResponse(String s, boolean cancelled) {
        // For a cancelled reply, the callback is never called.
        if (!cancelled) {
            try {
                JSONObject jobj = new JSONObject(s);

                String status = jobj.getString("status");

                if (status.equals("1")) {
                    // The value read here is not used, but a reply that lacks message throws and
                    // is reported as failure.
                    jobj.getString("message");
                    String qrString = jobj.getString("qr_string");

                    callback.onQrResult(true, qrString);
                } else {
                    callback.onQrResult(false, "");
                }
            } catch (JSONException e) {
                // A JSON error is reported as failure with an empty string.
                e.printStackTrace();
                callback.onQrResult(false, "");
            }
        }
    }
}
