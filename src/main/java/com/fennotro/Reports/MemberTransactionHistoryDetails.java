/*
 * Shows one member's recharge transactions between two dates in a list, loaded from the server.
 * onCreate fills both date fields with today, reads the member passed in the "Details" extra into
 * memberId, and loads history at once only when that extra is present. The date pickers edit the
 * two fields, and Search calls loadHistory again with their current text. loadHistory encrypts the
 * id and the converted dates and sends them through ProgressRequest, with this activity as
 * listener. onResponse then parses the returned JSON array into Transaction objects and replaces
 * the list adapter.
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

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;
import com.fennotro.HomeMenu.FundTransfer;
import com.fennotro.instant_pe_india.R;

import app.network.util.NetworkUtils;
import app.util.FormUtils;
import app.api.ProgressRequest;
import app.api.ResponseListener;
import app.api.AppUtils;
import app.api.Transaction;
import app.api.TransactionAdapter;
import app.api.ApiUrls;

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

public class MemberTransactionHistoryDetails extends AppCompatActivity implements ResponseListener {

    /**
     * The date fields hold text in dd/MM/yyyy form; loadHistory and both pickers parse that text
     * back from the fields.
     */
    public EditText fromDateField, toDateField;
    public ListView reportList;
    /**
     * Stays empty when the activity was opened without a "Details" extra, so a later search sends
     * the encrypted empty string as the id.
     */
    public String memberId = "";
    public LinearLayout linearLayout;

    /**
     * On an error response nothing is changed, so the list keeps whatever the previous successful
     * search showed.
     */
    @Override
    public void onResponse(String response, boolean isError) {
        if (!isError) {
            ArrayList<Transaction> transactions = new ArrayList<>();
            try {
                // A JSONException, from a non-array body or any missing key, ends the loop; items
                // parsed before it are still shown, because the adapter is set after the catch.
                JSONArray jsonArray = new JSONArray(response);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    String operatorId = jsonObject.getString("operator_id");
                    String operatorName = jsonObject.getString("operator_name");
                    String number = jsonObject.getString("number");
                    String status = jsonObject.getString("status");
                    String rechargeAmount = jsonObject.getString("recharge_amount");
                    // An amount that is not a valid number is shown as 0 rather than dropping the
                    // row.
                    BigDecimal r_amount;
                    try {
                        r_amount = new BigDecimal(rechargeAmount);
                    } catch (Exception exception) {
                        r_amount = BigDecimal.ZERO;
                    }
                    String txnId = jsonObject.getString("txn_id");
                    String recharge_date = jsonObject.getString("recharge_date");
                    // Starts as the current time, so a recharge_date that fails to parse is
                    // displayed as "now" instead of failing the row.
                    Date date = new Date();
                    try {
                        date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(recharge_date);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    // Re-formats the server's 24-hour time into 12-hour time with an AM/PM marker,
                    // for example 14:05:09 becomes 02:05:09 PM.
                    String updated_date = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss aa").format(date);
                    String operator_reference = jsonObject.getString("operator_reference");
                    String circle_id = jsonObject.getString("circle_id");
                    String circle_name = jsonObject.getString("circle_name");
                    String service = jsonObject.getString("service");
                    String apiMessage = jsonObject.getString("api_message");
                    String icon = jsonObject.getString("icon");
                    // stripTrailingZeros turns "150.00" into 150 and "12.50" into 12.5;
                    // toPlainString then prints 150 rather than the exponent form 1.5E+2 that the
                    // stripped value would otherwise give.
                    transactions.add(new Transaction(operatorId, operatorName, number, status, r_amount.stripTrailingZeros().toPlainString(), txnId, updated_date, operator_reference, circle_id, circle_name, service, apiMessage, icon));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // A new adapter is built for every response, so each search replaces the list rather
            // than appending to it.
            TransactionAdapter transactionAdapter = new TransactionAdapter(this, R.layout.list_item_transaction, transactions, true);
            reportList.setAdapter(transactionAdapter);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_transaction_history_details);

        linearLayout = findViewById(R.id.linearLayout);
        fromDateField = findViewById(R.id.txtFromDate);
        toDateField = findViewById(R.id.txtToDate);
        Button btnSearch = findViewById(R.id.btnSearch);
        reportList = findViewById(R.id.lvReport);
        getSupportActionBar().setTitle(R.string.member_transaction_history);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // Both fields start at today, so the first load covers only today's transactions.
        fromDateField.setText(new SimpleDateFormat("dd/MM/yyyy").format(new Date()));
        toDateField.setText(new SimpleDateFormat("dd/MM/yyyy").format(new Date()));

        Intent intent = getIntent();
        // Without this extra no request is made on open; the list stays empty until Search is
        // pressed.
        if (intent.hasExtra("Details")) {
            FundTransfer.MemberItem memberItem = (FundTransfer.MemberItem) intent.getSerializableExtra("Details");
            getSupportActionBar().setSubtitle(memberItem.firstName + " " + memberItem.lastName + " (" + memberItem.customerDisplayId + ")");
            memberId = memberItem.customerId;
            loadHistory();
        }

        // The empty layout is inflated without a parent and added over the content using the
        // list's layout parameters, so it appears in the list's place whenever the adapter has no
        // rows.
        View emptyView = getLayoutInflater().inflate(R.layout.empty_layout, null);
        addContentView(emptyView, reportList.getLayoutParams());
        reportList.setEmptyView(emptyView);
    }

    /**
     * Converts each field from dd/MM/yyyy to yyyy-MM-dd for the server. An empty or unparsable
     * field is sent as the encrypted empty string. Parsing is lenient, so day 31 typed for a
     * 30-day month rolls into the first of the next month.
     */
    public final void loadHistory() {
        HashMap<String, String> params = new HashMap<>();
        params.put("id", AppUtils.encrypt(memberId));

        String fromDate = "", toDate = "";
        if (!FormUtils.textEquals(fromDateField, "")) {
            try {
                Date d = new SimpleDateFormat("dd/MM/yyyy").parse(fromDateField.getText().toString().trim());
                fromDate = new SimpleDateFormat("yyyy-MM-dd").format(d);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        if (!FormUtils.textEquals(toDateField, "")) {
            try {
                Date d = new SimpleDateFormat("dd/MM/yyyy").parse(toDateField.getText().toString().trim());
                toDate = new SimpleDateFormat("yyyy-MM-dd").format(d);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        params.put("from_date", AppUtils.encrypt(fromDate));
        params.put("to_date", AppUtils.encrypt(toDate));

        new ProgressRequest(this, ApiUrls.MEMBER_TRANSACTION_HISTORY_URL, params, this, true).execute();
    }

    /**
     * Opens the picker on the date already in the from field, or on today when the field is empty.
     */
    public void onFromDateClick(View v) {
        final Calendar calendar = Calendar.getInstance();
        if (!FormUtils.textEquals(fromDateField, "")) {
            Date date;
            try {
                date = new SimpleDateFormat("dd/MM/yyyy").parse(fromDateField.getText().toString().trim());
            } catch (ParseException e) {
                date = FormUtils.handleParseError(e);
            }
            calendar.setTime(date);
        }
        // Calendar months are zero-based, matching what DatePickerDialog expects, so no adjustment
        // is needed here.
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                Date date;
                try {
                    // The picker also reports a zero-based month, hence the +1; day 5 of month
                    // index 2 gives "5/3/" plus the year. The single digits still parse, and the
                    // date is then written back through FormUtils.formatDate with the dd/MM/yyyy
                    // pattern.
                    String dateString = day + "/" + (month + 1) + "/" + year;
                    date = new SimpleDateFormat("dd/MM/yyyy").parse(dateString);
                } catch (ParseException e) {
                    date = FormUtils.handleParseError(e);
                }
                String formatDate = FormUtils.formatDate("dd/MM/yyyy", date);
                fromDateField.setText(formatDate);
            }
        }, year, month, day);
        FormUtils.showDatePicker(datePickerDialog.getDatePicker(), datePickerDialog);
    }

    /**
     * Same steps as onFromDateClick but for the to field; the order of the two dates is not
     * checked.
     */
    public void onToDateClick(View v) {
        final Calendar calendar = Calendar.getInstance();
        if (!FormUtils.textEquals(toDateField, "")) {
            Date date;
            try {
                date = new SimpleDateFormat("dd/MM/yyyy").parse(toDateField.getText().toString().trim());
            } catch (ParseException e) {
                date = FormUtils.handleParseError(e);
            }
            calendar.setTime(date);
        }
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                Date date;
                try {
                    String dateString = day + "/" + (month + 1) + "/" + year;
                    date = new SimpleDateFormat("dd/MM/yyyy").parse(dateString);
                } catch (ParseException e) {
                    date = FormUtils.handleParseError(e);
                }
                String formatDate = FormUtils.formatDate("dd/MM/yyyy", date);
                toDateField.setText(formatDate);
            }
        }, year, month, day);
        FormUtils.showDatePicker(datePickerDialog.getDatePicker(), datePickerDialog);
    }

    /**
     * Reloads with the current field text and the memberId set in onCreate.
     */
    public void onSearchClick(View v) {
        loadHistory();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only warns while offline; it neither blocks nor retries the request.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            Snackbar snackbar = Snackbar.make(linearLayout, R.string.no_internet, Snackbar.LENGTH_LONG);
            snackbar.show();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Finishes the screen the same way the back button does.
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
