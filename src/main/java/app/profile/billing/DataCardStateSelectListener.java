package app.profile.billing;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fennotro.RechargeBillPayment.DataCard;

import app.api.Operator;

import androidx.appcompat.app.AlertDialog;

/**
 * Takes a tapped list row as the operator choice on the DataCard screen. The row is cast to
 * Operator, its id fills operatorIdView, its name fills operatorField, and then the dialog closes.
 */
public class DataCardStateSelectListener implements AdapterView.OnItemClickListener {
    public final DataCard card;
    public final ListView listView;
    public final AlertDialog dialog;

    public DataCardStateSelectListener(DataCard card, ListView listView, AlertDialog dialog) {
        this.card = card;
        this.listView = listView;
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list must hold Operator items, or this cast throws ClassCastException.
        Operator item = (Operator) listView.getItemAtPosition(position);
        card.operatorIdView.setText(item.id);
        card.operatorField.setText(item.name);
        dialog.dismiss();
    }
}
