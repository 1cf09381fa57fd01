package app.profile.billing;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fennotro.RechargeBillPayment.Gas;

import app.api.Operator;
import b.b.c.h_2;

public class GasOperatorClickListener implements AdapterView.OnItemClickListener {
    public final Gas gas;
    public final ListView operatorList;
    public final h_2 dialog;

    public GasOperatorClickListener(Gas gas, ListView operatorList, h_2 dialog) {
        this.gas = gas;
        this.operatorList = operatorList;
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // This list must hold Operator objects, not the OperatorItem used on the electricity
        // screen, or the cast throws. The dialog closes after the fields are set.
        Operator operator = (Operator) operatorList.getItemAtPosition(position);
        gas.operatorIdView.setText(operator.operatorId);
        gas.operatorField.setText(operator.operatorName);
        dialog.dismiss();
    }
}
