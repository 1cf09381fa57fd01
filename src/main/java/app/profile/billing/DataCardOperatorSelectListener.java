package app.profile.billing;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fennotro.RechargeBillPayment.DataCard;

import app.api.Keyed;

import b.b.c.h_2;

/**
 * Selection from a list of Keyed items. It fills the data card circle id and circle name fields.
 */
public class DataCardOperatorSelectListener implements AdapterView.OnItemClickListener {
    public final DataCard card;
    public final ListView listView;
    public final h_2 dialog;

    public DataCardOperatorSelectListener(DataCard card, ListView listView, h_2 dialog) {
        this.card = card;
        this.listView = listView;
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List items must be Keyed instances, otherwise the cast throws ClassCastException.
        Keyed item = (Keyed) listView.getItemAtPosition(position);
        card.circleIdView.setText(item.id);
        card.circleField.setText(item.name);
        dialog.dismiss();
    }
}
