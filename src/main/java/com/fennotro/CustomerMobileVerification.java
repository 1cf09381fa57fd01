/*
 * If login_pref already holds both a username and a password, the screen closes at once. Otherwise
 * it reads an optional referral code from a Firebase Dynamic Link and waits for a mobile number.
 * onSendClick checks that the number has 10 characters and asks the server whether it is
 * registered. onResponse opens CustomerVerifyMobileOTP with the number and referral code only when
 * the server reports that the number does not exist.
 */
package com.fennotro;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;
import com.fennotro.instant_pe_india.R;

import app.network.util.NetworkUtils;
import app.api.ProgressRequest;
import app.api.ResponseListener;
import app.api.ViewUtils;
import app.api.ResultCode;
import app.api.ApiUrls;

import java.util.HashMap;

public class CustomerMobileVerification extends AppCompatActivity implements ResponseListener {

    public EditText mobileInput;
    public LinearLayout rootLayout;
    public Button sendButton;

    /**
     * currentStep starts at 0 and only onSendClick sets it to stepSendOtp, so onResponse ignores
     * any reply that arrives before a send.
     */
    public Integer currentStep = 0;
    public final Integer stepSendOtp = 2;
    public String referCode = "";

    public void onSendClick(View v){
        Boolean isEverythingOkay = true;
        EditText focusView = null;

        if(mobileInput.getText().toString().trim().equals("")){
            isEverythingOkay = false;
            mobileInput.setError(getResources().getString(R.string.please_enter_mobile_number));
            focusView = mobileInput;
            focusView.requestFocus();
        } else if(!mobileInput.getText().toString().trim().equals("") && !(mobileInput.getText().toString().trim().length()==10)){
            isEverythingOkay = false;
            mobileInput.setError(getResources().getString(R.string.please_enter_valid_mobile_number));
            focusView = mobileInput;
            focusView.requestFocus();
        }

        if(isEverythingOkay){
            HashMap<String, String> params = new HashMap<>();
            params.put("mobile", mobileInput.getText().toString().trim());

            currentStep = stepSendOtp;
            new ProgressRequest(this, ApiUrls.CHECK_MOBILE, params, CustomerMobileVerification.this, true).execute();
        }
    }

    @Override
    public void onResponse(String response, boolean error) {
        if (!error) {
            if(currentStep.compareTo(stepSendOtp) == 0){
                // Only DOES_NOT_EXIST moves on. The number and whatever referCode holds at this
                // moment are passed to the OTP screen, and this screen then closes.
                if(response.equals(ResultCode.DOES_NOT_EXIST.toString())){
                    Intent i = new Intent(this, CustomerVerifyMobileOTP.class);
                    i.putExtra("MobileNumber", mobileInput.getText().toString().trim());
                    i.putExtra("ReferCode", referCode);
                    startActivity(i);
                    finish();
                } else if(response.equals(ResultCode.ALREADY_EXISTS.toString())){
                    Snackbar.make(rootLayout, R.string.mobile_number_already_exists, Snackbar.LENGTH_LONG).show();
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_mobile_verification);
        mobileInput = (EditText) findViewById(R.id.txtMobileNumber);
        rootLayout = (LinearLayout) findViewById(R.id.linearLayout);
        sendButton = (Button) findViewById(R.id.btnSend);
        ViewUtils.prepareButton(sendButton);

        SharedPreferences pref = getSharedPreferences("login_pref", 0);
        // This condition is the same as requiring both keys. With saved credentials the screen
        // closes, and return skips the rest of onCreate, including the link lookup.
        if (!(!pref.contains("username") || !pref.contains("password"))) {
            finish();
            return;
        }

        // Reads the referral code from the link that opened the app, if any
        try {
            // The listeners are bound to this activity, so Play services drops them if the
            // activity stops before the lookup completes.
            FirebaseDynamicLinks.getInstance().getDynamicLink(getIntent()).addOnSuccessListener(this, new OnSuccessListener<PendingDynamicLinkData>() {
                @Override
                public void onSuccess(PendingDynamicLinkData pendingDynamicLinkData) {
                    Uri deepLink = null;
                    // A null result means the app was not opened from a dynamic link, and
                    // referCode keeps its empty default.
                    if (pendingDynamicLinkData != null) {
                        deepLink = pendingDynamicLinkData.getLink();
                    }
                    // getBooleanQueryParameter returns false when referrer is absent or its value
                    // is "false" or "0", so those values are never taken as a code; any other
                    // value becomes referCode.
                    if (deepLink != null && deepLink.getBooleanQueryParameter("referrer", false)) {
                        String referrerUid = deepLink.getQueryParameter("referrer");
                        if(referrerUid != null){
                            referCode = referrerUid;
                        }
                    }
                }
            }).addOnFailureListener(this, new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    // A failure is only logged; referCode stays empty and sign-up continues
                    // without it.
                    e.printStackTrace();
                }
            });
        } catch (Exception e) {
            // This catches anything thrown synchronously while starting the lookup, so a problem
            // here does not stop the screen from opening.
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // This only warns, and submitting stays possible; the warning repeats on each return to
        // the foreground.
        if (!NetworkUtils.isConnected(this)) {
            Snackbar.make(rootLayout, R.string.no_internet, Snackbar.LENGTH_LONG).show();
        }
    }
}
