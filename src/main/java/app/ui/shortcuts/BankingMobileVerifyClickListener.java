/*
 * Opens the DMTMobileVerification activity on a click, building the intent from the banking
 * fragment's context and starting it through the fragment, with no extras attached.
 */
package app.ui.shortcuts;

import android.content.Intent;
import android.view.View;

import com.fennotro.money_transfer.dmt.DMTMobileVerification;
import com.fennotro.ui.BankingFragment;

public class BankingMobileVerifyClickListener implements View.OnClickListener {
    public final BankingFragment fragment;

    public BankingMobileVerifyClickListener(BankingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(fragment.requireContext(), DMTMobileVerification.class);
        fragment.startActivity(intent);
    }
}
