package app.profile.billing;

import android.content.DialogInterface;

import com.fennotro.RechargeBillPayment.DTHActivity;

/**
 * Ignores which button was pressed and always calls openCustomerInfo(false) on the DTH screen.
 */
public class DTHCancelClickListener implements DialogInterface.OnClickListener {
    public final DTHActivity activity;

    public DTHCancelClickListener(DTHActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.openCustomerInfo(false);
    }
}
