package app.profile.billing;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fennotro.RechargeBillPayment.Electricity;

import app.api.OperatorItem;
import b.b.c.h_2;

public class ElectricityOperatorClickListener implements AdapterView.OnItemClickListener {

    public final Electricity electricity;
    public final ListView operatorList;
    public final h_2 dialog;

    public ElectricityOperatorClickListener(Electricity electricity, ListView operatorList, h_2 dialog) {
        this.electricity = electricity;
        this.operatorList = operatorList;
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list's adapter must hold OperatorItem objects or this cast throws. The chosen id and
        // name are written before the selection dialog closes.
        OperatorItem operator = (OperatorItem) operatorList.getItemAtPosition(position);
        electricity.operatorIdField.setText(operator.operatorId);
        electricity.providerField.setText(operator.operatorName);
        dialog.dismiss();
    }
}
