/*
 * On a click, starts a network request to the merchant login URL with an empty parameter map and
 * routes the reply to a MerchantLogin object built for the fragment.
 */
package app.ui.shortcuts;

import android.content.Context;
import android.view.View;

import com.fennotro.ui.MoneyTransferFragment;

import app.api.ApiUrls;
import app.api.MerchantLogin;
import app.api.ProgressRequest;

import java.util.HashMap;

public class MoneyTransferRequestClickListener implements View.OnClickListener {
    public final MoneyTransferFragment fragment;

    public MoneyTransferRequestClickListener(MoneyTransferFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        Context context = fragment.requireContext();
        String url = ApiUrls.MERCHANT_LOGIN_URL;
        // The map is sent empty; the same instance is given to both MerchantLogin and
        // ProgressRequest, so both see the same contents.
        HashMap<String, String> params = new HashMap<>();
        // The request reports back to the merchant login handler, not to the fragment directly
        MerchantLogin merchantLogin = new MerchantLogin(context, url, params, fragment, true);
        new ProgressRequest(context, url, params, merchantLogin, true).execute();
    }
}
