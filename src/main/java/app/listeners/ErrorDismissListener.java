/*
 * Dialog button handler that dismisses the dialog listing server errors that ProfileUpdateCallback
 * builds.
 */
package app.listeners;

import android.content.DialogInterface;

public class ErrorDismissListener implements DialogInterface.OnClickListener {

    public ErrorDismissListener(ProfileUpdateCallback profileUpdateCallback) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
