/*
 * Failure callback for an update check on the home screen that only prints the stack trace.
 */
package app.listeners;

import com.fennotro.HomeActivity;
import com.google.android.gms.tasks.OnFailureListener;

public class UpdateFailureListener implements OnFailureListener {
    public UpdateFailureListener(HomeActivity activity) {
    }

    @Override
    public void onFailure(Exception e) {
        e.printStackTrace();
    }
}
