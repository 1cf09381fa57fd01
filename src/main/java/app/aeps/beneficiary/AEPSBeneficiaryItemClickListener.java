/*
 * When a bank name entry is clicked, copies that entry's key into the screen's bank id text.
 */
package app.aeps.beneficiary;

import android.view.View;
import android.widget.AdapterView;

import com.fennotro.money_transfer.aeps.AEPSAddBeneficiary;

import app.api.KeyValue;

public class AEPSBeneficiaryItemClickListener implements AdapterView.OnItemClickListener{
    public final AEPSAddBeneficiary beneficiaryScreen;

    public AEPSBeneficiaryItemClickListener(AEPSAddBeneficiary beneficiary) {
        beneficiaryScreen = beneficiary;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {
        // The item is read from the field's own adapter, which must hold KeyValue entries for this
        // cast to succeed.
        KeyValue keyValue = (KeyValue) beneficiaryScreen.bankNameField.getAdapter().getItem(i);
        beneficiaryScreen.bankIdText.setText(keyValue.key);
    }
}
