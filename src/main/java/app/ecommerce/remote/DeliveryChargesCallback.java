/*
 * Reads the default address from the billing reply and hands it to the billing screen. onResponse
 * parses a JSON object, builds an Address from the default_address fields, and calls showAddress.
 * Any parse failure ends the method with a printed stack trace and no call.
 */
package app.ecommerce.remote;

import android.content.Context;

import com.fennotro.ecommerce.BillingInformation;

import app.api.ResponseListener;

import java.util.HashMap;

import org.json.JSONObject;

public class DeliveryChargesCallback implements ResponseListener {
    public Context context;
    public String url;
    public HashMap<String, String> params;
    public AddressSelectionListener listener;

    public DeliveryChargesCallback(Context context, String url, HashMap<String, String> params, AddressSelectionListener listener, Boolean showProgress) {
        this.context = context;
        this.url = url;
        this.params = params;
        this.listener = listener;
    }

    @Override
    public void onResponse(String response, boolean isError) {
        if(!isError) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                // Replaces the outer object with its default_address child; every field below is
                // read from that child.
                jsonObject = jsonObject.getJSONObject("default_address");

                String firstName = jsonObject.getString("first_name");
                String lastName = jsonObject.getString("last_name");
                String street = jsonObject.getString("address");
                String village = jsonObject.getString("village");
                String taluka = jsonObject.getString("taluka");
                String district = jsonObject.getString("district");
                String state = jsonObject.getString("state");
                String pincode = jsonObject.getString("pincode");
                String mobileNo = jsonObject.getString("mobile");
                // Joins first and last name with a space, and street and village with a comma and
                // a space, so "Main Rd" and "North" become "Main Rd, North". The first argument is
                // always an empty string.
                Address address = new Address("", firstName + " " + lastName, mobileNo, street + ", " + village, taluka, district, state, pincode);
                ((BillingInformation) listener).showAddress(address);
            } catch (Exception e) {
                // A missing key or non-JSON body lands here, so showAddress is never called with a
                // partial address.
                e.printStackTrace();
            }
        }
    }
}
