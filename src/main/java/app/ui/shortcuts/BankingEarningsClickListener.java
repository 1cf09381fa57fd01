/*
 * Opens the DMTMyEarning activity on a click, building the intent from the banking fragment's
 * context and starting it through the fragment.
 */
package app.ui.shortcuts;

import android.content.Intent;
import android.view.View;

import com.fennotro.money_transfer.dmt.DMTMyEarning;
import com.fennotro.ui.BankingFragment;

public class BankingEarningsClickListener implements View.OnClickListener {
    public final BankingFragment fragment;

    public BankingEarningsClickListener(BankingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // requireContext throws IllegalStateException if the fragment is detached when the click
        // is handled.
        Intent intent = new Intent(fragment.requireContext(), DMTMyEarning.class);
        fragment.startActivity(intent);
    }
}
