/*
 * Item click handler for the gas operator picker. The chosen Operator's id and name are written
 * into the Gas screen's operator fields and the dialog is closed. The activity, list and dialog
 * are fixed when the listener is built, so each instance serves one dialog.
 */
package app.profile.billing;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fennotro.RechargeBillPayment.Gas;

import app.api.Operator;
import androidx.appcompat.app.AlertDialog;

public class GasOperatorClickListener implements AdapterView.OnItemClickListener {
    public final Gas gas;
    public final ListView operatorList;
    public final AlertDialog dialog;

    public GasOperatorClickListener(Gas gas, ListView operatorList, AlertDialog dialog) {
        this.gas = gas;
        this.operatorList = operatorList;
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // This list must hold Operator objects or the cast throws. The dialog closes after the
        // fields are set.
        Operator operator = (Operator) operatorList.getItemAtPosition(position);
        gas.txtOperatorID.setText(operator.id);
        gas.txtOperator.setText(operator.name);
        dialog.dismiss();
    }
}
