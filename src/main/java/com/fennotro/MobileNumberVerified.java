/*
 * An intermediate registration screen shown after the mobile number has been verified. It takes
 * the mobile number and referral code from its launching intent and forwards both to
 * CustomerEmailVerification when Next is pressed.
 */
package com.fennotro;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;
import com.fennotro.instant_pe_india.R;

import app.network.util.NetworkUtils;
import app.api.ViewUtils;

public class MobileNumberVerified extends AppCompatActivity {

    public LinearLayout rootLayout;
    public String mobileNumber = "", referCode = "";
    public Button nextButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_mobile_number_verified);

        rootLayout = (LinearLayout) findViewById(R.id.linearLayout);
        nextButton = (Button) findViewById(R.id.btnNext);

        ViewUtils.setupButtons(nextButton);

        Intent intent = getIntent();
        // Both extras must be present or neither is copied. If either is missing, both fields stay
        // as empty strings, and those empty values are what gets forwarded.
        if (intent.hasExtra("MobileNumber") && intent.hasExtra("ReferCode")) {
            mobileNumber = intent.getStringExtra("MobileNumber");
            referCode = intent.getStringExtra("ReferCode");
        }
    }

    /**
     * This passes along whatever onCreate stored. finish() removes this screen from the back
     * stack, so Back from the email step does not return here.
     */
    public void onNextClick(View v) {
        Intent intent = new Intent(MobileNumberVerified.this, CustomerEmailVerification.class);
        intent.putExtra("MobileNumber", mobileNumber);
        intent.putExtra("ReferCode", referCode);
        startActivity(intent);
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!NetworkUtils.isConnected(this)) {
            Snackbar.make(rootLayout, R.string.no_internet, Snackbar.LENGTH_LONG).show();
        }
    }
}
