/*
 * Click listener that cancels the dialog it was built with; the popup task passed to the
 * constructor is not kept.
 */
package app.ui.shortcuts;

import android.app.Dialog;
import android.view.View;

import com.fennotro.ui.HomeFragment.PopupImageTask;

public class DialogDismissListener implements View.OnClickListener {
    public final Dialog dialog;

    public DialogDismissListener(PopupImageTask task, Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // Dialog.cancel also runs any cancel listener registered on the dialog before it is
        // dismissed.
        dialog.cancel();
    }
}
