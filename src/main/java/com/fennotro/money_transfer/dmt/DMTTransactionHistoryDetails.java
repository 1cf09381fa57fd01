/*
 * Copies one transfer record into the detail views. onCreate reads the serializable "Transaction"
 * map from the launching intent and fills ten TextViews, pairing keys[i] with viewIds[i]. The
 * "status" entry goes to DMTTransactionHistory.showStatus instead. The Up arrow closes the screen
 * the same way Back does.
 */
package com.fennotro.money_transfer.dmt;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.fennotro.instant_pe_india.R;

import java.util.HashMap;

/**
 * Shows one DMT transfer row that DMTTransactionHistory passes as the "Transaction" map.
 */
public class DMTTransactionHistoryDetails extends AppCompatActivity {
    /**
     * Parallel to viewIds: keys[i] names the map entry shown in viewIds[i], so both arrays need
     * the same length and order. For example, index 8 puts "amount" into tvAmount.
     */
    public final String[] keys = {"txn_date", "txn_id", "ref_no", "beneficiary_name", "account_number", "bank_name", "ifsc", "mode", "amount", "ccf"};
    public final int[] viewIds = {R.id.tvTransactionDate, R.id.tvTransactionID, R.id.tvReferenceNumber, R.id.tvBeneficiaryName, R.id.tvAccountNumber, R.id.tvBank, R.id.tvIFSCCode, R.id.tvMode, R.id.tvAmount, R.id.tvCCF};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_d_m_t_transaction_history_details);

        getSupportActionBar().setTitle(R.string.transaction_history);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        Intent intent = getIntent();
        // Without the extra, every view keeps its layout text. The cast below assumes the extra is
        // a HashMap of String to String.
        if (intent.hasExtra("Transaction")) {
            HashMap<String, String> transaction = (HashMap<String, String>) intent.getSerializableExtra("Transaction");
            for (int i = 0; i < keys.length; i++) {
                TextView textView = findViewById(viewIds[i]);
                textView.setText(transaction.get(keys[i]));
            }
            // "status" is not in keys. It is rendered on tvStatus by
            // DMTTransactionHistory.showStatus rather than set as plain text.
            DMTTransactionHistory.showStatus((TextView) findViewById(R.id.tvStatus), transaction.get("status"));
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The Up arrow acts as Back, which closes this screen; the superclass result is still
        // returned.
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
