/*
 * Closes the dialog whose button was pressed; the constructor takes a PanApiResponseListener but
 * stores nothing from it.
 */
package app.listeners.home;

import android.content.DialogInterface;

public class DismissClickListener implements DialogInterface.OnClickListener {
    public DismissClickListener(PanApiResponseListener panApiResponseListener) {
        
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
