/*
 * Fetches the customer profile from the customer endpoint and publishes it app-wide. loadCustomer
 * posts an empty parameter map through ProgressRequest with the progress dialog shown.
 * ProgressRequest then calls onResponse, which parses the JSON into a CustomerDetails, stores it
 * in AppUtils.userProfile and reports success or failure through the UpdateCallback.
 */
package app.api;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomerLoader implements ResponseListener {

    public Context context;
    public UpdateCallback listener;

    @Override
    public void onResponse(String response, boolean error) {
        // When error is true the UpdateCallback is not called, so callers get no onUpdated on that
        // path.
        if (!error) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                CustomerDetails customerDetails = new CustomerDetails();
                customerDetails.customerDisplayId = jsonObject.getString("customer_display_id");
                customerDetails.customerType = jsonObject.getString("customer_type");
                customerDetails.firstName = jsonObject.getString("first_name");
                customerDetails.lastName = jsonObject.getString("last_name");
                customerDetails.address = jsonObject.getString("address");

                // The date of birth has its own try so that a missing or malformed value only
                // leaves dateOfBirth unset instead of failing the whole profile; a yyyy-MM-dd
                // value is rewritten as dd/MM/yyyy.
                try {
                    String dateOfBirth = jsonObject.getString("date_of_birth");
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    Date date = sdf.parse(dateOfBirth);
                    sdf = new SimpleDateFormat("dd/MM/yyyy");
                    customerDetails.dateOfBirth = sdf.format(date);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Each of these keys is required: one missing key throws JSONException, skips the
                // assignment to AppUtils.userProfile and reports FALSE.
                customerDetails.pincode = jsonObject.getString("pincode");
                customerDetails.village = jsonObject.getString("village");
                customerDetails.district = jsonObject.getString("district");
                customerDetails.state = jsonObject.getString("state");
                customerDetails.email = jsonObject.getString("email");
                customerDetails.mobile = jsonObject.getString("mobile");
                customerDetails.aadhaarNumber = jsonObject.getString("aadhaar_number");
                customerDetails.panNumber = jsonObject.getString("pan_number");
                customerDetails.taluka = jsonObject.getString("taluka");
                customerDetails.businessName = jsonObject.getString("business_name");
                customerDetails.gstNumber = jsonObject.getString("gst_number");
                customerDetails.aadhaarFile = jsonObject.getString("aadhaar_file");
                customerDetails.panFile = jsonObject.getString("pan_file");
                customerDetails.photoFile = jsonObject.getString("photo_file");
                customerDetails.kycStatus = jsonObject.getString("kyc_status");

                // Unlike the keys above, aadhaar_back_file may be absent; the field then keeps its
                // default.
                if (jsonObject.has("aadhaar_back_file")) {
                    customerDetails.aadhaarBackFile = jsonObject.getString("aadhaar_back_file");
                }

                // The profile is published before the callback runs, so onUpdated(TRUE) handlers
                // can already read AppUtils.userProfile.
                AppUtils.userProfile = customerDetails;
                listener.onUpdated(Boolean.TRUE);
            } catch (JSONException e) {
                e.printStackTrace();
                listener.onUpdated(Boolean.FALSE);
            }
        }
    }

    public CustomerLoader(Context context, UpdateCallback listener, Boolean showProgress) {
        this.context = context;
        this.listener = listener;
    }

    public void loadCustomer() {
        HashMap<String, String> params = new HashMap<>();
        ProgressRequest progressRequest = new ProgressRequest(context, ApiUrls.CUSTOMER_URL, params, this, Boolean.TRUE);
        progressRequest.execute();
    }
}
