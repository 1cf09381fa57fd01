/*
 * Dialog button handler that cancels the dialog; unlike dismiss(), cancel() also fires any cancel
 * listener set on that dialog.
 */
package app.listeners;

import android.content.DialogInterface;

import com.fennotro.HomeActivity;

public class DialogCancelListener implements DialogInterface.OnClickListener {
    public DialogCancelListener(HomeActivity activity) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
