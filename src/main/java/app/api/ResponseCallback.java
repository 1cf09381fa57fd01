/*
 * Handles a raw network reply for a RequestTask. It closes the task's progress indicator, decrypts
 * the body, and then either acts on one of five result codes itself or passes the decrypted text
 * to the task's listener. A body that cannot be decrypted is logged to Crashlytics with the
 * request URL, an error dialog is shown, and the listener still gets an empty string with the
 * error flag set.
 */
package app.api;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.Toast;

import com.fennotro.EnterPIN;
import com.fennotro.instant_pe_india.R;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class ResponseCallback implements Response.Listener {

    public final RequestTask activity;

    public ResponseCallback(RequestTask activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Object o) {
        NetworkResponse json = (NetworkResponse) o;
        // The progress indicator is dismissed first, so it closes on every branch below, including
        // the decryption failure.
        RequestTask.dismissProgress(activity);

        // The bytes are decoded with the platform default charset before decryption.
        String response = new String(json.data);
        String decryptedResponse = AppUtils.decrypt(response);

        // a null result means the response could not be decrypted
        if (decryptedResponse != null) {

            // Each code is matched by exact string equality with its ResultCode's toString form.
            // For these five codes the listener is not called at all.
            if (decryptedResponse.equals(ResultCode.CODE_10.toString())) {
                Toast.makeText(activity.context, R.string.invalid_request, Toast.LENGTH_LONG).show();
            } else if (decryptedResponse.equals(ResultCode.CODE_9.toString())) {
                Toast.makeText(activity.context, R.string.something_went_wrong, Toast.LENGTH_LONG).show();
            } else if (decryptedResponse.equals(ResultCode.CODE_NEG10.toString())) {
                Intent intent = new Intent(activity.context, EnterPIN.class);
                activity.context.startActivity(intent);
            } else if (decryptedResponse.equals(ResultCode.CODE_NEG11.toString())) {
                Toast.makeText(activity.context, R.string.invalid_password, Toast.LENGTH_LONG).show();
                // This branch and the next both clear the stored session after showing their
                // message.
                AppUtils.clearSession(activity.context);
            } else if (decryptedResponse.equals(ResultCode.CODE_NEG12.toString())) {
                Toast.makeText(activity.context, R.string.your_account_has_been_deactivated, Toast.LENGTH_LONG).show();
                AppUtils.clearSession(activity.context);
            } else {
                // Any other decrypted text goes to the listener with the error flag false.
                activity.listener.onResult(decryptedResponse, false);
            }

        } else {
            FirebaseCrashlytics.getInstance().log(activity.url);
            FirebaseCrashlytics.getInstance().log(response);
            FirebaseCrashlytics.getInstance().recordException(new RuntimeException("Decryption Error"));
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity.context);
            alertDialog.setTitle(com.razorpay.R.string.app_name);
            alertDialog.setMessage(R.string.error_msg);
            alertDialog.setNeutralButton(R.string.ok, new DismissClickListener(this));
            AlertDialog alert = alertDialog.create();
            // Showing can throw when the context can no longer host a window. Catching it keeps
            // the listener call below reachable.
            try {
                alert.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
            activity.listener.onResult("", true);
        }
    }
}
