// Stand-in for the multi-selection spinner library (com.anurag.multiselectionspinner), which no
// registry here serves: the dialog's selection listener, told the chosen labels on OK.
package com.anurag.multiselectionspinner;

import java.util.List;

public class MultiSelectionSpinnerDialog {

    public interface OnMultiSpinnerSelectionListener {
        void OnMultiSpinnerItemSelected(List<String> chosenItems);
    }
}
