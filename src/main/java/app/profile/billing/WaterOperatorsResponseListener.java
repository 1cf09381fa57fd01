/*
 * Turns the water operator-list reply into the Water screen's spinner. The body is parsed as a
 * JSON array of operator_id and operator_name objects, each operator is paired with a logo bitmap,
 * and both lists feed an ImageSpinnerAdapter. If the activity was opened with Number, Operator and
 * Amount extras, the form is then prefilled and the spinner moved to the named operator.
 */
package app.profile.billing;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.android.volley.Response;
import com.fennotro.RechargeBillPayment.Water;

import app.api.AppUtils;
import app.api.ImageSpinnerAdapter;
import app.api.Operator;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WaterOperatorsResponseListener implements Response.Listener {
    public final Water.ProgressFetchTask operatorCallback;

    public WaterOperatorsResponseListener(Water.ProgressFetchTask callback) {
        this.operatorCallback = callback;
    }

    @Override
    public void onResponse(Object response) {
        String onlyResponse = (String) response;
        // The progress dialog closes before parsing, so it is gone on both the success path and
        // the JSON error path.
        operatorCallback.progressDialog.dismiss();

        try {
            ArrayList<Operator> nameList = new ArrayList<>();
            JSONArray operatorsArray = new JSONArray(onlyResponse);

            for (int i = 0; i < operatorsArray.length(); i++) {
                JSONObject operatorsType = operatorsArray.getJSONObject(i);

                // A missing operator_id or operator_name key throws and aborts the whole list, not
                // just that entry.
                String id = (operatorsType.getString("operator_id"));
                String name = (operatorsType.getString("operator_name"));
                Operator operator = new Operator(id, name);
                nameList.add(operator);
            }

            ArrayList<Bitmap> imageList = new ArrayList<>();
            // One logo per operator, looked up by its name (null where the app has none).
            for(int i = 0; i < nameList.size(); i++) {
                imageList.add(BitmapFactory.decodeResource(operatorCallback.water.getResources(), AppUtils.getProviderLogoRes(nameList.get(i).name)));
            }

            // nameList and imageList are filled in the same order, so position i in the adapter
            // pairs operator i with logo i.
            ImageSpinnerAdapter adapter = new ImageSpinnerAdapter(operatorCallback.water, nameList, imageList);
            operatorCallback.water.operatorSpinner.setAdapter(adapter);

            Intent intent = operatorCallback.water.getIntent();
            // All three extras must be present; if any one is missing, nothing is prefilled.
            if(intent.hasExtra("Number") && intent.hasExtra("Operator") && intent.hasExtra("Amount")) {
                operatorCallback.water.waterNumber.setText(intent.getStringExtra("Number"));
                // The index is looked up in the list just built, so it lines up with the adapter's
                // positions.
                int index = Operator.indexOf(nameList, intent.getStringExtra("Operator"));
                operatorCallback.water.operatorSpinner.setSelection(index);
                operatorCallback.water.amount.setText(intent.getStringExtra("Amount"));
            }
        } catch (JSONException e) {
            // A malformed reply is only printed: no message is shown, and the spinner's adapter is
            // not replaced.
            e.printStackTrace();
        }
    }
}
