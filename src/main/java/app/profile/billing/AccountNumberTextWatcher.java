/*
 * Keeps the consumer-number input in step with the selected operator. After every edit of the
 * field this watcher is attached to, it clears the activity's billing unit, then switches the
 * consumer field and the billing-unit row between two modes. The two empty callbacks exist only to
 * satisfy TextWatcher, and the edited text itself is never read.
 */
package app.profile.billing;

import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;

import com.fennotro.RechargeBillPayment.Electricity;

import app.util.FormUtils;

public class AccountNumberTextWatcher implements TextWatcher {
    public final Electricity activity;

    public AccountNumberTextWatcher(Electricity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // This runs before the operator check, so any edit wipes a billing unit that was entered
        // for the previous selection.
        activity.billingUnitField.setText("");
        // Operator "45" takes a numeric consumer number of at most 12 digits
        if (FormUtils.textEquals(activity.operatorIdField, "45")) {
            activity.consumerNumberField.setInputType(InputType.TYPE_CLASS_NUMBER);
            activity.consumerNumberField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(12)});
            activity.billingUnitLayout.setVisibility(View.VISIBLE);
        } else {
            activity.consumerNumberField.setInputType(InputType.TYPE_CLASS_TEXT);
            // An empty filter array removes the 12-character cap that the other branch sets.
            activity.consumerNumberField.setFilters(new InputFilter[]{});
            activity.billingUnitLayout.setVisibility(View.GONE);
        }
    }
}
