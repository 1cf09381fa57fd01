/*
 * Confirms a beneficiary-verification step with a six-digit code typed on an in-app keyboard. It
 * sends the code, encrypted, with the mobile number and transaction id from the launching intent.
 * A 60-second countdown keeps the resend link hidden until it expires. Verify and resend requests
 * share onResponse, which chooses its parsing path from currentAction. A successful verify returns
 * the nested "response" object to the caller as the activity result and closes the screen.
 */
package com.fennotro.money_transfer.dmt.go_processing;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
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

import app.network.util.NetworkUtils;
import app.api.ProgressRequest;
import app.api.ResultCallback;
import app.api.ResponseListener;
import app.api.AppUtils;
import app.api.ResultCode;
import app.api.ApiUrls;

import java.util.HashMap;

import org.json.JSONObject;

public class GPVerifyBeneficiaryVerificationCode extends AppCompatActivity implements ResultCallback, ResponseListener {

    public static final int
            DEFAULT_INDEX = 0;
    public RelativeLayout
            relativeLayout;
    public OtpView
            otpView;
    public TextView
            messageView,
            resendCodeView,
            counterView;
    public LinearLayout
            resendLayout;
    public InAppKeyboard
            keyboard;
    /**
     * currentAction starts at 0 and so matches neither action until a request sets it; onResponse
     * ignores replies in that state.
     */
    public Integer
            currentAction = 0,
            verifyAction = 1,
            resendAction = 2;
    public CountDownTimer
            timer;
    /**
     * Countdown length in milliseconds; dividing by 1000 gives the 60 shown on finish.
     */
    public Long
            timeoutMillis = 60000L;
    public String
            mobileNumber,
            transactionId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_g_p_verify_beneficiary_verification_code);

        getSupportActionBar().setTitle(R.string.verify_mobile_number);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        relativeLayout = findViewById(R.id.relativeLayout);
        otpView = findViewById(R.id.otp_view);
        keyboard = findViewById(R.id.keyboard);
        messageView = findViewById(R.id.tvMessage);
        resendCodeView = findViewById(R.id.tvResendCode);
        counterView = findViewById(R.id.tvCounter);
        resendLayout = findViewById(R.id.resend_layout);

        // Touches are consumed so that input only comes from the in-app keyboard
        otpView.setOnTouchListener((view, event) -> true);
        // The keyboard edits the OTP view through this connection and reports submit through
        // onResult.
        InputConnection connection = otpView.onCreateInputConnection(new EditorInfo());
        keyboard.setInputConnection(connection);
        keyboard.setSubmitListener(this);

        Intent intent = getIntent();
        // Without both extras, mobileNumber and transactionId remain null and the message is left
        // unchanged.
        if (intent.hasExtra("MobileNumber") && intent.hasExtra("TransactionID")) {
            mobileNumber = intent.getStringExtra("MobileNumber");
            transactionId = intent.getStringExtra("TransactionID");

            messageView.setText(new StringBuilder().append(getResources().getString(R.string.verification_code_msg)).append(" ").append(mobileNumber).toString());
        }

        // Entering the last digit starts verification automatically.
        otpView.setOtpCompletionListener(otp -> verifyOtp());

        startResendCountdown();
    }

    public final void startResendCountdown() {
        resendCodeView.setVisibility(View.GONE);
        resendLayout.setVisibility(View.VISIBLE);
        // Sets the starting value before the timer's first tick replaces it.
        counterView.setText("60");
        timer = new CountDownTimer(timeoutMillis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates: 30,900 ms left shows 30.
                counterView.setText(String.valueOf(millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                // At the end the label shows 60 again and the resend link replaces the countdown.
                counterView.setText(String.valueOf(timeoutMillis / 1000));
                resendLayout.setVisibility(View.GONE);
                resendCodeView.setVisibility(View.VISIBLE);
            }
        };
        timer.start();
    }

    public void onResendCodeClick(View view) {
        // Tells onResponse to treat the next reply as a resend result.
        currentAction = resendAction;
        HashMap<String, String> data = new HashMap<>();
        data.put("mobile_number", AppUtils.encrypt(mobileNumber));
        data.put("trans_id", AppUtils.encrypt(transactionId));
        new ProgressRequest(this, ApiUrls.GP_RESEND_OTP, data, this, true).execute();
    }

    public final void verifyOtp() {
        Boolean valid = true;
        // The trimmed text must be exactly 6 characters; "123" shows a toast and no request is
        // sent.
        if (otpView.getText().toString().trim().equals("") || otpView.getText().toString().trim().length() != 6) {
            valid = false;
            Toast.makeText(this, R.string.please_enter_valid_otp, Toast.LENGTH_LONG).show();
            otpView.requestFocus();
        }
        if (valid) {
            // Set before sending so that onResponse parses the verification reply.
            currentAction = verifyAction;
            HashMap<String, String> map = new HashMap<>();
            map.put("trans_id", AppUtils.encrypt(transactionId));
            map.put("otp", AppUtils.encrypt(otpView.getText().toString().trim()));
            map.put("mobile_number", AppUtils.encrypt(mobileNumber));
            new ProgressRequest(this, ApiUrls.GP_BENEFICIARY_VERIFY_OTP, map, this, true).execute();
        }
    }

    @Override
    public void onResponse(String response, boolean error) {
        // Error replies are dropped silently.
        if (!error) {
            try {
                if (currentAction.compareTo(verifyAction) == 0) {
                    JSONObject mainObj = new JSONObject(response);
                    String status = mainObj.getString("status");
                    String message = mainObj.getString("message");

                    if (status.equals(ResultCode.VERIFY_SUCCESS.toString())) {
                        // A success reply must contain a nested "response" object; without it,
                        // getJSONObject throws and the screen stays open.
                        JSONObject responseObj = mainObj.getJSONObject("response");
                        Intent intent = new Intent(this, GPBeneficiaries.class);
                        // Only the nested object goes back to the caller, under the lowercase
                        // "response" key.
                        intent.putExtra("response", responseObj.toString());
                        setResult(RESULT_OK, intent);
                        finish();
                    } else if (status.equals(ResultCode.VERIFY_FAILED.toString())) {
                        // Clears the boxes for another try and shows the server's reason.
                        otpView.setText("");
                        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
                    }
                } else if (currentAction.compareTo(resendAction) == 0) {
                    JSONObject mainObj = new JSONObject(response);
                    String status = mainObj.getString("status");
                    String message = mainObj.getString("message");

                    if (status.equals(ResultCode.RESEND_SUCCESS.toString())) {
                        // Later verify and resend calls use the transaction id returned here.
                        transactionId = mainObj.getString("trans_id");
                        Toast.makeText(this, mainObj.getString("remarks"), Toast.LENGTH_LONG).show();
                        // Restarts the 60-second wait, and timer now refers to the new countdown.
                        startResendCountdown();
                    } else if (status.equals(ResultCode.RESEND_FAILED.toString())) {
                        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
                    }
                }
            } catch (Exception e) {
                // Parsing failures are only logged; the user sees nothing.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Warns when offline but does not stop requests.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            Snackbar.make(relativeLayout, R.string.no_internet, Snackbar.LENGTH_LONG).show();
        }
    }

    @Override
    public void onResult(Boolean result) {
        // Submit from the in-app keyboard; false does nothing.
        if (result) {
            verifyOtp();
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels the countdown so its callbacks stop after the activity is destroyed.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The up arrow behaves like the back button.
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
