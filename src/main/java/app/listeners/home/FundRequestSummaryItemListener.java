/*
 * Opens FundRequestDetails for a tapped row of FundRequestSummary's fundRequestList, carrying each
 * field of the row's FundRequestItem as a string-keyed Intent extra.
 */
package app.listeners.home;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.fennotro.HomeMenu.FundRequestDetails;
import com.fennotro.HomeMenu.FundRequestSummary;

public class FundRequestSummaryItemListener implements AdapterView.OnItemClickListener {

    public final FundRequestSummary summary;

    public FundRequestSummaryItemListener(FundRequestSummary fundRequestSummary) {
        this.summary = fundRequestSummary;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent i = new Intent(summary, FundRequestDetails.class);
        // The item comes from fundRequestList's adapter at the tapped position, so that adapter
        // must hold FundRequestItem objects or the cast fails.
        FundRequestSummary.FundRequestItem request = (FundRequestSummary.FundRequestItem) summary.fundRequestList.getAdapter().getItem(position);
        // The started activity sees each value only under the extra name given here, so a name
        // changed on this side alone no longer matches what the details screen looks up.
        i.putExtra("TransactionNumber", request.utrNumber);
        i.putExtra("Amount", request.amount);
        i.putExtra("FromBank", request.fromBank);
        i.putExtra("ToBank", request.toBank);
        i.putExtra("Status", request.status);
        i.putExtra("RequestDate", request.requestDate);
        i.putExtra("PaymentMode", request.paymentMode);
        i.putExtra("ProcessDate", request.processDate);
        i.putExtra("Remark", request.remark);
        i.putExtra("PaymentDate", request.paymentDate);
        summary.startActivity(i);
    }
}
