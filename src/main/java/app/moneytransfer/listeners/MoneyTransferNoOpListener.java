package app.moneytransfer.listeners;

import android.view.View;

import com.fennotro.money_transfer.MoneyTransfer;

/**
 * Click listener that does nothing; its argument is never stored.
 */
public class MoneyTransferNoOpListener implements View.OnClickListener {
    public MoneyTransferNoOpListener(final MoneyTransfer MoneyTransferInstance) {
        // No actions (NoOp for MoneyTransfer)
    }

    @Override
    public void onClick(final View v) {
        // No action (NoOp)
    }
}
