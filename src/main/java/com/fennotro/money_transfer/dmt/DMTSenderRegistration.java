/*
 * Takes a mobile number and a sender name, prefilling the number from the MobileNumber extra when
 * present. It checks both and posts them encrypted to the sender-registration endpoint. On
 * REGISTER_SUCCESS it starts DMTVerificationCode with the number, the returned reference number
 * and the name, then finishes so that going back skips this form. Any other status only shows the
 * server's message.
 */
package com.fennotro.money_transfer.dmt;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.fennotro.instant_pe_india.R;

import app.api.ApiUrls;
import app.api.AppUtils;
import app.api.ProgressRequest;
import app.api.ResponseListener;
import app.api.ResultCode;
import app.api.ViewUtils;
import app.network.util.NetworkUtils;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Registers a sender that DMTMobileVerification did not find. The server sends the sender an OTP
 * and replies with its reference number, which DMTVerificationCode confirms.
 */
public class DMTSenderRegistration extends AppCompatActivity implements ResponseListener {
    public EditText mobileNumberInput, senderNameInput;
    public Button registerButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_d_m_t_sender_registration);

        getSupportActionBar().setTitle(R.string.customer_registration);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        mobileNumberInput = findViewById(R.id.txtMobileNumber);
        senderNameInput = findViewById(R.id.txtCustomerName);
        registerButton = findViewById(R.id.btnRegister);

        Intent intent = getIntent();
        // Without the extra the field starts empty for the user to type.
        if (intent.hasExtra("MobileNumber")) {
            mobileNumberInput.setText(intent.getStringExtra("MobileNumber"));
        }

        ViewUtils.setupButtons(registerButton);
    }

    public void onRegisterClick(View view) {
        Boolean valid;
        // The number must be exactly 10 characters after trimming, and its content is not checked
        // here. Unlike the name, a bad number is reported by toast rather than on the field.
        if (mobileNumberInput.getText().toString().trim().length() != 10) {
            valid = false;
            Toast.makeText(this, R.string.please_enter_valid_mobile_number, Toast.LENGTH_LONG).show();
        } else if (senderNameInput.getText().toString().trim().equals("")) {
            valid = false;
            senderNameInput.setError(getResources().getString(R.string.please_enter_customer_name));
            senderNameInput.requestFocus();
        } else {
            valid = true;
        }

        if (valid) {
            // Both values are trimmed and encrypted with AppUtils.encrypt before sending.
            HashMap<String, String> params = new HashMap<>();
            params.put("mobile_number", AppUtils.encrypt(mobileNumberInput.getText().toString().trim()));
            params.put("name", AppUtils.encrypt(senderNameInput.getText().toString().trim()));
            new ProgressRequest(this, ApiUrls.DMT_REGISTER_SENDER, params, this, true).execute();
        }
    }

    @Override
    public void onResponse(String result, boolean isError) {
        if (!isError) {
            try {
                // {"status","message","reference_number"}; the reference number is read only on
                // success.
                JSONObject jsonObject = new JSONObject(result);
                String status = jsonObject.getString("status");
                // The message is shown for every status, before the status is checked.
                Toast.makeText(this, jsonObject.getString("message"), Toast.LENGTH_LONG).show();

                if (status.equals(ResultCode.REGISTER_SUCCESS.toString())) {
                    Intent intent = new Intent(this, DMTVerificationCode.class);
                    // The values passed on are read again from the fields and trimmed, so they
                    // match what was sent.
                    intent.putExtra("MobileNumber", mobileNumberInput.getText().toString().trim());
                    intent.putExtra("ReferenceNumber", jsonObject.getString("reference_number"));
                    intent.putExtra("SenderName", senderNameInput.getText().toString().trim());
                    startActivity(intent);
                    // Finishing here keeps the completed form off the back stack.
                    finish();
                }
            } catch (Exception e) {
                // An unreadable reply, or a success without reference_number, is only logged, and
                // no screen is started.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only warns; registration can still be attempted offline.
        if (!NetworkUtils.isConnected(this)) {
            Toast.makeText(this, R.string.no_internet, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
