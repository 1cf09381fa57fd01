/*
 * Checks an email address with the server, then requests an OTP for it and passes the result on to
 * VerifyEmailOTP. onSendClick validates the field and posts it to ApiUrls.CHECK_EMAIL with
 * requestState set to stateSending. onResponse uses requestState to tell the two kinds of reply
 * apart. A SUCCESS reply to the check switches requestState to stateVerifying and posts the email
 * to ApiUrls.SEND_EMAIL_OTP, whose reply is either a code shown as a snackbar or the OTP itself.
 * The mobile number from the launching intent is carried through to the next screen.
 */
package com.fennotro.HomeMenu;

import android.content.Intent;
import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;
import com.fennotro.instant_pe_india.R;

import app.util.FormUtils;
import app.network.util.NetworkUtils;
import app.api.ApiUrls;
import app.api.ProgressRequest;
import app.api.ResponseListener;
import app.api.ResultCode;
import app.api.ViewUtils;

import java.util.HashMap;

public class EmailVerification extends AppCompatActivity implements ResponseListener {

    public EditText emailField;
    public LinearLayout layout;
    public Button sendButton;
    /**
     * Stays empty unless the launching intent has a MobileNumber extra, and is forwarded unchanged
     * to VerifyEmailOTP.
     */
    public String mobileNumber = "";
    // 4 while the email is checked, 3 while the OTP is requested
    public Integer requestState = 0;
    public final Integer stateVerifying = 3, stateSending = 4;

    public void onSendClick(View view) {
        Boolean valid = true;

        // An empty field and a value not matching Patterns.EMAIL_ADDRESS each set an error and
        // move focus to the field. Only a matching value leads to a request.
        if(FormUtils.textEquals(emailField, "")){
            valid = false;
            emailField.setError(getResources().getString(R.string.please_enter_email_id));
            emailField.requestFocus();
        } else if(!FormUtils.textEquals(emailField, "")) {
            if(!FormUtils.textMatches(emailField, Patterns.EMAIL_ADDRESS)) {
                valid = false;
                emailField.setError(getResources().getString(R.string.please_enter_valid_email_id));
                emailField.requestFocus();
            }
        }

        if(valid) {
            HashMap<String, String> params = new HashMap<>();
            FormUtils.putText(emailField, params, "email");
            // This must be set before execute so that onResponse sends the reply to the
            // email-check branch.
            requestState = stateSending;
            ProgressRequest request = new ProgressRequest(this, ApiUrls.CHECK_EMAIL, params, this, Boolean.TRUE);
            request.execute();
        }
    }

    @Override
    public void onResponse(String response, boolean hasError) {
        if (!hasError) {
            // compareTo returning 0 compares the Integer values, not object identity.
            if (requestState.compareTo(stateVerifying) == 0) {
                // Replies "0" to "3" each map to a message. Any other string is taken as the OTP
                // itself: a reply of 4821 opens VerifyEmailOTP with OTP 4821 and closes this
                // screen.
                if (response.equals("0")) {
                    Snackbar.make(layout, R.string.regenerate_otp, 0).show();
                } else if (response.equals("1")) {
                    Snackbar.make(layout, R.string.please_enter_valid_email_id, 0).show();
                } else if (response.equals("2")) {
                    Snackbar.make(layout, R.string.please_enter_email_id, 0).show();
                } else if (response.equals("3")) {
                    Snackbar.make(layout, R.string.company_email_id_not_found, 0).show();
                } else {
                    Intent intent = new Intent(EmailVerification.this, VerifyEmailOTP.class);
                    intent.putExtra("MobileNumber", mobileNumber);
                    // The email is trimmed here, so the next screen receives it without
                    // surrounding spaces.
                    intent.putExtra("EmailID", emailField.getText().toString().trim());
                    intent.putExtra("OTP", response);
                    startActivity(intent);
                    // Finishing here means Back from VerifyEmailOTP does not return to this
                    // screen.
                    finish();
                }
            } else if (requestState.compareTo(stateSending) == 0) {
                if (response.equals(ResultCode.SUCCESS.toString())) {
                    HashMap<String, String> params = new HashMap<>();
                    FormUtils.putText(emailField, params, "email");
                    requestState = stateVerifying;
                    ProgressRequest request = new ProgressRequest(this, ApiUrls.SEND_EMAIL_OTP, params, this, Boolean.TRUE);
                    request.execute();
                } else if (response.equals(ResultCode.ALREADY_EXISTS.toString())) {
                    Snackbar.make(layout, R.string.email_id_already_exists, 0).show();
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_email_verification);

        emailField = findViewById(R.id.txtEmailID);
        layout = findViewById(R.id.linearLayout);
        sendButton = findViewById(R.id.btnSend);

        Intent intent = getIntent();
        if(intent.hasExtra("MobileNumber")){
            mobileNumber = intent.getStringExtra("MobileNumber");
        }

        ViewUtils.applyButtonStyle(sendButton);
    }

    @Override
    public void onResume() {
        super.onResume();
        // This only warns; tapping send still issues requests while offline.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            Snackbar.make(layout, R.string.no_internet, 0).show();
        }
    }
}
