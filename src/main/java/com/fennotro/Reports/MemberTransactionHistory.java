/*
 * Lists the members returned by MEMBER_TRANSACTION_HISTORY with a search box and opens a
 * per-member screen on tap. The target depends on isProfitReport, read from the launching intent:
 * it opens MemberProfitReport when the flag is true and MemberTransactionHistoryDetails otherwise.
 * In both cases the tapped MemberItem is passed under "Details". onCreate sends the request with
 * no parameters, and onResponse builds MemberItem rows, installs a MemberHistoryAdapter and binds
 * the query listener to it. Filtering matches first name, last name or display id and swaps a new
 * adapter onto the list.
 */
package com.fennotro.Reports;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;
import com.fennotro.HomeMenu.FundTransfer;
import com.fennotro.instant_pe_india.R;

import app.util.FormUtils;
import app.network.util.NetworkUtils;
import app.api.ApiUrls;
import app.api.ProgressRequest;
import app.api.ResponseListener;
import app.api.ViewUtils;
import app.listeners.reports.TransactionHistoryQueryListener;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class MemberTransactionHistory extends AppCompatActivity implements ResponseListener {

    public LinearLayout rootLayout;
    public ListView memberList;
    public SearchView searchView;
    /**
     * Set once in onCreate and read at each tap to choose the screen to open.
     */
    public Boolean isProfitReport = false;

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
        setContentView(R.layout.activity_member_transaction_history);

        getSupportActionBar().setTitle(R.string.member_transaction_history);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        rootLayout = findViewById(R.id.linearLayout);
        memberList = findViewById(R.id.lvMembers);
        searchView = findViewById(R.id.txtSearch);

        Intent intent = getIntent();
        // The title switches to the profit report whenever the extra is present, even when its
        // value is false.
        if (intent.hasExtra("isProfitReport")) {
            isProfitReport = intent.getBooleanExtra("isProfitReport", false);
            getSupportActionBar().setTitle(R.string.member_profit_report);
        }

        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchView.onActionViewExpanded();
            }
        });

        HashMap<String, String> params = new HashMap<>();
        ProgressRequest request = new ProgressRequest(this, ApiUrls.MEMBER_TRANSACTION_HISTORY, params, this, Boolean.TRUE);
        request.execute();

        View emptyView = getLayoutInflater().inflate(R.layout.empty_layout, null);
        addContentView(emptyView, memberList.getLayoutParams());
        memberList.setEmptyView(emptyView);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    @Override
    public void onResponse(String result, boolean isError) {
        if (!isError) {
            // Rows are MemberItem objects so a tapped one can be passed whole to the next screen.
            ArrayList<FundTransfer.MemberItem> members = new ArrayList<>();
            try {
                JSONArray jsonArray = new JSONArray(result);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    String customerId = jsonObject.getString("customer_id");
                    String firstName = jsonObject.getString("first_name");
                    String lastName = jsonObject.getString("last_name");
                    String balance = jsonObject.getString("wallet_balance");
                    String customerDisplayId = jsonObject.getString("customer_display_id");

                    // A non-numeric wallet balance becomes 0.00 instead of stopping the parse.
                    BigDecimal _balance;
                    try {
                        _balance = new BigDecimal(balance);
                    } catch (Exception e) {
                        _balance = BigDecimal.ZERO;
                    }

                    // The balance is stored already rounded half-up to two places, so "7.125" is
                    // kept as "7.13".
                    members.add(new FundTransfer.MemberItem(customerId, firstName, lastName, _balance.setScale(2, RoundingMode.HALF_UP).toPlainString(), customerDisplayId));
                }
            } catch (Exception e) {
                // A failure stops parsing at that row without telling the user; rows parsed before
                // it are still shown.
                e.printStackTrace();
            }
            // Set even for an empty list, so the empty view from onCreate appears.
            MemberHistoryAdapter memberAdapter = new MemberHistoryAdapter(this, R.layout.member_list_view, members);
            memberList.setAdapter(memberAdapter);

            TransactionHistoryQueryListener transactionHistoryQueryListener = new TransactionHistoryQueryListener(this, memberAdapter);
            searchView.setOnQueryTextListener(transactionHistoryQueryListener);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (!NetworkUtils.isNetworkAvailable(this)) {
            Snackbar.make(rootLayout, R.string.no_internet, BaseTransientBottomBar.LENGTH_LONG).show();
        }
    }

    public class MemberHistoryAdapter extends ArrayAdapter<FundTransfer.MemberItem> {
        public Context context;
        public int layout;
        public ArrayList<FundTransfer.MemberItem> members;
        public MemberHistoryFilter memberFilter;

        public MemberHistoryAdapter(@NonNull Context context, int layout, ArrayList<FundTransfer.MemberItem> members) {
            super(context, layout, members);

            this.context = context;
            this.members = members;
            this.layout = layout;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Every row is inflated anew, so its click listener always captures this row's member.
            convertView = LayoutInflater.from(context).inflate(layout, null);

            TextView member_name = convertView.findViewById(R.id.tvMemberName);
            TextView display_id = convertView.findViewById(R.id.tvDisplayID);

            FundTransfer.MemberItem member = members.get(position);

            FormUtils.setNameText(new StringBuilder().append(member.firstName).append(" "), member.lastName, member_name);
            display_id.setText(member.customerDisplayId);

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent;
                    if (isProfitReport) {
                        intent = new Intent(context, MemberProfitReport.class);
                    } else {
                        intent = new Intent(context, MemberTransactionHistoryDetails.class);
                    }
                    // MemberProfitReport reads this back with getSerializableExtra under the same
                    // key and takes its customerId for the report request.
                    intent.putExtra("Details", member);
                    startActivity(intent);
                }
            });

            ViewUtils.setupItemView(convertView);

            return convertView;
        }

        @Override
        public Filter getFilter() {
            if (memberFilter == null) {
                memberFilter = new MemberHistoryFilter();
            }
            return memberFilter;
        }

        /* Filtering and Search */
        public class MemberHistoryFilter extends Filter {
            @Override
            public FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                // A null or empty query returns the adapter's whole list.
                if (constraint != null && constraint.length() > 0) {
                    ArrayList<FundTransfer.MemberItem> filters = new ArrayList<>();
                    for (int i = 0; i < members.size(); i++) {
                        FundTransfer.MemberItem member = members.get(i);
                        // Each field is matched on its own, case-insensitively, so "12" matches
                        // any display id containing 12, but a query spanning first and last name
                        // with a space between them matches neither field.
                        if (member.firstName.toLowerCase().contains(constraint.toString().toLowerCase())
                                || member.lastName.toLowerCase().contains(constraint.toString().toLowerCase())
                                || member.customerDisplayId.toLowerCase().contains(constraint.toString().toLowerCase())) {
                            filters.add(member);
                        }
                    }
                    results.count = filters.size();
                    results.values = filters;
                } else {
                    results.values = members;
                    results.count = members.size();
                }
                return results;
            }

            @Override
            public void publishResults(CharSequence constraint, FilterResults results) {
                ArrayList<FundTransfer.MemberItem> filteredList = (ArrayList<FundTransfer.MemberItem>) results.values;
                // Installing a new adapter leaves this adapter's members as the complete list that
                // later filtering through it searches.
                MemberHistoryAdapter memberAdapter = new MemberHistoryAdapter(MemberTransactionHistory.this, R.layout.member_list_view, filteredList);
                memberList.setAdapter(memberAdapter);
            }
        }
    }
}
