/*
 * Verifies a mobile number through Firebase phone authentication. onCreate reads the number and
 * refer code from the intent, builds one set of verification callbacks and, when the number is
 * non-empty, asks PhoneAuthProvider to send a code to +91 followed by that number. onCodeSent
 * stores the verification id and resend token, then shows and starts a 60-second
 * OtpCountdownTimer. onResendOTPClick reuses the same callbacks with the stored token, and
 * onVerifyClick builds a credential from the typed code and the stored id. A typed code and
 * automatic completion both sign in through FirebaseAuth with an OtpVerifyCompleteListener built
 * around this activity.
 */
package com.fennotro;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.FirebaseException;
import com.google.firebase.FirebaseTooManyRequestsException;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;
import com.mukesh.OtpView;
import com.fennotro.instant_pe_india.R;

import app.util.FormUtils;
import app.network.util.NetworkUtils;
import app.listeners.OtpCountdownTimer;
import app.listeners.OtpVerifyCompleteListener;
import app.api.ViewUtils;

import java.util.concurrent.TimeUnit;

public class CustomerVerifyMobileOTP extends AppCompatActivity {

    public LinearLayout rootLayout;
    public FrameLayout timerLayout;
    public LinearLayout resendOtpLayout;
    public Button verifyButton;
    public TextView resendOtpText;
    public ProgressBar progressBar;
    public OtpView otpView;
    public FirebaseAuth firebaseAuth;
    public String mobileNumber = "";
    public String referCode = "";
    /**
     * Token from the latest onCodeSent. It is null until a code has been sent, and
     * onResendOTPClick passes whatever value it holds at the time.
     */
    public PhoneAuthProvider.ForceResendingToken resendToken;
    /**
     * Assigned only in onCodeSent. onVerifyClick builds its credential from it, and any exception
     * while building that credential is caught and shown as the verification-failed snackbar.
     */
    public String verificationId;
    public PhoneAuthProvider.OnVerificationStateChangedCallbacks verificationCallbacks;
    public CountDownTimer countDownTimer;
    public TextView countText;
    /**
     * 60 * 1000 = 60000 ms. initProgressBar divides this by 1000, so the bar's maximum and
     * starting value are both 60.
     */
    public Long timerDurationMillis = 60L * 1000L;

    // SavedState Variables
    public boolean verifyInProgress = false;

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        verifyInProgress = savedInstanceState.getBoolean("key_verify_in_progress");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("key_verify_in_progress", verifyInProgress);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_verify_mobile_o_t_p);

        if (savedInstanceState != null) {
            // Restoring here makes verifyInProgress available during onCreate. The framework also
            // calls onRestoreInstanceState after onStart with the same bundle, which sets the same
            // value again.
            onRestoreInstanceState(savedInstanceState);
        }

        otpView = findViewById(R.id.otp_view);
        rootLayout = findViewById(R.id.linearLayout);
        resendOtpLayout = findViewById(R.id.resendOTPLayout);
        verifyButton = findViewById(R.id.btnVerify);
        resendOtpText = findViewById(R.id.tvResendOTP);
        timerLayout = findViewById(R.id.timer);
        countText = findViewById(R.id.count);
        progressBar = findViewById(R.id.progressBarCircle);

        // The timer and the resend link both stay hidden until onCodeSent reports that a code was
        // sent.
        resendOtpLayout.setVisibility(View.GONE);
        timerLayout.setVisibility(View.GONE);
        firebaseAuth = FirebaseAuth.getInstance();

        // One callbacks object serves the first request and every resend, so each code-sent event
        // updates the same id, token and timer fields.
        verificationCallbacks = new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
            @Override
            public void onVerificationCompleted(PhoneAuthCredential credential) {
                // Automatic verification supplies a credential without a typed code. It then uses
                // the same sign-in call and listener as onVerifyClick.
                verifyInProgress = false;
                try {
                    firebaseAuth.signInWithCredential(credential).addOnCompleteListener(CustomerVerifyMobileOTP.this, new OtpVerifyCompleteListener(CustomerVerifyMobileOTP.this));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onVerificationFailed(FirebaseException e) {
                verifyInProgress = false;

                // Only these two failure types show a message. Any other FirebaseException just
                // clears verifyInProgress and leaves the screen unchanged.
                if (e instanceof FirebaseAuthInvalidCredentialsException) {
                    Toast.makeText(CustomerVerifyMobileOTP.this, "Invalid phone number.", Toast.LENGTH_SHORT).show();
                } else if (e instanceof FirebaseTooManyRequestsException) {
                    Snackbar.make(rootLayout, "Cannot send message. Quota exceeded.", Snackbar.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onCodeSent(String verifId, PhoneAuthProvider.ForceResendingToken forceResendingToken) {
                verificationId = verifId;
                resendToken = forceResendingToken;
                initProgressBar(CustomerVerifyMobileOTP.this);
                resendOtpLayout.setVisibility(View.GONE);
                timerLayout.setVisibility(View.VISIBLE);

                // Each code-sent event assigns a new timer to countDownTimer, and onDestroy
                // cancels the one currently held.
                countDownTimer = new OtpCountdownTimer(CustomerVerifyMobileOTP.this, timerDurationMillis, 1000L).start();
            }
        };

        Intent intent = getIntent();
        if (intent.hasExtra("MobileNumber") && intent.hasExtra("ReferCode")) {
            mobileNumber = intent.getStringExtra("MobileNumber");
            referCode = intent.getStringExtra("ReferCode");

            boolean isValid = true;
            try {
                // TextUtils.isEmpty treats null and "" alike, so either one shows the toast and
                // skips the request.
                if (!TextUtils.isEmpty(mobileNumber)) {
                    isValid = true;
                } else {
                    Toast.makeText(CustomerVerifyMobileOTP.this, "Invalid phone number.", Toast.LENGTH_SHORT).show();
                    isValid = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
                isValid = false;
            }

            if (isValid) {
                String phone = mobileNumber;
                try {
                    // The number is sent with the +91 prefix and a 60-second timeout.
                    // verifyInProgress becomes true only if this call returns without throwing.
                    PhoneAuthProvider.getInstance().verifyPhoneNumber("+91" + phone, 60, TimeUnit.SECONDS, CustomerVerifyMobileOTP.this, verificationCallbacks);
                    verifyInProgress = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        ViewUtils.setupViews(verifyButton, resendOtpText);
    }

    public void onResendOTPClick(View v) {
        String phoneNumber = mobileNumber;
        PhoneAuthProvider.ForceResendingToken token = resendToken;
        try {
            // The saved token is passed as the extra last argument. Results come through the same
            // callbacks, so a new onCodeSent resets the bar and starts a fresh timer.
            PhoneAuthProvider.getInstance().verifyPhoneNumber("+91" + phoneNumber, 60, TimeUnit.SECONDS, CustomerVerifyMobileOTP.this, verificationCallbacks, token);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onVerifyClick(View v) {
        Boolean isValid = true;

        // The same rule applies as on the email screen: a code is used only if it is non-empty and
        // exactly six characters long.
        if (FormUtils.textEquals(otpView, "") || FormUtils.textLength(otpView) != 6) {
            isValid = false;
            Snackbar.make(rootLayout, R.string.please_enter_valid_otp, Snackbar.LENGTH_LONG).show();
            otpView.requestFocus();
        }

        if (isValid) {
            String verifId = verificationId;
            String otp = otpView.getText().toString().trim();
            try {
                // The credential pairs the stored verification id with the trimmed code. The outer
                // catch handles failures while building it, and the inner catch only prints
                // failures raised while starting sign-in.
                PhoneAuthCredential credential = PhoneAuthProvider.getCredential(verifId, otp);
                try {
                    firebaseAuth.signInWithCredential(credential).addOnCompleteListener(CustomerVerifyMobileOTP.this, new OtpVerifyCompleteListener(CustomerVerifyMobileOTP.this));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Snackbar.make(rootLayout, "Verification failed. Please try again.", Snackbar.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Resets the given activity's bar. With 60000 ms, both max and progress become 60, which is a
     * full bar.
     */
    public static void initProgressBar(CustomerVerifyMobileOTP activity) {
        activity.progressBar.setMax((int) (activity.timerDurationMillis / 1000));
        activity.progressBar.setProgress((int) (activity.timerDurationMillis / 1000));
    }

    @Override
    public void onResume() {
        super.onResume();
        boolean isConnected = NetworkUtils.isConnected(CustomerVerifyMobileOTP.this);
        if (!isConnected) {
            Snackbar.make(rootLayout, R.string.no_internet, Snackbar.LENGTH_LONG).show();
        }
    }

    @Override
    public void onDestroy() {
        // Cancels the most recently started countdown so that it stops updating this activity's
        // views after destruction.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }
}
