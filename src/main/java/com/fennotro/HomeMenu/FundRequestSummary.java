/*
 * Shows the user's fund requests from the FUND_REQUEST_SUMMARY endpoint and lets them narrow the
 * list by a from/to date range and a transaction number. onCreate sends an unfiltered request and
 * onSearchClick sends the same request with filter values added; both pass this activity to
 * ProgressRequest as its listener, so the reply is handled in onResponse. onResponse turns the
 * JSON array into FundRequestItem objects, reformatting dates, amounts and payment modes for
 * display, then installs a new FundRequestAdapter on the list. The two date click handlers open
 * pickers seeded from the field text and write back dd/MM/yyyy strings, which onSearchClick
 * converts to yyyy-MM-dd before sending.
 */
package com.fennotro.HomeMenu;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;
import com.fennotro.instant_pe_india.R;

import app.util.FormUtils;
import app.network.util.NetworkUtils;
import app.api.AppUtils;
import app.api.ApiUrls;
import app.api.FundRequestStatus;
import app.api.ProgressRequest;
import app.api.ResponseListener;
import app.api.ViewUtils;
import app.listeners.home.FundRequestSummaryItemListener;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FundRequestSummary extends AppCompatActivity implements ResponseListener {

    /**
     * Serves as the Snackbar anchor for the no-network warning in onResume.
     */
    public LinearLayout rootLayout;
    /**
     * The date fields hold dd/MM/yyyy text, which the pickers write and onSearchClick parses;
     * transactionNumber is sent trimmed as txn_id.
     */
    public EditText fromDate, toDate, transactionNumber;
    /**
     * Passed to FormUtils.setVisibilityAndCreateMap before each request, and made visible again at
     * the start of every onResponse, whether or not the request failed.
     */
    public Button searchButton;
    public ListView fundRequestList;

    /**
     * Holds display-ready strings for one row; the constructor takes paymentMode before
     * processDate, unlike the field order, so callers must follow the constructor order, as
     * onResponse does.
     */
    public class FundRequestItem {
        public String utrNumber, amount, fromBank, toBank, status, requestDate, processDate, paymentMode, remark, paymentDate;

        public FundRequestItem(String utrNumber, String amount, String fromBank, String toBank, String status, String requestDate, String paymentMode, String processDate, String remark, String paymentDate) {
            this.utrNumber = utrNumber;
            this.amount = amount;
            this.fromBank = fromBank;
            this.toBank = toBank;
            this.status = status;
            this.requestDate = requestDate;
            this.paymentMode = paymentMode;
            this.processDate = processDate;
            this.remark = remark;
            this.paymentDate = paymentDate;
        }
    }

    /**
     * Binds FundRequestItem rows to list_item_fund_request, showing amount, transaction number,
     * both banks, request date and a coloured status label.
     */
    public class FundRequestAdapter extends ArrayAdapter<FundRequestItem> {

        public Context context;
        public int resource;
        public ArrayList<FundRequestItem> list;

        public FundRequestAdapter(Context context, int resource, ArrayList<FundRequestItem> list) {
            super(context, resource, list);
            this.context = context;
            this.resource = resource;
            this.list = list;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call and the passed convertView is ignored, so rows
            // are never recycled.
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(resource, null);

            TextView amount = (TextView) convertView.findViewById(R.id.tvAmount);
            TextView transactionNumber = (TextView) convertView.findViewById(R.id.tvTransactionNumber);
            TextView fromBank = (TextView) convertView.findViewById(R.id.tvFromBank);
            TextView toBank = (TextView) convertView.findViewById(R.id.tvToBank);
            TextView status = (TextView) convertView.findViewById(R.id.tvStatus);
            TextView requestDate = (TextView) convertView.findViewById(R.id.tvRequestDate);

            // list is the same ArrayList handed to super, so position indexes the rows the
            // ListView counts.
            FundRequestItem item = list.get(position);
            amount.setText("₹ " + item.amount);
            transactionNumber.setText("Tx. No. " + item.utrNumber);
            fromBank.setText(item.fromBank);
            toBank.setText(item.toBank);
            requestDate.setText(item.requestDate);

            // Status is matched against the FundRequestStatus names; any other value leaves the
            // status TextView with its layout's default text and colour.
            if (item.status.equals(FundRequestStatus.APPROVED.toString())) {
                status.setTextColor(getResources().getColor(R.color.green));
                status.setText(R.string.approved);
            } else if (item.status.equals(FundRequestStatus.REJECTED.toString())) {
                status.setTextColor(getResources().getColor(android.R.color.holo_red_dark));
                status.setText(R.string.rejected);
            } else if (item.status.equals(FundRequestStatus.PROCESSING.toString())) {
                status.setTextColor(getResources().getColor(R.color.yellow));
                status.setText(R.string.processing);
            } else if (item.status.equals(FundRequestStatus.FAILED.toString())) {
                status.setTextColor(getResources().getColor(android.R.color.holo_red_dark));
                status.setText(R.string.failed);
            }

            return convertView;
        }
    }

    @Override
    public void onResponse(String result, boolean error) {
        searchButton.setVisibility(View.VISIBLE);
        if(!error) {
            ArrayList<FundRequestItem> list = new ArrayList<FundRequestItem>();
            try {
                // A JSONException, including a missing key in any one object, ends the loop, but
                // items parsed before it are still shown because the adapter is built after the
                // catch.
                JSONArray array = new JSONArray(result);
                for(int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    String utrNumber = object.getString("utr_number");
                    String amount = object.getString("amount");
                    String fromBank = object.getString("from_bank");
                    String toBank = object.getString("to_bank");
                    String status = object.getString("status");

                    // org.json's getString returns the text "null" for a JSON null, so a missing
                    // source bank is shown blank; the other text fields get no such check.
                    if(fromBank.equals("null")) {
                        fromBank = "";
                    }

                    String requestDate = object.getString("request_date");
                    // Converts the server's 24-hour timestamp to a 12-hour display form, so a time
                    // of 14:05:09 becomes 02:05:09 PM after the day/month/year part.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    try {
                        Date date = sdf.parse(requestDate);
                        sdf = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss aa");
                        requestDate = sdf.format(date);
                    } catch (ParseException e) {
                        // A request date that does not parse is shown blank rather than dropping
                        // the item.
                        requestDate = "";
                        e.printStackTrace();
                    }

                    // A non-numeric amount falls back to zero so the row is still listed.
                    BigDecimal b;
                    try {
                        b = new BigDecimal(amount);
                    } catch (Exception e){
                        b = BigDecimal.ZERO;
                    }

                    // mode stays 0 when payment_mode is not an integer, so it reaches the default
                    // branch and shows blank; only codes 1 to 12 map to a label.
                    int mode = 0;
                    String paymentMode = object.getString("payment_mode");
                    try {
                        mode = Integer.parseInt(paymentMode);
                    } catch (Exception e) {}
                    switch (mode) {
                        case 1:
                            paymentMode = getResources().getString(R.string.cash);
                            break;
                        case 2:
                            paymentMode = getResources().getString(R.string.cheque);
                            break;
                        case 3:
                            paymentMode = getResources().getString(R.string.neft);
                            break;
                        case 4:
                            paymentMode = getResources().getString(R.string.rtgs);
                            break;
                        case 5:
                            paymentMode = getResources().getString(R.string.imps);
                            break;
                        case 6:
                            paymentMode = getResources().getString(R.string.upi);
                            break;
                        case 7:
                            paymentMode = getResources().getString(R.string.third_party_app);
                            break;
                        case 8:
                            paymentMode = getResources().getString(R.string.upi_app_payment);
                            break;
                        case 9:
                            paymentMode = getResources().getString(R.string.collect_pay_request);
                            break;
                        case 10:
                            paymentMode = getResources().getString(R.string.upi_payment);
                            break;
                        case 11:
                            paymentMode = getResources().getString(R.string.qr);
                            break;
                        case 12:
                            paymentMode = getResources().getString(R.string.payment_gateway);
                            break;
                        default:
                            paymentMode = "";
                            break;
                    }

                    String processDate = object.getString("process_date");
                    // A JSON null process date arrives as the text "null" and is shown blank, as
                    // is one that fails to parse.
                    if(!processDate.equals("null")) {
                        sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        try {
                            Date date = sdf.parse(processDate);
                            sdf = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss aa");
                            processDate = sdf.format(date);
                        } catch (ParseException e) {
                            processDate = "";
                            e.printStackTrace();
                        }
                    } else {
                        processDate = "";
                    }

                    // Taken as is, so a JSON null remark reaches the item as the text "null".
                    String remark = object.getString("remark");

                    String paymentDate = object.getString("payment_date");
                    // Payment date is a date only: yyyy-MM-dd is reparsed and shown as dd/MM/yyyy,
                    // or blank if it fails to parse.
                    sdf = new SimpleDateFormat("yyyy-MM-dd");
                    try {
                        Date date = sdf.parse(paymentDate);
                        sdf = new SimpleDateFormat("dd/MM/yyyy");
                        paymentDate = sdf.format(date);
                    } catch (ParseException e) {
                        paymentDate = "";
                        e.printStackTrace();
                    }

                    // stripTrailingZeros with toPlainString drops redundant decimals, so "1500.00"
                    // is shown as 1500 and "12.50" as 12.5.
                    list.add(new FundRequestItem(utrNumber, b.stripTrailingZeros().toPlainString(), fromBank, toBank, status, requestDate, paymentMode, processDate, remark, paymentDate));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // A new adapter per reply replaces the previous rows instead of appending to them.
            FundRequestAdapter adapter = new FundRequestAdapter(FundRequestSummary.this, R.layout.list_item_fund_request, list);
            fundRequestList.setAdapter(adapter);
            // The click listener gets the activity itself, so it can reach the adapter set just
            // above.
            fundRequestList.setOnItemClickListener(new FundRequestSummaryItemListener(FundRequestSummary.this));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fund_request_summary);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.payment_history);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        rootLayout = (LinearLayout) findViewById(R.id.linearLayout);
        fromDate = (EditText) findViewById(R.id.txtFromDate);
        toDate = (EditText) findViewById(R.id.txtToDate);
        searchButton = (Button) findViewById(R.id.btnSearch);
        fundRequestList = (ListView) findViewById(R.id.lvFundRequest);
        transactionNumber = (EditText) findViewById(R.id.txtTransactionNumber);

        // Keeps the soft keyboard hidden on entry so it does not cover the list and date fields.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Unlike onSearchClick, this first request adds no from_date, to_date or txn_id entries to
        // the map.
        HashMap<String, String> params = FormUtils.setVisibilityAndCreateMap(searchButton, 8);
        new ProgressRequest(FundRequestSummary.this, ApiUrls.FUND_REQUEST_SUMMARY, params, FundRequestSummary.this, true).execute();

        // Hands the search button and both date fields to ViewUtils.bindDateFields before the user
        // can edit them.
        ViewUtils.bindDateFields(searchButton, fromDate, toDate);

        // The placeholder is added as an extra content view with the list's layout params and set
        // as its empty view, so it shows whenever the adapter has no rows.
        View parentLayout = getLayoutInflater().inflate(R.layout.empty_layout, null);
        addContentView(parentLayout, fundRequestList.getLayoutParams());
        fundRequestList.setEmptyView(parentLayout);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up in the toolbar behaves like Back.
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    /**
     * Opens a date picker seeded with the date in fromDate, or with today when the field is empty.
     */
    public void onFromDateClick(View view) {
        final Calendar c = Calendar.getInstance();
        if(!FormUtils.textEquals(fromDate, "")){
            Date date;
            try {
                date = new SimpleDateFormat("dd/MM/yyyy").parse(fromDate.getText().toString().trim());
            } catch (ParseException e) {
                // Whatever FormUtils.handleParseError returns is used as the seed date when the
                // field text does not parse.
                date = FormUtils.handleParseError(e);
            }
            c.setTime(date);
        }
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog dp = new DatePickerDialog(this,
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        Date date;
                        try {
                            // The picker reports months from zero, hence the +1: dayOfMonth 5 with
                            // monthOfYear 2 builds 5/3/year, which formatDate writes back as
                            // 05/03/year.
                            date = new SimpleDateFormat("dd/MM/yyyy").parse(dayOfMonth + "/" + (monthOfYear + 1) + "/" + year);
                        } catch (ParseException e) {
                            date = FormUtils.handleParseError(e);
                        }
                        String formattedDate = FormUtils.formatDate("dd/MM/yyyy", date);
                        fromDate.setText(formattedDate);
                    }
                }, year, month, day);
        DatePicker datePicker = dp.getDatePicker();
        FormUtils.showDatePicker(datePicker, dp);
    }

    /**
     * Same as onFromDateClick, but reads and writes toDate.
     */
    public void onToDateClick(View view) {
        final Calendar c = Calendar.getInstance();
        if(!FormUtils.textEquals(toDate, "")){
            Date date;
            try {
                date = new SimpleDateFormat("dd/MM/yyyy").parse(toDate.getText().toString().trim());
            } catch (ParseException e) {
                date = FormUtils.handleParseError(e);
            }
            c.setTime(date);
        }
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog dp = new DatePickerDialog(this,
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        Date date;
                        try {
                            date = new SimpleDateFormat("dd/MM/yyyy").parse(dayOfMonth + "/" + (monthOfYear + 1) + "/" + year);
                        } catch (ParseException e) {
                            date = FormUtils.handleParseError(e);
                        }
                        String formattedDate = FormUtils.formatDate("dd/MM/yyyy", date);
                        toDate.setText(formattedDate);
                    }
                }, year, month, day);
        DatePicker datePicker = dp.getDatePicker();
        FormUtils.showDatePicker(datePicker, dp);
    }

    /**
     * Sends the summary request again with the date range and transaction number as filters.
     */
    public void onSearchClick(View view) {
        HashMap<String, String> params = FormUtils.setVisibilityAndCreateMap(searchButton, 8);
        // Stays empty when the field is blank or does not parse as dd/MM/yyyy, so that bound is
        // still sent, but empty.
        String dtFromDate = "";
        if(!FormUtils.textEquals(fromDate, "")) {
            Date date;
            try {
                date = new SimpleDateFormat("dd/MM/yyyy").parse(fromDate.getText().toString().trim());
                // Converts the displayed dd/MM/yyyy back to yyyy-MM-dd: 05/03/year is sent as
                // year-03-05.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                dtFromDate = sdf.format(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        String dtToDate = "";
        if(!FormUtils.textEquals(toDate, "")) {
            Date date;
            try {
                date = new SimpleDateFormat("dd/MM/yyyy").parse(toDate.getText().toString().trim());
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                dtToDate = sdf.format(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        // Every filter value, empty ones included, goes through AppUtils.encrypt before it is
        // added to the request.
        params.put("from_date", AppUtils.encrypt(dtFromDate));
        params.put("to_date", AppUtils.encrypt(dtToDate));
        params.put("txn_id", AppUtils.encrypt(transactionNumber.getText().toString().trim()));
        new ProgressRequest(FundRequestSummary.this, ApiUrls.FUND_REQUEST_SUMMARY, params, FundRequestSummary.this, true).execute();
    }

    @Override
    public void onResume() {
        super.onResume();
        if(!NetworkUtils.isNetworkAvailable(FundRequestSummary.this)) {
            Snackbar.make(rootLayout, R.string.no_internet, 0).show();
        }
    }
}
