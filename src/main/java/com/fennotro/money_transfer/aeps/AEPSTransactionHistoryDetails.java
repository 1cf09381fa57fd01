/*
 * Shows one transaction from the map that AEPSTransactionHistory puts in the "Transaction" extra.
 * It reformats the stored yyyy-MM-dd date as dd/MM/yyyy and colours the status the same way the
 * list rows do. A single commission slot shows either the surcharge or the commission.
 */
package com.fennotro.money_transfer.aeps;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.fennotro.instant_pe_india.R;

import app.api.TransactionStatus;

import app.network.util.NetworkUtils;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class AEPSTransactionHistoryDetails extends AppCompatActivity {

    /**
     * commissionLabelField names what commissionField holds, either commission or surcharge, as
     * chosen at the end of onCreate.
     */
    public TextView dateField, rrnField, operatorField, commissionField, bankField, transactionIdField, amountField, descriptionField, statusField, commissionLabelField;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_a_e_p_s_transaction_history_details);

        getSupportActionBar().setTitle(R.string.transaction_history);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        dateField = findViewById(R.id.tvTransactionDate);
        rrnField = findViewById(R.id.tvRRN);
        operatorField = findViewById(R.id.tvOperator);
        commissionField = findViewById(R.id.tvCommission);
        bankField = findViewById(R.id.tvBank);
        commissionLabelField = findViewById(R.id.tvCommissionLabel);
        transactionIdField = findViewById(R.id.tvTransactionID);
        amountField = findViewById(R.id.tvAmount);
        descriptionField = findViewById(R.id.tvDescription);
        statusField = findViewById(R.id.tvStatus);

        Intent intent = getIntent();
        // Without this extra every field keeps its layout text.
        if (intent.hasExtra("Transaction"))
        {
            // The map comes from AEPSTransactionHistory's onResponse, so amounts are already
            // two-decimal strings and missing values are empty strings rather than null.
            HashMap<String, String> transaction = (HashMap<String, String>) intent.getSerializableExtra("Transaction");
            String rrn = transaction.get("rrn");
            String transactionId = transaction.get("txn_id");
            String operatorId = transaction.get("operator_id");
            String amount = transaction.get("amount");
            String bankName = transaction.get("bank_name");
            String transactionDate = transaction.get("txn_date");
            String status = transaction.get("status");
            String surcharge = transaction.get("surcharge");
            String commission = transaction.get("commission");
            String description = transaction.get("description");
            String operatorName = transaction.get("operator_name");

            // If transactionDate does not start as yyyy-MM-dd, this current time stays and today's
            // date is shown.
            Date date = new Date();
            try {
                date = new SimpleDateFormat("yyyy-MM-dd").parse(transactionDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            String tranDate = new SimpleDateFormat("dd/MM/yyyy").format(date);

            dateField.setText(tranDate);
            rrnField.setText(rrn);
            transactionIdField.setText(transactionId);
            operatorField.setText(operatorName);
            amountField.setText(amount);
            bankField.setText(bankName);
            amountField.setText(amount);
            descriptionField.setText(description);

            // Uses the same status-to-colour mapping as the list rows; an unknown status keeps the
            // layout default.
            if (status.equals(TransactionStatus.SUCCESS.toString())) {
                statusField.setTextColor(getResources().getColor(R.color.green));
                statusField.setText(R.string.success);
            } else if (status.equals(TransactionStatus.FAILED.toString())) {
                statusField.setTextColor(getResources().getColor(android.R.color.holo_red_dark));
                statusField.setText(R.string.failed);
            } else if (status.equals(TransactionStatus.PENDING.toString())) {
                statusField.setTextColor(getResources().getColor(R.color.yellow));
                statusField.setText(R.string.pending);
            }

            // A positive surcharge is shown in place of the commission
            BigDecimal surchargeAmount;
            try {
                surchargeAmount = new BigDecimal(surcharge);
            } catch (Exception e) {
                surchargeAmount = BigDecimal.ZERO;
            }
            // BigDecimal compareTo returns 1 only when the value is larger. The list stores a
            // missing surcharge as "0.00", so a zero or absent surcharge falls to the commission
            // branch. A surcharge of "5.00" shows the Surcharge label with 5.00, while "0.00"
            // shows the commission.
            if (surchargeAmount.compareTo(BigDecimal.ZERO) == 1) {
                commissionLabelField.setText(R.string.surcharge);
                commissionField.setText(surcharge);
            } else {
                commissionLabelField.setText(R.string.commission);
                commissionField.setText(commission);
            }
        }
    }

    /**
     * Only warns when offline; the details still show, since they come from the intent.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (!NetworkUtils.isConnected(this)) {
            Toast.makeText(this, R.string.no_internet, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Up behaves like Back, returning to the list.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
