/*
 * Collects and validates a delivery address, then sends it to the server either as a new address
 * or as an update to an existing one. The activity runs in edit mode when it is started with both
 * an "address" and an "isEdit" extra; it pre-fills the form from that address and switches the
 * title, button label and target URL. Tapping save runs a chain of field checks, builds an
 * encrypted post map and sends it through ProgressRequest with this activity as listener.
 * onResponse reports success or failure and, on success, returns RESULT_OK to the caller and
 * closes.
 */
package com.fennotro.ecommerce;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import io.github.florent37.shapeofview.shapes.RoundRectView;
import com.fennotro.instant_pe_india.R;

import app.util.FormUtils;
import app.network.util.NetworkUtils;
import app.api.ApiUrls;
import app.api.AppUtils;
import app.api.ProgressRequest;
import app.api.ResponseListener;
import app.api.ResultCode;
import app.ecommerce.remote.Address;

import java.util.HashMap;

public class AddNewAddress extends AppCompatActivity implements ResponseListener {

    public EditText nameInput, mobileInput, addressInput, pincodeInput, talukaInput, districtInput, stateInput;
    public RoundRectView saveView;
    public TextView saveLabel;

    /**
     * Only set in edit mode; in add mode it stays null and is never read, because isEdit stays
     * false.
     */
    public Address address;
    /**
     * Becomes true only when both extras are present and "isEdit" carries true.
     */
    public Boolean isEdit = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_add_new_address);

        getSupportActionBar().setTitle(R.string.add_new_address);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        nameInput = findViewById(R.id.txtName);
        mobileInput = findViewById(R.id.txtMobileNumber);
        saveView = findViewById(R.id.saveView);
        addressInput = findViewById(R.id.txtAddress);
        stateInput = findViewById(R.id.txtState);
        districtInput = findViewById(R.id.txtDistrict);
        pincodeInput = findViewById(R.id.txtPincode);
        talukaInput = findViewById(R.id.txtTaluka);
        saveLabel = findViewById(R.id.saveAddress);

        Intent intent = getIntent();
        // Both extras must be present; with only one of them the activity behaves as a plain "add"
        // screen.
        if (intent.hasExtra("address") && intent.hasExtra("isEdit")) {
            address = (Address) intent.getSerializableExtra("address");
            isEdit = intent.getBooleanExtra("isEdit", false);

            getSupportActionBar().setTitle(R.string.update_address);
            saveLabel.setText(R.string.update_address);

            // Maps the Address fields onto the form; the taluka box is filled from address.city,
            // matching the "city" key used when saving.
            nameInput.setText(address.name);
            mobileInput.setText(address.mobileNumber);
            addressInput.setText(address.addressLine);
            pincodeInput.setText(address.pincode);
            talukaInput.setText(address.city);
            districtInput.setText(address.district);
            stateInput.setText(address.state);
        }

        saveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Boolean check = true;
                View focusView = null;

                // The checks run in a fixed order (name, mobile, address, pincode, taluka,
                // district, state) and stop at the first failure, so each tap shows at most one
                // error.
                if (FormUtils.isEmpty(nameInput, "")) {
                    check = false;
                    focusView = nameInput;
                    nameInput.setError(getResources().getString(R.string.please_enter_name));
                } else if (FormUtils.isEmpty(mobileInput, "")) {
                    check = false;
                    focusView = mobileInput;
                    mobileInput.setError(getResources().getString(R.string.please_enter_mobile_number));
                } else if ((!FormUtils.isEmpty(mobileInput, "")) && (FormUtils.getLength(mobileInput) != 10)) {
                    check = false;
                    focusView = mobileInput;
                    mobileInput.setError(getResources().getString(R.string.please_enter_valid_mobile_number));
                } else if (FormUtils.isEmpty(addressInput, "")) {
                    check = false;
                    focusView = addressInput;
                    addressInput.setError(getResources().getString(R.string.please_enter_address));
                } else if (FormUtils.isEmpty(pincodeInput, "")) {
                    check = false;
                    focusView = pincodeInput;
                    pincodeInput.setError(getResources().getString(R.string.please_enter_pincode));
                } else if ((!FormUtils.isEmpty(pincodeInput, "")) && (FormUtils.getLength(pincodeInput) != 6)) {
                    check = false;
                    focusView = pincodeInput;
                    pincodeInput.setError(getResources().getString(R.string.please_enter_valid_pincode));
                } else if (FormUtils.isEmpty(talukaInput, "")) {
                    check = false;
                    focusView = talukaInput;
                    talukaInput.setError(getResources().getString(R.string.please_enter_taluka_or_city));
                } else if (FormUtils.isEmpty(districtInput, "")) {
                    check = false;
                    focusView = districtInput;
                    districtInput.setError(getResources().getString(R.string.please_enter_district));
                } else if (FormUtils.isEmpty(stateInput, "")) {
                    check = false;
                    focusView = stateInput;
                    stateInput.setError(getResources().getString(R.string.please_enter_state));
                }

                // Every failing branch sets focusView together with check, so focusView is
                // non-null whenever check is false.
                if (!check) {
                    focusView.requestFocus();
                } else {
                    HashMap<String, String> postData = new HashMap<String, String>();
                    String url;

                    if (isEdit) {
                        // Only the update request carries the encrypted, trimmed address id; the
                        // add request has no "address_id" key.
                        postData.put("address_id", AppUtils.encrypt(address.id.trim()));
                        url = ApiUrls.updateAddressUrl;
                    } else {
                        url = ApiUrls.addAddressUrl;
                    }

                    // Server keys differ from the view names: the taluka box is sent as "city".
                    FormUtils.putFieldValue(nameInput, postData, "name");
                    FormUtils.putFieldValue(mobileInput, postData, "mobile_number");
                    FormUtils.putFieldValue(addressInput, postData, "address");
                    FormUtils.putFieldValue(pincodeInput, postData, "pincode");
                    FormUtils.putFieldValue(talukaInput, postData, "city");
                    FormUtils.putFieldValue(districtInput, postData, "district");
                    // The state value is trimmed and passed through AppUtils.encrypt directly,
                    // unlike the other fields, which go through FormUtils.putFieldValue.
                    postData.put("state", AppUtils.encrypt(stateInput.getText().toString().trim()));

                    // The response comes back to onResponse on this activity.
                    new ProgressRequest(getApplicationContext(), url, postData, AddNewAddress.this, false).execute();
                }
            }
        });
    }

    @Override
    public void onResponse(String resultCode, boolean status) {
        // Only responses with status false are handled; when status is true nothing is shown and
        // the screen stays open.
        if (!status){
            if (!isEdit){
                // Any result code other than SUCCESS or FAILURE produces no message and leaves the
                // form open for another attempt.
                if (resultCode.equals(ResultCode.SUCCESS.toString())){
                    Toast.makeText(this, getResources().getString(R.string.address_saved_successfully), Toast.LENGTH_LONG).show();
                    // The returned intent carries no extras; the caller gets only RESULT_OK and
                    // must reload addresses itself.
                    Intent intent = new Intent(this, DeliveryAddressList.class);
                    setResult(RESULT_OK, intent);
                    finish();
                } else if (resultCode.equals(ResultCode.FAILURE.toString()))
                {
                    Toast.makeText(this, getResources().getString(R.string.address_saved_failed), Toast.LENGTH_LONG).show();
                }
            } else {
                if (resultCode.equals(ResultCode.SUCCESS.toString())){
                    Toast.makeText(this, getResources().getString(R.string.address_updated_successfully), Toast.LENGTH_LONG).show();
                    Intent intent = new Intent(this, DeliveryAddressList.class);
                    setResult(RESULT_OK, intent);
                    finish();
                } else if (resultCode.equals(ResultCode.FAILURE.toString()))
                {
                    Toast.makeText(this, getResources().getString(R.string.failed_to_update_address), Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checked on every resume; it only warns and does not disable the save button.
        if (!NetworkUtils.isConnected(this))
            Toast.makeText(this, R.string.no_internet, Toast.LENGTH_LONG).show();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation behaves like the back button, so the activity finishes without setting a
        // result.
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
