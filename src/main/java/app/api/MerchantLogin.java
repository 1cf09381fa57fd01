/*
 * Handles the merchant verification response. A body of exactly "1" shows a not-active toast. Any
 * other body is parsed as JSON, and the mobile and display id from "merchant" and the auth code
 * and PIN from "config" go to the MerchantCallback.
 */
package app.api;

import android.content.Context;
import android.widget.Toast;

import com.fennotro.instant_pe_india.R;

import java.util.HashMap;

import org.json.JSONObject;

public class MerchantLogin implements ResponseListener {

    public Context context;
    public String url;
    public HashMap<String, String> params;
    public MerchantCallback callback;

    /**
     * The constructor only stores its arguments and sends no request; onResponse runs only when
     * this object is given to a ProgressRequest as its listener.
     */
    public MerchantLogin(Context context, String url, HashMap<String, String> params, MerchantCallback callback, Boolean showProgress) {
        this.context = context;
        this.url = url;
        this.params = params;
        this.callback = callback;
    }

    @Override
    public void onResponse(String response, boolean error) {
        if (!error) {
            try {
                if(response.equals("1")) {
                    Toast.makeText(context, R.string.merchant_is_not_active, Toast.LENGTH_LONG).show();
                } else {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject merchant = jsonObject.getJSONObject("merchant");
                    String mobile = merchant.getString("mobile");
                    String customerDisplayId = merchant.getString("customer_display_id");

                    JSONObject config = jsonObject.getJSONObject("config");
                    String authCode = config.getString("Authcode");
                    String mpin = config.getString("Mpin");

                    callback.onMerchantVerified(mobile,customerDisplayId,authCode,mpin);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
