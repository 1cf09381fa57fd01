/*
 * On click, marks MoneyTransferAEPS as awaiting the settlement reply, then sends the user's mobile
 * number, passed through AppUtils.encrypt, to ApiUrls.AEPS_VERIFY_URL with the activity handed in
 * as the request's listener.
 */
package app.moneytransfer.listeners;

import android.view.View;

import com.fennotro.money_transfer.MoneyTransferAEPS;

import app.api.ApiUrls;
import app.api.AppUtils;
import app.api.ProgressRequest;

import java.util.HashMap;

public class AepsVerifyListener implements View.OnClickListener {
    public final MoneyTransferAEPS aeps;

    public AepsVerifyListener(MoneyTransferAEPS aeps) {
        this.aeps = aeps;
    }

    @Override
    public void onClick(View view) {
        // requestType is set before the request starts, so the reply is read as the settlement
        // check.
        aeps.requestType = aeps.settlementRequest;
        HashMap<String, String> data = new HashMap<>();
        // AppUtils.userProfile is read at click time, so it must already hold the profile by then.
        data.put("mobile_number", AppUtils.encrypt(AppUtils.userProfile.mobile));
        ProgressRequest request = new ProgressRequest(aeps, ApiUrls.AEPS_VERIFY_URL, data, aeps, Boolean.TRUE);
        request.execute();
    }
}
