/*
 * Shows a data card recharge for review and submits it once a PIN is confirmed. onCreate reads six
 * intent extras into fields and fills the views. onConfirmClick opens EnterPIN for a result, and
 * onActivityResult sends the encrypted recharge details through ProgressRequest when that screen
 * reports a true Status. onResponse then hands the server reply back to the calling screen. The
 * confirm button is hidden while a request is outstanding and shown again when a response arrives.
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

import app.network.util.NetworkUtils;
import app.api.ApiUrls;
import app.api.AppUtils;
import app.api.ProgressRequest;
import app.api.ResponseListener;
import app.api.ViewUtils;

import java.util.HashMap;

public class DataCardRechargeConfirm extends AppCompatActivity implements ResponseListener {

    public ImageView operatorImage;
    public TextView cardNumberText, amountText, operatorCircleText;
    public Button confirmButton, backButton;
    public LinearLayout layout;
    /**
     * Filled from the intent in onCreate and read again in onActivityResult to build the request;
     * operatorId also selects the operator logo.
     */
    public String cardNumber, operator, circle, amount, operatorId, circleId;

    @Override
    public void onResponse(String response, boolean error) {
        confirmButton.setVisibility(View.VISIBLE);
        if (!error) {
            Intent i = new Intent(DataCardRechargeConfirm.this, DataCard.class);
            i.putExtra("Response", response);
            setResult(RESULT_OK, i);
            finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 9874 is the request code onConfirmClick uses, so only the PIN screen's result reaches
        // this branch. A cancelled result, a null intent or a false Status sends nothing.
        if (requestCode == 9874) {
            if (resultCode == RESULT_OK && data != null) {
                Boolean status = data.getBooleanExtra("Status", false);
                if (status) {
                    // Hidden before sending so a second tap cannot submit the same recharge twice;
                    // onResponse makes it visible again.
                    confirmButton.setVisibility(View.GONE);
                    HashMap<String, String> map = new HashMap<>();
                    map.put("datacard_number", AppUtils.encrypt(cardNumber));
                    map.put("datacard_operator", AppUtils.encrypt(operatorId));
                    map.put("datacard_circle", AppUtils.encrypt(circleId));
                    map.put("datacard_amount", AppUtils.encrypt(amount));

                    ProgressRequest request = new ProgressRequest(DataCardRechargeConfirm.this, ApiUrls.DATACARD_RECHARGE, map,
                            DataCardRechargeConfirm.this, true);
                    request.execute();
                }
            }
        }
    }

    public void onBackClick(View view) {
        DataCardRechargeConfirm.this.onBackPressed();
    }

    public void onConfirmClick(View view) {
        Intent i = new Intent(DataCardRechargeConfirm.this, EnterPIN.class);
        i.putExtra("isRecharge", true);
        i.putExtra("ServiceType", "Datacard");
        startActivityForResult(i, 9874);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data_card_recharge_confirm);
        getSupportActionBar().setTitle(R.string.datacard);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        layout = findViewById(R.id.linearLayout);
        cardNumberText = findViewById(R.id.tvDataCardNumber);
        amountText = findViewById(R.id.tvAmount);
        operatorCircleText = findViewById(R.id.tvOperatorCircle);
        confirmButton = findViewById(R.id.btnConfirm);
        operatorImage = findViewById(R.id.ivOperator);
        backButton = findViewById(R.id.btnBack);

        Intent i = getIntent();
        // The fields are set only when all six extras are present; if any one is missing, all of
        // them stay null.
        if (i.hasExtra("DataCardNumber") && i.hasExtra("Operator") && i.hasExtra("Circle") &&
                i.hasExtra("Amount") && i.hasExtra("OperatorID") && i.hasExtra("CircleID")) {
            cardNumber = i.getStringExtra("DataCardNumber");
            operator = i.getStringExtra("Operator");
            circle = i.getStringExtra("Circle");
            amount = i.getStringExtra("Amount");
            operatorId = i.getStringExtra("OperatorID");
            circleId = i.getStringExtra("CircleID");
        }

        cardNumberText.setText(cardNumber);
        amountText.setText(getResources().getString(R.string.rupee) + " " + amount);
        operatorImage.setImageResource(AppUtils.getOperatorCodeLogoRes(operatorId));
        operatorCircleText.setText(operator + ", " + circle);

        ViewUtils.applyClickEffect(confirmButton, backButton);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Only warns; the screen stays usable while offline.
        if (!NetworkUtils.isConnected(DataCardRechargeConfirm.this)) {
            Snackbar.make(layout, R.string.no_internet, Snackbar.LENGTH_LONG).show();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
