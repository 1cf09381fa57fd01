/*
 * Fills the operator fields from the row picked in a dialog, then starts the activity's operator
 * lookup for the entered number.
 */
package app.profile.billing;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fennotro.RechargeBillPayment.MobileActivity;

import app.api.Entry;

import androidx.appcompat.app.AlertDialog;

public class OperatorPickItemClickListener implements AdapterView.OnItemClickListener {
    public final MobileActivity activity;
    public final AlertDialog dialog;
    public final ListView listView;

    public OperatorPickItemClickListener(MobileActivity activity, ListView listView, AlertDialog dialog) {
        this.activity = activity;
        this.listView = listView;
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Items must be Entry objects. The key goes to the hidden id view and the value to the
        // visible name.
        Entry entry = (Entry) listView.getItemAtPosition(i);
        activity.operatorIdView.setText(entry.key);
        activity.operatorField.setText(entry.value);
        dialog.dismiss();
        // Called last, so by the time it runs the id and name views already hold the new choice
        // and the dialog is closed.
        activity.lookupOperatorForNumber();
    }
}
