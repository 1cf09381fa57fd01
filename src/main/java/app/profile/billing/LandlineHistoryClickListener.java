package app.profile.billing;

import android.content.Intent;
import android.view.View;

import com.fennotro.HomeMenu.TransactionHistory;
import com.fennotro.RechargeBillPayment.Landline;
import com.fennotro.Reports.TransactionReport;

import app.api.TransactionStatus;

/**
 * Opens the transaction screen for one recharge. A type equal to the FAILED or REQUEST status
 * string goes to TransactionHistory; any other type goes to TransactionReport. The recharge id is
 * passed as the "recharge_id" extra either way.
 */
public class LandlineHistoryClickListener implements View.OnClickListener {
    public final Landline landline;
    public final String type;
    public final String rechargeId;

    public LandlineHistoryClickListener(Landline landline, String type, String rechargeId) {
        this.landline = landline;
        this.type = type;
        this.rechargeId = rechargeId;
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        // The match is an exact, case-sensitive string comparison, and a null type throws here.
        if (type.equals(TransactionStatus.FAILED.toString()) || type.equals(TransactionStatus.REQUEST.toString())) {
            intent = new Intent(landline, TransactionHistory.class);
        } else {
            intent = new Intent(landline, TransactionReport.class);
        }
        intent.putExtra("recharge_id", rechargeId);
        landline.startActivity(intent);
    }
}
