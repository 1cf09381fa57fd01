/*
 * Screen where the user enters an amount and pays it through an installed UPI app. onCreate
 * fetches the fund lock amount, which onResponse stores and shows. The pay click checks the amount
 * against that lock and asks QrCodeRequest for a payment URI, which onQrResult opens in a chooser
 * of apps that handle it. The chosen app's result comes back to onActivityResult, and
 * handlePaymentResponse closes the screen when the reply reports success or submitted. onResume
 * warns with a toast whenever the device is offline.
 */
package com.fennotro.icici_banking;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.fennotro.instant_pe_india.R;

import app.network.util.NetworkUtils;
import app.api.QrCodeRequest;
import app.api.QrCallback;
import app.api.ProgressRequest;
import app.api.ResponseListener;
import app.api.ViewUtils;
import app.api.ApiUrls;

import app.util.FormUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class UPIPayment extends AppCompatActivity implements ResponseListener, QrCallback {

    public EditText amountInput;
    public Button payButton;
    public TextView balanceText;
    /**
     * Only the fund lock request sets this, and onResponse ignores replies while it has any other
     * value.
     */
    public Integer requestType = 0;
    public final Integer fundLockRequestCode = 7;
    public String fundLockAmount = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upipayment);

        getSupportActionBar().setTitle(R.string.upi_payment);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Find components by their ids
        amountInput = (EditText) findViewById(R.id.txtUPIAmount);
        payButton = findViewById(R.id.btnPayAmount);
        balanceText = (TextView) findViewById(R.id.text1);


        requestType = fundLockRequestCode;

        HashMap<String, String> data = new HashMap<>();
        ProgressRequest request = new ProgressRequest(this, ApiUrls.fundLockUrl, data, this, true);
        request.execute();

        ViewUtils.applyButtonStyle(payButton);
    }

    /**
     * Same validation as the collect screen, minus the UPI ID check. An unparsable amount counts
     * as 0.0 and is rejected; an empty or unparsable lock amount counts as 0.0, so any positive
     * amount then passes.
     */
    public void onPayAmountClick(View view) {
        String enteredAmount = FormUtils.getText(amountInput);
        Double receivedAmnt;
        try {
            receivedAmnt = Double.parseDouble(enteredAmount);
        } catch (Exception e) {
            receivedAmnt = 0.0;
        }

        Double totalBalance;
        try {
            totalBalance = Double.parseDouble(fundLockAmount);
        } catch (Exception e) {
            totalBalance = 0.0;
        }
        boolean isValid;

        if (receivedAmnt.compareTo(0.0) <= 0) {
            isValid = false;
            amountInput.setError(getResources().getString(R.string.please_enter_amount));
            amountInput.requestFocus();
        } else if (receivedAmnt.compareTo(totalBalance) >= 0) {
            isValid = true;
        } else {
            isValid = false;
            amountInput.setError(FormUtils.concat(new StringBuilder().append(getResources().getString(R.string.inst_1)).append(" "), fundLockAmount, "."));
            amountInput.requestFocus();
        }

        if (isValid) {
            // Request the UPI payment URI
            QrCodeRequest qrCodeRequest = new QrCodeRequest(this, FormUtils.getText(amountInput), "1", this, true);
            qrCodeRequest.fetchQrCode();
        }
    }

    /**
     * Parses a reply such as "txnId=1&Status=SUCCESS": each &-separated pair is split on =, and
     * the value of a key equal to Status in any case is lowercased, here giving "success". Success
     * or submitted closes the screen. Anything else, including a null reply read as "discard" or
     * the "nothing" placeholder, counts as failed and leaves the screen open.
     */
    public final void handlePaymentResponse(ArrayList<String> response) {
        String result = response.get(0);
        String[] arrTrxt = (result == null ? "discard" : result).split("&");

        String status;
        String paymentStatus = "";
        for (int i = 0; i < arrTrxt.length; i++) {
            String[] arrTrxt1 = arrTrxt[i].split("=");
            // Pairs with no = are skipped, a value containing = keeps only its first part, and if
            // Status appears twice the last one wins.
            if (arrTrxt1.length >= 2) {
                if (arrTrxt1[0].toLowerCase().equals("Status".toLowerCase())) {
                    paymentStatus = arrTrxt1[1].toLowerCase();
                }
            }
        }
        if (paymentStatus.equals("success")) {
            status = "success";
        } else if (paymentStatus.equals("submitted")) {
            status = "submitted";
        } else {
            status = "failed";
        }

        if (status.equals("success") || status.equals("submitted")) {
            finish();
        }
    }

    @Override
    public void onQrResult(Boolean qrStatus, String value) {
        // A failed request or a null value returns without any message from this screen.
        if (!Boolean.TRUE.equals(qrStatus) || value == null) {
            return;
        }
        // Redirect to third party UPI application
        Uri uri = Uri.parse(value);
        Intent upiPaymentIntent = new Intent();
        upiPaymentIntent.setAction(Intent.ACTION_VIEW);
        upiPaymentIntent.setData(uri);

        // The chooser lets the user pick among apps that handle the URI, and request code 0 ties
        // the result to onActivityResult; if no app can handle it, a toast is shown instead.
        Intent chooser = Intent.createChooser(upiPaymentIntent, getResources().getString(R.string.pay_with));
        if (null != chooser.resolveActivity(getPackageManager())) {
            startActivityForResult(chooser, 0);
        } else {
            Toast.makeText(UPIPayment.this, R.string.no_upi_app_found, Toast.LENGTH_LONG).show();
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onResponse(String response, boolean flag) {
        if (!flag) {
            // Same lock parsing as the collect screen: a missing or bad fund_request_lock becomes
            // "0", and "250.50" becomes "250.5".
            if (requestType.compareTo(fundLockRequestCode) == 0) {
                try {
                    JSONObject jsonObject = new JSONObject(response);

                    BigDecimal lockAmount;
                    try {
                        lockAmount = new BigDecimal(jsonObject.getString("fund_request_lock"));
                    } catch (Exception e) {
                        lockAmount = BigDecimal.ZERO;
                    }

                    fundLockAmount = lockAmount.stripTrailingZeros().toPlainString();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Shown even if the reply could not be parsed, in which case fundLockAmount keeps
                // its previous value.
                balanceText.setText(getResources().getString(R.string.inst_1) + " " + fundLockAmount + ".");
            }
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for request code 0 with RESULT_OK or code 11 are examined; other result
        // codes leave the screen open.
        if (requestCode == 0 && (Activity.RESULT_OK == resultCode || resultCode == 11)) {
            if (data != null) {
                // The app's reply text is read from the "response" extra. With no data intent, the
                // placeholder "nothing" is passed instead, which has no Status and so counts as
                // failed.
                String paymentCancel = data.getStringExtra("response");
                ArrayList<String> response = new ArrayList<>();
                response.add(paymentCancel);
                handlePaymentResponse(response);
            } else {
                ArrayList<String> response = new ArrayList<>();
                response.add("nothing");
                handlePaymentResponse(response);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checked on every resume, including the return from the UPI app; it only warns and blocks
        // nothing.
        if (!NetworkUtils.isOnline(UPIPayment.this)) {
            Toast.makeText(UPIPayment.this, R.string.no_internet, Toast.LENGTH_LONG).show();
        }
    }
}
