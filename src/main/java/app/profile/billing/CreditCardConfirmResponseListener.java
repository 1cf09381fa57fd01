/*
 * Handles a successful credit card payment reply. It shows the confirm button again and closes the
 * progress dialog. It then returns the raw reply string to the calling screen as the "Response"
 * extra with RESULT_OK, and finishes the confirm screen.
 */
package app.profile.billing;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.android.volley.Response;
import com.fennotro.RechargeBillPayment.CreditCard;
import com.fennotro.RechargeBillPayment.CreditCardConfirm;

public class CreditCardConfirmResponseListener implements Response.Listener {
    public final CreditCardConfirm.PaymentTask callback;

    public CreditCardConfirmResponseListener(CreditCardConfirm.PaymentTask callback) {
        this.callback = callback;
    }

    @Override
    public void onResponse(Object response) {
        // The request must produce a String or this cast throws.
        String onlyResponse = (String) response;
        callback.owner.confirmButton.setVisibility(View.VISIBLE);
        callback.progressDialog.dismiss();
        Intent intent = new Intent(callback.owner, CreditCard.class);
        intent.putExtra("Response", onlyResponse);
        callback.owner.setResult(Activity.RESULT_OK, intent);
        callback.owner.finish();
    }
}
