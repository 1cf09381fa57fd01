/*
 * Opens the DMTCharges activity on a click, building the intent from the money transfer fragment's
 * context and starting it through the fragment, with no extras attached.
 */
package app.ui.shortcuts;

import android.content.Intent;
import android.view.View;

import com.fennotro.money_transfer.dmt.DMTCharges;
import com.fennotro.ui.MoneyTransferFragment;

public class MoneyTransferChargesClickListener implements View.OnClickListener {
    public final MoneyTransferFragment fragment;

    public MoneyTransferChargesClickListener(MoneyTransferFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(fragment.requireContext(), DMTCharges.class);
        fragment.startActivity(intent);
    }
}
