package com.fennotro;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import b.b.c.i_2;

import com.google.android.material.snackbar.Snackbar;
import com.fennotro.instant_pe_india.R;

import e.j.a.b.o.e_2;
import e.j.a.b.o.f_2;
import e.j.d.t.c_2;
import e.j.d.t.e.b_2;
import e.o.a.n_2;
import app.api.ProgressRequest;
import app.api.ResponseListener;
import app.api.ViewUtils;
import app.api.ResultCode;
import app.api.ApiUrls;

import java.util.HashMap;

public class CustomerMobileVerification extends i_2 implements ResponseListener {

    public EditText mobileInput;
    public LinearLayout rootLayout;
    public Button sendButton;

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
                if(response.equals(ResultCode.DOES_NOT_EXIST.toString())){
                    Intent i = new Intent(this, CustomerVerifyMobileOTP.class);
                    i.putExtra("MobileNumber", mobileInput.getText().toString().trim());
                    i.putExtra("ReferCode", referCode);
                    startActivity(i);
                    finish();
                } else if(response.equals(ResultCode.ALREADY_EXISTS.toString())){
                    Snackbar.make(rootLayout, R.string.mobile_number_already_exists, Snackbar.LENGTH_LONG).m();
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
        if (!(!pref.contains("username") || !pref.contains("password"))) {
            finish();
            return;
        }

        // Reads the referral code from the link that opened the app, if any
        try {
            e.j.d.t.b_2.c().b(getIntent()).h(this, new f_2() {
                @Override
                public void d(Object o) {
                    c_2 pendingDynamicLinkData = (c_2) o;
                    Uri deepLink = null;
                    if (pendingDynamicLinkData != null) {
                        b_2 pendingDynamicLinkData2 = pendingDynamicLinkData.a;
                        if (pendingDynamicLinkData2 != null && pendingDynamicLinkData2.b != null) {
                            deepLink = Uri.parse(pendingDynamicLinkData2.b);
                        }
                    }
                    if (deepLink != null && deepLink.getBooleanQueryParameter("referrer", false)) {
                        String referrerUid = deepLink.getQueryParameter("referrer");
                        if(referrerUid != null){
                            referCode = referrerUid;
                        }
                    }
                }
            }).e(this, new e_2() {
                @Override
                public void a(Exception e) {
                    e.printStackTrace();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!n_2.d(this)) {
            Snackbar.make(rootLayout, R.string.no_internet, Snackbar.LENGTH_LONG).m();
        }
    }
}
