/*
 * Copies the bank id and bank code of the picked bank row into the add-beneficiary screen's
 * matching views.
 */
package app.dmt.gp.beneficiary;

import android.view.View;
import android.widget.AdapterView;

import com.fennotro.money_transfer.dmt.go_processing.GPAddBeneficiary;

import app.dmt.gp.bank.Beneficiary;

public class GPBeneficiaryItemClickListener implements AdapterView.OnItemClickListener{
    public final GPAddBeneficiary beneficiaryScreen;

    public GPBeneficiaryItemClickListener(GPAddBeneficiary beneficiary) {
        beneficiaryScreen = beneficiary;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {
        // Rows come from the adapter that the bank list handler installs, which holds Beneficiary
        // entries, so this cast matches that list.
        Beneficiary item = (Beneficiary) beneficiaryScreen.beneficiaryBankView.getAdapter().getItem(i);
        beneficiaryScreen.bankIdView.setText(item.bankId);
        beneficiaryScreen.bankCode.setText(item.bankCode);
    }
}
