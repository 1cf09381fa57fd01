/*
 * Handles the result of a Firebase OTP sign-in on the login verification screen: on success it
 * stores the credentials and starts the app session, otherwise it may report a wrong code.
 */
package app.listeners;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;

import com.fennotro.VerifyLoginOTP;
import com.fennotro.instant_pe_india.R;

import app.api.AppUtils;
import app.api.LoginSession;

public class LoginOtpListener implements OnCompleteListener<AuthResult> {
    public final VerifyLoginOTP activity;

    public LoginOtpListener(VerifyLoginOTP activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(Task<AuthResult> task) {
        if (task.isSuccessful()) {
            Toast.makeText(activity, R.string.login_successful, Toast.LENGTH_LONG).show();
            // Both values are stored encrypted in the "login_pref" file; ProfileUpdateRequest
            // later reads "password" from there and decrypts it.
            SharedPreferences.Editor editor = activity.getSharedPreferences("login_pref", Context.MODE_PRIVATE).edit();
            editor.putString("username", AppUtils.encrypt(activity.mobileNumber));
            editor.putString("password", AppUtils.encrypt(activity.mPassword));
            editor.putBoolean("encrypted", true);
            editor.putBoolean("is_new", true);
            // commit() writes synchronously, so the preferences are on disk before LoginSession
            // starts.
            editor.commit();
            new LoginSession(Boolean.TRUE, activity).start(activity);
        } else {
            // Sign in failed, display a message
            if (task.getException() instanceof FirebaseAuthInvalidCredentialsException) {
                // Only an invalid-code exception is reported; any other failure leaves the screen
                // silent.
                Toast.makeText(activity, "Invalid code.", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
