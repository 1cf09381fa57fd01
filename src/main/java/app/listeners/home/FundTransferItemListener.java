/*
 * Opens FundTransferRequest for the member tapped in FundTransfer's memberList, passing the
 * member's identity and balance plus the screen's three wallet flags, and asks for a result back.
 */
package app.listeners.home;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.fennotro.HomeMenu.FundTransfer;
import com.fennotro.HomeMenu.FundTransferRequest;

public class FundTransferItemListener implements AdapterView.OnItemClickListener {
    public final FundTransfer transfer;

    public FundTransferItemListener(FundTransfer fundTransfer) {
        this.transfer = fundTransfer;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        FundTransfer.MemberItem member = (FundTransfer.MemberItem) transfer.memberList.getAdapter().getItem(position);
        Intent i = new Intent(transfer, FundTransferRequest.class);
        i.putExtra("ID", member.customerId);
        i.putExtra("FirstName", member.firstName);
        i.putExtra("LastName", member.lastName);
        i.putExtra("Balance", member.balance);
        i.putExtra("DisplayID", member.customerDisplayId);
        // These three flags come from the FundTransfer screen, not the member, so every member
        // opened from one screen gets the same values.
        i.putExtra("is_dmt_wallet", transfer.isDmtWallet);
        i.putExtra("is_credit", transfer.isCredit);
        i.putExtra("is_debit", transfer.isDebit);
        // Started for a result with request code 555, so the outcome is delivered back to
        // FundTransfer's onActivityResult with that code.
        transfer.startActivityForResult(i, 555);
    }
}
