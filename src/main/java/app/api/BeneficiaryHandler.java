/*
 * Handles the reply to a beneficiary lookup. It reads status, message and name from the JSON and
 * shows the message as a toast. On success it fills the DMTAddBeneficiary screen's beneficiary
 * name field and locks it.
 */
package app.api;

import android.content.Context;
import android.widget.Toast;

import com.fennotro.instant_pe_india.R;
import com.fennotro.money_transfer.dmt.DMTAddBeneficiary;

import java.util.HashMap;
import java.util.Objects;

import org.json.JSONObject;

public class BeneficiaryHandler implements ResponseListener {

    public Context context;
    public BeneficiaryScreen activity;
    public HashMap<String, String> params;

    public BeneficiaryHandler(Context c, BeneficiaryScreen a, HashMap<String, String> p) {
        context = c;
        activity = a;
        params = p;
    }

    @Override
    public void onResponse(String response, boolean cancelled) {
        if (!cancelled) {
            String message = "";
            String name = "";
            // Stays false unless status matches SUCCESS, so a parse error or any other status only
            // shows the toast and leaves the field editable.
            Boolean isFinal = false;

            try {
                JSONObject json = new JSONObject(response);
                String status = json.getString("status");
                message = json.getString("message");

                if (status.equals(ResultCode.SUCCESS.toString())) {
                    isFinal = true;
                    name = json.getString("name");
                } else if (status.equals(ResultCode.FAILURE.toString())) {
                    isFinal = false;
                }
            } catch (Exception e) {
                // Errors are only logged. If status or message was missing, message stays empty
                // and the toast below still shows, with no text.
                e.printStackTrace();
            }

            // The screen passed in must be a DMTAddBeneficiary or this cast throws
            // ClassCastException; a null screen passes the cast and fails at requireNonNull.
            DMTAddBeneficiary a = ((DMTAddBeneficiary) activity);
            Objects.requireNonNull(a);
            Toast.makeText(a, message, Toast.LENGTH_LONG).show();

            if (isFinal) {
                a.beneficiaryName.setText(name);
                a.beneficiaryName.setEnabled(false);
                a.beneficiaryName.setBackground(a.getResources().getDrawable(R.drawable.edit_text_background_6, null));
            }
        }
    }
}
