package app.profile.billing;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fennotro.RechargeBillPayment.DataCard;

import app.api.Operator;

import b.b.c.h_2;

/**
 * Selection from a list of Operator items. It fills the data card operator id and operator name
 * fields.
 */
public class DataCardStateSelectListener implements AdapterView.OnItemClickListener {
    public final DataCard card;
    public final ListView listView;
    public final h_2 dialog;

    public DataCardStateSelectListener(DataCard card, ListView listView, h_2 dialog) {
        this.card = card;
        this.listView = listView;
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List items must be Operator instances, otherwise the cast throws ClassCastException.
        Operator item = (Operator) listView.getItemAtPosition(position);
        card.operatorIdView.setText(item.id);
        card.operatorField.setText(item.name);
        dialog.dismiss();
    }
}
