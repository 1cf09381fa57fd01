/*
 * Handles completion of a Firebase Auth sign-in task started from the OTP screen. On success it
 * opens MobileNumberVerified, passing the screen's mobile number and refer code as extras, and
 * finishes the OTP screen so that going back does not return to it. On failure it reacts only to
 * invalid credentials, with a short toast; other errors pass silently.
 */
package app.listeners;

import android.content.Intent;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;

import com.fennotro.CustomerVerifyMobileOTP;
import com.fennotro.MobileNumberVerified;

public class OtpVerifyCompleteListener implements OnCompleteListener<AuthResult> {

    public final CustomerVerifyMobileOTP activity;

    public OtpVerifyCompleteListener(CustomerVerifyMobileOTP activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(Task<AuthResult> task) {

        if (task.isSuccessful()) {
            Intent intent = new Intent(activity, MobileNumberVerified.class);
            intent.putExtra("MobileNumber", activity.mobileNumber);
            intent.putExtra("ReferCode", activity.referCode);
            activity.startActivity(intent);
            activity.finish();
        } else {
            if (task.getException() instanceof FirebaseAuthInvalidCredentialsException) {
                Toast.makeText(activity, "Invalid code.", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
