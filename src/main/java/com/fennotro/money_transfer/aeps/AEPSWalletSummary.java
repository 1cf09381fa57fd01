/*
 * Shows the AEPS wallet's transaction ledger for a date range chosen in two dd/MM/yyyy text
 * fields. onCreate puts the current date into both fields and calls fetchSummary at once.
 * fetchSummary turns the field texts into yyyy-MM-dd, passes each through AppUtils.encrypt and
 * posts them with ProgressRequest, with this activity as the listener. onResponse parses the
 * returned JSON array into TransactionSummary rows and gives them to the inner adapter, which
 * labels each row by its transaction type. The date pickers only rewrite the fields, so nothing
 * reloads until the search button calls fetchSummary again.
 */
package com.fennotro.money_transfer.aeps;

import android.app.DatePickerDialog;
import android.content.Context;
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

import app.network.util.NetworkUtils;
import app.api.ProgressRequest;
import app.api.ResponseListener;
import app.api.TransactionSummary;
import app.api.ViewUtils;
import app.api.AppUtils;
import app.api.ApiUrls;
import app.api.ItemType;
import app.util.FormUtils;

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

/**
 * Acts as its own ResponseListener, so every ProgressRequest started by fetchSummary reports back
 * to onResponse on this instance.
 */
public class AEPSWalletSummary extends AppCompatActivity implements ResponseListener {

    public ListView walletListView;
    public EditText fromDateInput, toDateInput;
    public Button searchButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_a_e_p_s_wallet_summary);
        getSupportActionBar().setTitle(R.string.wallet_summary);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        walletListView = findViewById(R.id.lvWalletSummary);
        fromDateInput = findViewById(R.id.txtFromDate);
        toDateInput = findViewById(R.id.txtToDate);
        searchButton = findViewById(R.id.btnSearch);

        // Both fields get the same formatted current date, so the first request sends equal
        // from_date and to_date values.
        fromDateInput.setText(new SimpleDateFormat("dd/MM/yyyy").format(new Date()));
        toDateInput.setText(new SimpleDateFormat("dd/MM/yyyy").format(new Date()));

        // This must come after the two setText calls, because fetchSummary reads its parameters
        // from these fields.
        fetchSummary();

        ViewUtils.setup(fromDateInput, toDateInput, searchButton);

        LayoutInflater inflater = getLayoutInflater();
        // The placeholder is inflated with no parent and added beside the content using the list's
        // own layout params. As the empty view, it shows while the list has no adapter or zero
        // rows, which covers the time before the first response, an error response and an empty
        // array.
        View view = inflater.inflate(R.layout.empty_layout, null);
        addContentView(view, walletListView.getLayoutParams());
        walletListView.setEmptyView(view);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only a warning: the request from onCreate has already been sent whatever the connection
        // state.
        if(!NetworkUtils.isConnected(this)) {
            Toast.makeText(this, R.string.no_internet, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    /**
     * Opens a date picker seeded from the from-date field. An empty field leaves the Calendar at
     * the current date, and a parse failure takes its Date from FormUtils.onParseError.
     * Calendar.MONTH is zero-based, the same as the DatePickerDialog month argument, so no
     * adjustment is needed here.
     */
    public void onFromDateClick(View view) {
        final Calendar cldr = Calendar.getInstance();
        if(!FormUtils.textEquals(fromDateInput, "")) {
            Date date;
            try {
                date = new SimpleDateFormat("dd/MM/yyyy").parse(fromDateInput.getText().toString().trim());
            } catch (ParseException e) {
                date = FormUtils.onParseError(e);
            }
            cldr.setTime(date);
        }
        int day = cldr.get(Calendar.DAY_OF_MONTH);
        int month = cldr.get(Calendar.MONTH);
        int year = cldr.get(Calendar.YEAR);
        DatePickerDialog picker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                Date date;
                try {
                    // monthOfYear is zero-based, hence the +1: day 5 of the third month arrives as
                    // (year, 2, 5) and becomes "5/3/year". This parses under dd/MM/yyyy and is
                    // then rewritten with that pattern by FormUtils.formatDate.
                    date = new SimpleDateFormat("dd/MM/yyyy").parse(dayOfMonth + "/" + (monthOfYear + 1) + "/" + year);
                } catch (ParseException e) {
                    date = FormUtils.onParseError(e);
                }
                String selectedDate = FormUtils.formatDate("dd/MM/yyyy", date);
                fromDateInput.setText(selectedDate);
            }
        }, year, month, day);
        DatePicker datePicker = picker.getDatePicker();
        FormUtils.showPicker(datePicker, picker);
    }

    /**
     * Same flow as onFromDateClick but reads and writes the to-date field; selecting a date does
     * not trigger a new search.
     */
    public void onToDateClick(View view) {
        final Calendar cldr = Calendar.getInstance();
        if(!FormUtils.textEquals(toDateInput, "")) {
            Date date;
            try {
                date = new SimpleDateFormat("dd/MM/yyyy").parse(toDateInput.getText().toString().trim());
            } catch (ParseException e) {
                date = FormUtils.onParseError(e);
            }
            cldr.setTime(date);
        }
        int day = cldr.get(Calendar.DAY_OF_MONTH);
        int month = cldr.get(Calendar.MONTH);
        int year = cldr.get(Calendar.YEAR);
        DatePickerDialog picker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                Date date;
                try {
                    date = new SimpleDateFormat("dd/MM/yyyy").parse(dayOfMonth + "/" + (monthOfYear + 1) + "/" + year);
                } catch (ParseException e) {
                    date = FormUtils.onParseError(e);
                }
                String selectedDate = FormUtils.formatDate("dd/MM/yyyy", date);
                toDateInput.setText(selectedDate);
            }
        }, year, month, day);
        DatePicker datePicker = picker.getDatePicker();
        FormUtils.showPicker(datePicker, picker);
    }

    /**
     * Re-reads both fields at click time, so the edits made through the pickers only reach the
     * server from here.
     */
    public void onSearchClick(View view) {
        fetchSummary();
    }

    @Override
    public void onResponse(String response, boolean error) {
        // Runs on every response, error or not, before anything else.
        searchButton.setVisibility(View.VISIBLE);
        // On an error response the adapter is not replaced, so the rows from the previous
        // successful search stay on screen.
        if(!error) {
            ArrayList<TransactionSummary> itemList = new ArrayList<>();
            try {
                JSONArray jsonArray = new JSONArray(response);
                for(int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    String created_at = object.getString("created_at");
                    // Starts as the current time, so a created_at that doesn't match yyyy-MM-dd
                    // HH:mm:ss keeps its row but shows the time of parsing instead.
                    Date date = new Date();
                    try  {
                        date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(created_at);
                    } catch (ParseException ex) {
                        ex.printStackTrace();
                    }
                    // Converts to a 12-hour clock with an AM/PM marker: a created_at time of
                    // 14:30:00 is shown as 02:30:00 PM.
                    String formattedDate = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss aa").format(date);
                    BigDecimal credit_amount;
                    // Catching Exception covers both a missing key and a non-numeric string;
                    // either way the amount becomes zero instead of dropping the row. The same
                    // applies to debit_amount and balance below.
                    try {
                        credit_amount = new BigDecimal(object.getString("credit_amount"));
                    } catch (Exception e) {
                        credit_amount = BigDecimal.ZERO;
                    }
                    BigDecimal debit_amount;
                    try {
                        debit_amount = new BigDecimal(object.getString("debit_amount"));
                    } catch (Exception e) {
                        debit_amount = BigDecimal.ZERO;
                    }
                    BigDecimal balance;
                    try {
                        balance = new BigDecimal(object.getString("balance"));
                    } catch (Exception e) {
                        balance = BigDecimal.ZERO;
                    }
                    // Not guarded like the amounts: a missing transaction_type throws
                    // JSONException, which ends the loop, and only the rows built so far are
                    // shown.
                    String transaction_type = object.getString("transaction_type");
                    // Each amount is rounded to two decimals with HALF_UP, so 12.345 becomes 12.35
                    // and 10 becomes 10.00. The adapter's toPlainString output therefore always
                    // has two decimal places.
                    itemList.add(new TransactionSummary(formattedDate, credit_amount.setScale(2, RoundingMode.HALF_UP), debit_amount.setScale(2, RoundingMode.HALF_UP), balance.setScale(2, RoundingMode.HALF_UP), "", transaction_type));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Runs after the catch, so a JSON failure part-way through still shows the rows parsed
            // before it. A new adapter replaces the whole list each time instead of appending.
            WalletSummaryAdapter adapter = new WalletSummaryAdapter(this, R.layout.dmt_wallet_view, itemList);
            walletListView.setAdapter(adapter);
        }
    }

    /**
     * Builds the two date parameters. An empty field, or one that doesn't parse as dd/MM/yyyy,
     * sends the encrypted empty string, so both keys are always present. A field holding
     * 07/04/yyyy is sent as yyyy-04-07. The response arrives in onResponse.
     */
    public final void fetchSummary() {
        HashMap<String, String> params = new HashMap<>();
        String fromDate = "";
        String toDate = "";
        if (!FormUtils.textEquals(fromDateInput, "")) {
            try {
                Date date = new SimpleDateFormat("dd/MM/yyyy").parse(fromDateInput.getText().toString().trim());
                fromDate = new SimpleDateFormat("yyyy-MM-dd").format(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        if(!FormUtils.textEquals(toDateInput, "")) {
            try {
                Date date = new SimpleDateFormat("dd/MM/yyyy").parse(toDateInput.getText().toString().trim());
                toDate = new SimpleDateFormat("yyyy-MM-dd").format(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        params.put("from_date", AppUtils.encrypt(fromDate));
        params.put("to_date", AppUtils.encrypt(toDate));

        new ProgressRequest(this, ApiUrls.AEPS_WALLET_SUMMARY, params, this, Boolean.TRUE).execute();
    }

    /**
     * Declared as an inner class so getView can use the enclosing activity's getResources. items
     * is the same list handed to the ArrayAdapter superclass.
     */
    public class WalletSummaryAdapter extends ArrayAdapter<TransactionSummary> {

        public Context context;
        public int layoutResId;
        public ArrayList<TransactionSummary> items;

        public WalletSummaryAdapter(Context context, int layoutResId, ArrayList<TransactionSummary> items) {
            super(context, layoutResId, items);
            this.context = context;
            this.layoutResId = layoutResId;
            this.items = items;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            android.view.LayoutInflater inflater = android.view.LayoutInflater.from(context);
            // A new row is inflated on every call and convertView is not used. Any TextView this
            // method doesn't set keeps the text from the layout, never text from an earlier row.
            View view = inflater.inflate(layoutResId, null);

            TextView textTitle = (TextView) view.findViewById(R.id.txt1);
            TextView textDate = (TextView) view.findViewById(R.id.txt2);
            TextView textCredit = (TextView) view.findViewById(R.id.txt3);
            TextView textBalance = (TextView) view.findViewById(R.id.txt4);
            TextView txtTransactionID = (TextView) view.findViewById(R.id.tvTransactionID);

            TransactionSummary obj = items.get(position);
            textDate.setText(obj.id);
            // BigDecimal.compareTo returns -1, 0 or 1, so == 1 means greater than zero. A positive
            // credit takes priority and shows as green Cr. Otherwise a positive debit shows as red
            // Dr. If both are zero, the last branch shows "₹ 0.00 Cr".
            if(obj.amount.compareTo(BigDecimal.ZERO) == 1) {
                textCredit.setTextColor(getResources().getColor(R.color.green));
                textCredit.setText("₹ " + obj.amount.toPlainString() + " Cr");
                textCredit.setBackgroundResource(R.drawable.green_background);
            } else if (obj.tax.compareTo(BigDecimal.ZERO) == 1) {
                textCredit.setTextColor(getResources().getColor(android.R.color.holo_red_dark));
                textCredit.setText("₹ " + obj.tax.toPlainString() + " Dr");
                textCredit.setBackgroundResource(R.drawable.red_background);
            } else {
                textCredit.setTextColor(getResources().getColor(R.color.green));
                textCredit.setText("₹ " + obj.amount.toPlainString() + " Cr");
                textCredit.setBackgroundResource(R.drawable.green_background);
            }

            // The balance line is written for every row, whichever branch was taken above.
            textBalance.setText(getResources().getString(R.string.balance) + ": " + "₹ " + obj.total.toPlainString());

            // Label the row by its transaction type; unknown types keep no title
            if(obj.status.equals(ItemType.RECHARGE.toString())) {
                // Matching uses exact, case-sensitive equality with each ItemType's toString, so a
                // type string in a different case leaves the title unset.
                textTitle.setText(R.string.recharge);
            } else if(obj.status.equals(ItemType.COMMISSION.toString())) {
                textTitle.setText(R.string.commission);
            } else if(obj.status.equals(ItemType.FUND_REQUEST.toString())) {
                textTitle.setText(R.string.fund_request);
            } else if(obj.status.equals(ItemType.FUND_TRANSFER.toString())) {
                textTitle.setText(R.string.fund_transfer);
            } else if (obj.status.equals(ItemType.MANUAL.toString())) {
                textTitle.setText(R.string.manual);
            } else if (obj.status.equals(ItemType.SURCHARGE.toString())) {
                textTitle.setText(R.string.surcharge);
            } else if(obj.status.equals(ItemType.REFUND.toString())) {
                textTitle.setText(R.string.refund);
            } else if(obj.status.equals(ItemType.CASHBACK.toString())) {
                textTitle.setText(R.string.cashback);
            } else if(obj.status.equals(ItemType.REFUND_COMMISSION.toString())) {
                textTitle.setText(R.string.refund_commission);
            } else if(obj.status.equals(ItemType.REFUND_SURCHARGE.toString())) {
                textTitle.setText(R.string.refund_surcharge);
            } else if(obj.status.equals(ItemType.DMT.toString())) {
                textTitle.setText(R.string.dmt);
            } else if(obj.status.equals(ItemType.DMT_ACTIVATION.toString())) {
                textTitle.setText(R.string.dmt_activation);
            } else if(obj.status.equals(ItemType.DMT_COMMISSION.toString())) {
                // Several types share one label. COMMISSION, DMT_COMMISSION and AEPS_COMMISSION
                // all show the commission string. REFUND and DMT_REFUND share refund, and the
                // surcharge string covers SURCHARGE, AEPS_SURCHARGE and SERVICE_SURCHARGE.
                textTitle.setText(R.string.commission);
            } else if(obj.status.equals(ItemType.DMT_REFUND.toString())) {
                textTitle.setText(R.string.refund);
            } else if(obj.status.equals(ItemType.DMT_REFUND_COMMISSION.toString())) {
                textTitle.setText(R.string.refund_commission);
            } else if(obj.status.equals(ItemType.ACCOUNT_ACTIVATION.toString())) {
                textTitle.setText(R.string.account_activation);
            } else if(obj.status.equals(ItemType.PAN_APPLICATION.toString())) {
                textTitle.setText(R.string.pan_application);
            } else if(obj.status.equals(ItemType.ONLINE_PAYMENT.toString())) {
                textTitle.setText(R.string.online_payment);
            } else if(obj.status.equals(ItemType.REFUND_RECHARGE_PAYMENT.toString())) {
                textTitle.setText(R.string.refund_recharge_payment);
            } else if(obj.status.equals(ItemType.BALANCE_CHECK.toString())) {
                textTitle.setText(R.string.balance_check);
            } else if(obj.status.equals(ItemType.AEPS_COMMISSION.toString())) {
                textTitle.setText(R.string.commission);
            } else if(obj.status.equals(ItemType.AEPS_SURCHARGE.toString())) {
                textTitle.setText(R.string.surcharge);
            } else if(obj.status.equals(ItemType.CASH_WITHDRAWAL.toString())) {
                textTitle.setText(R.string.cash_withdrawal);
            } else if(obj.status.equals(ItemType.MINI_STATEMENT.toString())) {
                textTitle.setText(R.string.mini_statement);
            } else if(obj.status.equals(ItemType.SETTLEMENT.toString())) {
                textTitle.setText(R.string.settlement);
            } else if(obj.status.equals(ItemType.FORM_CHARGES.toString())) {
                textTitle.setText(R.string.form_charges);
            } else if(obj.status.equals(ItemType.FORM_CHARGES_REFUND.toString())) {
                textTitle.setText(R.string.form_charges_refund);
            } else if(obj.status.equals(ItemType.AEPS_CREDIT.toString())) {
                textTitle.setText(R.string.aeps_credit);
            } else if(obj.status.equals(ItemType.SHOPPING_PAYMENT.toString())) {
                textTitle.setText(R.string.shopping_payment);
            } else if(obj.status.equals(ItemType.INTERNAL_PAYMENT_TRANSFER.toString())) {
                textTitle.setText(R.string.internal_payment_transfer);
            } else if(obj.status.equals(ItemType.INTERNAL_PAYMENT_TRANSFER_CHARGES.toString())) {
                textTitle.setText(R.string.internal_payment_transfer_charges);
            } else if(obj.status.equals(ItemType.SERVICE_SURCHARGE.toString())) {
                textTitle.setText(R.string.surcharge);
            }
            // The transaction-ID line starts from the "Tx. ID " prefix, with obj.note passed to
            // FormUtils.appendAndSet to fill the rest.
            FormUtils.appendAndSet(FormUtils.newBuilder("Tx. ID "), obj.note, txtTransactionID);
            return view;
        }
    }
}
