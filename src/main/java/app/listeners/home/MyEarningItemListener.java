/*
 * Opens MyEarningDetails for the tapped row of MyEarning's earningList, copying the EarningItem's
 * fields into string-keyed Intent extras.
 */
package app.listeners.home;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.fennotro.HomeMenu.MyEarning;
import com.fennotro.HomeMenu.MyEarningDetails;

public class MyEarningItemListener implements AdapterView.OnItemClickListener {
    public final MyEarning earning;

    public MyEarningItemListener(MyEarning earning) {
        this.earning = earning;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent i = new Intent(earning, MyEarningDetails.class);
        // earningList's adapter must hold EarningItem objects, and the tapped position indexes
        // that adapter directly.
        MyEarning.EarningItem item = (MyEarning.EarningItem) earning.earningList.getAdapter().getItem(position);
        // ProfitReportItemListener sends the same extra names to MyEarningDetails, so a name
        // changed here alone makes the two launches differ.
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
        earning.startActivity(i);
    }
}
