/*
 * Sends the from/to dates and an optional transaction id to the DMT history endpoint, copies each
 * JSON row into a string map and lists the rows with a coloured status. Tapping a row starts
 * DMTTransactionHistoryDetails with that row's map as the "Transaction" extra. The static helpers
 * serverDate, pickDate and showStatus hold no screen state, so other screens can call them;
 * DMTMyEarning uses the two date helpers.
 */
package com.fennotro.money_transfer.dmt;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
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
import app.network.util.NetworkUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lists the member's DMT transfers, filtered like AEPSTransactionHistory by an optional date range
 * and transaction id. A row opens DMTTransactionHistoryDetails with the row's values.
 */
public class DMTTransactionHistory extends AppCompatActivity implements ResponseListener {

    public EditText fromDateField, toDateField, transactionIdField;
    public ListView transactionList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_d_m_t_transaction_history);

        getSupportActionBar().setTitle(R.string.transaction_history);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        fromDateField = findViewById(R.id.txtFromDate);
        toDateField = findViewById(R.id.txtToDate);
        transactionIdField = findViewById(R.id.txtTransactionID);
        transactionList = findViewById(R.id.lvTransactionList);

        // The first search runs with every field empty, so all three filters go out as empty
        // strings.
        searchTransactions();

        View emptyView = getLayoutInflater().inflate(R.layout.empty_layout, null);
        addContentView(emptyView, transactionList.getLayoutParams());
        transactionList.setEmptyView(emptyView);
    }

    /**
     * Sends the dd/MM/yyyy fields as yyyy-MM-dd; an empty or unparseable date is sent as "".
     */
    public final void searchTransactions() {
        HashMap<String, String> params = new HashMap<>();
        params.put("from_date", AppUtils.encrypt(serverDate(fromDateField)));
        params.put("to_date", AppUtils.encrypt(serverDate(toDateField)));
        // The transaction id is sent trimmed as typed, with no format check.
        params.put("transaction_id", AppUtils.encrypt(transactionIdField.getText().toString().trim()));
        new ProgressRequest(this, ApiUrls.DMT_TRANSACTION_HISTORY, params, this, true).execute();
    }

    /**
     * Worked through: a field holding 05/03 and a year becomes that year followed by -03-05. The
     * parser is lenient by default, so an impossible day such as 31/02 rolls over into early March
     * instead of failing.
     */
    public static String serverDate(EditText field) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd").format(new SimpleDateFormat("dd/MM/yyyy").parse(field.getText().toString().trim()));
        } catch (ParseException e) {
            return "";
        }
    }

    /**
     * Opens a picker for the field (today when it is empty); later days cannot be picked.
     */
    public static void pickDate(Context context, final EditText field) {
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(new SimpleDateFormat("dd/MM/yyyy").parse(field.getText().toString().trim()));
        } catch (ParseException e) {
            // Empty or unparseable: the picker opens at today.
        }
        DatePickerDialog datePickerDialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // The listener's month is zero-based, so 1 is added. With two-digit padding,
                // picking month index 2, day 5 writes 05/03/ and the year, which is the form that
                // serverDate and this method parse back.
                field.setText(String.format("%02d/%02d/%d", dayOfMonth, month + 1, year));
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        datePickerDialog.show();
    }

    public void onFromDateClick(View view) {
        pickDate(this, fromDateField);
    }

    public void onToDateClick(View view) {
        pickDate(this, toDateField);
    }

    public void onSearchClick(View view) {
        searchTransactions();
    }

    @Override
    public void onResponse(String response, boolean isError) {
        if (!isError) {
            // Each row keeps every key of its JSON object, as the details screen reads them:
            // id, txn_id, ref_no, beneficiary_name, account_number, bank_name, ifsc, mode, amount,
            // ccf, status, txn_date.
            ArrayList<HashMap<String, String>> transactions = new ArrayList<>();
            // One try wraps the whole array, so a row that fails stops the loop but rows already
            // read stay in the list. getString coerces numbers to strings, so every stored value
            // is text.
            try {
                JSONArray jsonArray = new JSONArray(response);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    HashMap<String, String> map = new HashMap<>();
                    Iterator<String> keys = jsonObject.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        map.put(key, jsonObject.getString(key));
                    }
                    transactions.add(map);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A new adapter replaces the previous list on every reply, so searches do not
            // accumulate rows.
            transactionList.setAdapter(new TransactionAdapter(this, R.layout.dmt_transaction_view, transactions));
        }
    }

    public class TransactionAdapter extends ArrayAdapter<HashMap<String, String>> {
        public int layoutResId;
        /**
         * Holds the same list given to the superclass; getView reads rows from it by position.
         */
        public ArrayList<HashMap<String, String>> items;

        public TransactionAdapter(Context context, int resource, ArrayList<HashMap<String, String>> objects) {
            super(context, resource, objects);
            layoutResId = resource;
            items = objects;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh row is inflated each time, so a colour set by showStatus cannot carry into a
            // row with another status.
            convertView = LayoutInflater.from(getContext()).inflate(layoutResId, null);
            final HashMap<String, String> transaction = items.get(position);

            ((TextView) convertView.findViewById(R.id.tvBeneficiaryName)).setText(transaction.get("beneficiary_name"));
            ((TextView) convertView.findViewById(R.id.tvAmount)).setText(getResources().getString(R.string.rupee) + " " + transaction.get("amount"));
            ((TextView) convertView.findViewById(R.id.tvTransactionID)).setText("Tx. ID " + transaction.get("txn_id"));
            ((TextView) convertView.findViewById(R.id.tvDate)).setText(transaction.get("txn_date"));
            showStatus((TextView) convertView.findViewById(R.id.tvStatus), transaction.get("status"));

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(DMTTransactionHistory.this, DMTTransactionHistoryDetails.class);
                    // HashMap is Serializable, so the whole map of strings passes through the
                    // intent as one extra.
                    intent.putExtra("Transaction", transaction);
                    startActivity(intent);
                }
            });
            return convertView;
        }
    }

    /**
     * Success green, failed red, pending yellow; any other status is shown as sent.
     */
    public static void showStatus(TextView statusView, String status) {
        // String.valueOf turns each status constant into text for comparison with the row's
        // string, so a null status matches none and falls to the last branch.
        if (String.valueOf(TransactionStatus.SUCCESS).equals(status)) {
            statusView.setTextColor(statusView.getResources().getColor(R.color.green));
            statusView.setText(R.string.success);
        } else if (String.valueOf(TransactionStatus.FAILED).equals(status)) {
            statusView.setTextColor(statusView.getResources().getColor(android.R.color.holo_red_dark));
            statusView.setText(R.string.failed);
        } else if (String.valueOf(TransactionStatus.PENDING).equals(status)) {
            statusView.setTextColor(statusView.getResources().getColor(R.color.yellow));
            statusView.setText(R.string.pending);
        } else {
            // The raw status is shown in the layout's default colour, and a null status leaves the
            // view empty.
            statusView.setText(status);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only warns; searches still run while offline.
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
