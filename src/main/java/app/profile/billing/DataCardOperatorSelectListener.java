package app.profile.billing;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fennotro.RechargeBillPayment.DataCard;

import app.api.Keyed;

import androidx.appcompat.app.AlertDialog;

/**
 * Takes a tapped list row as the circle choice on the DataCard screen. The row is cast to Keyed,
 * its key fills circleIdView, its value fills circleField, and then the dialog closes.
 */
public class DataCardOperatorSelectListener implements AdapterView.OnItemClickListener {
    public final DataCard card;
    public final ListView listView;
    public final AlertDialog dialog;

    public DataCardOperatorSelectListener(DataCard card, ListView listView, AlertDialog dialog) {
        this.card = card;
        this.listView = listView;
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list must hold Keyed items, or this cast throws ClassCastException.
        Keyed item = (Keyed) listView.getItemAtPosition(position);
        card.circleIdView.setText(item.key);
        card.circleField.setText(item.value);
        dialog.dismiss();
    }
}
