/*
 * Verifies an emailed one-time code by comparing it on the device with a code held in memory. The
 * previous screen passes the mobile number, the expected code, the email address and a refer code
 * as intent extras. onVerifyClick compares the typed six-digit code with expectedOtp and, on a
 * match, hands the other three values on to Registration. A 20-second CountDownTimer hides the
 * resend link while it runs and shows it when it ends. onResendOTPClick posts the encrypted email
 * through ProgressRequest, and onResponse reads the reply either as one of four error codes or as
 * the new expected code, which restarts the timer.
 */
package com.fennotro;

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

public class CustomerVerifyEmailOTP extends AppCompatActivity implements ResponseListener {

    public LinearLayout rootLayout;
    public Button verifyButton;
    public FrameLayout timerLayout;
    public LinearLayout resendOtpLayout;
    public TextView resendOtpText;
    public ProgressBar progressBar;
    public OtpView otpView;
    /**
     * All four values start empty, and onCreate overwrites them only when every extra is present.
     */
    public String mobileNumber = "", expectedOtp = "", emailId = "", referCode = "";
    public CountDownTimer countDownTimer;
    public TextView countText;
    /**
     * Countdown length in milliseconds: 20 * 1000 = 20000. The timer and the progress bar both
     * divide it by 1000 to work in whole seconds, which gives 20.
     */
    public Long timerDurationMillis = 20L * 1000L;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_verify_email_o_t_p);

        otpView = findViewById(R.id.otp_view);
        rootLayout = findViewById(R.id.linearLayout);
        resendOtpLayout = findViewById(R.id.resendOTPLayout);
        verifyButton = findViewById(R.id.btnVerify);
        resendOtpText = findViewById(R.id.tvResendOTP);
        timerLayout = findViewById(R.id.timer);
        countText = findViewById(R.id.count);
        progressBar = findViewById(R.id.progressBarCircle);

        Intent intent = getIntent();
        // Extras are read only when all four are present; if any one is missing, none are read.
        if (intent.hasExtra("MobileNumber") && intent.hasExtra("OTP") && intent.hasExtra("EmailID") && intent.hasExtra("ReferCode")) {
            mobileNumber = intent.getStringExtra("MobileNumber");
            expectedOtp = intent.getStringExtra("OTP");
            emailId = intent.getStringExtra("EmailID");
            referCode = intent.getStringExtra("ReferCode");
        }

        // The bar is filled to its maximum before the timer starts counting it down.
        initProgressBar();
        startTimer();
        ViewUtils.setupViews(verifyButton, resendOtpText);
    }

    public void onResendOTPClick(View v) {
        HashMap<String, String> data = new HashMap<>();
        // Only the email is sent, encrypted with AppUtils.encrypt. The reply comes back through
        // onResponse because this activity is passed as the listener.
        data.put("email", AppUtils.encrypt(emailId));
        ProgressRequest request = new ProgressRequest(CustomerVerifyEmailOTP.this, ApiUrls.RESEND_EMAIL_OTP, data, CustomerVerifyEmailOTP.this, Boolean.TRUE);
        request.execute();
    }

    public void onVerifyClick(View v) {
        Boolean isValid = true;

        // A code goes on to comparison only when it is non-empty and exactly six characters long.
        // For example, a five-digit entry shows the snackbar and stops here.
        if (FormUtils.textEquals(otpView, "") || FormUtils.textLength(otpView) != 6) {
            isValid = false;
            Snackbar.make(rootLayout, R.string.please_enter_valid_otp, Snackbar.LENGTH_LONG).show();
            otpView.requestFocus();
        }

        if (isValid) {
            // The trimmed input must equal the code from the intent or from the latest resend
            // reply. A mismatch puts an error on the field and keeps this screen open.
            if (!otpView.getText().toString().trim().equals(expectedOtp)) {
                otpView.setError(getResources().getString(R.string.please_enter_valid_otp));
                otpView.requestFocus();
            } else {
                Intent intent = new Intent(CustomerVerifyEmailOTP.this, Registration.class);
                intent.putExtra("MobileNumber", mobileNumber);
                intent.putExtra("EmailID", emailId);
                intent.putExtra("ReferCode", referCode);
                startActivity(intent);
                // Finishing removes this screen, so pressing back from Registration does not
                // return to code entry.
                finish();
            }
        }
    }

    public final void startTimer() {
        resendOtpLayout.setVisibility(View.GONE);
        timerLayout.setVisibility(View.VISIBLE);

        // Ticks every 1000 ms. Because integer division truncates, 19500 ms left shows as 19, so
        // the label counts down to 1 and never shows 0.
        countDownTimer = new CountDownTimer(timerDurationMillis, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                countText.setText(String.valueOf(((millisUntilFinished / 1000))));
                progressBar.setProgress((int) (millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                // Label and bar are reset to the full 20 seconds, so the next startTimer begins
                // from a full display; then the timer view is swapped for the resend link.
                countText.setText(String.valueOf(timerDurationMillis / 1000));
                initProgressBar();
                timerLayout.setVisibility(View.GONE);
                resendOtpLayout.setVisibility(View.VISIBLE);
            }
        }.start();
    }

    public final void initProgressBar() {
        progressBar.setMax((int) (timerDurationMillis / 1000));
        progressBar.setProgress((int) (timerDurationMillis / 1000));
    }

    @Override
    public void onResponse(String response, boolean isResponse) {
        // Only replies with isResponse false are handled. The strings 0 to 3 map to the messages
        // below, and any other text is taken as the newly issued code.
        if (!isResponse) {
            if (response.equals("0")) {
                Snackbar.make(rootLayout, R.string.regenerate_otp, Snackbar.LENGTH_LONG).show();
            } else if (response.equals("1")) {
                Snackbar.make(rootLayout, R.string.please_enter_valid_email_id, Snackbar.LENGTH_LONG).show();
            } else if (response.equals("2")) {
                Snackbar.make(rootLayout, R.string.please_enter_email_id, Snackbar.LENGTH_LONG).show();
            } else if (response.equals("3")) {
                Snackbar.make(rootLayout, R.string.company_email_id_not_found, Snackbar.LENGTH_LONG).show();
            } else {
                // The new code replaces the old one, so the code from the intent no longer
                // matches. The restarted timer hides the resend link again.
                expectedOtp = response;
                startTimer();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Connectivity is checked on every resume and only produces a warning.
        boolean isConnected = NetworkUtils.isConnected(CustomerVerifyEmailOTP.this);
        if (!isConnected) {
            Snackbar.make(rootLayout, R.string.no_internet, Snackbar.LENGTH_LONG).show();
        }
    }

    @Override
    public void onDestroy() {
        // Cancelling stops onTick and onFinish from updating views after destruction. The null
        // check covers a timer that was never created.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }
}
