/*
 * Shows the details of one fund request, all taken from string extras of the launching intent, and
 * makes no network request. The fields are filled only when all ten expected extras are present;
 * otherwise the layout's own text stays. The Status extra sets the status text and colour. For
 * approved and rejected requests it fills the process-date row with a matching label, and for
 * failed and processing requests it hides that row.
 */
package com.fennotro.HomeMenu;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;
import com.fennotro.instant_pe_india.R;

import app.network.util.NetworkUtils;
import app.api.FundRequestStatus;

public class FundRequestDetails extends AppCompatActivity {

    public LinearLayout layout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fund_request_details);

        getSupportActionBar().setTitle(R.string.fund_request);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        layout = findViewById(R.id.linearLayout);
        TextView tvAmount = findViewById(R.id.tvAmount);
        TextView tvTxNo = findViewById(R.id.tvTransactionNumber);
        TextView tvFromBank = findViewById(R.id.tvFromBank);
        TextView tvToBank = findViewById(R.id.tvToBank);
        TextView tvStatus = findViewById(R.id.tvStatus);
        TextView tvRequestDate = findViewById(R.id.tvRequestDate);
        TextView tvPaymentMode = findViewById(R.id.tvPaymentMode);
        TextView tvPDate = findViewById(R.id.tvPaymentDate);
        TextView tvApprovedDate = findViewById(R.id.tvApprovedDate);
        RelativeLayout relativeLayout = findViewById(R.id.relativeLayout);
        TextView tvRemark = findViewById(R.id.tvRemark);
        TextView tvPaymentModeText = findViewById(R.id.tvPaymentModeLabel);
        TextView tvPaymentDateText = findViewById(R.id.tvPaymentDateLabel);
        TextView tvApproveDateText = findViewById(R.id.tvApprovedDateLabel);
        TextView tvRemarkText = findViewById(R.id.tvRemarkLabel);
        View view = findViewById(R.id.view);

        Intent intent = getIntent();
        // All ten keys must be present; a single missing extra leaves every field unfilled.
        if(intent.hasExtra("TransactionNumber") && intent.hasExtra("Amount") && intent.hasExtra("FromBank") && intent.hasExtra("ToBank") && intent.hasExtra("Status") && intent.hasExtra("RequestDate") && intent.hasExtra("PaymentMode") && intent.hasExtra("ProcessDate") && intent.hasExtra("Remark") && intent.hasExtra("PaymentDate")) {
            tvAmount.setText("\u20B9 " + intent.getStringExtra("Amount"));
            tvTxNo.setText("Tx. No. " + intent.getStringExtra("TransactionNumber"));
            tvFromBank.setText(intent.getStringExtra("FromBank"));
            tvToBank.setText(intent.getStringExtra("ToBank"));
            tvRequestDate.setText(intent.getStringExtra("RequestDate"));
            tvPaymentMode.setText(intent.getStringExtra("PaymentMode"));
            tvPDate.setText(intent.getStringExtra("PaymentDate"));
            tvRemark.setText(intent.getStringExtra("Remark"));
            // Each label is the localized string followed by a colon.
            tvPaymentModeText.setText(getResources().getString(R.string.payment_mode) + ":");
            tvPaymentDateText.setText(getResources().getString(R.string.payment_date) + ":");
            tvRemarkText.setText(getResources().getString(R.string.remark) + ":");

            // ProcessDate is shown only for APPROVED and REJECTED, under a label that names which
            // of the two it is.
            String processDate = intent.getStringExtra("ProcessDate");
            // Status is compared exactly and case-sensitively with each FundRequestStatus string
            // form. A status matching none of them leaves tvStatus, the date label and
            // relativeLayout as the layout defines them.
            if (intent.getStringExtra("Status").equals(FundRequestStatus.APPROVED.toString())) {
                tvStatus.setTextColor(getResources().getColor(R.color.green));
                tvStatus.setText(R.string.approved);
                tvApproveDateText.setText(getResources().getString(R.string.approved_date) + ":");
                tvApprovedDate.setText(processDate);
            } else if (intent.getStringExtra("Status").equals(FundRequestStatus.FAILED.toString())) {
                tvStatus.setTextColor(getResources().getColor(android.R.color.holo_red_dark));
                tvStatus.setText(R.string.failed);
                // GONE removes relativeLayout and view from the layout entirely, so they take no
                // space, unlike INVISIBLE.
                relativeLayout.setVisibility(View.GONE);
                view.setVisibility(View.GONE);
            } else if (intent.getStringExtra("Status").equals(FundRequestStatus.REJECTED.toString())) {
                tvStatus.setTextColor(getResources().getColor(android.R.color.holo_red_dark));
                tvStatus.setText(R.string.rejected);
                tvApproveDateText.setText(getResources().getString(R.string.rejected_date) + ":");
                tvApprovedDate.setText(processDate);
            } else if (intent.getStringExtra("Status").equals(FundRequestStatus.PROCESSING.toString())) {
                tvStatus.setTextColor(getResources().getColor(R.color.yellow));
                tvStatus.setText(R.string.processing);
                relativeLayout.setVisibility(View.GONE);
                view.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // This only warns, since the screen shows intent data and needs no connection to fill its
        // fields.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            Snackbar.make(layout, R.string.no_internet, 0).show();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up behaves like Back, returning to the previous screen.
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
