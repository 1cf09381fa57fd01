/*
 * Home screen dialog button that always closes the dialog and, when the activity's firstRun flag
 * is set, also finishes the activity.
 */
package app.listeners;

import android.content.DialogInterface;

import com.fennotro.HomeActivity;

public class ExitDialogListener implements DialogInterface.OnClickListener {
    public final HomeActivity activity;

    public ExitDialogListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (activity.firstRun)
            activity.finish();
        dialog.dismiss();
    }
}
