package app.listeners;

import com.fennotro.LoginActivity;

public class LoginFailureListener implements e.j.a.b.o.e_2 {
    public LoginFailureListener(LoginActivity activity) {
    }

    /**
     * The failure is only logged; the activity argument is not kept.
     */
    @Override
    public void a(Exception e) {
        e.printStackTrace();
    }
}
