/*
 * Shows one member's recharge entries and totals between two dates. onCreate fills both date
 * fields with today and reads the member passed under "Details"; when that extra is present it
 * stores the member's customer id and calls loadReport at once, and onSearchClick calls it again
 * later. loadReport turns the dd/MM/yyyy field text into yyyy-MM-dd, encrypts the member id and
 * both dates, and sends them through ProgressRequest with this activity as listener. The reply
 * therefore arrives in onResponse, which parses a JSON array into list rows and running totals.
 * memberId is the shared state between these steps and stays empty when no "Details" extra
 * arrived.
 */
package com.fennotro.Reports;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;
import com.fennotro.HomeMenu.FundTransfer;
import com.fennotro.HomeMenu.MyEarning;
import com.fennotro.instant_pe_india.R;

import app.util.FormUtils;
import app.network.util.NetworkUtils;
import app.api.ApiUrls;
import app.api.AppUtils;
import app.api.ProgressRequest;
import app.api.ResponseListener;
import app.listeners.reports.ProfitReportItemListener;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MemberProfitReport extends AppCompatActivity implements ResponseListener {

    public LinearLayout rootLayout;
    public EditText fromDateInput, toDateInput;
    public ListView reportList;
    public TextView rechargeAmountView, commissionView;
    /**
     * Customer id taken from the "Details" extra; loadReport reads it on every call, so it must be
     * set before the first request or an empty id is sent.
     */
    public String memberId = "";

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
        setContentView(R.layout.activity_member_profit_report);

        rootLayout = findViewById(R.id.linearLayout);
        fromDateInput = findViewById(R.id.txtFromDate);
        toDateInput = findViewById(R.id.txtToDate);
        Button searchButton = findViewById(R.id.btnSearch);
        reportList = findViewById(R.id.lvReport);
        rechargeAmountView = findViewById(R.id.tvRechargeAmount);
        commissionView = findViewById(R.id.tvCommission);

        getSupportActionBar().setTitle(R.string.member_profit_report);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Both fields start at today, so the first request sends the same day as from_date and
        // to_date.
        fromDateInput.setText(new SimpleDateFormat("dd/MM/yyyy").format(new Date()));
        toDateInput.setText(new SimpleDateFormat("dd/MM/yyyy").format(new Date()));

        Intent intent = getIntent();
        // Without the extra, no request is sent until onSearchClick, and it then goes out with an
        // empty memberId.
        if (intent.hasExtra("Details")) {
            FundTransfer.MemberItem member = (FundTransfer.MemberItem) intent.getSerializableExtra("Details");
            getSupportActionBar().setSubtitle(member.firstName + " " + member.lastName + " (" + member.customerDisplayId + ")");
            // Set before loadReport because loadReport encrypts this field as the "id" parameter.
            memberId = member.customerId;
            loadReport();
        }

        // The empty layout is added over the content with the list's layout params and registered
        // as the list's empty view, so it shows while the list has no adapter or no rows.
        View emptyView = getLayoutInflater().inflate(R.layout.empty_layout, null);
        addContentView(emptyView, reportList.getLayoutParams());
        reportList.setEmptyView(emptyView);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The up arrow behaves exactly like the back button.
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    @Override
    public void onResponse(String result, boolean isError) {
        // On an error reply nothing is touched, so the list and totals keep what the previous
        // response put there.
        if (!isError) {
            ArrayList<MyEarning.EarningItem> earningItems = new ArrayList<>();
            BigDecimal commission = BigDecimal.ZERO;
            BigDecimal rechargeAmount = BigDecimal.ZERO;
            try {
                // A malformed array or a missing key in a row throws JSONException and stops the
                // loop at that row; rows parsed before it are still shown and counted, because the
                // display code after the catch runs anyway.
                JSONArray jsonArray = new JSONArray(result);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    String number = jsonObject.getString("number");
                    String amountDebitStr = jsonObject.getString("recharge_amount");
                    String operatorCode = jsonObject.getString("operator_id");
                    String operatorName = jsonObject.getString("operator_name");
                    String serviceId = jsonObject.getString("service");
                    String commissionStr = jsonObject.getString("credit_amount");
                    // These values are not kept, but each getString still throws when its key is
                    // absent, so a row lacking any of them ends parsing as above.
                    jsonObject.getString("debit_amount");
                    jsonObject.getString("wallet_balance");
                    jsonObject.getString("transaction_type");
                    String transactionId = jsonObject.getString("txn_id");
                    jsonObject.getString("remark");
                    String rechargeDate = jsonObject.getString("recharge_date");
                    String serviceName = jsonObject.getString("name");
                    String iconPath = jsonObject.getString("icon");

                    // A non-numeric amount counts as zero, both in its row and in the total,
                    // instead of aborting the parse.
                    BigDecimal _amountDebit;
                    try {
                        _amountDebit = new BigDecimal(amountDebitStr);
                    } catch (Exception e) {
                        _amountDebit = BigDecimal.ZERO;
                    }

                    BigDecimal _commission;
                    try {
                        _commission = new BigDecimal(commissionStr);
                    } catch (Exception e) {
                        _commission = BigDecimal.ZERO;
                    }

                    // When recharge_date does not parse, the row shows the current time instead.
                    Date date = new Date();
                    try {
                        date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(rechargeDate);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    // The server's 24-hour time is shown in 12-hour form, for example 14:05:00
                    // becomes 02:05:00 PM.
                    String formattedDate = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss aa").format(date);

                    // The amount drops trailing zeros ("100.50" shows 100.5, "100.00" shows 100),
                    // while the commission is rounded half-up to two places ("1.005" shows 1.01).
                    earningItems.add(new MyEarning.EarningItem(number, _amountDebit.stripTrailingZeros().toPlainString(), operatorCode, transactionId, _commission.setScale(2, RoundingMode.HALF_UP).toPlainString(), operatorName, serviceId, formattedDate, serviceName, iconPath));
                    // Totals add the unrounded values and only the final sum is rounded, so two
                    // rows of 0.004 each show 0.00 while the total shows 0.01.
                    commission = commission.add(_commission);
                    rechargeAmount = rechargeAmount.add(_amountDebit);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Totals get a rupee prefix and the same formatting as their row values: rounded to
            // two places for commission, trailing zeros dropped for the amount.
            commissionView.setText(FormUtils.prefixBuilder("₹ ").append(commission.setScale(2, RoundingMode.HALF_UP).toPlainString()).toString());
            rechargeAmountView.setText(FormUtils.prefixBuilder("₹ ").append(rechargeAmount.stripTrailingZeros().toPlainString()).toString());

            // A new adapter on each response replaces the whole previous list rather than
            // appending to it.
            MyEarning.EarningAdapter earningAdapter = new MyEarning.EarningAdapter(this, R.layout.list_item_earning, earningItems);
            reportList.setAdapter(earningAdapter);
            ProfitReportItemListener profitReportItemListener = new ProfitReportItemListener(this);
            reportList.setOnItemClickListener(profitReportItemListener);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Only warns the user; no request is blocked or retried here.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            Snackbar.make(rootLayout, R.string.no_internet, BaseTransientBottomBar.LENGTH_LONG).show();
        }
    }

    /**
     * Seeds a date picker from the field's current text, or from today when the field is empty,
     * and writes the chosen day back as dd/MM/yyyy.
     */
    public void onFromDateClick(View view) {
        Calendar calendar = Calendar.getInstance();
        if (!FormUtils.isEmptyField(fromDateInput, "")) {
            Date date;
            try {
                date = new SimpleDateFormat("dd/MM/yyyy").parse(fromDateInput.getText().toString().trim());
            } catch (ParseException e) {
                // Unparseable text in the field takes its date from FormUtils.fallbackDate instead
                // of failing.
                date = FormUtils.fallbackDate(e);
            }
            calendar.setTime(date);
        }
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, which is the form DatePickerDialog expects, so no
        // adjustment is needed here.
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog dateDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                Date date;
                try {
                    // The picker's month is zero-based, hence the +1; day 5 of month 0 gives
                    // "5/1/" plus the year, which the dd/MM/yyyy parse accepts without leading
                    // zeros.
                    String _date = day + "/" + (month + 1) + "/" + year;
                    date = new SimpleDateFormat("dd/MM/yyyy").parse(_date);
                } catch (ParseException e) {
                    date = FormUtils.fallbackDate(e);
                }
                // Reformatting adds the leading zeros, so that pick is stored as "05/01/" plus the
                // year.
                String _date = FormUtils.formatDate("dd/MM/yyyy", date);
                fromDateInput.setText(_date);
            }
        }, year, month, day);
        DatePicker datePicker = dateDialog.getDatePicker();
        // The dialog is handed with its picker to FormUtils.setupDatePicker; nothing in this
        // method calls show() itself.
        FormUtils.setupDatePicker(datePicker, dateDialog);
    }

    /**
     * Same flow as onFromDateClick, but reads and writes the to-date field.
     */
    public void onToDateClick(View view) {
        Calendar calendar = Calendar.getInstance();
        if (!FormUtils.isEmptyField(toDateInput, "")) {
            Date date;
            try {
                date = new SimpleDateFormat("dd/MM/yyyy").parse(toDateInput.getText().toString().trim());
            } catch (ParseException e) {
                date = FormUtils.fallbackDate(e);
            }
            calendar.setTime(date);
        }
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog dateDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                Date date;
                try {
                    String _date = day + "/" + (month + 1) + "/" + year;
                    date = new SimpleDateFormat("dd/MM/yyyy").parse(_date);
                } catch (ParseException e) {
                    date = FormUtils.fallbackDate(e);
                }
                String _date = FormUtils.formatDate("dd/MM/yyyy", date);
                toDateInput.setText(_date);
            }
        }, year, month, day);
        DatePicker datePicker = dateDialog.getDatePicker();
        FormUtils.setupDatePicker(datePicker, dateDialog);
    }

    public void onSearchClick(View view) {
        loadReport();
    }

    /**
     * Builds the request from memberId and both date fields; the reply is delivered to onResponse.
     */
    public final void loadReport() {
        HashMap<String, String> params = new HashMap<>();
        params.put("id", AppUtils.encrypt(memberId));

        // An empty or unparseable field leaves this as the empty string, which is still encrypted
        // and sent.
        String fromDate = "";
        if (!FormUtils.isEmptyField(fromDateInput, "")) {
            Date _fromDate;
            try {
                _fromDate = new SimpleDateFormat("dd/MM/yyyy").parse(fromDateInput.getText().toString().trim());
                // Converts from display order to the server's order, so day 07 of month 03 is sent
                // as the year followed by "-03-07".
                fromDate = new SimpleDateFormat("yyyy-MM-dd").format(_fromDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        String toDate = "";
        if (!FormUtils.isEmptyField(toDateInput, "")) {
            Date _toDate;
            try {
                _toDate = new SimpleDateFormat("dd/MM/yyyy").parse(toDateInput.getText().toString().trim());
                toDate = new SimpleDateFormat("yyyy-MM-dd").format(_toDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        params.put("from_date", AppUtils.encrypt(fromDate));
        params.put("to_date", AppUtils.encrypt(toDate));

        // Passing this activity as the listener is what routes the reply to onResponse.
        ProgressRequest request = new ProgressRequest(this, ApiUrls.MEMBER_PROFIT_REPORT, params, this, Boolean.TRUE);
        request.execute();
    }
}
