/*
 * Shows the EMI details passed from EMI for review and sends the payment when the user confirms.
 * onCreate reads four extras into fields and displays them. onConfirmClick starts EmiConfirmTask,
 * which hides the confirm button, shows a blocking progress dialog and queues a PaymentRequest.
 * That request's response and error listeners receive the task. EMI reads a "Response" extra from
 * this screen's result under request code 9003.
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

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import app.network.util.NetworkUtils;
import app.profile.billing.PaymentErrorListener;
import app.profile.billing.PaymentRequest;
import app.profile.billing.PaymentResponseListener;
import app.api.ApiUrls;
import app.api.AppUtils;
import app.api.VolleyQueue;
import app.api.ViewUtils;

public class EMIConfirm extends AppCompatActivity {

    public TextView operatorText, emiNumberText, accountNumberText, amountText;
    public Button confirmButton, backButton;
    public ImageView operatorImage;
    /**
     * Set from the intent in onCreate; operator also selects the provider logo.
     */
    public String operator, emiNumber, accountNumber, amount;
    public LinearLayout layout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_emiconfirm);
        getSupportActionBar().setTitle(R.string.emi);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        layout = findViewById(R.id.linearLayout);
        operatorText = findViewById(R.id.tvOperator);
        emiNumberText = findViewById(R.id.tvEMINumber);
        accountNumberText = findViewById(R.id.tvEMIAccountNumber);
        amountText = findViewById(R.id.tvAmount);
        confirmButton = findViewById(R.id.btnConfirm);
        operatorImage = findViewById(R.id.ivOperator);
        backButton = findViewById(R.id.btnBack);

        Intent i = getIntent();
        // All four extras must be present for any of them to be read; otherwise the fields stay
        // null.
        if (i.hasExtra("Operator") && i.hasExtra("EMINumber") && i.hasExtra("EMIAccountNumber") && i.hasExtra("Amount")) {
            operator = i.getStringExtra("Operator");
            emiNumber = i.getStringExtra("EMINumber");
            amount = i.getStringExtra("Amount");
            accountNumber = i.getStringExtra("EMIAccountNumber");
        }

        emiNumberText.setText(emiNumber);
        accountNumberText.setText(accountNumber);
        amountText.setText(getResources().getString(R.string.rupee) + " " + amount);
        operatorText.setText(operator);
        operatorImage.setImageResource(AppUtils.getProviderLogoRes(operator));

        ViewUtils.applyClickEffect(backButton, confirmButton);

    }

    public void onBackClick(View view) {
        EMIConfirm.this.onBackPressed();
    }

    public void onConfirmClick(View view) {
        // Each tap creates a new task. The button is hidden in onPreExecute, so no second payment
        // can be started from it while one is running.
        new EmiConfirmTask().execute();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!NetworkUtils.isConnected(EMIConfirm.this)) {
            Snackbar.make(layout, R.string.no_internet, Snackbar.LENGTH_LONG).show();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    /**
     * The request and its listeners take the task, and through it reach emiConfirm and
     * progressDialog.
     */
    public class EmiConfirmTask extends AsyncTask<Void, Void, Void> {
        // The activity this task works for; the request and its listeners reach it here.
        public EMIConfirm emiConfirm = EMIConfirm.this;

        public Dialog progressDialog;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Hidden first so the payment cannot be sent twice while the request runs.
            confirmButton.setVisibility(View.GONE);
            progressDialog = new Dialog(EMIConfirm.this);
            progressDialog.setContentView(R.layout.progress_dialog);
            progressDialog.setCancelable(false);
            progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            progressDialog.show();
        }

        @Override
        public Void doInBackground(Void... voids) {
            RequestQueue requestQueue = VolleyQueue.getInstance(EMIConfirm.this.getApplicationContext()).getRequestQueue();
            String url = ApiUrls.EMI_PAYMENT;
            // 1 is the POST request method
            PaymentRequest paymentRequest = new PaymentRequest(this, 1, url,
                    new PaymentResponseListener(this), new PaymentErrorListener(this, url));
            // Reuses EMI's zero as the retry count, giving one attempt with a 60-second timeout
            // and no backoff growth.
            paymentRequest.setRetryPolicy(new DefaultRetryPolicy(60000, EMI.DEFAULT_CODE, 1f));
            requestQueue.add(paymentRequest);
            return null;
        }
    }

}
