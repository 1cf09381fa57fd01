/*
 * On each ward choice in the PAN card form, copies the ward's area code, AO type, range code and
 * AO number into the four matching edit fields.
 */
package app.offline.pan;

import android.view.View;
import android.widget.AdapterView;

import com.fennotro.offline_services.NewPANCard;

public class PANStateItemSelectedListener implements AdapterView.OnItemSelectedListener {
    public final NewPANCard card;

    public PANStateItemSelectedListener(NewPANCard newPANCard) {
        card = newPANCard;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        NewPANCard.Ward ward = (NewPANCard.Ward) card.wardSpinner.getItemAtPosition(position);

        card.areaCodeEdit.setText(ward.area_code);
        card.aoTypeEdit.setText(ward.ao_type);
        card.rangeCodeEdit.setText(ward.range_code);
        card.aoNoEdit.setText(ward.ao_no);
    }

    /**
     * Does nothing, so the four fields keep the last ward's values.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
