package app.profile.billing;

import android.content.DialogInterface;

import com.fennotro.RechargeBillPayment.DTHActivity;

/**
 * Only dismisses the dialog it is given; the activity passed to the constructor is not kept.
 */
public class DTHDialogDismissListener implements DialogInterface.OnClickListener {
    public DTHDialogDismissListener(DTHActivity activity) {
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
