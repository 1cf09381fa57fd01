/*
 * Phone-number OTP verification that runs after VerifyMobile, driven by the Firebase
 * PhoneAuthProvider. onCreate requests a code for +91 plus the MobileNumber extra with a 60 second
 * timeout. The callbacks store verificationId and resendToken when the code is sent and start an
 * OtpResendTimer. Automatic verification and manual six-digit entry both sign in with a
 * ForgotPasswordOtpListener attached to the Firebase task. onResendOTPClick resends using the
 * stored token, and onDestroy cancels the timer.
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

import app.listeners.ForgotPasswordOtpListener;
import app.listeners.OtpResendTimer;
import app.api.ViewUtils;
import app.network.util.NetworkUtils;
import app.util.FormUtils;

import java.util.concurrent.TimeUnit;

public class VerifyOTP extends AppCompatActivity{

    public OtpView otpView;
    public LinearLayout rootLayout, resendOtpLayout;
    public Button verifyButton;
    public TextView resendOtpText, countText;
    public FrameLayout timerFrame;
    public ProgressBar timerProgressBar;
    public CountDownTimer countDownTimer;

    public FirebaseAuth firebaseAuth;
    public PhoneAuthProvider.ForceResendingToken resendToken;
    public PhoneAuthProvider.OnVerificationStateChangedCallbacks verificationCallbacks;
    public String mobileNumber = "";
    public String verificationId;

    /**
     * 60000 ms matches the 60 second verification timeout and, divided by 1000, gives the progress
     * bar maximum of 60.
     */
    public Long timeoutMillis = 60000L;

    public boolean verifyInProgress = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_o_t_p);

        // Restores verifyInProgress before the views are looked up. The framework's later
        // onRestoreInstanceState call only sets it again.
        if(savedInstanceState != null){
            onRestoreInstanceState(savedInstanceState);
        }

        otpView = (OtpView) findViewById(R.id.otp_view);
        rootLayout = (LinearLayout)findViewById(R.id.linearLayout);
        resendOtpLayout = (LinearLayout)findViewById(R.id.resendOTPLayout);
        verifyButton = (Button)findViewById(R.id.btnVerify);
        resendOtpText = (TextView)findViewById(R.id.tvResendOTP);
        timerFrame = (FrameLayout)findViewById(R.id.timer);
        countText = (TextView)findViewById(R.id.count);
        timerProgressBar = (ProgressBar)findViewById(R.id.progressBarCircle);
        firebaseAuth = FirebaseAuth.getInstance();

        // One callbacks object serves both the first request and every resend. A sent code stores
        // its id and token and restarts the countdown; a completed verification signs in at once.
        verificationCallbacks =
                new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
                    @Override
                    public void onVerificationCompleted(PhoneAuthCredential phoneAuthCredential) {
                        verifyInProgress = false;

                        try{
                            // The listener is tied to this activity, so the Tasks API detaches it
                            // when the activity stops.
                            firebaseAuth.signInWithCredential(phoneAuthCredential).addOnCompleteListener(VerifyOTP.this, new ForgotPasswordOtpListener(VerifyOTP.this));
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onVerificationFailed(FirebaseException exception) {
                        verifyInProgress = false;
                        // Only two failure types show a message; any other FirebaseException just
                        // clears the flag.
                        if (exception instanceof FirebaseAuthInvalidCredentialsException) {
                            Toast.makeText(VerifyOTP.this, "Invalid phone number.", Toast.LENGTH_SHORT).show();
                        } else if (exception instanceof FirebaseTooManyRequestsException) {
                            Snackbar.make(rootLayout, "Cannot send message. Quota exceeded.", Snackbar.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onCodeSent(String verifyId, PhoneAuthProvider.ForceResendingToken forceResendingToken) {
                        verificationId = verifyId;
                        resendToken = forceResendingToken;
                        updateTimerProgress(VerifyOTP.this);
                        resendOtpLayout.setVisibility(View.GONE);
                        timerFrame.setVisibility(View.VISIBLE);
                        // The reference is kept so onDestroy can cancel the countdown.
                        countDownTimer = new OtpResendTimer(VerifyOTP.this, timeoutMillis, 1000L).start();
                    }
                };

        Intent intent = getIntent();
        // Only MobileNumber is required here. Without it no code is requested.
        if (intent.hasExtra("MobileNumber")) {
            mobileNumber = intent.getStringExtra("MobileNumber");

            boolean isValid;
            try{
                if(!TextUtils.isEmpty(mobileNumber)){
                    isValid = true;
                }
                else {
                    Toast.makeText(this, "Invalid phone number.", Toast.LENGTH_SHORT).show();
                    isValid = false;
                }
            }catch (Exception e){
                e.printStackTrace();
                isValid = false;
            }

            if (isValid) {
                try{
                    // The number is sent with +91 in front, so 9000000000 becomes +919000000000.
                    // verifyInProgress is set only if the call did not throw.
                    PhoneAuthProvider.getInstance()
                            .verifyPhoneNumber("+91" + mobileNumber,
                                    60L,
                                    TimeUnit.SECONDS,
                                    this,
                                    verificationCallbacks);
                    verifyInProgress = true;
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }

        ViewUtils.applyStyle(verifyButton, resendOtpText);
    }

    /**
     * The code must be non-empty and exactly 6 characters, so 12345 shows the snackbar and
     * refocuses the input without contacting Firebase.
     */
    public void onVerifyClick(View view) {
        Boolean validate = true;
        if(FormUtils.otpTextEquals(otpView, "")){
            validate = false;
        }
        // verificationId is null until onCodeSent has run; the outer catch handles a credential
        // that cannot be built from it.
        if(validate && FormUtils.otpTextLength(otpView) == 6){
            validate = true;
        } else {
            validate = false;
            Snackbar.make(rootLayout, R.string.please_enter_valid_otp, Snackbar.LENGTH_LONG).show();
            otpView.requestFocus();
        }
        if(validate){
            String verificationCode = otpView.getText().toString().trim();
            PhoneAuthCredential phoneAuthCredential = null;
            try{
                // Failures while submitting the credential are only printed. A credential that
                // cannot be built shows a message to the user.
                phoneAuthCredential = PhoneAuthProvider.getCredential(verificationId, verificationCode);
                try {
                    firebaseAuth.signInWithCredential(phoneAuthCredential).addOnCompleteListener(this, new ForgotPasswordOtpListener(this));
                }catch (Exception e){
                    e.printStackTrace();
                }
            }catch (Exception e){
                e.printStackTrace();
                Snackbar.make(rootLayout, "Could not verify the code. Please resend OTP.", Snackbar.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Passes the token from the last onCodeSent, or null if none has arrived yet. A new code
     * replaces verificationId through the same callbacks.
     */
    public void onResendOTPClick(View view) {
        String phoneNumber = mobileNumber;
        PhoneAuthProvider.ForceResendingToken token = resendToken;
        try{
            PhoneAuthProvider.getInstance().verifyPhoneNumber(
                    "+91" + phoneNumber,
                    60L,
                    TimeUnit.SECONDS,
                    this,
                    verificationCallbacks,
                    token);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Only the in-progress flag survives recreation; the code id and resend token are not saved.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("key_verify_in_progress", verifyInProgress);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        verifyInProgress = savedInstanceState.getBoolean("key_verify_in_progress");
    }

    /**
     * Integer division gives 60 for both the maximum and the current progress, so the bar starts
     * full.
     */
    public static void updateTimerProgress(VerifyOTP activity) {
        activity.timerProgressBar.setMax((int) (activity.timeoutMillis / 1000));
        activity.timerProgressBar.setProgress((int) (activity.timeoutMillis / 1000));
    }

    @Override
    public void onResume() {
        super.onResume();
        if(!NetworkUtils.isConnected(VerifyOTP.this)){
            Snackbar.make(rootLayout, R.string.no_internet, Snackbar.LENGTH_LONG).show();
        }
    }

    /**
     * Cancelling stops timer ticks from reaching this activity after destruction.
     */
    @Override
    public void onDestroy() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }
}
