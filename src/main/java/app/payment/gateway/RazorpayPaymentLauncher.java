/*
 * Opens Razorpay checkout for one order. fetchKey requests the merchant key, and
 * RazorpayKeyResponseHandler reads it from the reply and calls openCheckout. openCheckout builds
 * the options: amount, order id, description, INR currency, payer details from the stored user
 * profile, theme color and display language. Call fetchKey first unless the key is already known.
 */
package app.payment.gateway;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.prisavan.R;
import com.razorpay.Checkout;

import app.api.ApiUrls;
import app.api.AppUtils;
import app.api.ProgressRequest;

import java.util.HashMap;

import org.json.JSONObject;

public class RazorpayPaymentLauncher {
    public Context context;
    public Activity activity;
    public String amount;
    public String orderId;
    public String description;

    public RazorpayPaymentLauncher(Context context, Activity activity, String amount, String orderId, String description) {
        this.context = context;
        this.activity = activity;
        this.amount = amount;
        this.orderId = orderId;
        this.description = description;
    }

    public void openCheckout(String key) {
        Checkout checkout = new Checkout();
        checkout.setKeyID(key);
        checkout.setImage(R.drawable.logo);

        try {
            JSONObject options = new JSONObject();
            options.put("name", context.getResources().getString(com.razorpay.R.string.app_name));
            options.put("description", description);
            options.put("currency", "INR");
            // The amount string is passed as given, and Razorpay reads amounts in the smallest
            // currency unit, paise.
            options.put("amount", amount);
            options.put("order_id", orderId);

            JSONObject prefill = new JSONObject();
            // Needs AppUtils.userProfile to be set; a null profile throws, and the catch below
            // shows the exception's message.
            prefill.put("name", AppUtils.userProfile.firstName+" "+AppUtils.userProfile.lastName);
            prefill.put("email", AppUtils.userProfile.email);
            prefill.put("contact", AppUtils.userProfile.mobile);

            options.put("prefill", prefill);

            // Add theme
            JSONObject theme = new JSONObject();
            theme.put("color", context.getResources().getString(com.fennotro.instant_pe_india.R.string.theme_color));
            options.put("theme", theme);

            // Prefilled email and contact are read-only
            JSONObject readonly = new JSONObject();
            readonly.put("email", true);
            readonly.put("contact", true);
            options.put("readonly", readonly);

            JSONObject config = new JSONObject();
            JSONObject displayConfig = new JSONObject();
            String languageCode = AppUtils.getLanguageCode(context);
            // Only "mr" is rewritten, to "mar"; any other code is passed unchanged.
            displayConfig.put("language", languageCode.equals("mr") ? "mar" : languageCode);
            config.put("display", displayConfig);
            options.put("config", config);

            // Enable SMS hash reading
            options.put("send_sms_hash", true);

            checkout.open(activity, options);

        } catch (Exception e) {
            // Any failure while building the options or opening checkout, including a JSON error,
            // is logged and shown as a long toast.
            e.printStackTrace();
            Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Sends an empty parameter map and shows a progress dialog; the reply goes to a
     * RazorpayKeyResponseHandler tied back to this launcher.
     */
    public void fetchKey() {
        HashMap<String, String> params = new HashMap<>();
        RazorpayKeyResponseHandler razorpayKeyResponseHandler = new RazorpayKeyResponseHandler(context, ApiUrls.RAZORPAY_KEY, params, this, true);

        new ProgressRequest(context, ApiUrls.RAZORPAY_KEY, params, razorpayKeyResponseHandler, true).execute();
    }
}
