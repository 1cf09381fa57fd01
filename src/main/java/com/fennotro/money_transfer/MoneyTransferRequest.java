/*
 * Picks one of six confirmation messages from two intent extras, the activation type asked for and
 * whether the server's reply code was SUBMITTED, and shows it in a single text view.
 */
package com.fennotro.money_transfer;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.fennotro.instant_pe_india.R;

import app.api.ResultCode;
import app.common.api.ActivationType;

/**
 * Shows the state of an activation request: RequestType is the ActivationType asked for, Response
 * the server's SUBMITTED or ALREADY_SUBMITTED code.
 */
public class MoneyTransferRequest extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_money_transfer_request);

        getSupportActionBar().setTitle(R.string.money_transfer);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        Intent intent = getIntent();
        // A missing RequestType reads as 0 and is then matched against the types below like any
        // other value.
        Integer requestType = intent.getIntExtra("RequestType", 0);
        // Only the exact SUBMITTED string counts as success; a missing extra or any other code,
        // ALREADY_SUBMITTED included, selects the already-submitted text.
        boolean submitted = ResultCode.SUBMITTED.toString().equals(intent.getStringExtra("Response"));

        int message;
        if (requestType.compareTo(ActivationType.DMT) == 0) {
            message = submitted ? R.string.dmt_activation_request_submitted_successfully : R.string.dmt_activation_request_already_submitted;
        } else if (requestType.compareTo(ActivationType.AEPS) == 0) {
            message = submitted ? R.string.aeps_activation_request_submitted_successfully : R.string.aeps_activation_request_already_submitted;
        } else {
            // Any type other than DMT and AEPS gets the general money-transfer wording.
            message = submitted ? R.string.money_transfer_service_request_submitted_successfully : R.string.money_transfer_service_request_already_submitted;
        }
        TextView messageText = findViewById(R.id.textMessage);
        messageText.setText(message);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
