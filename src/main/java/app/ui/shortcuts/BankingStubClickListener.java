/*
 * Click listener for the banking screen; it stores nothing from its fragment and its click handler
 * performs no action.
 */
package app.ui.shortcuts;

import android.view.View;

import com.fennotro.ui.BankingFragment;

public class BankingStubClickListener implements View.OnClickListener {
    public BankingStubClickListener(BankingFragment fragment) {
    }

    @Override
    public void onClick(View view) {
    }
}
