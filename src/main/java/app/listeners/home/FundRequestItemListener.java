/*
 * Stores the key of the bank picked in FundRequest's fromBankInput into fromBankIdView, so the
 * screen keeps the chosen entry's key apart from its shown text.
 */
package app.listeners.home;

import android.view.View;
import android.widget.AdapterView;

import com.fennotro.HomeMenu.FundRequest;

import app.api.KeyValue;

public class FundRequestItemListener implements AdapterView.OnItemClickListener {

    public final FundRequest request;

    public FundRequestItemListener(FundRequest request) {
        this.request = request;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item comes from fromBankInput's own adapter, whose entries must be KeyValue objects
        // for this cast to succeed.
        KeyValue kv = (KeyValue) request.fromBankInput.getAdapter().getItem(position);
        request.fromBankIdView.setText(kv.key);
    }
}
