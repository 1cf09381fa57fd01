/*
 * On click, calls ApiUrls.AEPS_SUBMIT_URL through a ProgressRequest, giving it a MerchantLogin
 * built from the same activity, URL and map in the slot where AepsVerifyListener passes the
 * activity itself.
 */
package app.moneytransfer.listeners;

import android.view.View;

import com.fennotro.money_transfer.MoneyTransferAEPS;

import app.api.ApiUrls;
import app.api.MerchantLogin;
import app.api.ProgressRequest;

import java.util.HashMap;

public class AepsSubmitListener implements View.OnClickListener {
    public final MoneyTransferAEPS aeps;

    public AepsSubmitListener(MoneyTransferAEPS aeps) {
        this.aeps = aeps;
    }

    @Override
    public void onClick(View view) {
        HashMap<String, String> params = new HashMap<>();
        // The same parameters are shared by the response handler and the request
        MerchantLogin listener = new MerchantLogin(aeps, ApiUrls.AEPS_SUBMIT_URL, params, aeps, Boolean.TRUE);
        ProgressRequest request = new ProgressRequest(aeps, ApiUrls.AEPS_SUBMIT_URL, params, listener, Boolean.TRUE);
        // A fresh map, MerchantLogin and request are created on every click, so each repeated
        // click starts its own separate call.
        request.execute();
    }
}
