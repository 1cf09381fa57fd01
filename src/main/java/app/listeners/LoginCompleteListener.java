package app.listeners;

import com.fennotro.LoginActivity;

public class LoginCompleteListener implements e.j.a.b.o.d_2<Void> {
    public LoginCompleteListener(LoginActivity activity) {
    }

    /**
     * Completion is ignored whatever the task outcome.
     */
    @Override
    public void onComplete(e.j.a.b.o.i_2<Void> task) {

    }
}
