/*
 * Copies up to fourteen string extras from the launching intent into fixed text views and closes
 * when Done is pressed.
 */
package com.fennotro.money_transfer.dmt;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.fennotro.instant_pe_india.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Shows the result of a transfer as DMTMoneyTransfer or GPMoneyTransfer passed it. Only the
 * Go-Processing path passes TransactionDate; without it the time of opening is shown.
 */
public class DMTReceipt extends AppCompatActivity {
    /**
     * Parallel to viewIds: the key at each index fills the view at the same index, so both arrays
     * must keep the same length and order.
     */
    public final String[] extraKeys = {"BeneficiaryCode", "BeneficiaryName", "AccountNumber", "Bank", "IFSCode", "Mode", "Amount", "ReferenceNumber", "RequestID", "Message", "SuccessAmount", "FailedAmount", "CCF", "TransactionDate"};
    public final int[] viewIds = {R.id.tvBeneficiaryCode, R.id.tvBeneficiaryName, R.id.tvAccountNumber, R.id.tvBank, R.id.tvIFSCCode, R.id.tvMode, R.id.tvAmount, R.id.tvReferenceNumber, R.id.tvRequestID, R.id.tvMessage, R.id.tvSuccessAmount, R.id.tvFailedAmount, R.id.tvCCF, R.id.tvTransactionDate};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_d_m_t_receipt);

        getSupportActionBar().setTitle(R.string.domestic_money_transfer);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        Intent intent = getIntent();
        for (int i = 0; i < extraKeys.length; i++) {
            TextView textView = findViewById(viewIds[i]);
            // A missing extra sets null, which the view shows as empty.
            textView.setText(intent.getStringExtra(extraKeys[i]));
        }
        // The fallback overwrites the empty date view with the local day/month/year followed by a
        // 12-hour time with AM/PM, such as 03:07:09 PM.
        if (!intent.hasExtra("TransactionDate")) {
            TextView dateView = findViewById(R.id.tvTransactionDate);
            dateView.setText(new SimpleDateFormat("dd/MM/yyyy hh:mm:ss aa").format(new Date()));
        }
    }

    public void onDoneClick(View view) {
        // Just closes the receipt and returns to whichever screen is below it.
        finish();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
