/*
 * Opens the FundRequest activity on a click, passing a fixed request type and the isDMT flag, with
 * the banking fragment supplying context and starting it.
 */
package app.ui.shortcuts;

import android.content.Intent;
import android.view.View;

import com.fennotro.HomeMenu.FundRequest;
import com.fennotro.ui.BankingFragment;

public class BankingFundRequestClickListener implements View.OnClickListener {
    public final BankingFragment fragment;

    public BankingFundRequestClickListener(BankingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(fragment.requireContext(), FundRequest.class);
        // Both extras are constants from this listener: type is always "BANK" and isDMT always
        // true.
        intent.putExtra("type", "BANK");
        intent.putExtra("isDMT", true);
        fragment.startActivity(intent);
    }
}
