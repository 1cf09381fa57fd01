/*
 * Fills the circle fields of the mobile recharge screen from the row tapped in a picker dialog,
 * then closes the dialog.
 */
package app.profile.billing;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fennotro.RechargeBillPayment.MobileActivity;

import app.api.Keyed;

import androidx.appcompat.app.AlertDialog;

public class CirclePickItemClickListener implements AdapterView.OnItemClickListener {
    public final MobileActivity activity;
    public final AlertDialog dialog;
    public final ListView listView;

    public CirclePickItemClickListener(MobileActivity activity, ListView listView, AlertDialog dialog) {
        this.activity = activity;
        this.listView = listView;
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The item is read from the list view by position, and every item must be a Keyed or the
        // cast throws. The key goes to the hidden id view and the value to the visible field.
        Keyed entry = (Keyed) listView.getItemAtPosition(i);
        activity.circleIdView.setText(entry.key);
        activity.circleField.setText(entry.value);
        dialog.dismiss();
    }
}
