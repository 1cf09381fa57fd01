/*
 * Opens the FundRequest activity on a click, passing a fixed request type and the isDMT flag, with
 * the money transfer fragment supplying context and starting it.
 */
package app.ui.shortcuts;

import android.content.Intent;
import android.view.View;

import com.fennotro.HomeMenu.FundRequest;
import com.fennotro.ui.MoneyTransferFragment;

public class MoneyTransferFundRequestClickListener implements View.OnClickListener {
    public final MoneyTransferFragment fragment;

    public MoneyTransferFundRequestClickListener(MoneyTransferFragment fragment) {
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
