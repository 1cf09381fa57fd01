/*
 * Checks that a mobile number is not already registered, then asks the server to send an OTP for
 * it, and hands both to VerifyMobileOTP. onSendClick checks the number and the terms checkbox,
 * then starts the availability check. onResponse starts the SEND_OTP request only after a
 * MOBILE_AVAILABLE reply, and on the OTP reply opens the verify screen and closes this one.
 * requestState switches from verifyMobileState to sendOtpState between the two requests, which
 * fixes their order.
 */
package com.fennotro.HomeMenu;

import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;
import com.fennotro.instant_pe_india.R;

import app.listeners.AppConfig;
import app.api.ApiUrls;
import app.api.AppUtils;
import app.api.ProgressRequest;
import app.api.ResponseListener;
import app.api.ResultCode;
import app.api.ViewUtils;
import app.network.util.NetworkUtils;

import java.util.HashMap;

public class MobileVerification extends AppCompatActivity implements ResponseListener {

    // Tells which request a response in onResponse belongs to
    public Integer requestState = 0;
    /**
     * onResponse compares requestState to these codes to tell the availability reply from the OTP
     * reply.
     */
    public final Integer sendOtpState = 1, verifyMobileState = 2;

    public EditText mobileNumber;
    public LinearLayout container;
    public Button sendButton;
    public CheckBox termsCheckBox;
    public TextView termsLink;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobile_verification);

        mobileNumber = findViewById(R.id.txtMobileNumber);
        container = findViewById(R.id.linearLayout);
        sendButton = findViewById(R.id.btnSend);
        termsCheckBox = findViewById(R.id.cbTerms);
        termsLink = findViewById(R.id.tvTerms);
        termsLink.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        // Opens the terms page in whichever app handles a view intent for AppConfig.TERMS_URL.
        termsLink.setOnClickListener(view -> {
            Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(AppConfig.TERMS_URL));
            startActivity(myIntent);
        });

        ViewUtils.setupFieldWatchers(sendButton, termsLink);
    }

    /**
     * Checks run in order and stop at the first failure: empty number, a trimmed length other than
     * 10, then the unchecked terms box.
     */
    public void onSendClick(View view) {
        Boolean result = true;

        if (mobileNumber.getText().toString().trim().equals("")) {
            result = false;
            mobileNumber.setError(getResources().getString(R.string.please_enter_mobile_number));
            mobileNumber.requestFocus();
        } else if (!mobileNumber.getText().toString().trim().equals("") && mobileNumber.getText().toString().trim().length() != 10) {
            result = false;
            mobileNumber.setError(getResources().getString(R.string.please_enter_valid_mobile_number));
            mobileNumber.requestFocus();
        } else if (!termsCheckBox.isChecked()) {
            result = false;
            Snackbar.make(container, R.string.please_check_terms_and_conditions, Snackbar.LENGTH_LONG).show();
        }

        if (result) {
            HashMap<String, String> postData = new HashMap<>();
            postData.put("mobile", AppUtils.encrypt(mobileNumber.getText().toString().trim()));
            // This first request only checks availability. The OTP is requested later, from
            // onResponse.
            requestState = verifyMobileState;
            new ProgressRequest(MobileVerification.this, ApiUrls.CHECK_MOBILE, postData, MobileVerification.this, true).execute();
        }
    }

    @Override
    public void onResponse(String result, boolean status) {
        if (!status) {
            // Any reply to SEND_OTP other than "1" is passed on as the OTP, together with the
            // number, and this screen closes. A reply of "1" shows the regenerate message instead.
            if (requestState.compareTo(sendOtpState) == 0) {
                if (!result.equals("1")) {
                    Intent i = new Intent(MobileVerification.this, VerifyMobileOTP.class);
                    i.putExtra("MobileNumber", mobileNumber.getText().toString().trim());
                    i.putExtra("OTP", result);
                    startActivity(i);
                    finish();
                } else {
                    Snackbar.make(container, R.string.regenerate_otp, Snackbar.LENGTH_LONG).show();
                }
            } else if (requestState.compareTo(verifyMobileState) == 0) {
                // Only MOBILE_AVAILABLE moves on. requestState is switched before the second
                // request so that its reply reaches the branch above.
                if (result.equals(ResultCode.MOBILE_AVAILABLE.toString())) {
                    HashMap<String, String> postData = new HashMap<>();
                    postData.put("mobile", AppUtils.encrypt(mobileNumber.getText().toString().trim()));
                    requestState = sendOtpState;
                    new ProgressRequest(MobileVerification.this, ApiUrls.SEND_OTP, postData, MobileVerification.this, true).execute();
                } else if (result.equals(ResultCode.MOBILE_EXISTS.toString())) {
                    Snackbar.make(container, R.string.mobile_number_already_exists, Snackbar.LENGTH_LONG).show();
                }
            }
        }
    }

    @Override
    public void onResume() {
        // Runs on every resume and only warns when there is no connection. The send button still
        // works.
        super.onResume();
        if (!NetworkUtils.isConnected(MobileVerification.this)) {
            Snackbar.make(container, R.string.no_internet, Snackbar.LENGTH_LONG).show();
        }
    }
}
