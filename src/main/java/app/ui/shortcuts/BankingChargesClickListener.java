/*
 * Opens the DMTCharges activity on a click, building the intent from the banking fragment's
 * context and starting it through the fragment.
 */
package app.ui.shortcuts;

import android.content.Intent;
import android.view.View;

import com.fennotro.money_transfer.dmt.DMTCharges;
import com.fennotro.ui.BankingFragment;

public class BankingChargesClickListener implements View.OnClickListener {
    public final BankingFragment fragment;

    public BankingChargesClickListener(BankingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // requireContext throws IllegalStateException if the fragment is not attached to a context
        // when the click arrives.
        Intent intent = new Intent(fragment.requireContext(), DMTCharges.class);
        fragment.startActivity(intent);
    }
}
