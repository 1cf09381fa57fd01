/*
 * Opens a report screen for a recharge and passes its id as the "recharge_id" extra.
 */
package app.profile.billing;

import android.content.Intent;
import android.view.View;

import com.fennotro.HomeMenu.TransactionHistory;
import com.fennotro.RechargeBillPayment.MobileActivity;
import com.fennotro.Reports.TransactionReport;

import app.api.TransactionStatus;

public class OpenReportClickListener implements View.OnClickListener {
    public final String type;
    public final String rechargeId;
    public final MobileActivity activity;

    public OpenReportClickListener(MobileActivity activity, String type, String rechargeId) {
        this.activity = activity;
        this.type = type;
        this.rechargeId = rechargeId;
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // Failed and requested transactions go to the transaction history, and any other type goes
        // to the transaction report. type is compared with the string form of the enum values and
        // must be non-null.
        if (type.equals(TransactionStatus.FAILED.toString()) || type.equals(TransactionStatus.REQUEST.toString())) {
            intent = new Intent(activity, TransactionHistory.class);
        } else {
            intent = new Intent(activity, TransactionReport.class);
        }
        intent.putExtra("recharge_id", rechargeId);
        activity.startActivity(intent);
    }
}
