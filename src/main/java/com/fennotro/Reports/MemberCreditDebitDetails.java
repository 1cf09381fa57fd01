/*
 * Shows one member credit or debit entry, taken from the "Details" HashMap extra that the report
 * list attaches when a row is tapped. It uses the same map keys and the same status rule as the
 * list row, and it also shows the member id and remark that the list leaves out. If the extra is
 * absent, every view keeps its layout default.
 */
package com.fennotro.Reports;

import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;
import com.fennotro.instant_pe_india.R;

import app.network.util.NetworkUtils;

import java.util.HashMap;

public class MemberCreditDebitDetails extends AppCompatActivity {

    public LinearLayout contentLayout;
    public TextView memberNameText, memberIdText, dateText, amountText, statusText, remarkText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_credit_debit_details);

        getSupportActionBar().setTitle(R.string.member_credit_debit_report);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        contentLayout = findViewById(R.id.linearLayout);
        memberNameText = findViewById(R.id.tvMemberName);
        memberIdText = findViewById(R.id.tvMemberID);
        dateText = findViewById(R.id.tvDate);
        amountText = findViewById(R.id.tvAmount);
        statusText = findViewById(R.id.tvStatus);
        remarkText = findViewById(R.id.tvRemark);

        Intent intent = getIntent();
        if (intent.hasExtra("Details")) {
            // An unchecked cast; the map is expected to carry the keys the list screen writes:
            // member_name, date, amount, status, member_id and remark.
            HashMap<String, String> map = (HashMap<String, String>) intent.getSerializableExtra("Details");
            memberNameText.setText(map.get("member_name"));
            dateText.setText(map.get("date"));
            amountText.setText(getResources().getString(R.string.rupee) + " " + map.get("amount"));

            // Uses the list screen's rule: status "1" is a credit in green, and any other value is
            // a debit in red.
            if (map.get("status").equals("1")) {
                statusText.setText(R.string.credit);
                statusText.setTextColor(ContextCompat.getColor(this, R.color.green));
            } else {
                statusText.setText(R.string.debit);
                statusText.setTextColor(ContextCompat.getColor(this, android.R.color.holo_red_dark));
            }

            memberIdText.setText(map.get("member_id"));
            remarkText.setText(map.get("remark"));
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // This only warns about a missing network; nothing on this screen uses the network.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            Snackbar.make(contentLayout, R.string.no_internet, Snackbar.LENGTH_LONG).show();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Makes the action bar's up arrow behave like the system back key.
        MemberCreditDebitDetails.this.onBackPressed();
        return super.onSupportNavigateUp();
    }
}
