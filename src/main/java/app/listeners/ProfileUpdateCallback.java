/*
 * Handles the raw response to a profile update sent from ProfileNew. It dismisses the shared
 * progress dialog, turns the body bytes into a string and decrypts that string with
 * AppUtils.decrypt. If the decrypted text equals one of several ResultCode strings, it is a bare
 * status: invalid request, generic failure, a return to PIN entry, or an invalid password or
 * deactivated account, and the last two also clear the session. Any other text is parsed as JSON
 * with status and error fields. If decryption returns null, the raw body goes to Crashlytics and a
 * generic error dialog is shown.
 */
package app.listeners;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.widget.Toast;

import app.api.ApiUrls;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import app.api.AppUtils;
import app.api.PostTask;
import app.api.ResultCode;

import com.fennotro.EnterPIN;
import com.fennotro.ProfileNew;
import com.fennotro.instant_pe_india.R;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class ProfileUpdateCallback implements Response.Listener<NetworkResponse> {

    public final ProfileNew.ProgressDialogHolder holder;

    public ProfileUpdateCallback(ProfileNew.ProgressDialogHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onResponse(NetworkResponse response) {
        if (holder.dialog != null && holder.dialog.isShowing())
            holder.dialog.dismiss();
        // new String(byte[]) uses the platform default charset, which is UTF-8 on Android.
        String response2 = new String(response.data);
        String decryptedData = AppUtils.decrypt(response2);
        // A null result from decrypt is treated as a decryption failure and handled by the final
        // else branch.
        if (decryptedData != null) {
            if (decryptedData.equals(ResultCode.CODE_10.toString()) || decryptedData.equals(ResultCode.CODE_11.toString()))
                Toast.makeText(holder.profile, R.string.invalid_request, Toast.LENGTH_SHORT).show();
            else if (decryptedData.equals(ResultCode.CODE_9.toString()))
                Toast.makeText(holder.profile, R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
            else if (decryptedData.equals(ResultCode.CODE_NEG10.toString())) {
                // EnterPIN is started without finishing this screen, so the profile screen stays
                // below it on the back stack.
                Intent intent = new Intent(holder.profile, EnterPIN.class);
                holder.profile.startActivity(intent);
            } else if (decryptedData.equals(ResultCode.CODE_NEG11.toString())) {
                Toast.makeText(holder.profile, R.string.invalid_password, Toast.LENGTH_SHORT).show();
                AppUtils.clearSession(holder.profile);
            } else if (decryptedData.equals(ResultCode.CODE_NEG12.toString())) {
                Toast.makeText(holder.profile, R.string.your_account_has_been_deactivated, Toast.LENGTH_SHORT).show();
                AppUtils.clearSession(holder.profile);
            } else {
                try {
                    // A missing status or error key makes the org.json getters throw, which lands
                    // in the catch below and shows the no_response toast.
                    JSONObject jsonObject = new JSONObject(decryptedData);
                    String statusCode = jsonObject.getString("status");
                    JSONArray errorResults = jsonObject.getJSONArray("error");

                    // A non-empty error array takes priority over status: its entries are shown
                    // even when status is the success code.
                    if (errorResults.length() > 0) {

                        StringBuilder errorMessage = new StringBuilder();
                        // Each error object is added as its raw JSON text, one per line, so two
                        // entries give "{...}\n{...}" in the dialog message.
                        for (int i = 0; i < errorResults.length(); i++) {
                            if (i > 0) {
                                errorMessage.append("\n");
                            }
                            JSONObject errorObject = errorResults.getJSONObject(i);
                            errorMessage.append(errorObject.toString());
                        }
                        AlertDialog.Builder builder = new AlertDialog.Builder(holder.profile);
                        builder.setMessage(errorMessage.toString());
                        builder.setNeutralButton(R.string.ok, new ErrorDismissListener(this));
                        AlertDialog alert11 = builder.create();
                        // show() can throw when the screen's window is no longer valid; the
                        // exception is only printed, so the callback does not crash.
                        try {
                            alert11.show();
                        } catch (Exception ee4) {
                            ee4.printStackTrace();
                        }

                    } else if (statusCode.equals(ResultCode.CODE_1_N.toString())) {
                        // On success, a KYC view chains a second request that carries only the
                        // encrypted request_type, with the screen passed as both context and
                        // listener; otherwise the screen reports success and closes.
                        if (holder.profile.isKycView) {
                            HashMap<String, String> params = new HashMap<>();
                            params.put("request_type", AppUtils.encrypt(holder.profile.requestType.toString()));
                            (new PostTask(holder.profile, params, holder.profile, Boolean.TRUE)).execute();
                        } else {
                            Toast.makeText(holder.profile, R.string.profile_updated_successfully, Toast.LENGTH_SHORT).show();
                            holder.profile.finish();
                        }
                    } else {
                        // Any other status with an empty error array is reported as a failed
                        // update.
                        Toast.makeText(holder.profile, R.string.profile_update_failed, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(holder.profile, R.string.no_response, Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            // The tag, the undecryptable raw body and a synthetic exception are logged together,
            // so the failing response can be inspected in Crashlytics.
            FirebaseCrashlytics.getInstance().log(ApiUrls.ERROR_TAG);
            FirebaseCrashlytics.getInstance().log(response2);
            FirebaseCrashlytics.getInstance().recordException(new RuntimeException("Decryption Error"));
            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(holder.profile);
            builder.setTitle(com.razorpay.R.string.app_name);
            builder.setMessage(R.string.error_msg);
            builder.setNeutralButton(R.string.ok, new DecryptErrorDismissListener(this));
            Dialog errorDialog = builder.create();
            try {
                errorDialog.show();
            } catch (Exception ee4) {
                ee4.printStackTrace();
            }
        }
    }
}
