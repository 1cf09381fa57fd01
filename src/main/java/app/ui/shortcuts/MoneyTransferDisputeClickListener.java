/*
 * Opens the DisputeSummary activity on a click with isDMT set to true, using the money transfer
 * fragment to supply the context and start the activity.
 */
package app.ui.shortcuts;

import android.content.Intent;
import android.view.View;

import com.fennotro.HomeMenu.DisputeSummary;
import com.fennotro.ui.MoneyTransferFragment;

public class MoneyTransferDisputeClickListener implements View.OnClickListener {
    public final MoneyTransferFragment fragment;

    public MoneyTransferDisputeClickListener(MoneyTransferFragment fragment) {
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
