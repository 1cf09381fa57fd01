package app.listeners;

import android.content.IntentSender;

import com.fennotro.HomeActivity;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateOptions;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;

public class UpdateResultListener implements OnSuccessListener<Object> {
    public final HomeActivity activity;

    public UpdateResultListener(HomeActivity activity) {
        this.activity = activity;
    }

    /**
     * Starts the immediate update flow only when an update is available and an immediate update is
     * allowed. A failure to send the intent is only logged.
     */
    @Override
    public void onSuccess(Object o) {
        AppUpdateInfo result = (AppUpdateInfo) o;
        if (result.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                && result.isUpdateTypeAllowed(AppUpdateOptions.defaultOptions(AppUpdateType.IMMEDIATE))) {
            try {
                activity.appUpdateManager.startUpdateFlowForResult(result, AppUpdateType.IMMEDIATE, activity, 1);
            } catch (IntentSender.SendIntentException e) {
                e.printStackTrace();
            }
        }
    }
}
