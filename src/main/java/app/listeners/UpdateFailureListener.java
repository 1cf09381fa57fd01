package app.listeners;

import com.fennotro.HomeActivity;

public class UpdateFailureListener implements e.j.a.d.a.h.a_2 {
    public UpdateFailureListener(HomeActivity activity) {
    }

    /**
     * The failure is only logged, with no message to the user and no retry.
     */
    @Override
    public void a(Exception e) {
        e.printStackTrace();
    }
}
