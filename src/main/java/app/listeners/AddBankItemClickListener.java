package app.listeners;

import android.view.View;
import android.widget.AdapterView;

import app.api.KeyValue;

import com.fennotro.AddBank;

public class AddBankItemClickListener implements AdapterView.OnItemClickListener {
    public final AddBank bank;

    public AddBankItemClickListener(AddBank bank) {
        this.bank = bank;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item is looked up in txtBank's adapter, not parent's; the cast throws if the
        // item is not a KeyValue.
        KeyValue selectedKeyValue = (KeyValue) bank.txtBank.getAdapter().getItem(position);
        bank.txtBankID.setText(selectedKeyValue.key);
    }
}
