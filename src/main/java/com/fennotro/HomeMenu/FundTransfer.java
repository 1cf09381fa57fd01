/*
 * Lists members with their wallet balances, filters them by name or display ID, and hands a tapped
 * member to FundTransferItemListener. loadMembers picks the DMT wallet endpoint or the regular
 * members endpoint from isDmtWallet and passes this activity to ProgressRequest as the listener,
 * so onResponse turns the JSON array into MemberItem rows, installs a MemberListAdapter and wires
 * up search and item clicks. onActivityResult handles request code 555, shows the transfer outcome
 * and reloads the members after a success so balances refresh.
 */
package com.fennotro.HomeMenu;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;
import com.fennotro.instant_pe_india.R;

import app.network.util.NetworkUtils;
import app.api.ProgressRequest;
import app.api.ResponseListener;
import app.api.ResultCode;
import app.api.ApiUrls;
import app.listeners.home.FundTransferItemListener;
import app.listeners.home.FundTransferQueryListener;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FundTransfer extends AppCompatActivity implements ResponseListener {

    public LinearLayout rootLayout;
    public ListView memberList;
    public SearchView searchView;
    /**
     * All three flags change only when the launching intent carries all three extras; otherwise
     * they stay false and the regular member list is loaded.
     */
    public Boolean isCredit = false, isDebit = false, isDmtWallet = false;

    /**
     * Static and Serializable, so an instance holds no reference to the activity.
     */
    public static class MemberItem implements Serializable {
        public String customerId, firstName, lastName, balance, customerDisplayId;

        public MemberItem(String customerId, String firstName, String lastName, String balance, String customerDisplayId) {
            this.customerId = customerId;
            this.firstName = firstName;
            this.lastName = lastName;
            this.balance = balance;
            this.customerDisplayId = customerDisplayId;
        }
    }

    /**
     * Shows MemberItem rows and provides a MemberFilter that swaps in a filtered adapter.
     */
    public class MemberListAdapter extends ArrayAdapter<MemberItem> {

        public Context context;
        public int resource;
        /**
         * The list this adapter was built with; getView and the filter both read it.
         */
        public ArrayList<MemberItem> member;
        public MemberFilter memberFilter;

        public MemberListAdapter(Context context, int resource, ArrayList<MemberItem> member) {
            super(context, resource, member);
            this.context = context;
            this.resource = resource;
            this.member = member;
        }

        @Override
        public Filter getFilter() {
            // The filter is created on first request and reused by this adapter afterwards.
            if (memberFilter == null)
                memberFilter = new MemberFilter();

            return memberFilter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(context);
            // Inflates a new row on every call and ignores convertView, so rows are not recycled.
            convertView = inflater.inflate(resource, null);

            TextView id = (TextView) convertView.findViewById(R.id.txtID);
            TextView name = (TextView) convertView.findViewById(R.id.txtName);
            TextView balance = (TextView) convertView.findViewById(R.id.txtBalance);
            TextView tvBalance = (TextView) convertView.findViewById(R.id.tvBalance);
            tvBalance.setText(getResources().getString(R.string.balance) + ":");

            MemberItem item = member.get(position);
            id.setText(item.customerDisplayId);
            name.setText(item.firstName + " " + item.lastName);
            balance.setText("₹ " + item.balance);

            return convertView;
        }

        public class MemberFilter extends Filter{
            @Override
            public FilterResults performFiltering(CharSequence constraint) {
                // Does a case-insensitive substring match against first name, last name and
                // display ID, so "ra" matches any member with "ra" in any of these; a null or
                // empty query returns the full list.
                FilterResults results = new FilterResults();
                if(constraint != null && constraint.length() > 0){
                    ArrayList<MemberItem> tmpList = new ArrayList<>();
                    for(int i = 0; i< member.size(); i++) {
                        MemberItem item = member.get(i);
                        if (item.firstName.toLowerCase().contains(constraint.toString().toLowerCase()) ||
                                item.lastName.toLowerCase().contains(constraint.toString().toLowerCase()) ||
                                item.customerDisplayId.toLowerCase().contains(constraint.toString().toLowerCase())) {
                            tmpList.add(item);
                        }
                    }

                    results.count = tmpList.size();
                    results.values = tmpList;
                }else{
                    results.count = member.size();
                    results.values = member;
                }

                return results;
            }

            @Override
            public void publishResults(CharSequence constraint, FilterResults results) {
                // Installs a new adapter over the matches, so the ListView's adapter after
                // filtering is not the one given to FundTransferQueryListener in onResponse.
                ArrayList<MemberItem> memberItemArrayList = (ArrayList<MemberItem>) results.values;
                MemberListAdapter adapter = new MemberListAdapter(FundTransfer.this, R.layout.list_item_fund_transfer, memberItemArrayList);
                memberList.setAdapter(adapter);
            }
        }
    }

    public FundTransfer() { }

    @Override
    public void onResponse(String result, boolean error) {
        if(!error) {
            ArrayList<MemberItem> memberItems = new ArrayList<MemberItem>();
            try {
                JSONArray list = new JSONArray(result);
                for(int i = 0;i<list.length();i++) {
                    JSONObject obj = list.getJSONObject(i);
                    String id = obj.getString("customer_id");
                    String firstName = obj.getString("first_name");
                    String lastName = obj.getString("last_name");
                    // The DMT wallet balance is used when the object has it, otherwise
                    // wallet_balance.
                    String balance = obj.has("money_transfer_wallet_balance") ? obj.getString("money_transfer_wallet_balance") : obj.getString("wallet_balance");
                    String customerDisplayId = obj.getString("customer_display_id");
                    BigDecimal b;
                    try {
                        b = new BigDecimal(balance);
                    } catch (Exception e){
                        b = BigDecimal.ZERO;
                    }
                    // Balances are shown with two decimals rounded half-up: "100" becomes 100.00
                    // and "12.345" becomes 12.35; a non-numeric balance shows as 0.00.
                    memberItems.add(new MemberItem(id, firstName, lastName, b.setScale(2, RoundingMode.HALF_UP).toPlainString(), customerDisplayId));
                }

                // The adapter and listeners are set only if the whole array parsed, since a
                // JSONException skips this block and keeps the previous list.
                MemberListAdapter adapter = new MemberListAdapter(FundTransfer.this, R.layout.list_item_fund_transfer, memberItems);
                memberList.setAdapter(adapter);
                // The query listener gets this full-list adapter, and the search view has no query
                // listener from this class until the first successful reply.
                searchView.setOnQueryTextListener(new FundTransferQueryListener(FundTransfer.this, adapter));
                memberList.setOnItemClickListener(new FundTransferItemListener(this));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    // Loads the DMT wallet members or the regular member list
    public final void loadMembers() {
        // No parameters are sent; only the URL differs between the two lists.
        HashMap<String, String> params = new HashMap<String, String>();
        String url;
        if(isDmtWallet) {
            url = ApiUrls.DMT_WALLET_MEMBERS;
        } else {
            url = ApiUrls.MEMBERS;
        }
        new ProgressRequest(FundTransfer.this, url, params, FundTransfer.this, true).execute();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 555 returns the transfer outcome in the "Response" extra
        if (requestCode == 555) {
            // Cancelled results or results without data are ignored.
            if (resultCode == RESULT_OK && data != null) {
                String result = data.getStringExtra("Response");
                if (result.equals(ResultCode.FUND_TRANSFER_SUCCESS.toString())) {
                    Snackbar.make(rootLayout, R.string.fund_transfer_successful, 0).show();
                    // Only a successful transfer reloads the list, so the changed balance is
                    // shown.
                    loadMembers();
                } else if (result.equals(ResultCode.INSUFFICIENT_BALANCE.toString())){
                    Snackbar.make(rootLayout, R.string.insufficient_balance, 0).show();
                } else if (result.equals(ResultCode.FUND_TRANSFER_FAILED.toString())){
                    Snackbar.make(rootLayout, R.string.failed_to_transfer_fund, 0).show();
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fund_transfer);

        getSupportActionBar().setTitle(R.string.add_debit_fund);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        rootLayout = (LinearLayout) findViewById(R.id.linearLayout);
        memberList = (ListView) findViewById(R.id.lvMemberList);
        searchView = (SearchView) findViewById(R.id.txtSearch);

        Intent intent = getIntent();
        if (intent.hasExtra("is_credit") && intent.hasExtra("is_debit") && intent.hasExtra("is_dmt_wallet")) {
            isCredit = intent.getBooleanExtra("is_credit", false);
            isDebit = intent.getBooleanExtra("is_debit", false);
            isDmtWallet = intent.getBooleanExtra("is_dmt_wallet", false);
        }

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Fetches members before the click listeners are set; the list and search wiring happen
        // later in onResponse.
        loadMembers();

        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping anywhere on the search view expands it for typing.
                searchView.onActionViewExpanded();
            }
        });

        // The placeholder is added with the list's layout params and registered as its empty view,
        // so it shows when no members are loaded or none match.
        View parentLayout = getLayoutInflater().inflate(R.layout.empty_layout, null);
        addContentView(parentLayout, memberList.getLayoutParams());
        memberList.setEmptyView(parentLayout);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    @Override
    public void onResume() {
        // Each time the screen resumes without a network, a Snackbar warns the user; members are
        // not reloaded here.
        super.onResume();
        if(!NetworkUtils.isNetworkAvailable(FundTransfer.this)) {
            Snackbar.make(rootLayout, R.string.no_internet, 0).show();
        }
    }
}
