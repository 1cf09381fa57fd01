/*
 * Dialog button listener that only dismisses the dialog it is attached to.
 */
package app.api;

import android.content.DialogInterface;

public class DismissListener implements DialogInterface.OnClickListener {
    public DismissListener(com.android.volley.Response.Listener<String> worker) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
