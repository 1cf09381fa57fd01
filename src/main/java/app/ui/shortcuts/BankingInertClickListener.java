/*
 * Click listener for the banking screen that stores nothing from its fragment and does nothing
 * when clicked.
 */
package app.ui.shortcuts;

import android.view.View;

import com.fennotro.ui.BankingFragment;

public class BankingInertClickListener implements View.OnClickListener {
    public BankingInertClickListener(BankingFragment fragment) {
    }

    @Override
    public void onClick(View view) {
    }
}
