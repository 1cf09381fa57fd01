package app.moneytransfer.listeners;

import android.view.View;

import com.fennotro.money_transfer.MoneyTransfer;

/**
 * Click listener for inactive items; nothing runs and nothing is stored.
 */
public class MoneyTransferInactiveClickListener implements View.OnClickListener {
    public MoneyTransferInactiveClickListener(final MoneyTransfer MoneyTransferInstance) {
        // No actions (NoOp for MoneyTransfer)
    }

    @Override
    public void onClick(final View v) {
        // No action (NoOp)
    }
}
