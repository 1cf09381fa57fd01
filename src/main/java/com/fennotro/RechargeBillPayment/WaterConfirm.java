/*
 * Shows a confirmation screen for a water bill payment and, when the user confirms, sends the
 * payment as a Volley POST request. onCreate reads the operator, water number, account number and
 * amount from the launching Intent and fills the text views and the operator logo. The confirm
 * button starts WaterPaymentTask: onPreExecute hides the button and shows a non-cancelable
 * progress dialog on the UI thread, then doInBackground queues the request on the shared Volley
 * queue. The task itself is handed to the request and both listeners, so they can reach the dialog
 * and this activity through its public fields.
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

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.google.android.material.snackbar.Snackbar;
import com.fennotro.instant_pe_india.R;

import app.network.util.NetworkUtils;
import app.profile.billing.WaterErrorListener;
import app.profile.billing.WaterPaymentRequest;
import app.profile.billing.WaterPaymentResponseListener;
import app.api.ApiUrls;
import app.api.AppUtils;
import app.api.VolleyQueue;
import app.api.ViewUtils;

public class WaterConfirm extends AppCompatActivity {

    public LinearLayout contentLayout;
    public TextView operatorText, waterNumberText, accountNumberText, amountText;
    public Button confirmButton, backButton;
    public ImageView operatorImage;

    public String operator, waterNumber, accountNumber, amount;

    public void onBackClick(View v) {
        onBackPressed();
    }

    public void onConfirmClick(View v) {
        new WaterPaymentTask().execute();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_water_confirm);

        getSupportActionBar().setTitle(R.string.water);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        contentLayout = findViewById(R.id.linearLayout);
        operatorText = findViewById(R.id.tvOperator);
        waterNumberText = findViewById(R.id.tvWaterNumber);
        accountNumberText = findViewById(R.id.tvAccountNumber);
        amountText = findViewById(R.id.tvAmount);
        confirmButton = findViewById(R.id.btnConfirm);
        operatorImage = findViewById(R.id.ivOperator);
        backButton = findViewById(R.id.btnBack);

        Intent intent = getIntent();
        // All four extras must be present; if any one is missing, none are read and every field
        // stays null.
        if (intent.hasExtra("Operator") && intent.hasExtra("WaterNumber") && intent.hasExtra("AccountNumber") && intent.hasExtra("Amount")) {
            operator = intent.getStringExtra("Operator");
            waterNumber = intent.getStringExtra("WaterNumber");
            amount = intent.getStringExtra("Amount");
            accountNumber = intent.getStringExtra("AccountNumber");
        }

        waterNumberText.setText(waterNumber);

        accountNumberText.setText(accountNumber);

        amountText.setText(getResources().getString(R.string.rupee) + " " + amount);

        operatorText.setText(operator);

        // The logo resource is looked up from the operator string, so it depends on the same extra
        // as the operator text.
        operatorImage.setImageResource(AppUtils.getProviderLogoRes(operator));

        ViewUtils.applyStyle(backButton, confirmButton);
    }

    @Override
    public void onResume() {
        super.onResume();

        // This only shows a warning on each resume; it does not disable the confirm button.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            Snackbar.make(contentLayout, R.string.no_internet, Snackbar.LENGTH_LONG).show();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Makes the action bar's up arrow behave like the system back key.
        WaterConfirm.this.onBackPressed();
        return super.onSupportNavigateUp();
    }

    public class WaterPaymentTask extends AsyncTask<Void, Void, Void> {
        // The activity this task works for; the request and its listeners reach it here.
        public WaterConfirm owner = WaterConfirm.this;
        /**
         * Public so that the request and listeners, which receive this task, can reach the dialog.
         */
        public Dialog progressDialog;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Hiding the button stops a second tap from queueing another payment while this one is
            // in flight.
            confirmButton.setVisibility(View.GONE);
            progressDialog = new Dialog(WaterConfirm.this);
            progressDialog.setContentView(R.layout.progress_dialog);
            // Without this, the back key could dismiss the dialog while the request is still
            // pending.
            progressDialog.setCancelable(false);
            // A transparent window background makes only the progress layout's own content
            // visible.
            progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            progressDialog.show();
        }

        @Override
        public Void doInBackground(Void... voids) {
            // The queue is taken with the application context, so it is not tied to this
            // activity's lifetime.
            RequestQueue queue = VolleyQueue.getInstance(getApplicationContext()).getRequestQueue();
            String url;
            url = ApiUrls.PAY_WATER;
            Request request = new WaterPaymentRequest(this, Request.Method.POST, url, new WaterPaymentResponseListener(this), new WaterErrorListener(this, url));
            // Zero retries means the request is sent exactly once and is never resent
            // automatically after the 60000 ms timeout, so the backoff multiplier has no effect.
            request.setRetryPolicy(new DefaultRetryPolicy(
                    60000,
                    0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            queue.add(request);
            // Returns as soon as the request is queued; the result comes back later through the
            // Volley listeners, not through onPostExecute.
            return null;
        }
    }
}
