/*
 * Sends an empty parameter map to ApiUrls.balanceUrl through ProgressRequest and passes the
 * reply's balance string to the listener.
 */
package app.core.api;

import android.content.Context;

import app.api.ApiUrls;
import app.api.ProgressRequest;
import app.api.ResponseListener;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Fetches the member's wallet balance, {"balance":"1234.56"}, and hands the text to the listener.
 * A reply without a balance reaches nobody.
 */
public class WalletBalanceRequest implements ResponseListener {
    public Context context;
    public WalletBalanceListener listener;
    public Boolean showProgress;

    public WalletBalanceRequest(Context context, WalletBalanceListener listener, Boolean showProgress) {
        this.context = context;
        this.listener = listener;
        this.showProgress = showProgress;
    }

    public void execute() {
        new ProgressRequest(context, ApiUrls.balanceUrl, new HashMap<>(), this, showProgress).execute();
    }

    @Override
    public void onResponse(String response, boolean isError) {
        if (!isError) {
            try {
                // The balance is handed on as text, for example "1234.56", without being parsed;
                // Android's getString turns a JSON number such as 1234.5 into its string form. A
                // missing key or a non-JSON reply throws here and is only logged.
                listener.onWalletBalanceLoaded(new JSONObject(response).getString("balance"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
