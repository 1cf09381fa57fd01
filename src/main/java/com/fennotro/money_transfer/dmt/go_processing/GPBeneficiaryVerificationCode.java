/*
 * Collects a six-digit one-time code through an in-app keyboard and posts it, with the mobile
 * number and transaction id from the launching intent, to the verify endpoint. When the code is
 * accepted, it parses the returned beneficiaries and hands them back to the launching activity
 * with setResult. The mode field records which request is outstanding, so the one onResponse
 * callback can tell a verify reply from a resend reply. A 60-second countdown hides the resend
 * link until it runs out. A successful resend stores the new transaction id and restarts the
 * countdown.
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
import com.mukesh.OtpView;
import com.fennotro.data.InAppKeyboard;
import com.fennotro.instant_pe_india.R;

import app.util.FormUtils;
import com.mukesh.OnOtpCompletionListener;
import app.network.util.NetworkUtils;
import app.dmt.gp.bank.BeneficiaryItem;
import app.api.ProgressRequest;
import app.api.ResultCallback;
import app.api.ResponseListener;
import app.api.AppUtils;
import app.api.ResultCode;
import app.api.ApiUrls;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as both the keyboard's submit callback (ResultCallback) and the listener for network
 * replies (ResponseListener), so every request and key submit comes back to this activity.
 */
public class GPBeneficiaryVerificationCode extends AppCompatActivity implements ResultCallback, ResponseListener {

    public RelativeLayout relativeLayout;
    public OtpView otpView;
    public InAppKeyboard keyboard;
    public TextView messageText, resendCodeText, counterText;
    public LinearLayout resendLayout;

    /**
     * The countdown length is 60 seconds; onFinish divides it by 1000 to put "60" back on the
     * counter.
     */
    public Long timeoutMillis = 60000L;
    public CountDownTimer countDownTimer;
    /**
     * Starts at 0, which matches neither verifyMode nor resendMode, so onResponse ignores any
     * reply that arrives before a request has set the mode.
     */
    public Integer mode = DEFAULT_MODE;
    public static final int DEFAULT_MODE = 0;
    public Integer verifyMode = 1;
    public Integer resendMode = 2;

    /**
     * Both values are read from the intent extras; transactionId is overwritten by a successful
     * resend, so later verify calls send the new id.
     */
    public String mobileNumber, transactionId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_g_p_beneficiary_verification_code);

        getSupportActionBar().setTitle(R.string.verify_mobile_number);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        relativeLayout = findViewById(R.id.relativeLayout);
        otpView = findViewById(R.id.otp_view);
        keyboard = findViewById(R.id.keyboard);
        messageText = findViewById(R.id.tvMessage);
        resendCodeText = findViewById(R.id.tvResendCode);
        counterText = findViewById(R.id.tvCounter);
        resendLayout = findViewById(R.id.resend_layout);

        // Consume touches so the field is only edited through the in-app keyboard
        otpView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // The keyboard writes into the OTP view through this input connection, and its submit key
        // calls onResult below.
        InputConnection ic = otpView.onCreateInputConnection(new EditorInfo());
        keyboard.setInputConnection(ic);
        keyboard.setSubmitListener(this);

        Intent intent = getIntent();
        // The number and id are stored and the message is shown only when both extras are present.
        if(intent.hasExtra("MobileNumber") && intent.hasExtra("TransactionID")) {
            mobileNumber = intent.getStringExtra("MobileNumber");
            transactionId = intent.getStringExtra("TransactionID");
            FormUtils.appendAndShow(new StringBuilder().append(getResources().getString(R.string.verification_code_msg)).append(" "), mobileNumber, messageText);
        }

        // Fires once the OTP view is full, so the code is submitted without pressing the
        // keyboard's submit key.
        otpView.setOtpCompletionListener(new OnOtpCompletionListener() {
            @Override
            public void onOtpCompleted(String text) {
                submitOtp();
            }
        });

        // Started at once, so the resend link stays hidden for the first 60 seconds.
        startResendTimer();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!NetworkUtils.isConnected(GPBeneficiaryVerificationCode.this)) {
            Snackbar.make(relativeLayout, R.string.no_internet, 0).show();
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling here stops onTick and onFinish from updating views after the activity is
        // gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    public void onResendCodeClick(View v){
        // Set before the request is sent, so the reply is parsed as a resend result.
        mode = resendMode;
        HashMap<String, String> data = new HashMap<>();
        data.put("mobile_number", AppUtils.encrypt(mobileNumber));
        data.put("trans_id", AppUtils.encrypt(transactionId));
        new ProgressRequest(GPBeneficiaryVerificationCode.this, ApiUrls.RESEND_OTP, data, GPBeneficiaryVerificationCode.this, true).execute();
    }

    public final void submitOtp() {
        Boolean check;
        // Rejects an empty code or any length other than 6. For example, "12345" shows the toast
        // and refocuses the field, while "123456" goes on to the request.
        if (FormUtils.otpTextEquals(otpView, "") || FormUtils.otpTextLength(otpView) != 6) {
            check = false;
            Toast.makeText(GPBeneficiaryVerificationCode.this, R.string.please_enter_valid_otp, Toast.LENGTH_LONG).show();
            otpView.requestFocus();
        } else {
            check = true;
        }

        if (check) {
            // Marks the outstanding request as a verify, so onResponse reads the beneficiary data.
            mode = verifyMode;

            HashMap<String, String> data = new HashMap<>();
            data.put("trans_id", AppUtils.encrypt(transactionId));
            // The entered code is trimmed before it is encrypted, so stray spaces are not sent.
            data.put("otp", AppUtils.encrypt(otpView.getText().toString().trim()));
            data.put("mobile_number", AppUtils.encrypt(mobileNumber));
            new ProgressRequest(GPBeneficiaryVerificationCode.this, ApiUrls.VERIFY_OTP, data, GPBeneficiaryVerificationCode.this, true).execute();
        }
    }

    public final void startResendTimer(){
        // Swaps the resend link for the counter layout while the countdown runs.
        resendCodeText.setVisibility(View.GONE);
        resendLayout.setVisibility(View.VISIBLE);
        // Sets the first value before the first tick arrives.
        counterText.setText("60");

        countDownTimer = new CountDownTimer(timeoutMillis, 1000){
            @Override
            public void onTick(long millisUntilFinished) {
                // The value is truncated by integer division; for example, 59400 ms left shows
                // "59".
                counterText.setText(String.valueOf(millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                // Resets the counter to 60 and brings back the resend link, so the user can ask
                // for a new code.
                counterText.setText(String.valueOf(timeoutMillis / 1000));
                resendLayout.setVisibility(View.GONE);
                resendCodeText.setVisibility(View.VISIBLE);
            }
        };
        countDownTimer.start();
    }


    @Override
    public void onResponse(String response, boolean isError) {
        // Error replies are ignored, and the screen stays as it is.
        if(!isError){
            if(mode.compareTo(verifyMode) == 0){
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.getString("status");
                    String msg = jsonObject.getString("message");

                    // The server message is shown for every verify status, including success and
                    // failure.
                    Toast.makeText(GPBeneficiaryVerificationCode.this, msg, Toast.LENGTH_LONG).show();

                    // On success, any missing key throws and is caught below, so the activity
                    // stays open and no result is set.
                    if(status.equals(ResultCode.OTP_VERIFIED.toString())){
                        String userName = jsonObject.getString("user_name");
                        String remainingLimit = jsonObject.getString("remaining_limit");
                        String totalLimit = jsonObject.getString("total_limit");
                        String consumeLimit = jsonObject.getString("consume_limit");

                        ArrayList<BeneficiaryItem> beneficiaryItems = new ArrayList<>();
                        JSONArray beneficiary = jsonObject.getJSONArray("beneficiary");

                        // Builds one BeneficiaryItem per array entry. Note that the constructor
                        // takes payMode before accNumber, unlike the order the fields are read in.
                        for(int i = 0; i < beneficiary.length(); i++){
                            JSONObject beneficiaryData = beneficiary.getJSONObject(i);
                            String id = beneficiaryData.getString("beneficiary_id");
                            String name = beneficiaryData.getString("beneficiary_name");
                            String accNumber = beneficiaryData.getString("beneficiary_account_no");
                            String payMode = beneficiaryData.getString("beneficiary_type");
                            String ifsc = beneficiaryData.getString("beneficiary_ifsc_code");
                            String bankName = beneficiaryData.getString("beneficiary_bank_name");
                            String bankCode = beneficiaryData.getString("beneficiary_bank_code");
                            String isActive = beneficiaryData.getString("is_active");
                            String isVerified = beneficiaryData.getString("is_verified");
                            String verifiedOn = beneficiaryData.getString("verified_on");
                            String verificationAvailable = beneficiaryData.getString("verification_available");
                            String deleteAvailable = beneficiaryData.getString("delete_available");
                            String disableAvailable = beneficiaryData.getString("disabled_available");
                            String enableAvailable = beneficiaryData.getString("enable_available");

                            beneficiaryItems.add( new BeneficiaryItem(id, name, payMode, accNumber, bankName, bankCode, ifsc, isActive, isVerified, verifiedOn, verificationAvailable, deleteAvailable, disableAvailable, enableAvailable));
                        }

                        Intent intent = new Intent(GPBeneficiaryVerificationCode.this, GPBeneficiaries.class);
                        intent.putExtra("user_name", userName);
                        intent.putExtra("remaining_limit", remainingLimit);
                        intent.putExtra("total_limit", totalLimit);
                        intent.putExtra("consume_limit", consumeLimit);
                        intent.putExtra("BeneficiaryList", beneficiaryItems);
                        // The data goes back to the launching activity with RESULT_OK; this intent
                        // is used only as the result carrier.
                        setResult(RESULT_OK, intent);
                        finish();
                    } else if(status.equals(ResultCode.OTP_INVALID.toString())) {
                        // Clears the field so the user can type the code again; the server message
                        // was already shown above.
                        otpView.setText("");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (mode.compareTo(resendMode) == 0) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.getString("status");
                    String msg = jsonObject.getString("message");

                    // A resent code comes with a new transaction id, and the remarks text is shown
                    // instead of the message.
                    if (status.equals(ResultCode.OTP_RESENT.toString())) {
                        transactionId = jsonObject.getString("trans_id");
                        String remarks = jsonObject.getString("remarks");
                        Toast.makeText(GPBeneficiaryVerificationCode.this, remarks, Toast.LENGTH_LONG).show();
                        startResendTimer();
                    }  else if (status.equals(ResultCode.OTP_RESEND_FAILED.toString())){
                        Toast.makeText(GPBeneficiaryVerificationCode.this, msg, Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onResult(Boolean isValid) {
        // A keyboard submit goes through the same length check as auto-completion.
        if(isValid){
            submitOtp();
        }
    }
}
