/*
 * Requests DMT commission records for the from/to dates, shows each record in a list row, and sums
 * the commission column into a total above the list. The date fields are filled and converted by
 * DMTTransactionHistory's static pickDate and serverDate, so both screens read and send dates the
 * same way. A search runs once on creation with empty fields and again on each search click, and
 * each reply replaces the list.
 */
package com.fennotro.money_transfer.dmt;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.fennotro.instant_pe_india.R;

import app.api.ApiUrls;
import app.api.AppUtils;
import app.api.ProgressRequest;
import app.api.ResponseListener;
import app.network.util.NetworkUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The commission earned on DMT transfers, filtered by an optional date range, with the total
 * over the rows shown.
 */
public class DMTMyEarning extends AppCompatActivity implements ResponseListener {

    public EditText fromDateField, toDateField;
    public ListView earningList;
    public TextView totalCommissionView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_d_m_t_my_earning);

        getSupportActionBar().setTitle(R.string.my_earning);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        fromDateField = findViewById(R.id.txtFromDate);
        toDateField = findViewById(R.id.txtToDate);
        earningList = findViewById(R.id.lvEarning);
        totalCommissionView = findViewById(R.id.tvTotalCommission);

        // Runs while the fields are still empty, so both dates go out as empty strings; the view
        // argument is not read.
        onSearchClick(null);

        // Shown whenever the adapter has no rows, including after an unreadable reply clears the
        // list.
        View emptyView = getLayoutInflater().inflate(R.layout.empty_layout, null);
        addContentView(emptyView, earningList.getLayoutParams());
        earningList.setEmptyView(emptyView);
    }

    public void onFromDateClick(View view) {
        DMTTransactionHistory.pickDate(this, fromDateField);
    }

    public void onToDateClick(View view) {
        DMTTransactionHistory.pickDate(this, toDateField);
    }

    public void onSearchClick(View view) {
        HashMap<String, String> params = new HashMap<>();
        // A date that is blank or not in dd/MM/yyyy form is sent as an empty string rather than
        // blocking the search.
        params.put("from_date", AppUtils.encrypt(DMTTransactionHistory.serverDate(fromDateField)));
        params.put("to_date", AppUtils.encrypt(DMTTransactionHistory.serverDate(toDateField)));
        new ProgressRequest(this, ApiUrls.DMT_MY_EARNING, params, this, true).execute();
    }

    @Override
    public void onResponse(String response, boolean isError) {
        if (!isError) {
            // [{"txn_id","beneficiary_name","amount","commission","txn_date"}]
            ArrayList<JSONObject> items = new ArrayList<>();
            // BigDecimal keeps the sum exact: commissions "1.50" and "2.255" add to 3.755, which
            // the total line rounds half-up to 3.76.
            BigDecimal total = BigDecimal.ZERO;
            try {
                JSONArray jsonArray = new JSONArray(response);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject item = jsonArray.getJSONObject(i);
                    // A commission that is missing or not a number throws here and sends the whole
                    // reply to the catch, so one bad row hides every row.
                    total = total.add(new BigDecimal(item.getString("commission")));
                    items.add(item);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // On failure the total and the list are both cleared, so figures from an earlier
                // search do not stay on screen.
                totalCommissionView.setText("");
                earningList.setAdapter(new EarningAdapter(this, R.layout.dmt_wallet_view, new ArrayList<JSONObject>()));
                Toast.makeText(this, "Unable to read earnings", Toast.LENGTH_LONG).show();
                return;
            }
            // The total always shows two decimals; an empty array leaves it at zero and prints
            // 0.00.
            totalCommissionView.setText(getResources().getString(R.string.commission) + ": \u20B9 " + total.setScale(2, RoundingMode.HALF_UP).toPlainString());
            earningList.setAdapter(new EarningAdapter(this, R.layout.dmt_wallet_view, items));
        }
    }

    public class EarningAdapter extends ArrayAdapter<JSONObject> {
        public int layoutResId;

        public EarningAdapter(Context context, int resource, ArrayList<JSONObject> objects) {
            super(context, resource, objects);
            layoutResId = resource;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each row is inflated afresh, and optString shows an empty string for any missing
            // field instead of failing.
            convertView = LayoutInflater.from(getContext()).inflate(layoutResId, null);
            JSONObject item = getItem(position);
            ((TextView) convertView.findViewById(R.id.txt1)).setText(item.optString("beneficiary_name"));
            ((TextView) convertView.findViewById(R.id.txt2)).setText(item.optString("txn_date"));
            ((TextView) convertView.findViewById(R.id.txt3)).setText("\u20B9 " + item.optString("commission"));
            ((TextView) convertView.findViewById(R.id.txt4)).setText(getResources().getString(R.string.amount) + ": \u20B9 " + item.optString("amount"));
            ((TextView) convertView.findViewById(R.id.tvTransactionID)).setText("Tx. ID " + item.optString("txn_id"));
            return convertView;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only a warning; searches still go out while offline.
        if (!NetworkUtils.isConnected(this)) {
            Toast.makeText(this, R.string.no_internet, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
