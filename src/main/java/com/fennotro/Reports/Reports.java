/*
 * Lists the available reports and opens the one that is tapped. Three reports are always listed;
 * four member reports are added for accounts whose display ID starts with "DT" or "MD".
 * SettingsAdapter receives the names together with an icon array, and the click handler maps each
 * list position to an activity. Positions are only correct because names are added in the same
 * order as the switch cases.
 */
package com.fennotro.Reports;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;
import com.fennotro.instant_pe_india.R;

import app.network.util.NetworkUtils;
import app.api.AppUtils;
import app.api.SettingsAdapter;

import java.util.ArrayList;

public class Reports extends AppCompatActivity {

    public ListView reportsList;
    public LinearLayout linearLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reports);
        getSupportActionBar().setTitle(R.string.reports);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        linearLayout = findViewById(R.id.linearLayout);

        reportsList = findViewById(R.id.lvReports);
        // Order matters: each name's index is the position the click handler switches on.
        ArrayList<String> names = new ArrayList<>();
        names.add(getResources().getString(R.string.todays_sales_report));
        names.add(getResources().getString(R.string.recharge_report));
        names.add(getResources().getString(R.string.transaction_report));
        // Member reports are listed only for "DT" and "MD" accounts
        if (AppUtils.userProfile.customerDisplayId.startsWith("DT") || AppUtils.userProfile.customerDisplayId.startsWith("MD")) {
            names.add(getResources().getString(R.string.member_credit_debit_report));
            names.add(getResources().getString(R.string.member_report));
            names.add(getResources().getString(R.string.member_transaction_history));
            names.add(getResources().getString(R.string.member_profit_report));
        }

        // Always seven icons in the same order as the full name list, even when only the first
        // three names are added.
        int[] imageIDs = {R.drawable.ic_baseline_ballot_24, R.drawable.ic_baseline_history_24, R.drawable.ic_baseline_list_alt_24, R.drawable.ic_baseline_group_24, R.drawable.ic_baseline_contact_phone_24, R.drawable.ic_format_list_bulleted_purple_40dp, R.drawable.ic_assessment_purple_40dp};
        SettingsAdapter settingsAdapter = new SettingsAdapter(this, names, imageIDs);
        reportsList.setAdapter(settingsAdapter);

        reportsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent;
                // Positions 3 to 6 exist only when the member reports were added. Position 5 opens
                // MemberTransactionHistory plainly, while position 6 opens the same screen with
                // "isProfitReport" set to true.
                switch (position) {
                    case 0:
                        intent = new Intent(Reports.this, TodaysSalesReport.class);
                        startActivity(intent);
                        break;
                    case 1:
                        intent = new Intent(Reports.this, RechargeReport.class);
                        startActivity(intent);
                        break;
                    case 2:
                        intent = new Intent(Reports.this, TransactionReport.class);
                        startActivity(intent);
                        break;
                    case 3:
                        intent = new Intent(Reports.this, MemberCreditDebit.class);
                        startActivity(intent);
                        break;
                    case 4:
                        intent = new Intent(Reports.this, MemberReport.class);
                        startActivity(intent);
                        break;
                    case 5:
                        intent = new Intent(Reports.this, MemberTransactionHistory.class);
                        startActivity(intent);
                        break;
                    case 6:
                        intent = new Intent(Reports.this, MemberTransactionHistory.class);
                        intent.putExtra("isProfitReport", true);
                        startActivity(intent);
                }
            }
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Finishes the screen the same way the back button does.
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only warns while offline; the list is local and still works.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            Snackbar snackbar = Snackbar.make(linearLayout, R.string.no_internet, Snackbar.LENGTH_LONG);
            snackbar.show();
        }
    }
}
