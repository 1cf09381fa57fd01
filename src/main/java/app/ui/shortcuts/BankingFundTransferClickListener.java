/*
 * Opens the FundTransfer activity on a click, passing two flags taken from the banking fragment
 * plus a fixed wallet flag.
 */
package app.ui.shortcuts;

import android.content.Intent;
import android.view.View;

import com.fennotro.HomeMenu.FundTransfer;
import com.fennotro.ui.BankingFragment;

public class BankingFundTransferClickListener implements View.OnClickListener {
    public final BankingFragment fragment;

    public BankingFundTransferClickListener(BankingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(fragment.requireContext(), FundTransfer.class);
        // The fragment fields are read at click time, so is_credit takes fundTransferEnabled and
        // is_debit takes fundTransferVisible as they stand at that moment, not as they were when
        // the listener was built.
        intent.putExtra("is_credit", fragment.fundTransferEnabled);
        intent.putExtra("is_debit", fragment.fundTransferVisible);
        intent.putExtra("is_dmt_wallet", true);
        fragment.startActivity(intent);
    }
}
