/*
 * Collects a six-digit OTP for a money-transfer sender and sends it to the verify endpoint, or
 * asks the server to send a new one. Digits come only from the in-app keyboard, which is wired to
 * the OTP view. Verification starts when the view fills up, or when the keyboard's submit reports
 * a confirmation through onResult. requestType is set just before each ProgressRequest, so
 * onResponse (the one callback for both endpoints) knows which reply it is parsing. A 60-second
 * CountDownTimer hides the resend link until it runs out, and a successful resend restarts it.
 */
package com.fennotro.money_transfer.dmt;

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
import com.mukesh.OtpView;
import com.fennotro.data.InAppKeyboard;
import com.fennotro.instant_pe_india.R;

import app.util.FormUtils;
import com.mukesh.OnOtpCompletionListener;
import app.network.util.NetworkUtils;
import app.api.ApiUrls;
import app.api.AppUtils;
import app.api.ProgressRequest;
import app.api.ResponseListener;
import app.api.ResultCallback;
import app.api.ResultCode;

import java.util.HashMap;

import org.json.JSONObject;

public class DMTVerificationCode extends AppCompatActivity implements ResultCallback, ResponseListener {

    public RelativeLayout rootLayout;
    public OtpView otpView;
    public InAppKeyboard keyboard;
    public TextView messageView, resendCodeView, counterView;
    public LinearLayout resendLayout;
    public String mobileNumber, referenceNumber, senderName;
    /**
     * Length of the resend countdown. onFinish divides it by 1000 to reset the counter text, so
     * 60000 gives 60.
     */
    public Long timeoutMillis = 60000L;
    public CountDownTimer resendTimer;
    /**
     * requestType holds whichever of typeVerify or typeResend was sent last. Its starting value 0
     * matches neither, and onResponse parses nothing while it is 0.
     */
    public Integer requestType = 0, typeVerify = 1, typeResend = 2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_d_m_t_verification_code);

        getSupportActionBar().setTitle(R.string.domestic_money_transfer);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        rootLayout = findViewById(R.id.relativeLayout);
        otpView = findViewById(R.id.otp_view);
        keyboard = findViewById(R.id.keyboard);
        messageView = findViewById(R.id.tvMessage);
        resendCodeView = findViewById(R.id.tvResendCode);
        counterView = findViewById(R.id.tvCounter);
        resendLayout = findViewById(R.id.resend_layout);

        // Touches are swallowed so the OTP is typed only through the in-app keyboard
        otpView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // The OTP view's input connection is handed to the keyboard, so key presses edit the view
        // directly even though touches on the view are swallowed.
        InputConnection ic = otpView.onCreateInputConnection(new EditorInfo());
        keyboard.setInputConnection(ic);
        // A submit from the keyboard arrives at onResult below.
        keyboard.setSubmitListener(this);

        Intent intent = getIntent();

        // All three extras must be present. If any is missing, the number, reference and name stay
        // null and the message view keeps its layout text.
        if (intent.hasExtra("MobileNumber") && intent.hasExtra("ReferenceNumber") && intent.hasExtra("SenderName")) {
            mobileNumber  = intent.getStringExtra("MobileNumber");
            referenceNumber = intent.getStringExtra("ReferenceNumber");
            String textMessage = getResources().getString(R.string.verification_code_msg) + " " + mobileNumber;
            messageView.setText(textMessage);
            senderName = intent.getStringExtra("SenderName");
        }

        // Fires once the OTP view is full, so a complete code is sent without pressing submit.
        otpView.setOtpCompletionListener(new OnOtpCompletionListener() {
            @Override
            public void onOtpCompleted(String otp) {
                verifyOtp();
            }
        });

        startResendTimer();
    }

    public final void startResendTimer() {
        resendCodeView.setVisibility(View.GONE);
        resendLayout.setVisibility(View.VISIBLE);
        // This literal equals timeoutMillis / 1000 and must change along with timeoutMillis.
        counterView.setText("60");
        resendTimer = new CountDownTimer(timeoutMillis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates, so 59400 ms left shows 59.
                counterView.setText(String.valueOf(millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                // The counter is reset to the full value while hidden, ready for the next start.
                counterView.setText(String.valueOf(timeoutMillis / 1000));
                resendLayout.setVisibility(View.GONE);
                resendCodeView.setVisibility(View.VISIBLE);
            }
        };
        resendTimer.start();
    }

    /**
     * Sends only the encrypted reference, under ref_id. The countdown restarts only when the reply
     * reports RESEND_SUCCESS.
     */
    public void onResendCodeClick(View v) {

        requestType = typeResend;

        HashMap<String, String> jsonParams = new HashMap<>();
        jsonParams.put("ref_id", AppUtils.encrypt(referenceNumber));

        new ProgressRequest(DMTVerificationCode.this, ApiUrls.DMT_RESEND_OTP, jsonParams, this, true).execute();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops onTick and onFinish from touching views after the activity is gone.
        if (resendTimer != null) {
            resendTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (NetworkUtils.isConnected(this)) {

        } else {
            Snackbar.make(rootLayout, R.string.no_internet, Snackbar.LENGTH_LONG).show();
        }
    }

    @Override
    public void onResult(Boolean isConfirmed) {
        // A false confirmation sends nothing.
        if (isConfirmed) {
            verifyOtp();
        }
    }

    @Override
    public void onResponse(String result, boolean isFromCache) {
        // Cached replies are ignored entirely; only fresh ones are parsed.
        if (!isFromCache) {
            if (requestType.compareTo(typeVerify) == 0) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String status = jsonObject.getString("status");
                    String message = jsonObject.getString("message");
                    // The server message is shown for every status, including ones not handled
                    // below.
                    Toast.makeText(this, message, Toast.LENGTH_LONG).show();

                    if (status.equals(ResultCode.SUCCESS.toString())) {

                        Intent intent = new Intent(DMTVerificationCode.this, DMTBeneficiaries.class);
                        intent.putExtra("MobileNumber", mobileNumber);
                        intent.putExtra("SenderName", senderName);
                        startActivity(intent);
                        // finish removes this screen, so going back from the beneficiary list does
                        // not return to OTP entry.
                        finish();

                    } else if (status.equals(ResultCode.INVALID_OTP.toString())) {

                        // Clearing the view lets the user type a fresh code, which triggers
                        // onOtpCompleted again once it is full.
                        otpView.setText("");

                    } else if (status.equals(ResultCode.WRONG_OTP.toString())) {

                        otpView.setText("");
                    }
                } catch (Exception e) {
                    // Unparsable JSON, or a missing status or message key, ends here with no
                    // toast.
                    e.printStackTrace();
                }
            } else if (requestType.compareTo(typeResend) == 0) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String status = jsonObject.getString("status");
                    String message = jsonObject.getString("message");
                    Toast.makeText(this, message, Toast.LENGTH_LONG).show();

                    if (status.equals(ResultCode.RESEND_SUCCESS.toString())) {

                        startResendTimer();

                    } else if (status.equals(ResultCode.RESEND_FAILED.toString())) {

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public final void verifyOtp() {

        Boolean isValid = true;
        // A code is accepted only when it is non-empty and exactly six characters long. For
        // example, five digits show the error toast and nothing is sent.
        if (FormUtils.isEmptyOrDefault(otpView, "") || FormUtils.getLength(otpView) != 6) {
            isValid = false;
            Toast.makeText(DMTVerificationCode.this, R.string.please_enter_valid_otp, Toast.LENGTH_LONG).show();
            otpView.requestFocus();
        }

        if (isValid) {

            // Set before the request so the reply is parsed as a verification.
            requestType = typeVerify;

            HashMap<String, String> jsonParams = new HashMap<>();
            // The reference and the trimmed OTP are both encrypted with AppUtils before sending.
            jsonParams.put("reference_number", AppUtils.encrypt(referenceNumber));
            jsonParams.put("otp", AppUtils.encrypt(otpView.getText().toString().trim()));

            new ProgressRequest(DMTVerificationCode.this, ApiUrls.DMT_VERIFY_OTP, jsonParams, this, true).execute();
        }
    }
}
