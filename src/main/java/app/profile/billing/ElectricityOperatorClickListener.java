package app.profile.billing;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fennotro.RechargeBillPayment.Electricity;

import app.api.Operator;
import androidx.appcompat.app.AlertDialog;

public class ElectricityOperatorClickListener implements AdapterView.OnItemClickListener {

    public final Electricity electricity;
    public final ListView operatorList;
    public final AlertDialog dialog;

    public ElectricityOperatorClickListener(Electricity electricity, ListView operatorList, AlertDialog dialog) {
        this.electricity = electricity;
        this.operatorList = operatorList;
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list's adapter must hold Operator objects or this cast throws. The chosen id and
        // name are written before the selection dialog closes.
        Operator operator = (Operator) operatorList.getItemAtPosition(position);
        electricity.operatorIdField.setText(operator.id);
        electricity.providerField.setText(operator.name);
        dialog.dismiss();
    }
}
