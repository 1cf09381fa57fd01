/*
 * Handles a network reply to a PAN application submission. It closes the helper's progress dialog,
 * decrypts the raw body, and then takes one path: a fixed result code matched against the whole
 * decrypted text, a JSON object carrying status and message, or a failed decryption reported to
 * Crashlytics and shown in an alert. On a success status it returns RESULT_OK to the caller and
 * finishes PANApplication.
 */
package app.listeners.home;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.Toast;

import com.google.android.material.snackbar.Snackbar;
import com.fennotro.EnterPIN;
import com.fennotro.HomeMenu.PANApplication;
import com.fennotro.HomeMenu.PANApplicationReport;
import com.fennotro.instant_pe_india.R;

import app.api.AppUtils;
import app.api.ResultCode;

import androidx.appcompat.app.AlertDialog;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.json.JSONObject;

public class PanApiResponseListener implements Response.Listener {
    public final PANApplication.ProgressDialogHelper owner;
    public final String key;

    public PanApiResponseListener(PANApplication.ProgressDialogHelper panApplicationProgressDialog, String key) {
        this.owner = panApplicationProgressDialog;
        this.key = key;
    }

    @Override
    public void onResponse(Object response) {
        // The dialog is closed first so it is gone before any toast, alert or new screen appears.
        Dialog d = owner.dialog;
        if (d != null && d.isShowing()) {
            owner.dialog.dismiss();
        }
        // The body bytes become a String in the platform default charset before decryption.
        String encryptedResponse = new String(((NetworkResponse) response).data);
        String decryptedResponse = AppUtils.decrypt(encryptedResponse);
        String statusCode;
        if (decryptedResponse != null) {
            // Five result codes are compared against the entire decrypted text before any JSON
            // parsing, so a bare code string never reaches the JSONObject constructor.
            if (decryptedResponse.equals(ResultCode.CODE_10.toString())) {
                Toast.makeText(owner.application, R.string.invalid_request, Toast.LENGTH_LONG).show();
            } else if (decryptedResponse.equals(ResultCode.CODE_9.toString())) {
                Toast.makeText(owner.application, R.string.something_went_wrong, Toast.LENGTH_LONG).show();
            } else if (decryptedResponse.equals(ResultCode.CODE_NEG10.toString())) {
                final Intent i = new Intent(owner.application, EnterPIN.class);
                owner.application.startActivity(i);
            } else if (decryptedResponse.equals(ResultCode.CODE_NEG11.toString())) {
                Toast.makeText(owner.application, R.string.invalid_password, Toast.LENGTH_LONG).show();
                // CODE_NEG11 and CODE_NEG12 both show a message and then clear the stored session
                // through AppUtils.clearSession.
                AppUtils.clearSession(owner.application);
            } else if (decryptedResponse.equals(ResultCode.CODE_NEG12.toString())) {
                Toast.makeText(owner.application, R.string.your_account_has_been_deactivated, Toast.LENGTH_LONG).show();
                AppUtils.clearSession(owner.application);
            } else {
                try {
                    JSONObject responseObject = new JSONObject(decryptedResponse);
                    // getString throws when status or message is missing, which lands in the catch
                    // below and shows the no_response message.
                    statusCode = responseObject.getString("status");
                    String responseMessage = responseObject.getString("message");
                    if (statusCode.equals(ResultCode.CODE_1_N.toString())) {
                        // isEdit only changes which success message is shown; both paths return
                        // the same result.
                        if (owner.application.isEdit) {
                            Toast.makeText(owner.application, R.string.application_updated_successfully, Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(owner.application, R.string.application_submitted_successfully, Toast.LENGTH_LONG).show();
                        }
                        final Intent i = new Intent(owner.application, PANApplicationReport.class);
                        owner.application.setResult(Activity.RESULT_OK, i);
                        owner.application.finish();
                    } else {
                        // Any other status shows the server's message in a Snackbar on mainLayout
                        // and leaves the form open.
                        Snackbar.make(owner.application.mainLayout, responseMessage, Snackbar.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(owner.application, R.string.no_response, Toast.LENGTH_LONG).show();
                }
            }
        } else {
            // Report the failed decryption as a non-fatal error
            FirebaseCrashlytics.getInstance().log(key);
            // The request key and raw body are logged before the exception is recorded, so both
            // appear with the non-fatal report.
            FirebaseCrashlytics.getInstance().log(encryptedResponse);
            FirebaseCrashlytics.getInstance().recordException(new RuntimeException("Decryption Error"));
            AlertDialog.Builder builder = new AlertDialog.Builder(owner.application);
            builder.setTitle(com.razorpay.R.string.app_name);
            builder.setMessage(R.string.error_msg);

            builder.setNeutralButton(R.string.ok, new DismissClickListener(this));

            Dialog dialog = builder.create();
            try {
                // Exceptions from show are printed instead of propagated, so an alert that cannot
                // be displayed does not crash the callback.
                dialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
