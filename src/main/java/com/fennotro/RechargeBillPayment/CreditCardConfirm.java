/*
 * Shows the credit card payment details passed from CreditCard and sends the payment as soon as
 * confirm is tapped, with no PIN step. onCreate copies the operator, card number, account number
 * and amount extras into public fields and shows them. onConfirmClick runs PaymentTask, which
 * hides confirm, shows a blocking progress dialog and queues a Volley POST whose listeners get the
 * task and, through its owner field, this activity.
 */
package com.fennotro.RechargeBillPayment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;
import com.fennotro.instant_pe_india.R;

import app.api.ApiUrls;
import app.api.AppUtils;
import app.api.VolleyQueue;
import app.api.ViewUtils;
import app.profile.billing.CreditCardConfirmResponseListener;
import app.profile.billing.CreditCardErrorListener;
import app.profile.billing.CreditCardPaymentRequest;

import app.network.util.NetworkUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;

public class CreditCardConfirm extends AppCompatActivity {

    public LinearLayout rootLayout;
    public TextView operatorText, cardNumberText, amountText, accountNumberText;
    public Button backButton, confirmButton;
    public ImageView operatorImage;

    public String cardNumber, amount, operatorName, accountNumber;

    public void onBackClick(View view) {
        onBackPressed();
    }

    public void onConfirmClick(View view) {
        // Each tap creates a new task; repeat taps are blocked only because onPreExecute hides the
        // button first.
        new PaymentTask().execute();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_credit_card_confirm);

        //Toolbar Setup
        getSupportActionBar().setTitle(R.string.credit_card);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        rootLayout = findViewById(R.id.linearLayout);
        operatorText = findViewById(R.id.tvOperator);
        cardNumberText = findViewById(R.id.tvCardNumber);
        accountNumberText = findViewById(R.id.tvAccountNumber);
        amountText = findViewById(R.id.tvAmount);
        confirmButton = findViewById(R.id.btnConfirm);
        operatorImage = findViewById(R.id.ivOperator);
        backButton = (Button) findViewById(R.id.btnBack);

        Intent intent = getIntent();
        // All four extras must be present; otherwise the four fields stay null.
        if(intent.hasExtra("Operator") && intent.hasExtra("CardNumber") && intent.hasExtra("AccountNumber") && intent.hasExtra("Amount")) {
            operatorName = intent.getStringExtra("Operator");
            cardNumber = intent.getStringExtra("CardNumber");
            amount = intent.getStringExtra("Amount");
            accountNumber = intent.getStringExtra("AccountNumber");
        }

        // The account number is shown alongside the card number so both can be checked before
        // confirming.
        cardNumberText.setText(cardNumber);
        accountNumberText.setText(accountNumber);
        amountText.setText(getResources().getString(R.string.rupee) + " " + amount);
        operatorText.setText(operatorName);
        operatorImage.setImageResource(AppUtils.getProviderLogoRes(operatorName));

        ViewUtils.setupButtons(confirmButton, backButton);
    }

    @Override
    public void onResume() {
        super.onResume();
        if(!NetworkUtils.isNetworkAvailable(this)) {
            Snackbar.make(rootLayout, R.string.no_internet, Snackbar.LENGTH_LONG).show();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    /**
     * Sends the payment in two steps: onPreExecute hides confirm and shows the dialog on the main
     * thread, then doInBackground only builds the request and queues it, returning right away
     * while Volley does the network call.
     */
    public class PaymentTask extends AsyncTask<Void, Void, Void> {
        // The activity this task works for; the request and its listeners reach it here.
        public CreditCardConfirm owner = CreditCardConfirm.this;

        public Dialog progressDialog;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Hidden before the dialog appears, so the button is gone before any request exists.
            confirmButton.setVisibility(View.GONE);
            progressDialog = new Dialog(CreditCardConfirm.this);
            progressDialog.setContentView(R.layout.progress_dialog);
            progressDialog.setCancelable(false);
            progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            progressDialog.show();
        }

        @Override
        public Void doInBackground(Void... voids) {
            // The queue is taken from VolleyQueue with the application context rather than this
            // activity.
            RequestQueue volleyQueue = VolleyQueue.getInstance(getApplicationContext()).getRequestQueue();
            String url = ApiUrls.CREDIT_CARD_PAYMENT;
            // method 1 is a POST request
            Request request = new CreditCardPaymentRequest(this, 1, url, new CreditCardConfirmResponseListener(this), new CreditCardErrorListener(this, url));
            // 60000 ms timeout, zero retries, multiplier 1.0: one attempt of up to a minute, so a
            // timed-out payment is not sent a second time.
            request.setRetryPolicy(new DefaultRetryPolicy(60000, 0, 1.0F));
            volleyQueue.add(request);
            return null;
        }
    }
}
