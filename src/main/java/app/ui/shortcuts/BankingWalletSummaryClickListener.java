/*
 * Opens the DMTWalletSummary activity on a click, building the intent from the banking fragment's
 * context and starting it through the fragment, with no extras attached.
 */
package app.ui.shortcuts;

import android.content.Intent;
import android.view.View;

import com.fennotro.money_transfer.dmt.DMTWalletSummary;
import com.fennotro.ui.BankingFragment;

public class BankingWalletSummaryClickListener implements View.OnClickListener {
    public final BankingFragment fragment;

    public BankingWalletSummaryClickListener(BankingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(fragment.requireContext(), DMTWalletSummary.class);
        fragment.startActivity(intent);
    }
}
