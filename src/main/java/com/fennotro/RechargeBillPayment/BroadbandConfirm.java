/*
 * Shows the broadband details passed from Broadband, asks for a PIN through EnterPIN, then posts
 * the recharge and hands the server's reply back to the caller. onConfirmClick starts EnterPIN
 * under request code 9874; onActivityResult sends the recharge only when that screen reports
 * Status true, and onResponse returns the reply as the "Response" extra and finishes. The number,
 * operator and amount fields filled in onCreate are the values the request sends.
 */
package com.fennotro.RechargeBillPayment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;
import com.fennotro.EnterPIN;
import com.fennotro.instant_pe_india.R;

import app.api.ApiUrls;
import app.api.AppUtils;
import app.api.ProgressRequest;
import app.api.ResponseListener;
import app.api.ViewUtils;

import app.network.util.NetworkUtils;

import java.util.HashMap;

public class BroadbandConfirm extends AppCompatActivity implements ResponseListener {

    public LinearLayout rootLayout;
    public TextView operatorText, numberText, amountText;
    public Button backButton, confirmButton;
    public ImageView operatorImage;

    public String broadbandNumber, amount, operatorName;

    @Override
    public void onResponse(String response, boolean isError) {
        // Runs before the error check, so a failed request re-enables confirm for another try;
        // only a successful reply closes this screen.
        confirmButton.setVisibility(View.VISIBLE);
        if(!isError) {
            Intent intent = new Intent(this, Broadband.class);
            // The reply string reaches Broadband.onActivityResult unchanged under the "Response"
            // key.
            intent.putExtra("Response", response);
            setResult(RESULT_OK, intent);

            finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(requestCode ==  9874 && resultCode == RESULT_OK && data != null) {
            // A false or missing Status sends nothing. Confirm is hidden until onResponse, so a
            // second tap cannot start another recharge while one is in flight.
            if(data.getBooleanExtra("Status", false)) {
                confirmButton.setVisibility(View.GONE);
                HashMap<String, String> data1 = new HashMap<>();

                // Every value, including the device MAC and IP, goes through AppUtils.encrypt; the
                // broadband number is sent under the key "mobile".
                data1.put("mobile", AppUtils.encrypt(broadbandNumber));
                data1.put("operator", AppUtils.encrypt(operatorName));
                data1.put("amount", AppUtils.encrypt(amount));
                data1.put("user_id", AppUtils.encrypt(AppUtils.userToken));

                data1.put("mac", AppUtils.encrypt(NetworkUtils.getMacAddress(this)));
                data1.put("ip", AppUtils.encrypt(NetworkUtils.getIpAddress(this)));

                new ProgressRequest(this, ApiUrls.BROADBAND_RECHARGE, data1, this, true).execute();
            }
        }
    }

    public void onBackClick(View view) {
        onBackPressed();
    }

    public void onConfirmClick(View view) {
        Intent intent = new Intent(this, EnterPIN.class);
        intent.putExtra("isRecharge", true);
        intent.putExtra("ServiceType", "BroadBand");
        startActivityForResult(intent, 9874);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_broadband_confirm);

        //Toolbar Setup
        getSupportActionBar().setTitle(R.string.broadband);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        rootLayout = findViewById(R.id.linearLayout);
        operatorText = findViewById(R.id.tvOperator);
        numberText = findViewById(R.id.tvBroadbandNumber);
        amountText = findViewById(R.id.tvAmount);
        confirmButton = findViewById(R.id.btnConfirm);
        operatorImage = findViewById(R.id.ivOperator);
        backButton = (Button) findViewById(R.id.btnBack);

        Intent intent = getIntent();
        // All three extras must be present; otherwise all three fields stay null.
        if(intent.hasExtra("Operator") && intent.hasExtra("BroadbandNumber") && intent.hasExtra("Amount")) {
            operatorName = intent.getStringExtra("Operator");
            broadbandNumber = intent.getStringExtra("BroadbandNumber");
            amount = intent.getStringExtra("Amount");
        }

        numberText.setText(broadbandNumber);
        amountText.setText(getResources().getString(R.string.rupee) + " " + amount);
        operatorText.setText(operatorName);
        operatorImage.setImageResource(AppUtils.getProviderLogoRes(operatorName));

        ViewUtils.setupButtons(backButton, confirmButton);
    }

    @Override
    public void onResume() {
        super.onResume();
        if(!NetworkUtils.isNetworkAvailable(this)) {
            Snackbar.make(rootLayout, R.string.no_internet, Snackbar.LENGTH_LONG).show();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
