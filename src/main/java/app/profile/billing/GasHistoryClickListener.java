/*
 * Click handler for a past gas transaction. FAILED and REQUEST entries open TransactionHistory,
 * and every other type opens TransactionReport; either screen receives the transaction's
 * recharge_id.
 */
package app.profile.billing;

import android.content.Intent;
import android.view.View;

import com.fennotro.HomeMenu.TransactionHistory;
import com.fennotro.RechargeBillPayment.Gas;
import com.fennotro.Reports.TransactionReport;

import app.api.TransactionStatus;

public class GasHistoryClickListener implements View.OnClickListener {

    public final Gas gas;
    public final String rechargeType;
    public final String rechargeId;

    public GasHistoryClickListener(Gas gas, String rechargeType, String rechargeId) {
        this.gas = gas;
        this.rechargeType = rechargeType;
        this.rechargeId = rechargeId;
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // rechargeType must not be null, since equals is called on it. Any value other than those
        // two, including an unknown one, goes to the report screen.
        if (rechargeType.equals(TransactionStatus.FAILED.toString()) || rechargeType.equals(TransactionStatus.REQUEST.toString())) {
            intent = new Intent(gas, TransactionHistory.class);
        } else {
            intent = new Intent(gas, TransactionReport.class);
        }
        intent.putExtra("recharge_id", rechargeId);
        gas.startActivity(intent);
    }
}
