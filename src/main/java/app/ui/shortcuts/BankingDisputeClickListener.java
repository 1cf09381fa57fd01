/*
 * Opens the DisputeSummary activity on a click, with the isDMT extra set to true, using the
 * banking fragment to supply the context and start it.
 */
package app.ui.shortcuts;

import android.content.Intent;
import android.view.View;

import com.fennotro.HomeMenu.DisputeSummary;
import com.fennotro.ui.BankingFragment;

public class BankingDisputeClickListener implements View.OnClickListener {
    public final BankingFragment fragment;

    public BankingDisputeClickListener(BankingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(fragment.requireContext(), DisputeSummary.class);
        // This listener always passes true here.
        intent.putExtra("isDMT", true);
        fragment.startActivity(intent);
    }
}
