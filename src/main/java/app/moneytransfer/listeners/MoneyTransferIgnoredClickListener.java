package app.moneytransfer.listeners;

import android.view.View;

import com.fennotro.money_transfer.MoneyTransfer;

/**
 * Click listener that ignores every click; the argument is never stored.
 */
public class MoneyTransferIgnoredClickListener implements View.OnClickListener {
    public MoneyTransferIgnoredClickListener(final MoneyTransfer MoneyTransferInstance) {
        // No actions (NoOp for MoneyTransfer)
    }

    @Override
    public void onClick(final View v) {
        // No action (NoOp)
    }
}
