/*
 * Handles the reply to a profile update. The button is restored and the progress dialog closed
 * first; then the body is decrypted and sorted. A reply matching a known result code gives a
 * toast, opens the PIN screen, or gives a toast and clears the session. Any other text is parsed
 * as JSON: a non-empty error array becomes an alert listing image size limits, and an empty array
 * means success or failure according to the status field. A body that cannot be decrypted is
 * logged to Crashlytics and reported in a dialog. The Profile activity and its dialog come from
 * the helper passed in, the same helper type the error listener uses.
 */
package app.listeners;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.fennotro.EnterPIN;
import com.fennotro.Profile;
import com.fennotro.instant_pe_india.R;

import app.api.ApiUrls;
import app.api.AppUtils;
import app.api.ResultCode;


import org.json.JSONArray;
import org.json.JSONObject;

public class ProfileUpdateResponseListener implements Response.Listener {

    public final Profile.ProgressDialogHelper profileCallback;

    public ProfileUpdateResponseListener(Profile.ProgressDialogHelper callback) {
        this.profileCallback = callback;
    }

    @Override
    public void onResponse(Object response) {
        // The request behind this listener must deliver a NetworkResponse; any other object makes
        // this cast throw.
        NetworkResponse res = (NetworkResponse) response;
        // The button and dialog are reset before any parsing, so every outcome below, including a
        // parse failure, leaves the screen usable again.
        profileCallback.profile.updateButton.setVisibility(View.VISIBLE);
        if (profileCallback.progressDialog != null && profileCallback.progressDialog.isShowing()) {
            profileCallback.progressDialog.dismiss();
        }
        String jsonString = new String(res.data);

        // A null result marks a body that could not be decrypted and falls to the Crashlytics
        // branch at the end.
        String response1 = AppUtils.decrypt(jsonString);
        if (response1 != null) {
            // Exact string matches against the ResultCode values are checked before JSON parsing,
            // so a bare code never reaches the JSON branch.
            if(response1.equals(ResultCode.CODE_10.toString()) || response1.equals(ResultCode.CODE_10_ALT.toString())) {
                Toast.makeText(profileCallback.profile, R.string.invalid_request, Toast.LENGTH_LONG).show();
            } else if(response1.equals(ResultCode.CODE_9.toString())) {
                Toast.makeText(profileCallback.profile, R.string.something_went_wrong, Toast.LENGTH_LONG).show();
            } else if (response1.equals(ResultCode.CODE_NEG10.toString())) {
                Intent intent = new Intent(profileCallback.profile, EnterPIN.class);
                profileCallback.profile.startActivity(intent);
            } else if (response1.equals(ResultCode.CODE_NEG11.toString())) {
                Toast.makeText(profileCallback.profile, R.string.invalid_password, Toast.LENGTH_LONG).show();
                // This code and the next both clear the stored session after the toast is queued.
                AppUtils.clearSession(profileCallback.profile);
            } else if (response1.equals(ResultCode.CODE_NEG12.toString())) {
                Toast.makeText(profileCallback.profile, R.string.your_account_has_been_deactivated, Toast.LENGTH_LONG).show();
                AppUtils.clearSession(profileCallback.profile);
            } else {
                try {
                    JSONObject obj = new JSONObject(response1);
                    // status is read before the error array, so a reply without it throws here and
                    // ends in the no-response toast even when errors are present.
                    String message = obj.getString("status");
                    JSONArray errorArray = obj.getJSONArray("error");
                    // A non-empty error array always leads to the alert and never to the status
                    // check below.
                    if (errorArray.length() > 0) {
                        StringBuilder msg = new StringBuilder();
                        for(int i = 0; i < errorArray.length(); i++) {
                            // Entries are joined by a blank line, and an entry with none of the
                            // three known keys adds no text but still gets a separator. For
                            // entries aadhar_file then pan_file, the message is the Aadhaar text,
                            // a newline and its width, height and KB limits, then a blank line and
                            // the same for PAN.
                            if(i > 0) msg.append("\n\n");
                            JSONObject error = errorArray.getJSONObject(i);
                            // Each branch reads its own limit fields on Profile: MAX_*, P_MAX_* or
                            // AP_MAX_*.
                            if(error.has("aadhar_file")) {
                                msg.append(profileCallback.profile.getResources().getString(R.string.aadhaar_image_msg)).append("\n").append(profileCallback.profile.getResources().getString(R.string.width)).append(": ").append(profileCallback.profile.MAX_WIDTH).append(" ").append(profileCallback.profile.getResources().getString(R.string.height)).append(": ").append(profileCallback.profile.MAX_HEIGHT).append(" ").append(profileCallback.profile.getResources().getString(R.string.size)).append(": ").append(profileCallback.profile.MAX_SIZE_KB).append(" KB");
                            } else if(error.has("pan_file")) {
                                msg.append(profileCallback.profile.getResources().getString(R.string.pan_image_msg)).append("\n").append(profileCallback.profile.getResources().getString(R.string.width)).append(": ").append(profileCallback.profile.P_MAX_WIDTH).append(" ").append(profileCallback.profile.getResources().getString(R.string.height)).append(": ").append(profileCallback.profile.P_MAX_HEIGHT).append(" ").append(profileCallback.profile.getResources().getString(R.string.size)).append(": ").append(profileCallback.profile.P_MAX_SIZE_KB).append(" KB");
                            } else if(error.has("photo_file")) {
                                msg.append(profileCallback.profile.getResources().getString(R.string.photo_image_msg)).append("\n").append(profileCallback.profile.getResources().getString(R.string.width)).append(": ").append(profileCallback.profile.AP_MAX_WIDTH).append(" ").append(profileCallback.profile.getResources().getString(R.string.height)).append(": ").append(profileCallback.profile.AP_MAX_HEIGHT).append(" ").append(profileCallback.profile.getResources().getString(R.string.size)).append(": ").append(profileCallback.profile.AP_MAX_SIZE_KB).append(" KB");
                            }
                        }

                        AlertDialog.Builder builder = new AlertDialog.Builder(profileCallback.profile);
                        builder.setMessage(msg.toString());
                        builder.setNeutralButton(R.string.ok, new DismissClickListener(ProfileUpdateResponseListener.this));
                        AlertDialog alertDialog = builder.create();

                        // If showing the dialog fails, the exception is printed rather than
                        // allowed to escape the network callback.
                        try {
                            alertDialog.show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Only CODE_1 counts as success, which closes the Profile screen; any
                        // other status leaves it open with a snackbar.
                        if (message.equals(ResultCode.CODE_1.toString())) {
                            Toast.makeText(profileCallback.profile, R.string.profile_updated_successfully, Toast.LENGTH_LONG).show();
                            profileCallback.profile.finish();
                        } else {
                            Snackbar.make(profileCallback.profile.mainLayout, R.string.profile_update_failed, Snackbar.LENGTH_LONG).show();
                        }
                    }
                } catch (Exception e) {
                    // Any JSON or other exception in this branch ends in the same no-response
                    // toast.
                    e.printStackTrace();
                    Toast.makeText(profileCallback.profile, R.string.no_response, Toast.LENGTH_LONG).show();
                }
            }
        } else {
            // The error context and the raw undecryptable body are logged before the exception is
            // recorded, so both are attached to that report.
            FirebaseCrashlytics.getInstance().log(ApiUrls.ERROR_CONTEXT);
            FirebaseCrashlytics.getInstance().log(jsonString);
            FirebaseCrashlytics.getInstance().recordException(new RuntimeException("Decryption Error"));
            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(profileCallback.profile);
            builder.setTitle(com.razorpay.R.string.app_name);
            builder.setMessage(R.string.error_msg);
            builder.setNeutralButton(R.string.ok, new CancelDismissListener(ProfileUpdateResponseListener.this));
            Dialog alertDialog = builder.create();

            try {
                alertDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
