/*
 * Shows the user's wallet transactions as a list and lets them filter it by a from and to date.
 * onCreate sends a wallet-summary ProgressRequest with no date range and passes this activity as
 * the ResponseListener. onSearchClick sends the same request with both dates converted to
 * yyyy-MM-dd and passed through AppUtils.encrypt, so every load ends in onResponse. onResponse
 * turns the JSON array into TransactionSummary rows and binds them through the inner
 * WalletSummaryAdapter. The two date handlers fill the text fields from a DatePickerDialog, and
 * onSearchClick reads those fields back.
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

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;
import com.fennotro.instant_pe_india.R;

import app.api.ApiUrls;
import app.api.AppUtils;
import app.api.ItemType;
import app.api.ProgressRequest;
import app.api.ResponseListener;
import app.api.TransactionSummary;
import app.api.ViewUtils;
import app.listeners.home.WalletSummaryItemListener;

import app.util.FormUtils;
import app.network.util.NetworkUtils;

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
 * Being its own ResponseListener means the first load and every later search replace the whole
 * adapter in onResponse; nothing is appended to an earlier list.
 */
public class WalletSummary extends AppCompatActivity implements ResponseListener {

    /**
     * These views are assigned in onCreate and are null before it. The date fields hold text in
     * dd/MM/yyyy form, which both the picker handlers and onSearchClick parse back.
     */
    public EditText fromDateInput, toDateInput;
    public ListView listView;
    public Button searchButton;
    /**
     * Root layout, used only as the anchor for the no-internet Snackbar in onResume.
     */
    public LinearLayout layout;

    /**
     * Receives the body of the wallet-summary request for both the initial load and each search.
     */
    @Override
    public void onResponse(String response, boolean isTaskRunning) {
        // This runs before the isTaskRunning check, so the search button is made visible on every
        // callback, including ones where the list is left alone.
        searchButton.setVisibility(View.VISIBLE);
        // The body is only parsed and bound once the task reports it is no longer running.
        if (!isTaskRunning) {
            ArrayList<TransactionSummary> transactions = new ArrayList<>();
            try {
                JSONArray jsonArray = new JSONArray(response);
                // Each element must have created_at, remark and transaction_type. If one is
                // missing, getString throws a JSONException that ends the loop, and the rows added
                // so far are still shown.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    String createdAt = jsonObject.getString("created_at");
                    // Starts as the current time so that a created_at that fails to parse still
                    // yields a displayable date instead of null.
                    Date date = new Date();
                    try {
                        date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(createdAt);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    // Turns the server's 24-hour yyyy-MM-dd form into the day-first 12-hour form
                    // with an AM/PM marker that the list and the details screen display.
                    createdAt = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss aa").format(date);
                    BigDecimal cr;
                    // Any failure here (missing key or non-numeric text) gives zero. The adapter's
                    // Cr/Dr choice treats zero as no movement on that side.
                    try {
                        cr = new BigDecimal(jsonObject.getString("credit_amount"));
                    } catch (Exception e) {
                        cr = BigDecimal.ZERO;
                    }
                    BigDecimal dr;
                    try {
                        dr = new BigDecimal(jsonObject.getString("debit_amount"));
                    } catch (Exception e) {
                        dr = BigDecimal.ZERO;
                    }
                    BigDecimal bal;
                    try {
                        bal = new BigDecimal(jsonObject.getString("wallet_balance"));
                    } catch (Exception e) {
                        bal = BigDecimal.ZERO;
                    }
                    String remark = jsonObject.getString("remark");
                    String status = jsonObject.getString("transaction_type");
                    // Each amount is rounded to two places with HALF_UP, so "12.345" becomes 12.35
                    // and "7" becomes 7.00, and toPlainString later always shows two decimals.
                    transactions.add(new TransactionSummary(createdAt, cr.setScale(2, RoundingMode.HALF_UP), dr.setScale(2, RoundingMode.HALF_UP), bal.setScale(2, RoundingMode.HALF_UP), remark, status));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // This also runs after a parse failure, binding a partial or empty list; an empty list
            // makes the ListView show the empty view set up in onCreate.
            WalletSummaryAdapter adapter = new WalletSummaryAdapter(WalletSummary.this, R.layout.list_item_wallet, transactions);
            listView.setAdapter(adapter);
            // The item listener is attached again on each response, replacing the previous one.
            listView.setOnItemClickListener(new WalletSummaryItemListener(WalletSummary.this));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_summary);

        getSupportActionBar().setTitle(R.string.wallet_summary);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        layout = (LinearLayout) findViewById(R.id.linearLayout);
        listView = (ListView) findViewById(R.id.lvWalletSummary);
        fromDateInput = (EditText) findViewById(R.id.txtFromDate);
        toDateInput = (EditText) findViewById(R.id.txtToDate);
        searchButton = (Button) findViewById(R.id.btnSearch);

        // Keeps the soft keyboard closed when the screen opens, since the date fields are filled
        // through the picker handlers.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // First load is sent without a date range
        HashMap<String, String> postData = FormUtils.setVisibilityAndGetParams(searchButton, 8);
        // The activity is both the Context and the listener, so the reply comes back to onResponse
        // above.
        ProgressRequest request = new ProgressRequest(WalletSummary.this, ApiUrls.WALLET_SUMMARY, postData, WalletSummary.this, true);
        request.execute();

        ViewUtils.initDateFilter(fromDateInput, toDateInput, searchButton);

        // The empty layout is added over the content with the list's own layout params.
        // setEmptyView then shows it whenever the adapter has no rows, including before the first
        // response.
        View emptyView = getLayoutInflater().inflate(R.layout.empty_layout, null);
        addContentView(emptyView, listView.getLayoutParams());
        listView.setEmptyView(emptyView);
    }

    /**
     * Opens a date picker for the from field, starting at the date already typed there, or at
     * today if the field is empty.
     */
    public void onFromDateClick(View view) {
        Date date;
        final Calendar calendar = Calendar.getInstance();
        if (!FormUtils.textEquals(fromDateInput, "")) {
            try {
                date = new SimpleDateFormat("dd/MM/yyyy").parse(fromDateInput.getText().toString().trim());
            } catch (ParseException e) {
                // If the text does not parse, the picker starts at whatever date
                // FormUtils.parseErrorDate returns.
                date = FormUtils.parseErrorDate(e);
            }
            calendar.setTime(date);
        }

        // The calendar's month is zero-based, which is the same convention DatePickerDialog
        // expects.
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        Date date;
                        try {
                            date = new SimpleDateFormat("dd/MM/yyyy").parse(dayOfMonth + "/" + (monthOfYear + 1) + "/" + year);
                        } catch (ParseException e) {
                            date = FormUtils.parseErrorDate(e);
                        }
                        // The parsed date is formatted back through the same dd/MM/yyyy pattern,
                        // so the field holds the form that onSearchClick and the next picker open
                        // expect.
                        String newDate = FormUtils.formatDate("dd/MM/yyyy", date);
                        fromDateInput.setText(newDate);
                    }
                }, year, month, day);
        FormUtils.showDatePicker(datePickerDialog.getDatePicker(), datePickerDialog);
    }

    /**
     * Same flow as onFromDateClick, but it reads and writes the to field.
     */
    public void onToDateClick(View view) {
        Date date;
        final Calendar calendar = Calendar.getInstance();
        if (!FormUtils.textEquals(toDateInput, "")) {
            try {
                date = new SimpleDateFormat("dd/MM/yyyy").parse(toDateInput.getText().toString().trim());
            } catch (ParseException e) {
                date = FormUtils.parseErrorDate(e);
            }
            // A typed date moves the picker's start position. An empty field leaves the calendar
            // at today.
            calendar.setTime(date);
        }

        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        Date date;
                        try {
                            // Zero-based month plus one, as in the from picker.
                            date = new SimpleDateFormat("dd/MM/yyyy").parse(dayOfMonth + "/" + (monthOfYear + 1) + "/" + year);
                        } catch (ParseException e) {
                            date = FormUtils.parseErrorDate(e);
                        }

                        String newDate = FormUtils.formatDate("dd/MM/yyyy", date);
                        toDateInput.setText(newDate);
                    }
                }, year, month, day);
        FormUtils.showDatePicker(datePickerDialog.getDatePicker(), datePickerDialog);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    /**
     * Re-requests the summary for the chosen range.
     */
    public void onSearchClick(View view) {
        HashMap<String, String> postData = FormUtils.setVisibilityAndGetParams(searchButton, 8);
        // Both dates default to an empty string and stay empty when their field is blank or does
        // not parse as dd/MM/yyyy.
        String formatted_from_date = "", formatted_to_date = "";

        if (!FormUtils.textEquals(fromDateInput, "")) {
            try {
                // Converts the day-first display form to the yyyy-MM-dd form sent to the server.
                Date from_date = new SimpleDateFormat("dd/MM/yyyy").parse(fromDateInput.getText().toString().trim());
                formatted_from_date = new SimpleDateFormat("yyyy-MM-dd").format(from_date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        if (!FormUtils.textEquals(toDateInput, "")) {
            try {
                Date to_date = new SimpleDateFormat("dd/MM/yyyy").parse(toDateInput.getText().toString().trim());
                formatted_to_date = new SimpleDateFormat("yyyy-MM-dd").format(to_date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        // Both keys are always sent, encrypted even when empty, so a blank field still goes out as
        // an encrypted empty value.
        postData.put("from_date", AppUtils.encrypt(formatted_from_date));
        postData.put("to_date", AppUtils.encrypt(formatted_to_date));

        ProgressRequest request = new ProgressRequest(WalletSummary.this, ApiUrls.WALLET_SUMMARY, postData, WalletSummary.this, true);
        request.execute();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!NetworkUtils.isConnected(WalletSummary.this))
            Snackbar.make(layout, R.string.no_internet, 0).show();
    }

    /**
     * Binds TransactionSummary rows to the list_item_wallet layout. It is an inner class so that
     * it can call the activity's getResources.
     */
    public class WalletSummaryAdapter extends ArrayAdapter<TransactionSummary> {

        public Context context;
        public int layoutResourceId;
        /**
         * This is the same list handed to the ArrayAdapter superclass; getView reads rows from it
         * by position.
         */
        public ArrayList<TransactionSummary> data = null;

        public WalletSummaryAdapter(Context context, int layoutResourceId, ArrayList<TransactionSummary> data) {
            super(context, layoutResourceId, data);
            this.context = context;
            this.layoutResourceId = layoutResourceId;
            this.data = data;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh row is inflated on every call and convertView is not reused, so no text or
            // colour carries over from another row.
            convertView = LayoutInflater.from(context).inflate(layoutResourceId, null);

            TextView txt1 = (TextView) convertView.findViewById(R.id.txt1);
            TextView txt2 = (TextView) convertView.findViewById(R.id.txt2);
            TextView txt3 = (TextView) convertView.findViewById(R.id.txt3);
            TextView txt4 = (TextView) convertView.findViewById(R.id.txt4);

            TransactionSummary item = data.get(position);
            txt2.setText(item.id);

            // compareTo returning 1 means strictly positive. With amount 0.00 and tax 50.00 the
            // row shows "₹ 50.00 Dr" in red; with both zero it shows "₹ 0.00 Cr" in green.
            if (item.amount.compareTo(BigDecimal.ZERO) == 1) {
                txt3.setTextColor(getResources().getColor(R.color.green));
                txt3.setText("₹ " + item.amount.toPlainString() + " Cr");
                txt3.setBackgroundResource(R.drawable.green_background);
            } else if (item.tax.compareTo(BigDecimal.ZERO) == 1) {
                txt3.setTextColor(getResources().getColor(android.R.color.holo_red_dark));
                String amount = "₹ " + item.tax.toPlainString() + " Dr";
                txt3.setText(amount);
                txt3.setBackgroundResource(R.drawable.red_background);
            } else {
                txt3.setTextColor(getResources().getColor(R.color.green));
                txt3.setText("₹ " + item.amount.toPlainString() + " Cr");
                txt3.setBackgroundResource(R.drawable.green_background);
            }
            // The balance line comes from the item's total, which already has two decimals.
            txt4.setText(getResources().getString(R.string.balance) + ": ₹ " + item.total.toPlainString());

            // The status is matched against each ItemType's toString in turn. Several types share
            // a label; for example DMT, AEPS and plain commission all show the commission string.
            // A status that matches none leaves txt1 with the layout's own text.
            final String status = item.status;

            // Label the entry by its transaction type
            if (status.equals(ItemType.RECHARGE.toString())) {
                txt1.setText(R.string.recharge);
            } else if(status.equals(ItemType.COMMISSION.toString())) {
                txt1.setText(R.string.commission);
            } else if(status.equals(ItemType.FUND_REQUEST.toString())) {
                txt1.setText(R.string.fund_request);
            } else if(status.equals(ItemType.FUND_TRANSFER.toString())) {
                txt1.setText(R.string.fund_transfer);
            } else if(status.equals(ItemType.MANUAL.toString())) {
                txt1.setText(R.string.manual);
            } else if(status.equals(ItemType.SURCHARGE.toString())) {
                txt1.setText(R.string.surcharge);
            } else if(status.equals(ItemType.REFUND.toString())) {
                txt1.setText(R.string.refund);
            } else if(status.equals(ItemType.CASHBACK.toString())) {
                txt1.setText(R.string.cashback);
            } else if(status.equals(ItemType.REFUND_COMMISSION.toString())) {
                txt1.setText(R.string.refund_commission);
            } else if(status.equals(ItemType.REFUND_SURCHARGE.toString())) {
                txt1.setText(R.string.refund_surcharge);
            } else if(status.equals(ItemType.DMT.toString())) {
                txt1.setText(R.string.dmt);
            }  else if(status.equals(ItemType.DMT_ACTIVATION.toString())) {
                txt1.setText(R.string.dmt_activation);
            } else if(status.equals(ItemType.DMT_COMMISSION.toString())) {
                txt1.setText(R.string.commission);
            } else if(status.equals(ItemType.DMT_REFUND.toString())) {
                txt1.setText(R.string.refund);
            } else if(status.equals(ItemType.DMT_REFUND_COMMISSION.toString())) {
                txt1.setText(R.string.refund_commission);
            } else if(status.equals(ItemType.ACCOUNT_ACTIVATION.toString())) {
                txt1.setText(R.string.account_activation);
            } else if(status.equals(ItemType.PAN_APPLICATION.toString())) {
                txt1.setText(R.string.pan_application);
            } else if(status.equals(ItemType.ONLINE_PAYMENT.toString())) {
                txt1.setText(R.string.online_payment);
            } else if(status.equals(ItemType.REFUND_RECHARGE_PAYMENT.toString())) {
                txt1.setText(R.string.refund_recharge_payment);
            } else if(status.equals(ItemType.BALANCE_CHECK.toString())) {
                txt1.setText(R.string.balance_check);
            } else if(status.equals(ItemType.AEPS_COMMISSION.toString())) {
                txt1.setText(R.string.commission);
            } else if(status.equals(ItemType.AEPS_SURCHARGE.toString())) {
                txt1.setText(R.string.surcharge);
            } else if(status.equals(ItemType.CASH_WITHDRAWAL.toString())) {
                txt1.setText(R.string.cash_withdrawal);
            } else if(status.equals(ItemType.MINI_STATEMENT.toString())) {
                txt1.setText(R.string.mini_statement);
            } else if(status.equals(ItemType.SETTLEMENT.toString())) {
                txt1.setText(R.string.settlement);
            } else if(status.equals(ItemType.FORM_CHARGES.toString())) {
                txt1.setText(R.string.form_charges);
            } else if(status.equals(ItemType.FORM_CHARGES_REFUND.toString())) {
                txt1.setText(R.string.form_charges_refund);
            } else if(status.equals(ItemType.AEPS_CREDIT.toString())) {
                txt1.setText(R.string.aeps_credit);
            } else if(status.equals(ItemType.SHOPPING_PAYMENT.toString())) {
                txt1.setText(R.string.shopping_payment);
            } else if(status.equals(ItemType.INTERNAL_PAYMENT_TRANSFER.toString())) {
                txt1.setText(R.string.internal_payment_transfer);
            } else if(status.equals(ItemType.INTERNAL_PAYMENT_TRANSFER_CHARGES.toString())) {
                txt1.setText(R.string.internal_payment_transfer_charges);
            } else if(status.equals(ItemType.PAYMENT_SURCHARGE.toString())) {
                txt1.setText(R.string.surcharge);
            }
            // The inflated row is returned even when no label branch matched.
            return convertView;
        }
    }
}
