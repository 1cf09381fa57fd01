/*
 * Asks the server for the member's earnings whose date range starts and ends today, then fills a
 * list with one row per record and three totals beneath it. onCreate builds the request with
 * today's date, and onResponse sums the amounts as BigDecimal so decimal amounts add exactly; an
 * error response changes nothing on screen. onResume only warns when the network is down and does
 * not resend the request.
 */
package com.fennotro.Reports;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;
import com.fennotro.instant_pe_india.R;

import app.api.ApiUrls;
import app.api.AppUtils;
import app.api.ProgressRequest;
import app.api.ResponseListener;
import app.network.util.NetworkUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Today's sales: the member's recharges of today (the earnings list for today's date) with their
 * count, total amount and total commission.
 */
public class TodaysSalesReport extends AppCompatActivity implements ResponseListener {

    public LinearLayout linearLayout;
    public TextView totalSalesView, totalCountView, totalCommissionView;
    public ListView salesList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_todays_sales_report);
        getSupportActionBar().setTitle(R.string.todays_sales_report);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        linearLayout = findViewById(R.id.linearLayout);
        totalSalesView = findViewById(R.id.tvTotalSales);
        totalCountView = findViewById(R.id.tvTotalCount);
        totalCommissionView = findViewById(R.id.tvTotalCommission);
        salesList = findViewById(R.id.lvSales);

        // Formatted in the device's default time zone as year-month-day; using the same value for
        // from_date and to_date limits the range to one day.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        HashMap<String, String> params = new HashMap<>();
        params.put("id", AppUtils.encrypt(AppUtils.userToken));
        params.put("from_date", AppUtils.encrypt(today));
        params.put("to_date", AppUtils.encrypt(today));
        new ProgressRequest(this, ApiUrls.MY_EARNING, params, this, true).execute();
    }

    @Override
    public void onResponse(String response, boolean isError) {
        if (!isError) {
            ArrayList<String> rows = new ArrayList<>();
            BigDecimal sales = BigDecimal.ZERO;
            BigDecimal commission = BigDecimal.ZERO;
            int count = 0;
            try {
                // A body that is not a JSON array throws here and skips the loop, so the screen
                // shows the empty-list row and zero totals.
                JSONArray jSales = new JSONArray(response);
                for (int i = 0; i < jSales.length(); i++) {
                    JSONObject jRecord = jSales.getJSONObject(i);
                    BigDecimal amount, credit;
                    // A non-numeric amount counts as zero, as in MyEarning.
                    try { amount = new BigDecimal(jRecord.getString("recharge_amount")); } catch (Exception e) { amount = BigDecimal.ZERO; }
                    // getString throws when the key is absent, so a record with no credit_amount
                    // also adds zero commission.
                    try { credit = new BigDecimal(jRecord.getString("credit_amount")); } catch (Exception e) { credit = BigDecimal.ZERO; }
                    sales = sales.add(amount);
                    commission = commission.add(credit);
                    // stripTrailingZeros drops decimals that add nothing and toPlainString keeps
                    // the result out of exponent form: 100.00 becomes 1E+2 and then prints as 100,
                    // and 12.50 prints as 12.5. If number or operator_name is missing, the outer
                    // catch ends the loop after this record's amounts were summed but before it is
                    // counted or listed.
                    rows.add(jRecord.getString("number") + "  " + jRecord.getString("operator_name") + "  ₹ " + amount.stripTrailingZeros().toPlainString());
                    count++;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // With no rows the placeholder keeps the list from looking blank, while the count
            // stays 0.
            if (rows.isEmpty()) {
                rows.add(getResources().getString(R.string.no_sales_today));
            }
            // Totals are shown with two decimals, rounding half up: 12.345 shows as 12.35 and zero
            // as 0.00.
            totalSalesView.setText(getResources().getString(R.string.total_sales) + ": ₹ " + sales.setScale(2, RoundingMode.HALF_UP).toPlainString());
            totalCountView.setText(getResources().getString(R.string.total_recharges) + ": " + count);
            totalCommissionView.setText(getResources().getString(R.string.total_commission) + ": ₹ " + commission.setScale(2, RoundingMode.HALF_UP).toPlainString());
            salesList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!NetworkUtils.isNetworkAvailable(this)) {
            Snackbar.make(linearLayout, R.string.no_internet, Snackbar.LENGTH_LONG).show();
        }
    }
}
