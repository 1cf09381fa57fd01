package app.core.data;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

/**
 * Completion of the Remote Config fetch started at launch. The fetched values are read on the
 * next getBoolean, so only a failed fetch is reported here.
 */
public class RemoteConfigCompleteListener implements OnCompleteListener<Boolean> {

    @Override
    public void onComplete(Task<Boolean> task) {
        if (!task.isSuccessful() && task.getException() != null) {
            task.getException().printStackTrace();
        }
    }
}
