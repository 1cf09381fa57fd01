/*
 * Dialog button handler that cancels the dialog rather than dismissing it, whichever button was
 * pressed.
 */
package app.listeners;

import android.content.DialogInterface;

import com.fennotro.EnterPIN;

public class CancelClickListener implements DialogInterface.OnClickListener {

    public CancelClickListener(EnterPIN activity) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
