/*
 * Completion callback for a login screen task that ignores the result: neither success nor failure
 * changes anything.
 */
package app.listeners;

import com.fennotro.LoginActivity;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public class LoginCompleteListener implements OnCompleteListener<Void> {
    public LoginCompleteListener(LoginActivity activity) {
    }

    @Override
    public void onComplete(Task<Void> task) {

    }
}
