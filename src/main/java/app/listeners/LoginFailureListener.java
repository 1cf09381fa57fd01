/*
 * Failure callback for a login screen task that only prints the stack trace; the user sees
 * nothing.
 */
package app.listeners;

import com.fennotro.LoginActivity;
import com.google.android.gms.tasks.OnFailureListener;

public class LoginFailureListener implements OnFailureListener {
    public LoginFailureListener(LoginActivity activity) {
    }

    @Override
    public void onFailure(Exception e) {
        e.printStackTrace();
    }
}
