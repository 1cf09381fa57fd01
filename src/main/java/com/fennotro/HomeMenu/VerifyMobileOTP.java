/*
 * Checks a mobile OTP on the device against the code handed in by the previous screen and, on a
 * match, opens email verification with the mobile number. A 20-second CountDownTimer hides the
 * resend link while it runs, and timeoutMillis drives both its length and the progress bar scale.
 * Resending posts the encrypted mobile number to the mobile OTP endpoint, and onResponse treats
 * "1" as an error and any other answer as the new code.
 */
package com.fennotro.HomeMenu;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;
import com.mukesh.OtpView;
import com.fennotro.instant_pe_india.R;

import app.util.FormUtils;
import app.network.util.NetworkUtils;
import app.api.ProgressRequest;
import app.api.ResponseListener;
import app.api.ViewUtils;
import app.api.AppUtils;
import app.api.ApiUrls;

import java.util.HashMap;

public class VerifyMobileOTP extends AppCompatActivity implements ResponseListener {

    public LinearLayout rootLayout;
    public LinearLayout resendLayout;
    public Button verifyButton;
    public TextView resendText;
    public OtpView otpInput;
    public FrameLayout timerLayout;
    public CountDownTimer countDownTimer;
    public TextView countText;
    public ProgressBar progressBar;
    /**
     * They stay empty if either extra is missing, and an empty otpCode never equals a
     * six-character entry.
     */
    public String mobileNumber = "", otpCode = "";
    /**
     * Timer length in milliseconds; divided by 1000 it gives the 20 seconds shown and the bar
     * maximum.
     */
    public Long timeoutMillis = 20000L;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_verify_mobile_o_t_p);
        otpInput = findViewById(R.id.otp_view);
        rootLayout = findViewById(R.id.linearLayout);
        resendLayout = findViewById(R.id.resendOTPLayout);

        verifyButton = findViewById(R.id.btnVerify);
        resendText = findViewById(R.id.tvResendOTP);

        timerLayout = findViewById(R.id.timer);
        countText = findViewById(R.id.count);
        progressBar = findViewById(R.id.progressBarCircle);

        Intent intent = getIntent();
        if (intent.hasExtra("MobileNumber") && intent.hasExtra("OTP")) {
            mobileNumber = intent.getStringExtra("MobileNumber");
            otpCode = intent.getStringExtra("OTP");
        }

        // Fills the bar before the countdown starts so the first frame is full.
        updateProgress();
        startTimer();

        ViewUtils.prepareViews(verifyButton, resendText);
    }

    public void onVerifyClick(View view) {
        Boolean isValidate = true;
        // Only an input of exactly six characters goes on to the comparison.
        if (FormUtils.textEquals(otpInput, "") || FormUtils.textLength(otpInput) != 6) {
            isValidate = false;
            Snackbar.make(rootLayout, R.string.please_enter_valid_otp, Snackbar.LENGTH_LONG).show();
            otpInput.requestFocus();
        }

        if (isValidate) {
            // A mismatch with the stored code marks the field with an error and stays on this
            // screen.
            if (!otpInput.getText().toString().trim().equals(otpCode)) {
                otpInput.setError(getResources().getString(R.string.please_enter_valid_otp));
                otpInput.requestFocus();
            } else {
                Intent intent = new Intent(VerifyMobileOTP.this, EmailVerification.class);
                intent.putExtra("MobileNumber", mobileNumber);
                startActivity(intent);
                // Finishing removes this screen, so Back from email verification skips it.
                finish();
            }
        }
    }

    public void onResendOTPClick(View view) {
        HashMap<String, String> params = new HashMap<>();
        // The mobile number is encrypted before it is posted as the "mobile" parameter.
        params.put("mobile", AppUtils.encrypt(mobileNumber));
        new ProgressRequest(VerifyMobileOTP.this, ApiUrls.MOBILE_OTP, params, this, true).execute();
    }

    public final void startTimer() {
        resendLayout.setVisibility(View.GONE);
        timerLayout.setVisibility(View.VISIBLE);
        // Integer division truncates, so 7800 ms left shows "7" and sets the bar to 7 of 20.
        countDownTimer = new CountDownTimer(timeoutMillis, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                countText.setText(String.valueOf(millisUntilFinished / 1000));
                progressBar.setProgress((int) (millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                // Restores the full count and bar for the next run and shows the resend link in
                // place of the timer.
                countText.setText(String.valueOf(timeoutMillis / 1000));
                updateProgress();
                timerLayout.setVisibility(View.GONE);
                resendLayout.setVisibility(View.VISIBLE);
            }
        };
        countDownTimer.start();
    }

    public final void updateProgress() {
        progressBar.setMax((int) (timeoutMillis / 1000));
        progressBar.setProgress((int) (timeoutMillis / 1000));
    }

    @Override
    public void onResume() {
        super.onResume();
        boolean networkAvailable = NetworkUtils.isNetworkAvailable(this);
        if (!networkAvailable) {
            Snackbar.make(rootLayout, R.string.no_internet, Snackbar.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onDestroy() {
        if (countDownTimer != null) {
            // Cancelling stops the ticks from updating the views after the activity is destroyed.
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    // "1" is an error code; any other answer is the new OTP
    @Override
    public void onResponse(String response, boolean isError) {
        // Request errors change nothing, so the resend link stays available.
        if (!isError) {
            if (response.equals("1")) {
                Snackbar.make(rootLayout, R.string.regenerate_otp, Snackbar.LENGTH_LONG).show();
            } else {
                // The latest code replaces the previous one before the timer restarts.
                otpCode = response;
                startTimer();
            }
        }
    }
}
