/*
 * Registers a new sender (customer) for the transfer flow: it loads the state list on open, checks
 * the form, and posts the encrypted fields to the registration endpoint. Both requests share one
 * requestType field, which onResponse reads to choose between parsing the state array and the
 * registration reply. A successful registration moves on to GPMobileVerification and closes this
 * screen.
 */
package com.fennotro.money_transfer.dmt.go_processing;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.chivorn.smartmaterialspinner.SmartMaterialSpinner;
import com.fennotro.instant_pe_india.R;

import app.api.ApiUrls;
import app.api.AppUtils;
import app.api.ProgressRequest;
import app.api.ResponseListener;
import app.api.ResultCode;
import app.api.StateItem;
import app.api.ViewUtils;
import app.network.util.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class GPSenderRegistration extends AppCompatActivity implements ResponseListener {
    public EditText mobileNumberInput, customerNameInput, addressInput, cityInput, pincodeInput;
    public SmartMaterialSpinner stateSpinner;
    public Button registerButton;

    /**
     * Tracks which reply onResponse should expect; it is set just before each request executes.
     */
    public Integer requestType = 0;
    public final Integer requestRegister = 1;
    public final Integer requestLoadStates = 2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_g_p_sender_registration);

        getSupportActionBar().setTitle(R.string.customer_registration);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        mobileNumberInput = findViewById(R.id.txtMobileNumber);
        customerNameInput = findViewById(R.id.txtCustomerName);
        addressInput = findViewById(R.id.txtAddress);
        cityInput = findViewById(R.id.txtCity);
        stateSpinner = findViewById(R.id.spState);
        pincodeInput = findViewById(R.id.txtPincode);
        registerButton = findViewById(R.id.btnRegister);

        Intent intent = getIntent();

        // Prefills the number when the caller passes it, but it stays editable and is validated
        // like typed input.
        if(intent.hasExtra("MobileNumber")) {
            mobileNumberInput.setText(intent.getStringExtra("MobileNumber"));
        }

        // States are requested on every creation, without parameters, so the spinner is empty
        // until the reply arrives.
        requestType = requestLoadStates;
        HashMap<String, String> params = new HashMap<>();
        ProgressRequest vpr = new ProgressRequest(this, ApiUrls.LOAD_STATES, params, this, true);
        vpr.execute();

        ViewUtils.setupButtons(registerButton);
    }

    /**
     * Checks fields top to bottom and stops at the first failure; text fields get an inline error
     * and focus, while mobile number and state show a toast.
     */
    public void onRegisterClick(View view) {
        Boolean valid;
        if (mobileNumberInput.getText().toString().trim().equals("")) {
            valid = false;
            Toast.makeText(this, R.string.please_enter_mobile_number, Toast.LENGTH_LONG).show();
        } else if (mobileNumberInput.getText().toString().trim().length() != 10) {
            valid = false;
            Toast.makeText(this, R.string.please_enter_valid_mobile_number, Toast.LENGTH_LONG).show();
        } else if (customerNameInput.getText().toString().trim().equals("")) {
            valid = false;
            customerNameInput.setError(getResources().getString(R.string.please_enter_customer_name));
            customerNameInput.requestFocus();
        } else if (addressInput.getText().toString().trim().equals("")) {
            valid = false;
            addressInput.setError(getResources().getString(R.string.please_enter_address));
            addressInput.requestFocus();
        } else if (cityInput.getText().toString().trim().equals("")) {
            valid = false;
            cityInput.setError(getResources().getString(R.string.please_enter_city));
            cityInput.requestFocus();
        }  else if (stateSpinner.getSelectedItem() == null) {
            valid = false;
            Toast.makeText(this, R.string.please_select_state, Toast.LENGTH_LONG).show();
        } else if (pincodeInput.getText().toString().trim().equals("")) {
            valid = false;
            pincodeInput.setError(getResources().getString(R.string.please_enter_pincode));
            pincodeInput.requestFocus();
        } else if (pincodeInput.getText().toString().trim().length() != 6) {
            valid = false;
            pincodeInput.setError(getResources().getString(R.string.please_enter_valid_pincode));
            pincodeInput.requestFocus();
        } else {
            valid = true;
        }

        if(valid) {
            HashMap<String, String> params = new HashMap<>();
            params.put("mobile_number", AppUtils.encrypt(mobileNumberInput.getText().toString().trim()));
            params.put("name", AppUtils.encrypt(customerNameInput.getText().toString().trim()));
            params.put("address", AppUtils.encrypt(addressInput.getText().toString().trim()));
            params.put("city", AppUtils.encrypt(cityInput.getText().toString().trim()));
            // Sends the selected StateItem's id, not its display name.
            params.put("state", AppUtils.encrypt(((StateItem) stateSpinner.getSelectedItem()).id));
            params.put("pincode", AppUtils.encrypt(pincodeInput.getText().toString().trim()));

            requestType = requestRegister;
            ProgressRequest vpr = new ProgressRequest(this, ApiUrls.REGISTER_SENDER, params, this, true);
            vpr.execute();
        }
    }

    @Override
    public void onResponse(String result, boolean isError) {
        if(!isError) {
            if(requestType.compareTo(requestRegister) == 0) {
                try {
                    JSONObject resultObject = new JSONObject(result);
                    String status = resultObject.getString("status");
                    String message = resultObject.getString("message");

                    // The server message is shown for every parsed reply, success or failure.
                    Toast.makeText(this, message, Toast.LENGTH_LONG).show();

                    if(status.equals(ResultCode.REGISTER_SUCCESS.toString())) {
                        // On success the user continues to mobile verification; finish() removes
                        // the form from the back stack.
                        startActivity(new Intent(GPSenderRegistration.this, GPMobileVerification.class));
                        finish();
                    } else if(status.equals(ResultCode.REGISTER_FAILED.toString())) {

                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else if(requestType.compareTo(requestLoadStates) == 0) {
                ArrayList<StateItem> stateList = new ArrayList<>();
                try {
                    // Expects a top-level array of objects each having state_name and state_code;
                    // a missing key stops parsing at that entry.
                    JSONArray jsonArray = new JSONArray(result);

                    for(int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        String name = jsonObject.getString("state_name");
                        String code = jsonObject.getString("state_code");
                        // The code is passed first and the name second to StateItem.
                        stateList.add(new StateItem(code, name));
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                // Set even after a parse failure, so the spinner shows the states read before it.
                stateSpinner.setItem(stateList);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        Boolean isConnected = NetworkUtils.isConnected(this);
        if(!isConnected) {
            Toast.makeText(this, R.string.no_internet, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
