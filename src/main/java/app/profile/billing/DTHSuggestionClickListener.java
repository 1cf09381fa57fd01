package app.profile.billing;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fennotro.RechargeBillPayment.DTHActivity;

import app.api.Operator;

import androidx.appcompat.app.AlertDialog;

/**
 * Applies an operator picked from the suggestion list. The tapped row is read back as an Operator,
 * its id goes to operatorIdView and its name to operatorInput, and then the dialog closes.
 */
public class DTHSuggestionClickListener implements AdapterView.OnItemClickListener {
    public final DTHActivity activity;
    public final ListView listView;
    public final AlertDialog dialog;

    public DTHSuggestionClickListener(DTHActivity activity, ListView listView, AlertDialog dialog) {
        this.activity = activity;
        this.listView = listView;
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The cast assumes the list holds Operator objects; any other item type throws
        // ClassCastException.
        Operator item = (Operator) listView.getItemAtPosition(position);
        activity.operatorIdView.setText(item.id);
        activity.operatorInput.setText(item.name);
        dialog.dismiss();
    }
}
