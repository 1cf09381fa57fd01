package app.listeners;

import com.fennotro.LoginActivity;

public class LoginSuccessListener implements e.j.a.b.o.f_2 {
    public LoginSuccessListener(LoginActivity activity) {
    }

    /**
     * Success is ignored; the activity argument is not kept.
     */
    @Override
    public void d(Object o) {
    }
}
