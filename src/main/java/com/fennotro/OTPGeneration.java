/*
 * A registration screen that verifies a mobile number and then an email address by one-time codes
 * before opening Registration. Every server call is a ProgressRequest that reports back to
 * onResponse, and otpStep records which request is pending so the reply can be interpreted. The
 * mobile steps run in this order: check the number, generate the code, then match the typed code
 * against the one the server returned. The email steps follow the same pattern: check the address,
 * send the code, then match the typed code. An SMS user-consent receiver can read the incoming
 * message and fill the mobile code field automatically. The receiver is registered in onCreate and
 * unregistered in onDestroy.
 */
package com.fennotro;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.auth.api.phone.SmsRetrieverClient;
import com.google.android.gms.common.api.Status;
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OTPGeneration extends AppCompatActivity implements ResponseListener {

    public EditText mobileNumberField, otpField, emailIdField, emailOtpField;
    public LinearLayout rootLayout, otpLayout, mobileLayout, emailLayout, emailPinLayout;
    public Button generateOtpButton, sendOtpButton;

    /**
     * These hold the codes returned by the server. The text watchers compare typed input against
     * them, and until a code has been received each stays empty, so no six-character entry can
     * match.
     */
    public String mobileOtp = "", emailOtp = "";

    /**
     * onResponse branches on this value. It must be set before each ProgressRequest is executed,
     * because a reply is read according to whatever step is stored when it arrives.
     */
    public Integer otpStep = 0;
    public final Integer STEP_MOBILE_OTP = 1, STEP_MOBILE_VERIFY = 2, STEP_EMAIL_VERIFY = 3, STEP_EMAIL_OTP = 4;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_otpgeneration);
        getSupportActionBar().setTitle(R.string.registration);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        rootLayout = (LinearLayout) findViewById(R.id.linearLayout);
        otpLayout = (LinearLayout) findViewById(R.id.pinLayout);
        mobileNumberField = (EditText) findViewById(R.id.txtMobileNumber);
        otpField = (EditText) findViewById(R.id.txtOTP);
        generateOtpButton = (Button) findViewById(R.id.btnGenerateOTP);
        mobileLayout = (LinearLayout) findViewById(R.id.mobileLayout);
        emailLayout = (LinearLayout) findViewById(R.id.emailLayout);
        emailIdField = (EditText) findViewById(R.id.txtEmailID);
        sendOtpButton = (Button) findViewById(R.id.btnSendOTP);
        emailPinLayout = (LinearLayout) findViewById(R.id.emailPinLayout);
        emailOtpField = (EditText) findViewById(R.id.txtEmailOTP);

        // Only the mobile section starts visible. The code and email sections are revealed later
        // by onResponse and by the code-field watchers.
        otpLayout.setVisibility(View.GONE);
        emailLayout.setVisibility(View.GONE);
        emailPinLayout.setVisibility(View.GONE);

        otpField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The check fires once the text reaches six characters. A mismatch shows an error
                // and keeps focus; a match hides the code section and shows the email section.
                if (FormUtils.getTextLength(otpField) == 6) {
                    if (!FormUtils.getTextString(otpField).equals(mobileOtp)) {
                        otpField.setError(getResources().getString(R.string.please_enter_valid_otp));
                        otpField.requestFocus();
                    } else {
                        otpLayout.setVisibility(View.GONE);
                        emailLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        mobileNumberField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                generateOtpButton.setVisibility(View.GONE);
                // Every edit first hides the Generate button. When the text reaches ten
                // characters, the number is checked with the server, and the button is brought
                // back only if onResponse gets NOT_FOUND for this step.
                if (FormUtils.getTextLength(mobileNumberField) == 10) {
                    HashMap<String, String> postData = FormUtils.setVisibilityAndCreateMap(generateOtpButton, View.GONE);
                    FormUtils.putText(mobileNumberField, postData, "mobile");
                    otpStep = STEP_MOBILE_VERIFY;
                    new ProgressRequest(OTPGeneration.this, ApiUrls.CHECK_MOBILE_URL, postData, OTPGeneration.this, Boolean.TRUE)
                            .execute();
                }
            }
        });

        generateOtpButton.setVisibility(View.GONE);

        // Starting user consent with a null sender accepts a matching SMS from any sender. The
        // result arrives in smsReceiver through the registered broadcast.
        SmsRetrieverClient client = SmsRetriever.getClient(this);
        client.startSmsUserConsent(null);
        IntentFilter filter = new IntentFilter("com.google.android.gms.auth.api.phone.SMS_RETRIEVED");
        // Requiring that permission of the sender limits this receiver to broadcasts from Google
        // Play services.
        registerReceiver(smsReceiver, filter, "com.google.android.gms.auth.api.phone.permission.SEND", null);

        emailOtpField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // This follows the same six-character rule as the mobile code. On a match, the
                // mobile number and email are passed to Registration, and finish() removes this
                // screen from the back stack.
                if (FormUtils.getTextLength(emailOtpField) == 6) {
                    if (!FormUtils.getTextString(emailOtpField).equals(emailOtp)) {
                        emailOtpField.setError(getResources().getString(R.string.please_enter_valid_otp));
                        emailOtpField.requestFocus();
                    } else {
                        Intent intent = new Intent(OTPGeneration.this, Registration.class);
                        FormUtils.putTextExtra(mobileNumberField, intent, "MobileNumber");
                        FormUtils.putTextExtra(emailIdField, intent, "EmailID");
                        startActivity(intent);
                        finish();
                    }
                }
            }
        });

        ViewUtils.setupButtons(generateOtpButton, sendOtpButton);

    }

    /**
     * The receiver is registered in onCreate and unregistered in onDestroy. Any status code other
     * than the two handled cases is ignored.
     */
    public final BroadcastReceiver smsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.google.android.gms.auth.api.phone.SMS_RETRIEVED".equals(intent.getAction())) {
                Bundle extras = intent.getExtras();
                Status smsRetrieverStatus = (Status) extras.get("com.google.android.gms.auth.api.phone.EXTRA_STATUS");

                switch (smsRetrieverStatus.getStatusCode()) {
                    // success: ask the user for consent to read the message
                    case 0:
                        // The consent intent opens the system prompt, and its result comes back to
                        // onActivityResult under request code 2.
                        Intent messageIntent = (Intent) extras.getParcelable("com.google.android.gms.auth.api.phone.EXTRA_CONSENT_INTENT");
                        try {
                            startActivityForResult(messageIntent, 2);
                        } catch (ActivityNotFoundException e) {
                            Snackbar.make(rootLayout, "Failed to retrieve OTP", Snackbar.LENGTH_LONG).show();
                        }
                        break;

                    // timeout
                    case 15:
                        Snackbar.make(rootLayout, "Failed to retrieve OTP", Snackbar.LENGTH_LONG).show();
                        break;
                }
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 2 matches the startActivityForResult call in smsReceiver, so other results
        // are ignored here.
        if (requestCode == 2) {
            if (resultCode == RESULT_OK) {
                String message = data.getStringExtra("com.google.android.gms.auth.api.phone.EXTRA_SMS_MESSAGE");
                // The first run of six consecutive digits is taken, so a message reading "code
                // 123456 valid" yields "123456". If no run is found, an empty string is set.
                // Setting the text triggers the otpField watcher, which then validates the code.
                Pattern pattern = Pattern.compile("(\\d{6})");
                Matcher matcher = pattern.matcher(message);
                String otp = "";
                if(matcher.find()) {
                    otp = matcher.group(0);
                }
                otpField.setText(otp);
            } else {
                Snackbar.make(rootLayout, "Failed to retrieve OTP", Snackbar.LENGTH_LONG).show();
            }
        }
    }

    /**
     * The field must be non-empty and exactly ten characters long. On failure, an error is set on
     * the field and no request is sent.
     */
    public void onGenerateOTPClick(View v) {
        Boolean flag = true;

        if (FormUtils.textEquals(mobileNumberField, "")) {
            flag = false;
            mobileNumberField.setError(getResources().getString(R.string.please_enter_mobile_number));
            mobileNumberField.requestFocus();
        } else if (!FormUtils.textEquals(mobileNumberField, "")) {
            if (FormUtils.getTextLength(mobileNumberField) != 10) {
                flag = false;
                mobileNumberField.setError(getResources().getString(R.string.please_enter_valid_mobile_number));
                mobileNumberField.requestFocus();
            }
        }

        if (flag) {
            HashMap<String, String> postData = FormUtils.setVisibilityAndCreateMap(generateOtpButton, View.GONE);
            FormUtils.putText(mobileNumberField, postData, "mobile");
            // The Generate button is handed to the map helper with View.GONE while the request
            // runs. onResponse then makes it visible again.
            otpStep = STEP_MOBILE_OTP;
            new ProgressRequest(this, ApiUrls.GENERATE_MOBILE_OTP_URL, postData, this, Boolean.TRUE).execute();
        }
    }

    /**
     * The field must be non-empty and match Patterns.EMAIL_ADDRESS before the availability check
     * is sent.
     */
    public void onSendOTPClick(View v) {
        Boolean flag = true;

        if (FormUtils.textEquals(emailIdField, "")) {
            flag = false;
            emailIdField.setError(getResources().getString(R.string.please_enter_email_id));
            emailIdField.requestFocus();
        } else if (!FormUtils.textEquals(emailIdField, "")) {
            if (!FormUtils.textMatches(emailIdField, Patterns.EMAIL_ADDRESS)) {
                flag = false;
                emailIdField.setError(getResources().getString(R.string.please_enter_valid_email_id));
                emailIdField.requestFocus();
            }
        }

        if (flag) {
            HashMap<String, String> postData = FormUtils.setVisibilityAndCreateMap(sendOtpButton, View.GONE);
            FormUtils.putText(emailIdField, postData, "email");
            otpStep = STEP_EMAIL_OTP;
            new ProgressRequest(this, ApiUrls.CHECK_EMAIL_URL, postData, this, Boolean.TRUE).execute();
        }
    }

    @Override
    public void onResponse(String response, boolean error) {
        generateOtpButton.setVisibility(View.VISIBLE);
        sendOtpButton.setVisibility(View.VISIBLE);

        if (!error) {
            if (otpStep.compareTo(STEP_MOBILE_OTP) == 0) {
                // "0" means the code must be requested again. Any other reply is taken as the code
                // itself, and the screen switches to the code-entry section.
                if (response.equals("0")) {
                    Snackbar.make(rootLayout, R.string.regenerate_otp, Snackbar.LENGTH_LONG).show();
                } else {
                    mobileOtp = response;
                    mobileLayout.setVisibility(View.GONE);
                    otpLayout.setVisibility(View.VISIBLE);
                }
            } else if (otpStep.compareTo(STEP_MOBILE_VERIFY) == 0) {
                // After the number check, the Generate button is shown only for NOT_FOUND.
                // ALREADY_EXISTS and any other reply leave it hidden.
                generateOtpButton.setVisibility(View.GONE);
                if (response.equals(ResultCode.ALREADY_EXISTS.toString())) {
                    Snackbar.make(rootLayout, R.string.mobile_number_already_exists, Snackbar.LENGTH_LONG).show();
                } else if (response.equals(ResultCode.NOT_FOUND.toString())) {
                    generateOtpButton.setVisibility(View.VISIBLE);
                }
            } else if (otpStep.compareTo(STEP_EMAIL_VERIFY) == 0) {
                // The replies "0", "1" and "2" each map to a message. Anything else is stored as
                // the email code, and the screen switches to the email code-entry section.
                if (response.equals("0")) {
                    Snackbar.make(rootLayout, R.string.regenerate_otp, Snackbar.LENGTH_LONG).show();
                } else if (response.equals("1")) {
                    Snackbar.make(rootLayout, R.string.please_enter_valid_email_id, Snackbar.LENGTH_LONG).show();
                } else if (response.equals("2")) {
                    Snackbar.make(rootLayout, R.string.please_enter_email_id, Snackbar.LENGTH_LONG).show();
                } else {
                    emailOtp = response;
                    emailLayout.setVisibility(View.GONE);
                    emailPinLayout.setVisibility(View.VISIBLE);
                }
            } else if (otpStep.compareTo(STEP_EMAIL_OTP) == 0) {
                if (response.equals(ResultCode.ALREADY_EXISTS.toString())) {
                    Snackbar.make(rootLayout, R.string.email_id_already_exists, Snackbar.LENGTH_LONG).show();
                    sendOtpButton.setVisibility(View.VISIBLE);
                } else if (response.equals(ResultCode.NOT_FOUND.toString())) {
                    HashMap<String, String> postData = new HashMap<>();
                    FormUtils.putText(emailIdField, postData, "email");
                    otpStep = STEP_EMAIL_VERIFY;
                    new ProgressRequest(this, ApiUrls.SEND_EMAIL_OTP_URL, postData, this, Boolean.TRUE).execute();
                }
            }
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
    public void onDestroy() {
        // The receiver is unregistered here to match the registration in onCreate.
        unregisterReceiver(smsReceiver);
        super.onDestroy();
    }

    @Override
    public boolean onSupportNavigateUp()
    {
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
