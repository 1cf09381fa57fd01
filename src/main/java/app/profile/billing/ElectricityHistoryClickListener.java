/*
 * Click handler for a past electricity transaction. FAILED and REQUEST entries open
 * TransactionHistory, and every other type opens TransactionReport; either screen receives the
 * transaction's recharge_id.
 */
package app.profile.billing;

import android.content.Intent;
import android.view.View;

import com.fennotro.HomeMenu.TransactionHistory;
import com.fennotro.RechargeBillPayment.Electricity;
import com.fennotro.Reports.TransactionReport;

import app.api.TransactionStatus;

public class ElectricityHistoryClickListener implements View.OnClickListener {

    public final Electricity electricity;
    public final String rechargeType;
    public final String rechargeId;

    public ElectricityHistoryClickListener(Electricity electricity, String rechargeType, String rechargeId) {
        this.electricity = electricity;
        this.rechargeType = rechargeType;
        this.rechargeId = rechargeId;
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // rechargeType is compared with the string forms of TransactionStatus.FAILED and REQUEST.
        // It must not be null, since equals is called on it. Any other value, including an unknown
        // one, goes to the report.
        if (rechargeType.equals(TransactionStatus.FAILED.toString()) || rechargeType.equals(TransactionStatus.REQUEST.toString())) {
            intent = new Intent(electricity, TransactionHistory.class);
        } else {
            intent = new Intent(electricity, TransactionReport.class);
        }
        intent.putExtra("recharge_id", rechargeId);
        electricity.startActivity(intent);
    }
}
