/*
 * Fetches commission totals for a date range and lists one row per returned record. onCreate fills
 * both date fields with today's date and runs fetchData at once; the date pickers change the range
 * and the search button reruns the fetch. fetchData converts the fields to the server format and
 * sends COMMISSION_REPORT, and onResponse replaces the shown rows with the parsed reply. The
 * search button is handed View.GONE when a request is built and is set visible again at the start
 * of every reply.
 */
package com.fennotro.HomeMenu;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;
import com.fennotro.instant_pe_india.R;

import app.network.util.NetworkUtils;
import app.util.FormUtils;

import app.api.ApiUrls;
import app.api.AppUtils;
import app.api.ProgressRequest;
import app.api.ResponseListener;
import app.api.ViewUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommissionReport extends AppCompatActivity implements ResponseListener {

    public LinearLayout layout;
    /**
     * Both fields hold text in dd/MM/yyyy form, and fetchData and the date pickers parse and write
     * that pattern.
     */
    public EditText fromDate, toDate;
    public Button search;
    /**
     * Container that receives one inflated commission_report_view per record; onResponse empties
     * it first.
     */
    public LinearLayout linearLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commission_report);
        getSupportActionBar().setTitle(R.string.commission_report);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        layout = (LinearLayout) findViewById(R.id.linearLayout);
        fromDate = (EditText) findViewById(R.id.txtFromDate);
        toDate = (EditText) findViewById(R.id.txtToDate);
        search = (Button) findViewById(R.id.btnSearch);
        linearLayout = (LinearLayout) findViewById(R.id.linear);

        // Today's date fills both fields, so the first fetch asks for the current day's report.
        fromDate.setText(new SimpleDateFormat("dd/MM/yyyy").format(new Date()));
        toDate.setText(new SimpleDateFormat("dd/MM/yyyy").format(new Date()));
        fetchData();

        ViewUtils.setupClickableViews(fromDate, toDate, search);
    }

    // Dates are entered as dd/MM/yyyy and sent as yyyy-MM-dd
    public final void fetchData() {
        // The map comes from FormUtils, which is also given the search button and View.GONE;
        // onResponse makes the button visible again.
        HashMap<String, String> data = FormUtils.setVisibilityAndCreateMap(search, View.GONE);
        String startDate = "", endDate = "";
        // A blank field, or one that fails to parse, leaves its date as an empty string, and that
        // value is still encrypted and sent.
        if (!FormUtils.textEquals(fromDate, "")) {
            try {
                // SimpleDateFormat is lenient by default, so out-of-range fields roll over instead
                // of failing; for example, a day of 32 moves into the following month.
                Date fd = new SimpleDateFormat("dd/MM/yyyy").parse(fromDate.getText().toString().trim());
                startDate = new SimpleDateFormat("yyyy-MM-dd").format(fd);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        if (!FormUtils.textEquals(toDate, "")) {
            try {
                Date td = new SimpleDateFormat("dd/MM/yyyy").parse(toDate.getText().toString().trim());
                endDate = new SimpleDateFormat("yyyy-MM-dd").format(td);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        // Both keys are always present in the request, and each value is passed through
        // AppUtils.encrypt.
        data.put("from_date", AppUtils.encrypt(startDate));
        data.put("to_date", AppUtils.encrypt(endDate));

        new ProgressRequest(this, ApiUrls.COMMISSION_REPORT, data, this,
                true).execute();
    }

    @Override
    public void onResponse(String response, boolean status) {
        // The button becomes visible on every reply, including failed ones, so another search can
        // be started.
        search.setVisibility(View.VISIBLE);
        if (status == false) {
            try {
                // Old rows are cleared before parsing, so a new search replaces the results. If
                // the reply is not a JSON array, the list stays empty and the "record not found"
                // message is shown.
                linearLayout.removeAllViews();
                JSONArray array = new JSONArray(response);
                // getString throws on a missing key, which ends the loop early. Rows already added
                // stay, and the catch below only warns if none were added.
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    String rechargeCount = object.getString("recharge_count");
                    String commission = object.getString("commission");
                    String totalCredit = object.getString("total_credit");
                    String totalDebit = object.getString("total_debit");
                    String name = object.getString("name");

                    // An amount that is not a valid number falls back to zero instead of dropping
                    // the row; for example, an empty commission shows as 0.00.
                    BigDecimal Commission, TotalCredit, TotalDebit;
                    try {
                        Commission = new BigDecimal(commission);
                    } catch (Exception e) {
                        Commission = BigDecimal.ZERO;
                    }
                    try {
                        TotalCredit = new BigDecimal(totalCredit);
                    } catch (Exception e) {
                        TotalCredit = BigDecimal.ZERO;
                    }

                    try {
                        TotalDebit = new BigDecimal(totalDebit);
                    } catch (Exception e) {
                        TotalDebit = BigDecimal.ZERO;
                    }

                    View layout = LayoutInflater.from(this).inflate(R.layout.commission_report_view, null);
                    TextView tvUserId = (TextView) layout.findViewById(R.id.tvUserID);
                    TextView tvRecharge = (TextView) layout.findViewById(R.id.tvTotalRecharges);
                    TextView tvCredit = (TextView) layout.findViewById(R.id.tvCreditAmount);
                    TextView tvCommission = (TextView) layout.findViewById(R.id.tvTotalCommission);
                    TextView tvDebit = (TextView) layout.findViewById(R.id.tvDebitAmount);

                    tvUserId.setText(name);
                    tvRecharge.setText(rechargeCount);
                    // setScale(2, HALF_UP) fixes two decimals, so 12.345 becomes 12.35 and 7
                    // becomes 7.00, shown after the rupee string.
                    tvCommission.setText(getResources().getString(R.string.rupee) + " " + Commission.setScale(2, RoundingMode.HALF_UP));
                    tvCredit.setText(getResources().getString(R.string.rupee) + " " + TotalCredit.setScale(2, RoundingMode.HALF_UP));
                    tvDebit.setText(getResources().getString(R.string.rupee) + " " + TotalDebit.setScale(2, RoundingMode.HALF_UP));
                    linearLayout.addView(layout);
                }

                // No rows after a clean parse means the reply was an empty array.
                if (linearLayout.getChildCount() <= 0) {
                    Snackbar.make(layout, R.string.record_not_found, Snackbar.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                if (linearLayout.getChildCount() <= 0) {
                    Snackbar.make(layout, R.string.record_not_found, Snackbar.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Reruns fetchData with whatever the two fields hold now.
     */
    public void onSearchClick(View v) {
        fetchData();
    }

    /**
     * Opens a date picker preset to the field's date, or to today when the field is blank. Picking
     * a date only rewrites the field; the report is fetched on the next search.
     */
    public void onFromDateClick(View v) {
        Date date;
        final Calendar c = Calendar.getInstance();
        if (!FormUtils.textEquals(fromDate, "")) {
            try {
                date = new SimpleDateFormat("dd/MM/yyyy").parse(fromDate.getText().toString().trim());
            } catch (ParseException e) {
                date = FormUtils.dateOnParseError(e);
            }
            // When parsing fails, the date comes from FormUtils.dateOnParseError before the
            // calendar is set.
            c.setTime(date);
        }
        int mYear = c.get(Calendar.YEAR);
        int mMonth = c.get(Calendar.MONTH);
        int mDay = c.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(this,
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        Date date;
                        try {
                            // DatePicker months start at zero, hence the + 1. Picking day 7 in
                            // month index 2 builds the text 7/3/ followed by the year, which is
                            // parsed and then written back through FormUtils in the dd/MM/yyyy
                            // pattern.
                            date = new SimpleDateFormat("dd/MM/yyyy").parse(dayOfMonth + "/" + (monthOfYear + 1) +
                                    "/" + year);
                        } catch (ParseException e) {
                            date = FormUtils.dateOnParseError(e);
                        }
                        String f = FormUtils.formatDate("dd/MM/yyyy", date);
                        fromDate.setText(f);
                    }
                }, mYear, mMonth, mDay);

        FormUtils.showDatePickerDialog(datePickerDialog.getDatePicker(), datePickerDialog);
    }

    /**
     * Works the same way as onFromDateClick, but reads and writes the to-date field.
     */
    public void onToDateClick(View v) {
        Date date;
        final Calendar c = Calendar.getInstance();
        if (!FormUtils.textEquals(toDate, "")) {
            try {
                date = new SimpleDateFormat("dd/MM/yyyy").parse(toDate.getText().toString().trim());
            } catch (ParseException e) {
                date = FormUtils.dateOnParseError(e);
            }
            c.setTime(date);
        }
        int mYear = c.get(Calendar.YEAR);
        int mMonth = c.get(Calendar.MONTH);
        int mDay = c.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(this,
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        Date date;
                        try {
                            date = new SimpleDateFormat("dd/MM/yyyy").parse(dayOfMonth + "/" + (monthOfYear + 1) +
                                    "/" + year);
                        } catch (ParseException e) {
                            date = FormUtils.dateOnParseError(e);
                        }
                        String f = FormUtils.formatDate("dd/MM/yyyy", date);
                        toDate.setText(f);
                    }
                }, mYear, mMonth, mDay);

        FormUtils.showDatePickerDialog(datePickerDialog.getDatePicker(), datePickerDialog);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (NetworkUtils.isConnected(this) == true) {
        } else {
            // Without a connection the screen only shows a Snackbar; the request is not repeated.
            Snackbar.make(layout, R.string.no_internet, Snackbar.LENGTH_LONG).show();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The up arrow behaves like the back button and closes this screen.
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
