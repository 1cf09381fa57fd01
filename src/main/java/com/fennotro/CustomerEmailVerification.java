/*
 * Takes an email and asks the server whether it is already registered. If it is not, the screen
 * requests an email OTP, then passes the mobile number, the email, the returned OTP and the
 * referral code on to CustomerVerifyEmailOTP. Both requests share one listener, so currentStep
 * records which call the next onResponse belongs to; onSendClick always starts with the
 * registration check.
 */
package com.fennotro;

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

import app.network.util.NetworkUtils;
import app.api.ProgressRequest;
import app.api.ResponseListener;
import app.api.ViewUtils;
import app.api.ResultCode;
import app.api.ApiUrls;

import java.util.HashMap;

public class CustomerEmailVerification extends AppCompatActivity implements ResponseListener {

    public EditText emailInput;
    public LinearLayout rootLayout;
    public Button sendButton;

    /**
     * mobileNumber and referCode stay empty unless the launching intent supplies both extras.
     */
    public String mobileNumber = "";
    public Integer currentStep = 0;
    // 4: checking whether the email is already registered, 3: requesting the email OTP
    public final Integer stepCheck = 3, stepSendOtp = 4;
    public String referCode = "";

    public void onSendClick(View v){
        Boolean isEverythingOkay = true;
        EditText focusView = null;

        // The second check repeats the non-empty test, so it rejects only a non-empty address that
        // Patterns.EMAIL_ADDRESS does not match.
        if(emailInput.getText().toString().trim().equals("")){
            isEverythingOkay = false;
            emailInput.setError(getResources().getString(R.string.please_enter_email_id));
            focusView = emailInput;
            focusView.requestFocus();
        } else if(!emailInput.getText().toString().trim().equals("")
                && !Patterns.EMAIL_ADDRESS.matcher(emailInput.getText().toString().trim()).matches()){
            isEverythingOkay = false;
            emailInput.setError(getResources().getString(R.string.please_enter_valid_email_id));
            focusView = emailInput;
            focusView.requestFocus();
        }

        if(isEverythingOkay){
            HashMap<String, String> params = new HashMap<>();
            params.put("email", emailInput.getText().toString().trim());

            // The step is set before sending, so the reply to CHECK_EMAIL is routed to the second
            // branch of onResponse.
            currentStep = stepSendOtp;
            new ProgressRequest(this, ApiUrls.CHECK_EMAIL, params, CustomerEmailVerification.this, true).execute();
        }
    }

    @Override
    public void onResponse(String response, boolean error) {
        if (!error) {
            if(currentStep.compareTo(stepCheck) == 0) {
                // Replies "0" to "3" are error codes, each mapped to a snackbar. Any other text is
                // taken as the OTP itself and forwarded as the OTP extra.
                if(response.equals("0")){
                    Snackbar.make(rootLayout, R.string.regenerate_otp, Snackbar.LENGTH_LONG).show();
                } else if(response.equals("1")){
                    Snackbar.make(rootLayout, R.string.please_enter_valid_email_id, Snackbar.LENGTH_LONG).show();
                } else if(response.equals("2")){
                    Snackbar.make(rootLayout, R.string.please_enter_email_id, Snackbar.LENGTH_LONG).show();
                } else if(response.equals("3")){
                    Snackbar.make(rootLayout, R.string.company_email_id_not_found, Snackbar.LENGTH_LONG).show();
                } else {
                    Intent i = new Intent(this, CustomerVerifyEmailOTP.class);
                    i.putExtra("MobileNumber", mobileNumber);
                    i.putExtra("EmailID", emailInput.getText().toString().trim());
                    i.putExtra("OTP", response);
                    i.putExtra("ReferCode", referCode);
                    startActivity(i);
                    // finish() removes this screen, so Back from the OTP screen does not return
                    // here.
                    finish();
                }
            } else if(currentStep.compareTo(stepSendOtp) == 0) {
                // Only DOES_NOT_EXIST moves on. The step is switched to stepCheck before sending,
                // so the OTP reply lands in the first branch; any unrecognised code does nothing.
                if (response.equals(ResultCode.DOES_NOT_EXIST.toString())) {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("email", emailInput.getText().toString().trim());
                    currentStep = stepCheck;
                    new ProgressRequest(this, ApiUrls.SEND_EMAIL_OTP, params, CustomerEmailVerification.this, true).execute();
                } else if(response.equals(ResultCode.ALREADY_EXISTS.toString())){
                    Snackbar.make(rootLayout, R.string.email_id_already_exists, Snackbar.LENGTH_LONG).show();
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_email_verification);
        emailInput = (EditText) findViewById(R.id.txtEmailID);
        rootLayout = (LinearLayout) findViewById(R.id.linearLayout);
        sendButton = (Button) findViewById(R.id.btnSend);

        Intent i = getIntent();
        // The double negation means the extras are read only when both MobileNumber and ReferCode
        // are present.
        if(!(!i.hasExtra("MobileNumber") || !i.hasExtra("ReferCode"))){
            mobileNumber = i.getStringExtra("MobileNumber");
            referCode = i.getStringExtra("ReferCode");
        }

        ViewUtils.prepareButton(sendButton);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!NetworkUtils.isConnected(this)) {
            Snackbar.make(rootLayout, R.string.no_internet, Snackbar.LENGTH_LONG).show();
        }
    }
}
