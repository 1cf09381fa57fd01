/*
 * Shows the order's billing screen: a delivery address, a home-delivery option with its charge,
 * and the order total, and then hands everything to payment. onCreate reads the cart list and cart
 * total from the intent, posts the total to the calculate-total URL, and also asks for delivery
 * charges through a DeliveryChargesCallback. Charge results arrive in onResponse, which adds them
 * to cartTotal and refreshes the delivery label and total. The address comes from
 * DeliveryAddressList (request 1234) or showAddress. Pay opens PaymentActivity (request 2222), and
 * a RESULT_OK from there is passed back to this screen's caller.
 */
package com.fennotro.ecommerce;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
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
import app.ecommerce.remote.Address;
import app.ecommerce.remote.CartItem;
import app.ecommerce.remote.DeliveryChargesCallback;
import app.ecommerce.remote.AddressSelectionListener;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;

public class BillingInformation extends AppCompatActivity implements AddressSelectionListener, ResponseListener {

    public TextView nameView, mobileView, addressView, totalView;
    public RoundRectView editView, payView;
    public RadioButton homeDeliveryButton;

    /**
     * Filled from the "CartList" extra and forwarded unchanged to PaymentActivity.
     */
    public ArrayList<CartItem> cartItems =  new ArrayList<>();
    /**
     * Kept as strings: cartTotal is the base for every total calculation, and deliveryCharges
     * stays "0" until a charge response is parsed.
     */
    public String cartTotal = "0", deliveryCharges = "0";
    /**
     * Null until showAddress runs or DeliveryAddressList returns an address; the pay button
     * forwards it as it is.
     */
    public Address selectedAddress;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_billing_information);

        getSupportActionBar().setTitle(R.string.billing_information);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        nameView = findViewById(R.id.tvName);
        mobileView = findViewById(R.id.tvMobileNumber);
        addressView = findViewById(R.id.tvShippingAddress);
        editView = findViewById(R.id.editView);
        RadioButton storePickupButton = findViewById(R.id.rbStorePickup);
        homeDeliveryButton = findViewById(R.id.rbHomeDelivery);
        payView = findViewById(R.id.payView);
        totalView = findViewById(R.id.tvTotalAmount);

        Intent intent = getIntent();
        // Without both extras no total request is sent and the total view keeps its layout text.
        if (intent.hasExtra("CartList") && intent.hasExtra("CartTotal")) {
            cartItems = (ArrayList<CartItem>) intent.getSerializableExtra("CartList");
            cartTotal = intent.getStringExtra("CartTotal");
            totalView.setText(cartTotal);

            HashMap<String, String> postData = new HashMap<String, String>();
            postData.put("amount", AppUtils.encrypt(cartTotal));
            // The calculate-total request uses this activity as its listener, so its result code
            // also goes through onResponse.
            new ProgressRequest(BillingInformation.this, ApiUrls.calculateTotalUrl, postData, this, true).execute();
        }

        editView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BillingInformation.this, DeliveryAddressList.class);
                // 1234 is matched in onActivityResult to read the chosen address.
                startActivityForResult(intent, 1234);
            }
        });

        payView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BillingInformation.this, PaymentActivity.class);
                intent.putExtra("CartList", cartItems);
                intent.putExtra("DeliveryCharges", deliveryCharges);
                // OrderTotal is read from the total view's current text, so it includes delivery
                // charges only after onResponse has updated that view.
                FormUtils.putTextExtra(totalView, intent, "OrderTotal");
                intent.putExtra("Address", selectedAddress);
                startActivityForResult(intent, 2222);
            }
        });

        // Shows a charge of 0 until a delivery-charge response replaces the label.
        homeDeliveryButton.setText(getResources().getString(R.string.home_delivery) + " (" + getResources().getString(R.string.rupee) + "0)");
        HashMap<String, String> deliveryChargesData = new HashMap<String, String>();
        // The delivery-charge request sends an empty map and is built with this activity as the
        // callback's listener.
        DeliveryChargesCallback deliveryChargesCallback = new DeliveryChargesCallback(this, ApiUrls.deliveryChargesUrl, deliveryChargesData, this, true);
        new ProgressRequest(BillingInformation.this, ApiUrls.deliveryChargesUrl, deliveryChargesData, deliveryChargesCallback, true).execute();
    }

    @Override
    public void onResponse(String resultCode, boolean status) {
        // A status of true is ignored; otherwise resultCode is taken as the charge amount unless
        // it is the failure code "2".
        if (!status) {
            // "2" means the delivery charges could not be fetched
            if (!resultCode.equals("2")) {
                BigDecimal charges, total;
                try {
                    // A result code that is not a number counts as zero charges, and a non-numeric
                    // cartTotal likewise counts as zero.
                    charges = new BigDecimal(resultCode);
                } catch (Exception e) {
                    charges = BigDecimal.ZERO;
                }
                try {
                    total = new BigDecimal(cartTotal);
                } catch (Exception e) {
                    total = BigDecimal.ZERO;
                }

                // The sum starts from cartTotal each time, not from the shown total, so repeated
                // responses do not add up. Example: charges "40.50" and cartTotal "199" give
                // 239.50, shown as "239.5", with the label showing "40.5".
                BigDecimal orderTotal = charges.add(total);
                // stripTrailingZeros alone could give exponent form (100 becomes 1E+2);
                // toPlainString turns it back into "100".
                deliveryCharges = charges.stripTrailingZeros().toPlainString();
                homeDeliveryButton.setText(getResources().getString(R.string.home_delivery) + " (" + getResources().getString(R.string.rupee) + deliveryCharges + ")");
                totalView.setText(orderTotal.stripTrailingZeros().toPlainString());
            } else {
                Toast.makeText(BillingInformation.this, getResources().getString(R.string.failed_to_get_delivery_charges), Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void showAddress(Address address) {
        selectedAddress = address;
        nameView.setText(address.name);
        mobileView.setText(address.mobileNumber);
        // The text is built as "line, city, district - " and the pincode is passed separately to
        // FormUtils.setAddressText; the state is not shown.
        FormUtils.setAddressText(new StringBuilder().append(address.addressLine).append(", ").append(address.city).append(", ").append(address.district).append(" - "), address.pincode, addressView);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!NetworkUtils.isConnected(this))
            Toast.makeText(this, R.string.no_internet, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // When payment reports RESULT_OK, this screen passes RESULT_OK back to its own caller and
        // closes, so success moves up the activity stack.
        if (requestCode == 2222) {
            if (resultCode == RESULT_OK) {
                Intent intent = new Intent(this, CartActivity.class);
                setResult(RESULT_OK, intent);
                finish();
            }
        } else if (requestCode == 1234) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    // Reads the "address" extra without a check and uses its fields right away.
                    selectedAddress = (Address) data.getSerializableExtra("address");

                    nameView.setText(selectedAddress.name);
                    mobileView.setText(selectedAddress.mobileNumber);
                    FormUtils.setAddressText(new StringBuilder().append(selectedAddress.addressLine).append(", ").append(selectedAddress.city).append(", ").append(selectedAddress.district).append(" - "), selectedAddress.pincode, addressView);
                }
            }
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

}
