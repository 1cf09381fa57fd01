/*
 * Click handler that closes the given dialog and then finishes the Water activity, so pressing the
 * button also leaves that screen.
 */
package app.profile.billing;

import android.view.View;

import com.fennotro.RechargeBillPayment.Water;

import androidx.appcompat.app.AlertDialog;

public class WaterDismissClickListener implements View.OnClickListener {

    public final Water water;
    public final AlertDialog dialog;

    public WaterDismissClickListener(Water water, AlertDialog dialog) {
        this.water = water;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        water.finish();
    }
}
