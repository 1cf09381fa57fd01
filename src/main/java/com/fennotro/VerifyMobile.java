/*
 * Asks for a 10-character mobile number, posts it as "mobile" to the mobile-check endpoint, and
 * handles the reply in onResponse. A FOUND reply opens VerifyOTP with the number and finishes this
 * screen, and NOT_FOUND shows a toast. currentRequestType records which request was sent so that
 * onResponse acts only on the mobile-check reply.
 */
package com.fennotro;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;
import com.fennotro.instant_pe_india.R;

import app.api.ApiUrls;
import app.api.ProgressRequest;
import app.api.ResponseListener;
import app.api.ResultCode;
import app.api.ViewUtils;
import app.network.util.NetworkUtils;
import app.util.FormUtils;

import java.util.HashMap;

public class VerifyMobile extends AppCompatActivity implements ResponseListener {

    public EditText mobileNumberInput;
    public Button sendButton;
    public LinearLayout rootLayout;

    /**
     * 0 until a request is sent; set to mobileCheckType just before the mobile check goes out.
     */
    public Integer currentRequestType = 0;
    public final Integer mobileCheckType = 2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_mobile);

        mobileNumberInput = (EditText)findViewById(R.id.txtMobileNumber);
        rootLayout = (LinearLayout)findViewById(R.id.linearLayout);
        sendButton = (Button)findViewById(R.id.btnSend);

        ViewUtils.applyStyle(sendButton);
    }

    /**
     * An empty field gets the "enter mobile number" error; any length other than 10 gets the
     * "valid mobile number" error.
     */
    public void onSendClick(View view) {
        Boolean validate = true;

        if(FormUtils.editTextEquals(mobileNumberInput, "")){
            validate = false;
            mobileNumberInput.setError(getResources().getString(R.string.please_enter_mobile_number));
            mobileNumberInput.requestFocus();
        } else if(FormUtils.editTextEquals(mobileNumberInput, "") || FormUtils.editTextLength(mobileNumberInput) == 10){
            validate = true;
        } else {
            validate = false;
            mobileNumberInput.setError(getResources().getString(R.string.please_enter_valid_mobile_number));
            mobileNumberInput.requestFocus();
        }

        if(validate){
            HashMap<String,String> params = new HashMap<>();
            FormUtils.putText(mobileNumberInput, params, "mobile");

            currentRequestType = mobileCheckType;
            // The reply arrives in onResponse, because this activity is passed as the listener.
            new ProgressRequest(VerifyMobile.this, ApiUrls.MOBILE_CHECK, params, VerifyMobile.this, true).execute();
        }
    }

    @Override
    public void onResponse(String output, boolean isError) {
        if (!isError){
            // compareTo compares the Integer values rather than object identity.
            if (currentRequestType.compareTo(mobileCheckType) == 0) {
                // The raw reply text is compared against the ResultCode strings. Any other reply,
                // and any error, is ignored without a message.
                if(output.equals(ResultCode.NOT_FOUND.toString())){
                    Toast.makeText(VerifyMobile.this, R.string.no_account_registered_with_this_mobile_number, Toast.LENGTH_LONG).show();
                }else if(output.equals(ResultCode.FOUND.toString())){
                    Intent intent = new Intent(VerifyMobile.this, VerifyOTP.class);
                    // The number is read again from the input at reply time and trimmed before it
                    // is passed on.
                    intent.putExtra("MobileNumber", mobileNumberInput.getText().toString().trim());
                    startActivity(intent);
                    finish();
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(!NetworkUtils.isConnected(VerifyMobile.this)){
            Snackbar.make(rootLayout, R.string.no_internet, Snackbar.LENGTH_LONG).show();
        }
    }
}
