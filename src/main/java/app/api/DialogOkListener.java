package app.api;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

/**
 * OK button of the add-money status dialog shown over the current activity: closes it.
 */
public class DialogOkListener implements View.OnClickListener {
    public Context context;
    public AlertDialog dialog;
    public Activity activity;

    public DialogOkListener(Context context, AlertDialog dialog, Activity activity) {
        this.context = context;
        this.dialog = dialog;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
