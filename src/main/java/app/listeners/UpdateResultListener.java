package app.listeners;

import android.content.IntentSender;

import com.fennotro.HomeActivity;

public class UpdateResultListener implements e.j.a.d.a.h.b_2 {
    public final HomeActivity activity;

    public UpdateResultListener(HomeActivity activity) {
        this.activity = activity;
    }

    /**
     * Starts the update flow only when result.a is 2 and the lookup for 1 is non-null. A failure
     * to send the intent is only logged.
     */
    @Override
    public void d(Object o) {
        e.j.a.d.a.a.a_2 result = (e.j.a.d.a.a.a_2) o;
        if (result.a == 2 && result.a(e.j.a.d.a.a.c_2.c(1)) != null) {
            try {
                activity.appUpdateManager.d(result, 1, activity, 1);
            } catch (IntentSender.SendIntentException e) {
                e.printStackTrace();
            }
        }
    }
}
