/*
 * Confirms a pending beneficiary operation by sending a 6-character OTP, together with the
 * transaction id and mobile number received as extras, to ApiUrls.VERIFY_OTP_URL. Once a 60-second
 * countdown ends, the user can request a new code through ApiUrls.RESEND_OTP_URL. Digits come from
 * the in-app keyboard wired to the OtpView's input connection, and both a filled OtpView and the
 * keyboard's submit key call verifyOtp. Both requests report to the same onResponse, so
 * currentRequest is set before each request starts to tell their replies apart. When verification
 * succeeds, the activity finishes with RESULT_OK.
 */
package com.fennotro.money_transfer.dmt.go_processing;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;
import com.mukesh.OnOtpCompletionListener;
import com.mukesh.OtpView;
import com.fennotro.data.InAppKeyboard;
import com.fennotro.instant_pe_india.R;

import app.util.FormUtils;
import app.network.util.NetworkUtils;
import app.api.ProgressRequest;
import app.api.ResultCallback;
import app.api.ResponseListener;
import app.api.AppUtils;
import app.api.ResultCode;
import app.api.ApiUrls;

import java.util.HashMap;

import org.json.JSONObject;

public class GPAddBeneficiaryVerificationCode extends AppCompatActivity implements ResultCallback, ResponseListener {

    public RelativeLayout rootLayout;
    public OtpView otpView;
    public InAppKeyboard keyboard;
    /**
     * The starting value 0 matches neither verifyRequest nor resendRequest, so onResponse parses
     * nothing until one of the two requests has set it.
     */
    public Integer currentRequest = 0, verifyRequest = 1, resendRequest = 2;
    public String mobileNumber, transactionId;
    public TextView messageView, resendLinkView, counterView;
    public CountDownTimer resendTimer;
    public Boolean isDeleteView = false;
    public LinearLayout resendLayout;
    /**
     * Divided by 1000, this gives the 60 shown when the countdown finishes.
     */
    public Long timeoutMillis = 60000L;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_g_p_add_beneficiary_verification_code);

        getSupportActionBar().setTitle(R.string.verify_mobile_number);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        rootLayout = findViewById(R.id.relativeLayout);
        otpView = findViewById(R.id.otp_view);
        keyboard = findViewById(R.id.keyboard);
        messageView = findViewById(R.id.tvMessage);
        resendLinkView = findViewById(R.id.tvResendCode);
        counterView = findViewById(R.id.tvCounter);
        resendLayout = findViewById(R.id.resend_layout);

        // Returning true consumes every touch, so the OtpView's own touch handling, including
        // bringing up the system keyboard, never runs and input comes only from InAppKeyboard.
        otpView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // Create an InputConnection for the OtpView
        InputConnection inputConnection = otpView.onCreateInputConnection(new EditorInfo());
        // The keyboard types into the OtpView through this connection and calls onResult when its
        // submit key is pressed.
        keyboard.setInputConnection(inputConnection);
        keyboard.setSubmitListener(this);

        Intent intent = getIntent();
        if(intent.hasExtra("MobileNumber") && intent.hasExtra("TransactionID")){
            mobileNumber = intent.getStringExtra("MobileNumber");
            transactionId = intent.getStringExtra("TransactionID");
            // isDeleteView is read only when both required extras are present; otherwise
            // mobileNumber and transactionId stay null and the message is left unfilled.
            if(intent.hasExtra("isDeleteView")) {
                isDeleteView = intent.getBooleanExtra("isDeleteView", false);
            }
            FormUtils.appendText(new StringBuilder().append(getResources().getString(R.string.verification_code_msg)).append(" "), mobileNumber, messageView);
        }

        otpView.setOtpCompletionListener(new OnOtpCompletionListener() {
            @Override
            public void onOtpCompleted(String otp) {
                verifyOtp();
            }
        });

        startResendCountdown();
    }

    /**
     * Marks the next reply as a resend reply before the request starts; the current transactionId
     * is sent, and a successful reply replaces it.
     */
    public void onResendCodeClick(View v) {
        currentRequest = resendRequest;
        HashMap<String, String> map = new HashMap<>();
        map.put("mobile_number", AppUtils.encrypt(mobileNumber));
        map.put("trans_id", AppUtils.encrypt(transactionId));
        ProgressRequest request = new ProgressRequest(this, ApiUrls.RESEND_OTP_URL, map, this, true);
        request.execute();
    }

    public final void startResendCountdown(){

        // Hide the resend OTP button and show counter
        resendLinkView.setVisibility(View.GONE);
        resendLayout.setVisibility(View.VISIBLE);
        // The counter is set to 60 up front because each tick shows the remaining milliseconds
        // truncated by integer division, so 59990 ms shows 59.
        counterView.setText(String.valueOf(60));

        // Start a countdown timer
        resendTimer = new CountDownTimer(timeoutMillis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                counterView.setText(String.valueOf(millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                // On finish the counter is reset to 60 for the next run and the resend link
                // replaces the counter layout.
                counterView.setText(String.valueOf(timeoutMillis / 1000));
                resendLayout.setVisibility(View.GONE);
                resendLinkView.setVisibility(View.VISIBLE);
            }
        };
        resendTimer.start();
    }

    @Override
    public void onResponse(String response, boolean isError) {
        if(!isError) {
            if (currentRequest.compareTo(verifyRequest) == 0){
                try {
                    JSONObject res = new JSONObject(response);
                    String status = res.getString("status");
                    String message = res.getString("message");

                    if (status.equals(ResultCode.CODE_VERIFY_SUCCESS.toString())) {
                        String remarks = res.getString("remarks");
                        Toast.makeText(GPAddBeneficiaryVerificationCode.this, remarks, Toast.LENGTH_LONG).show();
                        // The result intent names GPBeneficiaries when the screen was opened for a
                        // delete and GPAddBeneficiary otherwise; the caller receives RESULT_OK
                        // either way.
                        Intent intent = isDeleteView ?  new Intent(GPAddBeneficiaryVerificationCode.this, GPBeneficiaries.class) : new Intent(GPAddBeneficiaryVerificationCode.this, GPAddBeneficiary.class);
                        setResult(RESULT_OK, intent);
                        GPAddBeneficiaryVerificationCode.this.finish();
                    } else if (status.equals(ResultCode.CODE_VERIFY_FAILURE.toString())) {
                        // A rejected code is cleared so that six fresh digits can be entered,
                        // which triggers verifyOtp again through the completion listener.
                        otpView.setText("");
                        Toast.makeText(GPAddBeneficiaryVerificationCode.this, message, Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            else if(currentRequest.compareTo(resendRequest) == 0){
                try{
                    JSONObject res = new JSONObject(response);
                    String status = res.getString("status");
                    String message = res.getString("message");

                    if(status.equals(ResultCode.CODE_RESEND_SUCCESS.toString())){
                        // The trans_id from this reply replaces the old one, so the next verify
                        // sends it. The countdown then restarts and hides the resend link for
                        // another 60 seconds.
                        transactionId = res.getString("trans_id");
                        String remarks = res.getString("remarks");
                        Toast.makeText(GPAddBeneficiaryVerificationCode.this, remarks, Toast.LENGTH_LONG).show();
                        startResendCountdown();
                    }else if(status.equals(ResultCode.CODE_RESEND_FAILURE.toString())){
                        Toast.makeText(GPAddBeneficiaryVerificationCode.this, message, Toast.LENGTH_LONG).show();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
    }

    public final void verifyOtp(){
        Boolean cancel = false;
        // The OTP must be non-empty and exactly 6 characters long; 5 digits, for example, show a
        // toast and send nothing.
        if (FormUtils.isOtpEmpty(otpView, "") || FormUtils.getOtpLength(otpView) != 6) {
            cancel = true;
            Toast.makeText(this, R.string.please_enter_valid_otp, Toast.LENGTH_LONG).show();
            otpView.requestFocus();
        }
        if (!cancel) {
            // Set before execute so that onResponse parses the reply as a verify result.
            currentRequest = verifyRequest;
            HashMap<String, String> map = new HashMap<>();
            map.put("trans_id", AppUtils.encrypt(transactionId));
            map.put("otp", AppUtils.encrypt(otpView.getText().toString().trim()));
            map.put("mobile_number", AppUtils.encrypt(mobileNumber));
            ProgressRequest request = new ProgressRequest(this, ApiUrls.VERIFY_OTP_URL, map, this, true);
            request.execute();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!NetworkUtils.isConnected(this)) {
            Snackbar.make(rootLayout, R.string.no_internet, Snackbar.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops pending ticks from updating the views of a destroyed activity.
        if (resendTimer != null) {
            resendTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    @Override
    public void onResult(Boolean isSubmit) {
        // Only a submit from the keyboard triggers verification; a false result does nothing.
        if(isSubmit)
            verifyOtp();
    }
}
