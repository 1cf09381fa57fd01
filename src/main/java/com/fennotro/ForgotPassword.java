/*
 * Sets a new password for the mobile number passed in the MobileNumber extra. onCreate reads that
 * number, onSetPasswordClick validates the two fields and sends the new password, and onResponse
 * reports the plain-text reply to the user, closing the screen on success.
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
import app.api.AppUtils;
import app.api.ProgressRequest;
import app.api.ResponseListener;
import app.api.ViewUtils;
import app.network.util.NetworkUtils;
import app.util.FormUtils;

import java.util.HashMap;

public class ForgotPassword extends AppCompatActivity implements ResponseListener {

    public EditText newPasswordInput, confirmPasswordInput;
    /**
     * Stays empty when the MobileNumber extra is absent, and that empty value is still sent with
     * the request.
     */
    public String mobileNumber = "";
    public Button setPasswordButton;
    public LinearLayout rootLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);

        getSupportActionBar().setTitle(R.string.regenerate_password);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        rootLayout = findViewById(R.id.linearLayout);
        newPasswordInput = (EditText) findViewById(R.id.txtNewPassword);
        confirmPasswordInput = (EditText) findViewById(R.id.txtConfirmPassword);
        setPasswordButton = findViewById(R.id.btnSetPassword);

        Intent intent = getIntent();
        if(intent.hasExtra("MobileNumber")) {
            mobileNumber = intent.getStringExtra("MobileNumber");
        }
        ViewUtils.applyStyle(setPasswordButton);
    }

    public void onSetPasswordClick(View view) {
        Boolean cancel = false;

        // Checks run in order and stop at the first failure: new empty, confirm empty, mismatch,
        // then fewer than 8 characters. A matching pair such as "abc12" passes the mismatch check
        // and then fails on length.
        if (FormUtils.textEquals(newPasswordInput, "")) {
            cancel = true;
            newPasswordInput.setError(getResources().getString(R.string.please_enter_new_password));
            newPasswordInput.requestFocus();
        } else if(FormUtils.textEquals(confirmPasswordInput, "")) {
            cancel = true;
            confirmPasswordInput.setError(getResources().getString(R.string.please_enter_confirm_password));
            confirmPasswordInput.requestFocus();
        } else if(!FormUtils.trimmedText(newPasswordInput).equals(confirmPasswordInput.getText().toString().trim())) {
            cancel = true;
            Snackbar.make(rootLayout, R.string.new_password_and_confirm_password_do_not_match, Snackbar.LENGTH_SHORT).show();
        } else if(FormUtils.textLength(newPasswordInput) < 8) {
            cancel = true;
            newPasswordInput.setError(getResources().getString(R.string.new_password_validation));
            newPasswordInput.requestFocus();
        }

        if (!cancel) {
            HashMap<String, String> postData = new HashMap<String, String>();
            // Both the mobile number and the trimmed new password pass through AppUtils.encrypt
            // before sending.
            postData.put("mobile_number", AppUtils.encrypt(mobileNumber));
            postData.put("new_password", AppUtils.encrypt(newPasswordInput.getText().toString().trim()));

            ProgressRequest request = new ProgressRequest(ForgotPassword.this, ApiUrls.SET_NEW_PASSWORD, postData, ForgotPassword.this, Boolean.TRUE);
            request.execute();
        }
    }

    @Override
    public void onResponse(String response, boolean isFromCache) {

        if (!isFromCache) {
            // The reply is compared as plain text: "1" shows a toast and closes the screen, "2"
            // shows a failure snackbar; any other reply, and any cached one, is ignored without a
            // message.
            if (response.equals("1")) {
                Toast.makeText(this, R.string.password_set_successfully, Toast.LENGTH_LONG).show();
                finish();
            } else if (response.equals("2")) {
                Snackbar.make(rootLayout, R.string.unable_to_set_password, Snackbar.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation reuses back by calling onBackPressed, then still returns the superclass
        // result.
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Only warns while offline; the set-password button still sends.
        if(!NetworkUtils.isNetworkAvailable(ForgotPassword.this)) {
            Snackbar.make(rootLayout, R.string.no_internet, Snackbar.LENGTH_SHORT).show();
        }
    }
}
