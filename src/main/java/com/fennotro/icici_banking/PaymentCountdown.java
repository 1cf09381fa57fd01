/*
 * Shows the details of a sent collect request (amount, UPI ID, app name and app image) while a
 * five-minute countdown runs, and closes itself when the countdown ends. The values come from the
 * extras CollectPayRequest puts on its intent. If any of the four extras is missing, none of the
 * fields are set, but the timer still runs.
 */
package com.fennotro.icici_banking;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import cn.iwgang.countdownview.CountdownView;

import com.fennotro.instant_pe_india.R;

import app.api.AppUtils;

import app.util.FormUtils;

public class PaymentCountdown extends AppCompatActivity {

    public CountdownView countdownView;
    public TextView amountText, upiIdText, appNameText;
    public ImageView appImage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_countdown);

        getSupportActionBar().setTitle(R.string.collect_pay_request);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Find components by their ids
        countdownView = (CountdownView) findViewById(R.id.countdownView);
        amountText = (TextView) findViewById(R.id.tvAmount);
        upiIdText = (TextView) findViewById(R.id.tvUPIID);
        appImage = (ImageView) findViewById(R.id.ivApp);
        appNameText = (TextView) findViewById(R.id.tvApp);

        // Start timer
        countdownView.start(5 * 60 * 1000L);

        // Set values
        Intent intent = getIntent();
        // All four extras must be present, otherwise every field is left unset.
        if (intent.hasExtra("Amount") && intent.hasExtra("app") && intent.hasExtra("img") && intent.hasExtra("UPIID")) {
            amountText.setText(getResources().getString(R.string.rupee) + " " + intent.getStringExtra("Amount"));
            upiIdText.setText(intent.getStringExtra("UPIID"));
            appNameText.setText(intent.getStringExtra("app"));
            // The img extra is appended to the path FormUtils.startPath("qr/") returns, and the
            // result is loaded remotely into appImage.
            String paymentImageURL = FormUtils.startPath("qr/").append(intent.getStringExtra("img")).toString();
            AppUtils.loadRemoteImage(PaymentCountdown.this, appImage, paymentImageURL);
        }

        // Add event listener
        countdownView.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
            @Override
            public void onEnd(CountdownView cv) {
                // On expiry the screen closes; the collect form is not underneath it, since
                // CollectPayRequest finished itself after starting this screen.
                finish();
            }
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
