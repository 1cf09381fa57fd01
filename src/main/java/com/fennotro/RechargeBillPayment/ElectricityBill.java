/*
 * Shows a fetched electricity bill, lets the user edit the amount and attach a promocode, and
 * submits the payment. onCreate fills the views from seven intent extras. The promocode link opens
 * SelectPromocode under code 1234, and its result fills a hidden promocode panel that the remove
 * icon clears again. onPayClick checks the amount and, depending on the validate_pin preference,
 * either asks for a PIN under code 9874 or pays at once. Both paths end in submitBill, which sends
 * the encrypted request and returns SUBMITTED with the amount to the caller.
 */
package com.fennotro.RechargeBillPayment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;
import com.fennotro.EnterPIN;
import com.fennotro.SelectPromocode;
import com.fennotro.instant_pe_india.R;

import app.network.util.NetworkUtils;
import app.api.ApiRequest;
import app.api.ApiUrls;
import app.api.AppUtils;
import app.api.ResultCode;
import app.api.ViewUtils;

import java.util.HashMap;

public class ElectricityBill extends AppCompatActivity {

    /**
     * promocodeIdText holds the chosen promocode id and is read by submitBill; it is empty when no
     * promocode is applied.
     */
    public TextView providerText, consumerNumberText, amountInput, applyPromocodeText, promocodeIdText, promocodeText, promocodeDescriptionText;
    public Button payButton, backButton;
    public LinearLayout layout, promocodeLayout;
    /**
     * Set from the intent in onCreate; billingUnit and customerMobile are only sent with the
     * payment and are never shown.
     */
    public String provider, consumerNumber, billingUnit, billAmount, customerMobile, operatorId;
    public ImageView providerImage, removeImage;

    /**
     * checkToken is "1" after a PIN was confirmed and "0" when PIN checking is turned off. The
     * amount comes from the editable field, not billAmount, so any edit the user made is what gets
     * paid.
     */
    public final void submitBill(String checkToken) {
        HashMap<String, String> map = new HashMap<>();
        map.put("electricity_number", AppUtils.encrypt(consumerNumber));
        map.put("electricity_operator", AppUtils.encrypt(operatorId));
        map.put("electricity_amount", AppUtils.encrypt(amountInput.getText().toString().trim()));

        // An empty billing unit is sent as an empty string instead of being encrypted.
        String billingUnitRequestParam = !billingUnit.equals("") ? AppUtils.encrypt(billingUnit) : "";
        map.put("billing_unit", billingUnitRequestParam);
        map.put("customer_mobile_number", AppUtils.encrypt(customerMobile));
        map.put("promocode_id", AppUtils.encrypt(promocodeIdText.getText().toString().trim()));
        map.put("checkToken", AppUtils.encrypt(checkToken));

        // The reply to this request is not read anywhere in this class.
        ApiRequest request = new ApiRequest(ElectricityBill.this, ApiUrls.ELECTRICITY_PAYMENT, map);
        request.sendRequest();

        // The caller gets SUBMITTED and the amount right after sendRequest returns, and the
        // activity finishes at that point.
        Intent i = new Intent(ElectricityBill.this, Electricity.class);
        i.putExtra("Response", ResultCode.SUBMITTED.toString());
        i.putExtra("Amount", amountInput.getText().toString().trim());
        setResult(RESULT_OK, i);
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 9874 comes from onPayClick's PIN request; only a true Status submits, and it sends token
        // "1".
        if (requestCode == 9874) {
            if (resultCode == RESULT_OK && data != null) {
                Boolean status = data.getBooleanExtra("Status", false);
                if (status) {
                    submitBill("1");
                }
            }
        }else if (requestCode == 1234) {
            // 1234 comes from the promocode link. A cancelled selection leaves any current
            // promocode as it was.
            if (resultCode == RESULT_OK && data != null) {
                String promocodeId = data.getStringExtra("promocode_id");
                String promocode = data.getStringExtra("promocode");
                String promocodeDescription = data.getStringExtra("description");

                promocodeIdText.setText(promocodeId);
                promocodeText.setText(promocode);
                promocodeDescriptionText.setText(promocodeDescription);

                // Showing the panel hides the apply link, so only one promocode can be applied at
                // a time; the remove icon swaps the two back.
                promocodeLayout.setVisibility(View.VISIBLE);
                applyPromocodeText.setVisibility(View.GONE);
            }
        }
    }

    public void onBackClick(View view) {
        ElectricityBill.this.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_electricity_bill);
        getSupportActionBar().setTitle(R.string.electricity);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        layout = findViewById(R.id.linearLayout);
        providerText = findViewById(R.id.tvProvider);
        consumerNumberText = findViewById(R.id.tvConsumerNumber);
        TextView consumerNameText = findViewById(R.id.tvConsumerName);
        TextView dueDateText = findViewById(R.id.tvDueDate);
        amountInput = findViewById(R.id.txtAmount);
        providerImage = findViewById(R.id.ivProvider);
        payButton = findViewById(R.id.btnPay);
        backButton = findViewById(R.id.btnBack);
        applyPromocodeText = findViewById(R.id.tvApplyPromocode);
        promocodeLayout = findViewById(R.id.promocode_layout);
        promocodeIdText = findViewById(R.id.tvPromocodeID);
        promocodeText = findViewById(R.id.tvPromocode);
        removeImage = findViewById(R.id.ivRemove);
        promocodeDescriptionText = findViewById(R.id.tvPromocodeDescription);

        applyPromocodeText.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);

        promocodeLayout.setVisibility(View.GONE);

        // Retrieve extras from intent
        Intent intent = getIntent();
        // Every extra, including the image bytes, must be present. If any one is missing, no view
        // is filled here and the fields stay null.
        if (intent.hasExtra("Provider") && intent.hasExtra("ConsumerNumber") && intent.hasExtra("BillingUnit") &&
                intent.hasExtra("BillAmount") && intent.hasExtra("CustomerMobileNumber") && intent.hasExtra("OperatorID") &&
                intent.hasExtra("OperatorImage")) {
            provider = intent.getStringExtra("Provider");
            consumerNumber = intent.getStringExtra("ConsumerNumber");
            billingUnit = intent.getStringExtra("BillingUnit");
            billAmount = intent.getStringExtra("BillAmount");
            customerMobile = intent.getStringExtra("CustomerMobileNumber");
            operatorId = intent.getStringExtra("OperatorID");
            byte[] byteArray = intent.getByteArrayExtra("OperatorImage");

            // Set the fetched data to TextViews
            providerText.setText(provider);
            consumerNumberText.setText(consumerNumber);
            providerImage.setImageBitmap(AppUtils.bytesToBitmap(byteArray));
            amountInput.setText(billAmount);
        }

        applyPromocodeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ElectricityBill.this, SelectPromocode.class);
                // Sends the amount as currently typed, not the fetched bill amount.
                intent.putExtra("recharge_amount", amountInput.getText().toString().trim());
                intent.putExtra("operator_id", operatorId);
                intent.putExtra("service_type", "Electricity");
                startActivityForResult(intent, 1234);
            }
        });

        // Clearing the id text is what drops the promocode from the next submitBill request.
        removeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                promocodeIdText.setText("");
                promocodeText.setText("");
                promocodeDescriptionText.setText("");

                promocodeLayout.setVisibility(View.GONE);
                applyPromocodeText.setVisibility(View.VISIBLE);
            }
        });

        ViewUtils.applyClickEffect(backButton, payButton, applyPromocodeText, removeImage);

    }

    public void onPayClick(View view) {
        double billAmt;
        try {
            // Text that does not parse becomes 0. For example, "" or "1,200" is rejected with the
            // amount error, while "1200" goes on.
            billAmt = Double.parseDouble(amountInput.getText().toString().trim());
        } catch (Exception e) {
            billAmt = 0;
        }

        if (billAmt <= 0) {
            amountInput.setError(getResources().getString(R.string.please_enter_amount));
            amountInput.requestFocus();
        } else {
            SharedPreferences sharedPreferences = getSharedPreferences("pin_pref", Context.MODE_PRIVATE);
            // PIN entry is on by default. With no stored validate_pin, a PIN is required; a stored
            // false skips it and pays at once with token "0".
            Boolean isValidatePIN = true;
            if (sharedPreferences.contains("validate_pin"))
                isValidatePIN = sharedPreferences.getBoolean("validate_pin", false);

            if (isValidatePIN) {
                Intent i = new Intent(ElectricityBill.this, EnterPIN.class);
                i.putExtra("isRecharge", true);
                i.putExtra("ServiceType", "Electricity");
                startActivityForResult(i, 9874);
            } else {
                submitBill("0");
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only warns; paying is still possible while offline.
        if (!NetworkUtils.isConnected(ElectricityBill.this)) {
            Snackbar.make(layout, R.string.no_internet, Snackbar.LENGTH_LONG).show();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
