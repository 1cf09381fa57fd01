/*
 * Validates and submits a return from the sheet that ReturnDialog holds. An empty reason stops the
 * request with a message and focuses the field. Otherwise the order id, product details id, reason
 * and amount are posted to RETURN_PRODUCT_URL, with the dialog itself as the response listener.
 */
package app.ecommerce.listeners;

import android.view.View;
import android.widget.Toast;

import com.fennotro.instant_pe_india.R;

import app.util.FormUtils;
import app.api.ApiUrls;
import app.api.AppUtils;
import app.api.ProgressRequest;

import java.util.HashMap;

public class ReturnSubmitListener implements View.OnClickListener {

    public final ReturnDialog dialog;

    public ReturnSubmitListener(ReturnDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        Boolean valid = true;
        if (FormUtils.textEquals(dialog.reasonField, "")) {
            Toast.makeText(dialog.context, dialog.context.getResources().getString(R.string.please_enter_reason), Toast.LENGTH_LONG).show();
            valid = false;
            dialog.reasonField.requestFocus();
        }

        if (valid) {
            // The ids and the amount are encrypted here. The reason is added through
            // FormUtils.putText under the "reason" key.
            HashMap<String, String> data = new HashMap<>();
            data.put("order_id", AppUtils.encrypt(dialog.orderId));
            data.put("product_details_id", AppUtils.encrypt(dialog.productDetailsId));
            FormUtils.putText(dialog.reasonField, data, "reason");
            data.put("amount", AppUtils.encrypt(dialog.amount));

            // The dialog is passed as the listener, so its onResponse decides whether the sheet
            // closes.
            new ProgressRequest(dialog.context, ApiUrls.RETURN_PRODUCT_URL, data, dialog, true).execute();
        }
    }
}
