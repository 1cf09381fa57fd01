/*
 * Fills the add-beneficiary screen from the bank row the user picks. The row's bank id and IFSC
 * code go into their views, and two flags decide whether the verification layout and the
 * IFSC-required view are shown or hidden.
 */
package app.dmt.beneficiary;

import android.view.View;
import android.widget.AdapterView;

import com.fennotro.money_transfer.dmt.DMTAddBeneficiary;

import app.api.DmtBeneficiaryItem;

public class DMTBeneficiaryItemClickListener implements AdapterView.OnItemClickListener{
    public final DMTAddBeneficiary beneficiaryScreen;

    public DMTBeneficiaryItemClickListener(DMTAddBeneficiary beneficiary) {
        beneficiaryScreen = beneficiary;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {
        DmtBeneficiaryItem item = (DmtBeneficiaryItem) beneficiaryScreen.beneficiaryBank.getAdapter().getItem(i);
        beneficiaryScreen.bankIdView.setText(item.bankId);
        beneficiaryScreen.ifscCode.setText(item.ifscCode);

        // Only the exact string "1" shows the view; any other value, such as "0" or "", hides it,
        // and a null flag would throw here.
        if(item.verificationEnabled.equals("1")) {
            beneficiaryScreen.verificationLayout.setVisibility(View.VISIBLE);
        } else {
            beneficiaryScreen.verificationLayout.setVisibility(View.GONE);
        }
        if(item.ifscRequired.equals("1")) {
            beneficiaryScreen.ifscRequiredView.setVisibility(View.VISIBLE);
        } else {
            beneficiaryScreen.ifscRequiredView.setVisibility(View.GONE);
        }
    }
}
