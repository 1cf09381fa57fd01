/*
 * Closes the dialog it was built with when the view it is set on is clicked.
 */
package app.api;

import android.content.Context;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

/**
 * OK button of the in-app push popup: closes it.
 */
public class PopupOkListener implements View.OnClickListener {
    public Context context;
    /**
     * The dialog must already exist when this listener is created, since it is taken in the
     * constructor.
     */
    public AlertDialog dialog;

    public PopupOkListener(Context context, AlertDialog dialog) {
        this.context = context;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
