/*
 * Opens MyEarningDetails for a tapped row of MemberProfitReport's reportList, whose items are
 * MyEarning.EarningItem objects, with the same extras MyEarningItemListener sends.
 */
package app.listeners.reports;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.fennotro.HomeMenu.MyEarning;
import com.fennotro.HomeMenu.MyEarningDetails;
import com.fennotro.Reports.MemberProfitReport;

public class ProfitReportItemListener implements AdapterView.OnItemClickListener {
    public final MemberProfitReport report;

    public ProfitReportItemListener(MemberProfitReport report) {
        this.report = report;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent i = new Intent(report, MyEarningDetails.class);
        // reportList's adapter must hold EarningItem objects for this cast, so the report reuses
        // the earning item type.
        MyEarning.EarningItem item = (MyEarning.EarningItem) report.reportList.getAdapter().getItem(position);
        // These ten extra names match those in MyEarningItemListener, so the details screen gets
        // the same names from either list.
        i.putExtra("MobileNumber", item.number);
        i.putExtra("RechargeAmount", item.rechargeAmount);
        i.putExtra("OperatorID", item.operatorId);
        i.putExtra("TransactionID", item.transactionId);
        i.putExtra("Commission", item.commission);
        i.putExtra("OperatorName", item.operatorName);
        i.putExtra("ServiceType", item.service);
        i.putExtra("TransactionDate", item.dateTime);
        i.putExtra("CustomerName", item.customerName);
        i.putExtra("OperatorImage", item.iconUrl);
        report.startActivity(i);
    }
}
