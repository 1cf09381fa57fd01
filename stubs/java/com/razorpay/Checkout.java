// Stand-in for the Razorpay Checkout SDK (com.razorpay:checkout), a billing service that is not
// served here. It takes the same calls as the app makes and answers the opening activity
// (a PaymentResultWithDataListener) on the main thread. Like any billing stand-in it answers
// UNPAID: onPaymentError(PAYMENT_CANCELED, ...). Only test code (a class in package com.razorpay
// under the tests) may set answerPaid, which makes it answer paid with a new payment id and a
// signature = hex HMAC-SHA256("<order_id>|<payment_id>") keyed with the key id given to setKeyID.
package com.razorpay;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

public class Checkout {
    public static final int PAYMENT_CANCELED = 0;
    public static final int NETWORK_ERROR = 2;
    public static final int INVALID_OPTIONS = 3;
    public static final int TLS_ERROR = 6;

    /** Package-private: set only by test code; false = the stand-in answers unpaid. */
    static boolean answerPaid = false;

    private static final String PREFS = "razorpay_checkout_stand_in";

    private String keyId;
    private int image;

    public static void preload(Context context) {
    }

    /** Forgets the customer details a previous checkout remembered. */
    public static void clearUserData(Context context) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().clear().apply();
    }

    public void setKeyID(String keyId) {
        this.keyId = keyId;
    }

    public void setImage(int image) {
        this.image = image;
    }

    public void open(final Activity activity, JSONObject options) {
        final PaymentResultWithDataListener listener = (PaymentResultWithDataListener) activity;
        final String orderId = options.optString("order_id", null);
        final boolean valid = keyId != null && !keyId.isEmpty() && orderId != null
                && options.optLong("amount", 0) > 0;
        JSONObject prefill = options.optJSONObject("prefill");
        if (prefill != null) {
            SharedPreferences.Editor editor = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();
            editor.putString("contact", prefill.optString("contact")).putString("email", prefill.optString("email")).apply();
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!valid) {
                    listener.onPaymentError(INVALID_OPTIONS, error("BAD_REQUEST_ERROR", "invalid options"), new PaymentData(orderId, null, null));
                } else if (!answerPaid) {
                    listener.onPaymentError(PAYMENT_CANCELED, error("BAD_REQUEST_ERROR", "Payment not completed"), new PaymentData(orderId, null, null));
                } else {
                    String paymentId = "pay_" + UUID.randomUUID().toString().replace("-", "").substring(0, 14);
                    listener.onPaymentSuccess(paymentId, new PaymentData(orderId, paymentId, sign(orderId + "|" + paymentId, keyId)));
                }
            }
        });
    }

    private static String error(String code, String description) {
        return "{\"error\":{\"code\":\"" + code + "\",\"description\":\"" + description + "\"}}";
    }

    private static String sign(String data, String key) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA256"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(data.getBytes("UTF-8"))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
