/*
 * Handles the result of a Firebase sign-in made with an OTP during password recovery, moving on to
 * the password reset screen or reporting a wrong code.
 */
package app.listeners;

import android.content.Intent;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;

import com.fennotro.ForgotPassword;
import com.fennotro.VerifyOTP;

public class ForgotPasswordOtpListener implements OnCompleteListener<AuthResult> {
    public final VerifyOTP activity;

    public ForgotPasswordOtpListener(VerifyOTP activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(Task<AuthResult> task) {
        if (task.isSuccessful()) {
            Intent loginIntent = new Intent(activity, ForgotPassword.class);
            loginIntent.putExtra("MobileNumber", activity.mobileNumber);
            // The verified number travels under the "MobileNumber" extra, and finish() then
            // removes the OTP screen from the back stack.
            activity.startActivity(loginIntent);
            activity.finish();
        } else {
            // Sign in failed, display a message
            if (task.getException() instanceof FirebaseAuthInvalidCredentialsException) {
                // Only an invalid-code exception gets a message; any other failed task ends
                // silently.
                Toast.makeText(activity, "Invalid code.", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
