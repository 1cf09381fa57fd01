/*
 * Dialog button handler that dismisses the dialog and does nothing else; the constructor argument
 * is ignored.
 */
package app.listeners;

import android.content.DialogInterface;

public class DismissClickListener implements DialogInterface.OnClickListener {
    public DismissClickListener(ProfileUpdateResponseListener listener) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
