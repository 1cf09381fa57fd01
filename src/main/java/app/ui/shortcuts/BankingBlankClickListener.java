/*
 * Click listener for the banking screen whose constructor keeps nothing from the fragment it is
 * given and whose click handler does no work.
 */
package app.ui.shortcuts;

import android.view.View;

import com.fennotro.ui.BankingFragment;

public class BankingBlankClickListener implements View.OnClickListener {
    public BankingBlankClickListener(BankingFragment fragment) {
    }

    @Override
    public void onClick(View view) {
    }
}
