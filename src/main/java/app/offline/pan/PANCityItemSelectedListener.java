/*
 * On each city choice in the PAN card form, sends the chosen city's id, encrypted, to the wards
 * endpoint, using the form as both context and reply listener.
 */
package app.offline.pan;

import android.view.View;
import android.widget.AdapterView;

import com.fennotro.offline_services.NewPANCard;

import app.api.ApiUrls;
import app.api.AppUtils;
import app.api.ProgressRequest;

import java.util.HashMap;

public class PANCityItemSelectedListener implements AdapterView.OnItemSelectedListener {
    public final NewPANCard card;

    public PANCityItemSelectedListener(NewPANCard newPANCard) {
        card = newPANCard;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        NewPANCard.City city = (NewPANCard.City) card.citySpinner.getItemAtPosition(position);

        HashMap<String, String> params = new HashMap<>();
        params.put("city_id", AppUtils.encrypt(city.city_id));

        // Set before the request starts, so the form's request type already reads as the ward type
        // when the reply arrives.
        card.requestType = card.wardRequestType;
        new ProgressRequest(card, ApiUrls.PAN_WARDS, params, card, true).execute();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
