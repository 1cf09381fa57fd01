/*
 * Success callback for a login screen task whose body is empty, so the result is ignored.
 */
package app.listeners;

import com.fennotro.LoginActivity;
import com.google.android.gms.tasks.OnSuccessListener;

public class LoginSuccessListener implements OnSuccessListener<Object> {
    public LoginSuccessListener(LoginActivity activity) {
    }

    @Override
    public void onSuccess(Object o) {
    }
}
