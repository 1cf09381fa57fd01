/*
 * On a click, marks the fragment's pending request as the settlement flow and then sends the
 * user's encrypted mobile number to the mobile verify URL, with the fragment handling the reply.
 */
package app.ui.shortcuts;

import android.view.View;

import com.fennotro.ui.MoneyTransferFragment;

import app.api.ApiUrls;
import app.api.AppUtils;
import app.api.ProgressRequest;

import java.util.HashMap;

public class MoneyTransferVerifyClickListener implements View.OnClickListener {
    public final MoneyTransferFragment fragment;

    public MoneyTransferVerifyClickListener(MoneyTransferFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // Set before the request starts, so the value is already in place when the fragment,
        // passed below as the response handler, receives the reply.
        fragment.pendingRequest = fragment.requestSettlement;

        HashMap<String, String> params = new HashMap<>();
        // The mobile number comes from the shared user profile and is encrypted before it is
        // placed in the request.
        params.put("mobile_number", AppUtils.encrypt(AppUtils.userProfile.mobile));

        new ProgressRequest(fragment.requireContext(), ApiUrls.MOBILE_VERIFY_URL, params, fragment, true).execute();
    }
}
