/*
 * Success side of the EMI payment request. It restores the confirm button, closes the progress
 * dialog, and returns the response body unparsed to the calling screen as the "Response" extra
 * with RESULT_OK before finishing.
 */
package app.profile.billing;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.fennotro.RechargeBillPayment.EMI;
import com.fennotro.RechargeBillPayment.EMIConfirm;

import com.android.volley.Response;

public class PaymentResponseListener implements Response.Listener {
    public final EMIConfirm.EmiConfirmTask parent;

    public PaymentResponseListener(EMIConfirm.EmiConfirmTask parent) {
        this.parent = parent;
    }

    @Override
    public void onResponse(Object jsonResponse) {
        String response = (String) jsonResponse;
        parent.emiConfirm.confirmButton.setVisibility(View.VISIBLE);
        parent.progressDialog.dismiss();

        Intent intent = new Intent(parent.emiConfirm, EMI.class);
        intent.putExtra("Response", response);
        parent.emiConfirm.setResult(Activity.RESULT_OK, intent);
        parent.emiConfirm.finish();
    }
}
