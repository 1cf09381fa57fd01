/*
 * Success side of the EMI operator request. It parses the JSON array body into operators, pairs
 * each with a logo and installs them in the activity's spinner. When the launching intent carries
 * all of "Number", "Operator" and "Amount", it pre-fills the form and selects the named operator.
 * The progress dialog is dismissed before parsing, so it closes whether parsing succeeds or fails.
 */
package app.profile.billing;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.Toast;

import com.fennotro.RechargeBillPayment.EMI;

import com.android.volley.Response;

import app.api.AppUtils;
import app.api.ImageSpinnerAdapter;
import app.api.Operator;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OperatorsResponseListener implements Response.Listener {
    public final EMI.EmiOperatorsTask parent;

    public OperatorsResponseListener(EMI.EmiOperatorsTask parent) {
        this.parent = parent;
    }

    @Override
    public void onResponse(Object jsonResponse) {
        // Volley passes the body as an Object, and this cast requires the request to have been a
        // StringRequest.
        String response = (String) jsonResponse;
        parent.progressDialog.dismiss();
        EMI emi = parent.emi;
        try {
            ArrayList<Operator> operators = new ArrayList<>();

            // Each element needs both operator_id and operator_name. A single missing key throws
            // JSONException, so no adapter is set and only the toast appears.
            JSONArray jArray = new JSONArray(response);
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject jsonObject = jArray.getJSONObject(i);
                String code = jsonObject.getString("operator_id");
                String name = jsonObject.getString("operator_name");
                operators.add(new Operator(code, name));
            }

            // One logo per operator, looked up by its name (null where the app has none).
            ArrayList<Bitmap> images = new ArrayList<>();
            for (int i = 0; i < operators.size(); i++) {
                images.add(BitmapFactory.decodeResource(emi.getResources(), AppUtils.getProviderLogoRes(operators.get(i).name)));
            }

            // images is built in the same order as operators, so index i of one matches index i of
            // the other inside the adapter.
            ImageSpinnerAdapter imageSpinnerAdapter = new ImageSpinnerAdapter(emi, operators, images);
            emi.operatorSpinner.setAdapter(imageSpinnerAdapter);

            Intent intent = emi.getIntent();
            // If any one of the three extras is absent, none of the fields are filled.
            if (intent.hasExtra("Number") && intent.hasExtra("Operator") && intent.hasExtra("Amount")) {
                emi.emiNumberInput.setText(intent.getStringExtra("Number"));
                emi.operatorSpinner.setSelection(Operator.indexOf(operators, intent.getStringExtra("Operator")));
                emi.amountInput.setText(intent.getStringExtra("Amount"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(emi, "Could not load operators. Please try again.", Toast.LENGTH_LONG).show();
        }
    }
}
