/*
 * Opens the FundTransfer activity on a click, passing two flags taken from the money transfer
 * fragment plus a fixed wallet flag.
 */
package app.ui.shortcuts;

import android.content.Intent;
import android.view.View;

import com.fennotro.HomeMenu.FundTransfer;
import com.fennotro.ui.MoneyTransferFragment;

public class MoneyTransferFundTransferClickListener implements View.OnClickListener {
    public final MoneyTransferFragment fragment;

    public MoneyTransferFundTransferClickListener(MoneyTransferFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(fragment.requireContext(), FundTransfer.class);
        // The fragment fields are read at click time: is_credit takes hasDmtFunds and is_debit
        // takes hasAepsFunds as they stand when the user clicks.
        intent.putExtra("is_credit", fragment.hasDmtFunds);
        intent.putExtra("is_debit", fragment.hasAepsFunds);
        intent.putExtra("is_dmt_wallet", true);
        fragment.startActivity(intent);
    }
}
