/*
 * Reads the address list from the server and rebuilds a column of inflated address rows on each
 * response. Each row keeps its own Address object, which a tap returns as the activity result and
 * the edit button hands to AddNewAddress with isEdit set. Adding and editing share request code
 * 4321, so after either ends with RESULT_OK onActivityResult calls loadAddresses and the column is
 * rebuilt.
 */
package com.fennotro.ecommerce;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.fennotro.instant_pe_india.R;

import app.api.ApiUrls;
import app.api.ProgressRequest;
import app.api.ResponseListener;
import app.ecommerce.remote.Address;
import app.network.util.NetworkUtils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The member's delivery addresses. Tapping one returns it (extra "address") to the billing screen;
 * "edit" and "add new address" open AddNewAddress, and the list is read again after a save.
 */
public class DeliveryAddressList extends AppCompatActivity implements ResponseListener {

    public LinearLayout addressLayout;
    /**
     * The add button; it opens AddNewAddress with no address extra.
     */
    public View addView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delivery_address_list);

        getSupportActionBar().setTitle(R.string.delivery_address);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        addressLayout = findViewById(R.id.llAddresses);
        addView = findViewById(R.id.addView);
        addView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(DeliveryAddressList.this, AddNewAddress.class), 4321);
            }
        });

        loadAddresses();
    }

    public void loadAddresses() {
        // Called from onCreate and after a successful add or edit; each call's response replaces
        // the rows in onResponse.
        new ProgressRequest(this, ApiUrls.ADDRESS_LIST_URL, new HashMap<>(), this, true).execute();
    }

    /**
     * [{"address_id","name","mobile_number","address","city","district","state","pincode"}]
     */
    @Override
    public void onResponse(String response, boolean isError) {
        if (!isError) {
            // Cleared before parsing so a reload replaces the rows instead of adding to them; an
            // error response skips this and keeps the old rows.
            addressLayout.removeAllViews();
            try {
                JSONArray array = new JSONArray(response);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject o = array.getJSONObject(i);
                    // getString throws if any of the eight keys is missing, and the outer catch
                    // then stops the loop, keeping the rows already added.
                    final Address address = new Address(o.getString("address_id"), o.getString("name"), o.getString("mobile_number"), o.getString("address"), o.getString("city"), o.getString("district"), o.getString("state"), o.getString("pincode"));
                    // Row text is the address line, city, district and state joined by commas,
                    // then " - " and the pincode.
                    View row = LayoutInflater.from(this).inflate(R.layout.address_view, null);
                    ((TextView) row.findViewById(R.id.tvName)).setText(address.name);
                    ((TextView) row.findViewById(R.id.tvMobileNumber)).setText(address.mobileNumber);
                    ((TextView) row.findViewById(R.id.tvAddress)).setText(address.addressLine + ", " + address.city + ", " + address.district + ", " + address.state + " - " + address.pincode);
                    // The final address is captured per iteration, so each row's listeners act on
                    // their own record.
                    row.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(DeliveryAddressList.this, BillingInformation.class);
                            intent.putExtra("address", address);
                            // The result goes back to whichever activity started this one for a
                            // result; the BillingInformation class set on the Intent does not
                            // route it.
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    });
                    row.findViewById(R.id.editView).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(DeliveryAddressList.this, AddNewAddress.class);
                            intent.putExtra("address", address);
                            // Edit uses the same request code as add, so both reload the list on
                            // success.
                            intent.putExtra("isEdit", true);
                            startActivityForResult(intent, 4321);
                        }
                    });
                    addressLayout.addView(row);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, such as backing out of AddNewAddress, leaves the list as it is.
        if (requestCode == 4321 && resultCode == RESULT_OK) {
            loadAddresses();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!NetworkUtils.isConnected(this))
            Toast.makeText(this, R.string.no_internet, Toast.LENGTH_LONG).show();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
