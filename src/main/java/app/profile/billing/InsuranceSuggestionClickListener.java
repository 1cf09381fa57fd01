package app.profile.billing;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fennotro.RechargeBillPayment.Insurance;

import app.api.Operator;

import androidx.appcompat.app.AlertDialog;

/**
 * Applies an operator picked from the suggestion list on the Insurance screen. The tapped row is
 * read back as an Operator, its id goes to operatorIdText and its name to operatorInput, and then
 * the dialog closes.
 */
public class InsuranceSuggestionClickListener implements AdapterView.OnItemClickListener {
    public final Insurance insurance;
    public final ListView listView;
    public final AlertDialog dialog;

    public InsuranceSuggestionClickListener(Insurance insurance, ListView listView, AlertDialog dialog) {
        this.insurance = insurance;
        this.listView = listView;
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list must hold Operator items, or this cast throws ClassCastException.
        Operator item = (Operator) listView.getItemAtPosition(position);
        insurance.operatorIdText.setText(item.id);
        insurance.operatorInput.setText(item.name);
        dialog.dismiss();
    }
}
