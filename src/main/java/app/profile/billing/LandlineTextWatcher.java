package app.profile.billing;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.fennotro.RechargeBillPayment.Landline;

import app.util.FormUtils;

/**
 * Reacts to edits on the watched field by clearing the account number and showing or hiding its
 * layout according to the current operator id. Only afterTextChanged does any work.
 */
public class LandlineTextWatcher implements TextWatcher {
    public final Landline landline;

    public LandlineTextWatcher(Landline landline) {
        this.landline = landline;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Every change wipes a previously typed account number. The id checked next comes from
        // operatorIdView, not from the edited text.
        landline.accountNumberField.setText("");
        String id = FormUtils.textOf(landline.operatorIdView);

        // the extra field is shown only for operators listed in typeIds
        if (landline.typeIds.contains(id)) {
            landline.accountNumberLayout.setVisibility(View.VISIBLE);
        } else {
            landline.accountNumberLayout.setVisibility(View.GONE);
        }
    }
}
