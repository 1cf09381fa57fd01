package app.profile.billing;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fennotro.RechargeBillPayment.Landline;

import app.api.Operator;

import androidx.appcompat.app.AlertDialog;

/**
 * Applies an operator tapped in the list on the Landline screen. The row is read back as an
 * Operator, its id goes to operatorIdView and its name to operatorField, and then the dialog
 * closes.
 */
public class LandlineOperatorSelectListener implements AdapterView.OnItemClickListener {
    public final Landline landline;
    public final ListView listView;
    public final AlertDialog dialog;

    public LandlineOperatorSelectListener(Landline landline, ListView listView, AlertDialog dialog) {
        this.landline = landline;
        this.listView = listView;
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list must hold Operator items, or this cast throws ClassCastException.
        Operator item = (Operator) listView.getItemAtPosition(position);
        landline.operatorIdView.setText(item.id);
        landline.operatorField.setText(item.name);
        dialog.dismiss();
    }
}
