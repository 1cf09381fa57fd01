/*
 * Lists the members returned by the MEMBER_LIST request with their name, mobile number and
 * balance, and lets the user search by name and call a member. onCreate sends the request with no
 * parameters, and onResponse turns the JSON array into string maps. It then installs a
 * MemberReportAdapter and a query listener built around that adapter. Tapping a row stores its
 * number in the adapter's selectedMobile and dials it, requesting CALL_PHONE first when it is not
 * granted. The activity forwards the permission result to whatever adapter the list holds at that
 * moment, which places the pending call. Filtering does not change the adapter it runs on; it
 * builds a new adapter over the matching rows and sets that on the list.
 */
package com.fennotro.Reports;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;
import com.fennotro.instant_pe_india.R;

import app.util.FormUtils;
import app.network.util.NetworkUtils;
import app.api.ApiUrls;
import app.api.ProgressRequest;
import app.api.ResponseListener;
import app.api.ViewUtils;
import app.listeners.reports.MemberReportQueryListener;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class MemberReport extends AppCompatActivity implements ResponseListener {

    public LinearLayout rootLayout;
    public ListView memberList;
    public SearchView searchView;

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
        setContentView(R.layout.activity_member_report);

        getSupportActionBar().setTitle(R.string.member_report);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        rootLayout = findViewById(R.id.linearLayout);
        memberList = findViewById(R.id.lvMembers);
        searchView = findViewById(R.id.txtSearch);

        // Tapping anywhere on the search view expands it, not only its icon.
        searchView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                searchView.onActionViewExpanded();
            }
        });

        // The member list request carries no parameters.
        HashMap<String, String> params = new HashMap<>();
        ProgressRequest request = new ProgressRequest(this, ApiUrls.MEMBER_LIST, params, this, Boolean.TRUE);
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
            // Each member becomes a map keyed member_name, mobile_number and balance; getView and
            // the filter read these same keys back.
            ArrayList<HashMap<String, String>> members = new ArrayList<>();
            try {
                JSONArray jsonArray = new JSONArray(result);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    String firstName = jsonObject.getString("first_name");
                    String lastName = jsonObject.getString("last_name");
                    String mobile = jsonObject.getString("mobile");
                    String _bal = jsonObject.getString("wallet_balance");

                    // A non-numeric balance shows as 0.00 instead of stopping the parse.
                    BigDecimal balance;
                    try {
                        balance = new BigDecimal(_bal);
                    } catch (Exception e) {
                        balance = BigDecimal.ZERO;
                    }

                    HashMap<String, String> member = new HashMap<>();
                    member.put("member_name", firstName + " " + lastName);
                    member.put("mobile_number", mobile);
                    // Balances are rounded half-up to two places, so "2.5" shows 2.50 and "3.456"
                    // shows 3.46.
                    member.put("balance", balance.setScale(2, RoundingMode.HALF_UP).toPlainString());
                    members.add(member);
                }
            } catch (Exception e) {
                // Any failure stops the loop at the failing row; earlier rows are still listed,
                // and the snackbar tells the user that some records are missing.
                e.printStackTrace();
                Snackbar.make(rootLayout, "Some member records could not be loaded", BaseTransientBottomBar.LENGTH_LONG).show();
            }
            // The adapter is set even when the list is empty, so the empty view registered in
            // onCreate shows.
            MemberReportAdapter memberAdapter = new MemberReportAdapter(this, R.layout.member_view, members);
            memberList.setAdapter(memberAdapter);

            // The query listener is bound to this first adapter, which keeps the full member list.
            MemberReportQueryListener memberReportQueryListener = new MemberReportQueryListener(this, memberAdapter);
            searchView.setOnQueryTextListener(memberReportQueryListener);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The forwarded result goes to the adapter on the list now; that adapter drew the row that
        // was tapped, so its selectedMobile holds the number to call.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The list's adapter asked for the permission; its callback places the pending call.
        ((MemberReportAdapter) memberList.getAdapter()).onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();

        if (!NetworkUtils.isNetworkAvailable(this)) {
            Snackbar.make(rootLayout, R.string.no_internet, BaseTransientBottomBar.LENGTH_LONG).show();
        }
    }

    /**
     * Implements the permission callback, but results reach it only because the activity forwards
     * them.
     */
    public class MemberReportAdapter extends ArrayAdapter<HashMap<String, String>> implements ActivityCompat.OnRequestPermissionsResultCallback {
        public Context context;
        public int layout;
        public MemberReportFilter memberFilter;
        public ArrayList<HashMap<String, String>> members;
        /**
         * Number from the most recently tapped row, kept across the permission dialog so that a
         * grant can dial it.
         */
        public String selectedMobile;

        public MemberReportAdapter(@NonNull Context context, int layout, ArrayList<HashMap<String, String>> members) {
            super(context, layout, members);

            this.context = context;
            this.members = members;
            this.layout = layout;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh view is inflated for every row and convertView is never reused, so the click
            // listener below always belongs to this row.
            convertView = LayoutInflater.from(context).inflate(layout, null);

            TextView member_name = convertView.findViewById(R.id.tvMemberName);
            TextView mobile_number = convertView.findViewById(R.id.tvMobileNumber);
            TextView balance = convertView.findViewById(R.id.tvBalance);
            ImageView makeCall = convertView.findViewById(R.id.ivCall);

            HashMap<String, String> member = members.get(position);

            member_name.setText(member.get("member_name"));
            mobile_number.setText(member.get("mobile_number"));
            balance.setText(member.get("balance"));

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The number is read back from the row's text view, which getView filled from
                    // the member's mobile_number.
                    selectedMobile = FormUtils.getTextValue(mobile_number);
                    // Both branches send the same request with code 6479, the code
                    // onRequestPermissionsResult matches on.
                    if (ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        if (ActivityCompat.shouldShowRequestPermissionRationale(MemberReport.this, Manifest.permission.CALL_PHONE)) {
                            ActivityCompat.requestPermissions(MemberReport.this, new String[]{Manifest.permission.CALL_PHONE}, 6479);
                        } else {
                            ActivityCompat.requestPermissions(MemberReport.this, new String[]{Manifest.permission.CALL_PHONE}, 6479);
                        }
                    } else {
                        // If the permission is already granted, the number is dialled straight
                        // away with no dialog.
                        callMember(selectedMobile);
                    }
                }
            });

            ViewUtils.setupItemView(convertView);

            return convertView;
        }

        @Override
        public Filter getFilter() {
            // Created lazily, once per adapter.
            if (memberFilter == null) {
                memberFilter = new MemberReportFilter();
            }
            return memberFilter;
        }

        /* Filtering and Search */
        public class MemberReportFilter extends Filter {
            @Override
            public FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                // A null or empty query returns this adapter's whole list.
                if (constraint != null && constraint.length() > 0) {
                    ArrayList<HashMap<String, String>> filters = new ArrayList<>();
                    for (int i = 0; i < members.size(); i++) {
                        HashMap<String, String> member = members.get(i);
                        // Case-insensitive substring match on the combined name only, so a query
                        // "AB" matches any name containing "ab"; mobile numbers are not searched.
                        if (member.get("member_name").toLowerCase().contains(constraint.toString().toLowerCase())) {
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
                // A new adapter is set instead of refreshing this one, so this adapter's members
                // stay the complete list for later searches through it.
                ArrayList<HashMap<String, String>> filteredList = (ArrayList<HashMap<String, String>>) results.values;
                MemberReportAdapter memberAdapter = new MemberReportAdapter(MemberReport.this, R.layout.member_view, filteredList);
                memberList.setAdapter(memberAdapter);
            }
        }

        public final void callMember(String mobile) {
            Intent call = new Intent(Intent.ACTION_CALL);
            // The stored number gets +91 prepended, so a stored number N is dialled as "tel:+91N".
            call.setData(Uri.parse("tel:+91" + mobile));
            startActivity(call);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            switch (requestCode) {
                case 6479: {
                    // An empty grantResults, as when the dialog is dismissed, is treated like a
                    // denial and shows the snackbar.
                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        callMember(selectedMobile);
                    } else {
                        Snackbar.make(rootLayout, R.string.permission_denied, BaseTransientBottomBar.LENGTH_LONG).show();
                    }
                    break;
                }
            }
        }
    }
}
