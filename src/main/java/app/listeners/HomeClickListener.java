/*
 * Home screen click handler that finishes an already downloaded app update by calling
 * completeUpdate on the activity's shared update manager.
 */
package app.listeners;

import android.view.View;

import com.fennotro.HomeActivity;

public class HomeClickListener implements View.OnClickListener {
    public final HomeActivity activity;

    public HomeClickListener(HomeActivity activity) {
        this.activity = activity;
    }

    /**
     * Delegates to appUpdateManager.completeUpdate(); the clicked view is ignored.
     */
    @Override
    public void onClick(View v) {
        activity.appUpdateManager.completeUpdate();
    }
}
