/*
 * Fetches a recharge summary and shows amount and count for today, yesterday, this month and last
 * month, plus the commission earned. onCreate binds the nine text views and then sends a request
 * with no parameters through ProgressRequest, with this activity as listener. The views must be
 * bound first, because onResponse writes into them when the summary arrives. Each amount is parsed
 * as BigDecimal and shown with two decimals, and each count is shown as the server's text.
 */
package com.fennotro.Reports;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;
import com.fennotro.instant_pe_india.R;

import app.network.util.NetworkUtils;
import app.api.ProgressRequest;
import app.api.ResponseListener;
import app.api.ApiUrls;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;

import org.json.JSONObject;

public class RechargeReport extends AppCompatActivity implements ResponseListener {

    /**
     * Each period has an amount view and a count view; commissionView holds the single top-level
     * commission value.
     */
    public TextView todaysAmountView, todaysCountView, yesterdaysAmountView, yesterdaysCountView, thisMonthAmountView, thisMonthCountView, lastMonthAmountView, lastMonthCountView, commissionView;
    public LinearLayout linearLayout;

    @Override
    public void onResponse(String response, boolean isError) {
        // On an error response the views keep whatever the layout put in them.
        if (!isError) {
            // A single catch covers every block, so a missing key stops all blocks after it. The
            // order is this month, today, yesterday, commission, last month; a missing
            // "todays_recharge" leaves everything but this month unset.
            try {
                JSONObject jsonObject = new JSONObject(response);
                JSONObject thisMonthRecharge = jsonObject.getJSONObject("current_month_recharge");
                String thisMonthCommission = thisMonthRecharge.getString("amount");
                String thisMonthRCount = thisMonthRecharge.getString("r_count");
                // An amount that does not parse is shown as 0.00 instead of stopping the remaining
                // blocks.
                BigDecimal thisMonthAmount;
                try {
                    thisMonthAmount = new BigDecimal(thisMonthCommission);
                } catch (Exception exception) {
                    thisMonthAmount = BigDecimal.ZERO;
                }
                // Rounds half up to two decimals: "12.345" shows as 12.35 and "7" as 7.00;
                // toPlainString keeps large values out of exponent form.
                thisMonthAmountView.setText(thisMonthAmount.setScale(2, RoundingMode.HALF_UP).toPlainString());
                // Counts are shown exactly as the server sends them, with no parsing.
                thisMonthCountView.setText(thisMonthRCount);

                JSONObject todaysRecharge = jsonObject.getJSONObject("todays_recharge");
                String todaysCommission = todaysRecharge.getString("amount");
                String todaysRCount = todaysRecharge.getString("r_count");
                BigDecimal todaysAmount;
                try {
                    todaysAmount = new BigDecimal(todaysCommission);
                } catch (Exception exception) {
                    todaysAmount = BigDecimal.ZERO;
                }
                todaysAmountView.setText(todaysAmount.setScale(2, RoundingMode.HALF_UP).toPlainString());
                todaysCountView.setText(todaysRCount);

                JSONObject yesterdaysRecharge = jsonObject.getJSONObject("yesterdays_recharge");
                String yesterdaysCommission = yesterdaysRecharge.getString("amount");
                String yesterdaysRCount = yesterdaysRecharge.getString("r_count");
                BigDecimal yesterdayAmount;
                try {
                    yesterdayAmount = new BigDecimal(yesterdaysCommission);
                } catch (Exception exception) {
                    yesterdayAmount = BigDecimal.ZERO;
                }
                yesterdaysAmountView.setText(yesterdayAmount.setScale(2, RoundingMode.HALF_UP).toPlainString());
                yesterdaysCountView.setText(yesterdaysRCount);

                // Commission is read from the top level of the response, not from a period object.
                String totalCommission = jsonObject.getString("commission");
                BigDecimal commission;
                try {
                    commission = new BigDecimal(totalCommission);
                } catch (Exception exception) {
                    commission = BigDecimal.ZERO;
                }
                commissionView.setText(commission.setScale(2, RoundingMode.HALF_UP).toPlainString());

                JSONObject lastMonthRecharge = jsonObject.getJSONObject("last_month_recharge");
                String lastMonthCommission = lastMonthRecharge.getString("amount");
                String lastMonthRCount = lastMonthRecharge.getString("r_count");
                BigDecimal lastMonthAmount;
                try {
                    lastMonthAmount = new BigDecimal(lastMonthCommission);
                } catch (Exception exception) {
                    lastMonthAmount = BigDecimal.ZERO;
                }
                lastMonthAmountView.setText(lastMonthAmount.setScale(2, RoundingMode.HALF_UP).toPlainString());
                lastMonthCountView.setText(lastMonthRCount);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_report);
        getSupportActionBar().setTitle(R.string.recharge_report);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        linearLayout = findViewById(R.id.linearLayout);
        commissionView = findViewById(R.id.tvCommissionEarned);
        todaysAmountView = findViewById(R.id.tvTodaysRechargeAmount);
        todaysCountView = findViewById(R.id.tvTodaysTotalRecharge);
        yesterdaysAmountView = findViewById(R.id.tvYesterdaysRechargeAmount);
        yesterdaysCountView = findViewById(R.id.tvYesterdaysTotalRecharge);
        thisMonthAmountView = findViewById(R.id.tvThisMonthRechargeAmount);
        thisMonthCountView = findViewById(R.id.tvThisMonthTotalRecharge);
        lastMonthAmountView = findViewById(R.id.tvLastMonthRechargeAmount);
        lastMonthCountView = findViewById(R.id.tvLastMonthTotalRecharge);
        // The request carries an empty parameter map.
        new ProgressRequest(this, ApiUrls.RECHARGE_REPORT_URL, new HashMap<>(), this, true).execute();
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
        // Only warns while offline; the request from onCreate has already been sent.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            Snackbar snackbar = Snackbar.make(linearLayout, R.string.no_internet, Snackbar.LENGTH_LONG);
            snackbar.show();
        }
    }
}
