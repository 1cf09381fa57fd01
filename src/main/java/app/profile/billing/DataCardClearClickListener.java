package app.profile.billing;

import android.view.View;

import com.fennotro.RechargeBillPayment.DataCard;

import androidx.appcompat.app.AlertDialog;

/**
 * Closes the dialog and empties the data card number, operator, circle and amount fields, then
 * finishes the DataCard activity. Unlike the other clear handlers, no id view is reset.
 */
public class DataCardClearClickListener implements View.OnClickListener {
    public final DataCard card;
    public final AlertDialog dialog;

    public DataCardClearClickListener(DataCard card, AlertDialog dialog) {
        this.card = card;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        card.dataCardNumberField.setText("");
        card.operatorField.setText("");
        card.circleField.setText("");
        card.amountField.setText("");
        card.finish();
    }
}
