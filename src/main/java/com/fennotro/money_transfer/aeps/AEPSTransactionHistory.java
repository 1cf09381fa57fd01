/*
 * Searches and lists past transactions and lets pending ones be rechecked. searchTransactions
 * posts the encrypted date range and transaction id. onResponse turns the JSON array reply into
 * string maps with two-decimal amounts and binds them through TransactionAdapter. Each row colours
 * its status, offers a status check only when pending, and opens AEPSTransactionHistoryDetails
 * with its map when tapped. A status-check reply reruns searchTransactions, and the two date
 * pickers write dd/MM/yyyy text that the search converts to yyyy-MM-dd.
 */
package com.fennotro.money_transfer.aeps;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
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
import app.api.TransactionStatus;
import app.api.ViewUtils;

import app.network.util.NetworkUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class AEPSTransactionHistory extends AppCompatActivity implements ResponseListener {

    /**
     * The date fields hold dd/MM/yyyy text set by the pickers; the transaction id is sent as
     * typed, after trimming.
     */
    public EditText fromDateField, toDateField, transactionIdField;
    public Button searchButton;
    public ListView transactionList;

    /**
     * Declared as an inner class so its rows can call the activity's searchTransactions,
     * getResources and startActivity. It is also the listener for status-check requests, which
     * keeps their replies apart from the search replies the activity handles.
     */
    public class TransactionAdapter extends ArrayAdapter<HashMap<String, String>> implements ResponseListener {
        public Context context;
        public int layoutResId;
        public ArrayList<HashMap<String, String>> items;

        /**
         * After a status check it shows the server message and reruns the search with the current
         * filters, so the row picks up any new status.
         */
        @Override
        public void onResponse(String response, boolean isError) {
            if (!isError) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.getString("status");
                    String message = jsonObject.getString("message");
                    Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                    searchTransactions();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * items is the same list passed to super, so items.get(position) lines up with the rows
         * the adapter counts.
         */
        public TransactionAdapter(Context context, int resource, ArrayList<HashMap<String, String>> objects) {
            super(context, resource, objects);
            this.context = context;
            this.layoutResId = resource;
            items = objects;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call, so nothing carries over from a previously used
            // view.
            convertView = LayoutInflater.from(context).inflate(layoutResId, null);
            TextView bankNameField = convertView.findViewById(R.id.tvBankName);
            TextView operatorField = convertView.findViewById(R.id.tvOperator);
            TextView statusField = convertView.findViewById(R.id.tvStatus);
            TextView amountField = convertView.findViewById(R.id.tvAmount);
            TextView transactionIdField = convertView.findViewById(R.id.tvTransactionID);
            TextView dateField = convertView.findViewById(R.id.tvDate);
            Button statusButton = convertView.findViewById(R.id.btnCheckStatus);

            // Hidden by default and shown only for pending rows below, so other rows cannot start
            // a status check.
            statusButton.setVisibility(View.GONE);

            HashMap<String, String> map = items.get(position);

            // These final copies let the click listeners below capture this row's data.
            final HashMap<String, String> transaction = map;

            String bank = map.get("bank_name");
            String operator = map.get("operator_name");
            String status = map.get("status");
            String amount = map.get("amount");
            String transactionId = map.get("txn_id");
            String date = map.get("txn_date");
            final String id = map.get("id");

            // amount is already a two-decimal string from onResponse, such as "12.50", and is
            // shown after the rupee string and a space.
            amountField.setText(getResources().getString(R.string.rupee) + " " + amount);

            // A status matching none of the three TransactionStatus names keeps the layout's
            // default text and colour.
            if (status.equals(TransactionStatus.SUCCESS.toString())) {
                statusField.setTextColor(context.getResources().getColor(R.color.green));
                statusField.setText(R.string.success);
            } else if (status.equals(TransactionStatus.FAILED.toString())) {
                statusField.setTextColor(context.getResources().getColor(android.R.color.holo_red_dark));
                statusField.setText(R.string.failed);
            } else if (status.equals(TransactionStatus.PENDING.toString())) {
                statusField.setTextColor(context.getResources().getColor(R.color.yellow));
                statusField.setText(R.string.pending);
                statusButton.setVisibility(View.VISIBLE);
            }

            bankNameField.setText(bank);
            operatorField.setText(operator);
            transactionIdField.setText("Tx. ID " + transactionId);

            // If the date does not start as yyyy-MM-dd, this current time stays and the row shows
            // today. A time after the date still parses, because trailing text is ignored.
            Date dt = new Date();

            try {
                dt = new SimpleDateFormat("yyyy-MM-dd").parse(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            DateFormat sdformat = new SimpleDateFormat("dd/MM/yyyy");
            dateField.setText(sdformat.format(dt));

            // Sends only the row's encrypted id; the reply goes to the adapter's onResponse, which
            // refreshes the list.
            statusButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HashMap<String, String> postData = new HashMap<>();
                    postData.put("id", AppUtils.encrypt(id));
                    new ProgressRequest(context, ApiUrls.AEPS_TRANSACTION_STATUS, postData, TransactionAdapter.this, Boolean.TRUE).execute();
                }
            });

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, AEPSTransactionHistoryDetails.class);
                    // HashMap is Serializable, so the whole row map travels as the "Transaction"
                    // extra that the details screen reads.
                    intent.putExtra("Transaction", (HashMap<String, String>) transaction);

                    startActivity(intent);
                }
            });

            ViewUtils.applyTouchEffect(convertView);
            return convertView;
        }
    }


    /**
     * Called from onCreate, onSearchClick and after a status check. An empty date field, or text
     * that fails to parse, sends the encryption of an empty string. A field reading "07/01/YYYY"
     * is sent as "YYYY-01-07".
     */
    public final void searchTransactions() {
        HashMap<String, String> postData = new HashMap<>();

        String fromDate = "";
        if (!fromDateField.getText().toString().trim().equals("")) {
            try {
                Date dt = new SimpleDateFormat("dd/MM/yyyy").parse(fromDateField.getText().toString().trim());
                fromDate = new SimpleDateFormat("yyyy-MM-dd").format(dt);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        String toDate = "";
        if (!toDateField.getText().toString().trim().equals("")) {
            try {
                Date dt = new SimpleDateFormat("dd/MM/yyyy").parse(toDateField.getText().toString().trim());
                toDate = new SimpleDateFormat("yyyy-MM-dd").format(dt);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        // All three keys are always sent and encrypted, even when empty.
        postData.put("from_date", AppUtils.encrypt(fromDate));
        postData.put("to_date", AppUtils.encrypt(toDate));
        postData.put("transaction_id", AppUtils.encrypt(transactionIdField.getText().toString().trim()));

        // The reply goes to this activity's onResponse, which replaces the list adapter.
        new ProgressRequest(this, ApiUrls.AEPS_TRANSACTION_HISTORY, postData, this, Boolean.TRUE).execute();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_a_e_p_s_transaction_history);

        getSupportActionBar().setTitle(R.string.transaction_history);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        fromDateField = findViewById(R.id.txtFromDate);
        toDateField = findViewById(R.id.txtToDate);
        transactionIdField = findViewById(R.id.txtTransactionID);
        transactionList = findViewById(R.id.lvTransactionList);
        searchButton = findViewById(R.id.btnSearch);

        // The first search runs with every filter empty.
        searchTransactions();

        ViewUtils.applyTouchEffect(searchButton, fromDateField, toDateField);

        // The empty layout is added over the content with the list's layout params and becomes the
        // list's empty view, shown whenever the adapter has no rows.
        View emptyView = getLayoutInflater().inflate(R.layout.empty_layout, null);
        addContentView(emptyView, transactionList.getLayoutParams());
        transactionList.setEmptyView(emptyView);
    }

    /**
     * Expects a JSON array and makes each item a map of strings. Amount, surcharge and commission
     * are set to two decimals with HALF_UP: "12.345" becomes "12.35", "7" becomes "7.00", and an
     * empty or non-numeric value becomes "0.00". On a transport error the current list is left as
     * it is.
     */
    @Override
    public void onResponse(String response, boolean isError) {
        if (!isError) {
            ArrayList<HashMap<String, String>> transactions = new ArrayList<>();
            try {
                // A missing key reads as an empty string, so the item and all later items are
                // still listed.
                JSONArray jsonArray = new JSONArray(response);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    String rrn = jsonObject.optString("rrn");
                    String txnId = jsonObject.optString("txn_id");
                    String operatorId = jsonObject.optString("operator_id");
                    String amount = jsonObject.optString("amount");
                    String bankName = jsonObject.optString("bank_name");
                    String txnDate = jsonObject.optString("txn_date");
                    String status = jsonObject.optString("status");
                    String surcharge = jsonObject.optString("surcharge");
                    String commission = jsonObject.optString("commission");
                    String description = jsonObject.optString("description");
                    String operatorName = jsonObject.optString("operator_name");
                    String id = jsonObject.optString("id");

                    // new BigDecimal throws on the empty string that a missing key yields, and
                    // this catch turns that into zero.
                    BigDecimal finalAmount;
                    try {
                        finalAmount = new BigDecimal(amount);

                    } catch (Exception e) {
                        finalAmount = BigDecimal.ZERO;
                    }

                    BigDecimal finalCommission;
                    try {
                        finalCommission = new BigDecimal(commission);
                    } catch (Exception e) {
                        finalCommission = BigDecimal.ZERO;
                    }

                    BigDecimal finalSurcharge;
                    try {
                        finalSurcharge = new BigDecimal(surcharge);

                    } catch (Exception e) {
                        finalSurcharge = BigDecimal.ZERO;
                    }

                    HashMap<String, String> map = new HashMap<>();
                    map.put("rrn", rrn);
                    map.put("txn_id", txnId);
                    map.put("operator_id", operatorId);
                    map.put("amount", finalAmount.setScale(2, RoundingMode.HALF_UP).toPlainString());
                    map.put("bank_name", bankName);
                    map.put("txn_date", txnDate);
                    map.put("status", status);
                    map.put("surcharge", finalSurcharge.setScale(2, RoundingMode.HALF_UP).toPlainString());
                    map.put("commission", finalCommission.setScale(2, RoundingMode.HALF_UP).toPlainString());
                    map.put("description", description);
                    map.put("operator_name", operatorName);
                    map.put("id", id);
                    transactions.add(map);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(this, "Unable to load transactions", Toast.LENGTH_LONG).show();
            }
            // Shows whatever was parsed, even if parsing stopped early
            TransactionAdapter adapter = new TransactionAdapter(this, R.layout.aeps_transaction_view, transactions);
            transactionList.setAdapter(adapter);
        }
    }

    /**
     * Only warns when offline; searching is still allowed.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (!NetworkUtils.isConnected(this)) {
            Toast.makeText(this, R.string.no_internet, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Up behaves like Back, leaving this screen.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    /**
     * Opens the picker at the date in the field, or at today when the field is empty or its text
     * fails to parse.
     */
    public void onFromDateClick(View view) {
        Calendar calendar = Calendar.getInstance();
        if (!fromDateField.getText().toString().trim().equals(""))  {
            Date dt;
            try {
                dt = new SimpleDateFormat("dd/MM/yyyy").parse(fromDateField.getText().toString().trim());
            } catch (ParseException e) {
                e.printStackTrace();
                dt = new Date();
            }
            calendar.setTime(dt);
        }

        int year = calendar.get(Calendar.YEAR);
        // Calendar months are zero-based, and DatePickerDialog takes them the same way, so no
        // adjustment is needed here.
        int month = calendar.get(Calendar.MONTH);
        int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);

        // i, i1 and i2 are the year, the zero-based month and the day. Adding 1 to the month
        // builds text like "7/1/YYYY" for day 7 of month index 0. dd/MM/yyyy still parses that
        // text and formats it back as "07/01/YYYY".
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int i, int i1, int i2) {
                Date dt;
                try {
                    String date = i2 + "/" + (i1 + 1) + "/" + i;
                    dt = new SimpleDateFormat("dd/MM/yyyy").parse(date);
                } catch (ParseException e) {
                    e.printStackTrace();
                    dt = new Date();
                }

                String date = new SimpleDateFormat("dd/MM/yyyy").format(dt);
                fromDateField.setText(date);
            }
        }, year, month, dayOfMonth);
        DatePicker datePicker = datePickerDialog.getDatePicker();
        // Dates after the current moment cannot be picked.
        datePicker.setMaxDate(System.currentTimeMillis());
        datePickerDialog.show();
    }

    /**
     * Reruns the search with the fields' current values.
     */
    public void onSearchClick(View view) {
        searchTransactions();
    }

    /**
     * Mirrors onFromDateClick, reading and writing toDateField instead.
     */
    public void onToDateClick(View view) {
        Calendar calendar = Calendar.getInstance();
        if (!toDateField.getText().toString().trim().equals(""))  {
            Date dt;
            try {
                dt = new SimpleDateFormat("dd/MM/yyyy").parse(toDateField.getText().toString().trim());
            } catch (ParseException e) {
                e.printStackTrace();
                dt = new Date();
            }
            calendar.setTime(dt);
        }

        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int i, int i1, int i2) {
                Date dt;
                try {
                    String date = i2 + "/" + (i1 + 1) + "/" + i;
                    dt = new SimpleDateFormat("dd/MM/yyyy").parse(date);
                } catch (ParseException e) {
                    e.printStackTrace();
                    dt = new Date();
                }

                String date = new SimpleDateFormat("dd/MM/yyyy").format(dt);
                toDateField.setText(date);
            }
        }, year, month, dayOfMonth);
        DatePicker datePicker = datePickerDialog.getDatePicker();
        datePicker.setMaxDate(System.currentTimeMillis());
        datePickerDialog.show();
    }
}
