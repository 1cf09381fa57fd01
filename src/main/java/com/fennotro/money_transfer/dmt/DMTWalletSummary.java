/*
 * Fetches wallet ledger entries between two dates and lists each one with its credit or debit
 * amount, running balance, transaction type and transaction ID. Both date fields start at today,
 * and the first load runs from onCreate; after that, each search click reloads using whatever the
 * fields hold. Date pickers write dd/MM/yyyy text into the fields, and loadWalletSummary converts
 * that text to yyyy-MM-dd for the request. onResponse parses the returned JSON array into
 * TransactionSummary items, which WalletAdapter renders, and an empty list shows the inflated
 * empty layout instead.
 */
package com.fennotro.money_transfer.dmt;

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

import app.util.FormUtils;
import app.network.util.NetworkUtils;
import app.api.ApiUrls;
import app.api.AppUtils;
import app.api.ProgressRequest;
import app.api.ResponseListener;
import app.api.TransactionSummary;
import app.api.ViewUtils;
import app.api.ItemType;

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

public class DMTWalletSummary extends AppCompatActivity implements ResponseListener {

    public ListView listView;
    public EditText fromDateInput, toDateInput;
    public Button searchButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_d_m_t_wallet_summary);

        getSupportActionBar().setTitle(R.string.wallet_summary);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        listView = findViewById(R.id.lvWalletSummary);
        fromDateInput = findViewById(R.id.txtFromDate);
        toDateInput = findViewById(R.id.txtToDate);
        searchButton = findViewById(R.id.btnSearch);

        // Both fields default to today, so the initial request covers only the current day.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
        Date currentDate = new Date();
        fromDateInput.setText(dateFormat.format(currentDate));
        toDateInput.setText(dateFormat.format(currentDate));

        // The first request goes out before the pickers are set up, using today for both ends.
        loadWalletSummary();
        ViewUtils.setupDatePickers(fromDateInput, toDateInput, searchButton);

        // The empty layout is added over the content using the list's own layout params. The list
        // shows it whenever the adapter has no rows, including when the reply could not be parsed.
        View emptyView = getLayoutInflater().inflate(R.layout.empty_layout, null);
        addContentView(emptyView, listView.getLayoutParams());
        listView.setEmptyView(emptyView);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the offline case does anything here: it shows a toast.
        if (NetworkUtils.isConnected(this)) {

        } else {
            Toast.makeText(this, R.string.no_internet, Toast.LENGTH_LONG).show();
        }
    }

    public void onFromDateClick(View v) {

        Calendar c = Calendar.getInstance();
        // The dialog opens on the date already in the field. A blank field leaves the calendar at
        // today, and text that fails to parse falls back to FormUtils.getDefaultDate.
        if (!FormUtils.isBlank(fromDateInput, "")) {
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
            Date date;

            try {
                date = dateFormat.parse(fromDateInput.getText().toString().trim());
            } catch (ParseException e) {
                date = FormUtils.getDefaultDate(e);
            }

            c.setTime(date);
        }

        // Calendar.MONTH is zero-based, the same convention DatePickerDialog expects.
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(DMTWalletSummary.this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                Date date;
                try {
                    SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
                    // monthOfYear is zero-based, hence the +1. Parsing and then reformatting pads
                    // the parts, so day 5 with month index 3 gives 5/4 before parsing and 05/04
                    // after formatting.
                    date = dateFormat.parse(dayOfMonth + "/" + (monthOfYear + 1) + "/" + year);
                } catch (ParseException e) {
                    date = FormUtils.getDefaultDate(e);
                }
                String dateString = FormUtils.formatDate("dd/MM/yyyy", date);
                fromDateInput.setText(dateString);

            }
        }, year, month, day);

        FormUtils.configureDialog(datePickerDialog.getDatePicker(), datePickerDialog);
    }

    /**
     * Works like onFromDateClick, but reads and writes the end-date field.
     */
    public void onToDateClick(View v) {

        Calendar c = Calendar.getInstance();

        if (!FormUtils.isBlank(toDateInput, "")) {

            SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
            Date date;

            try {
                date = dateFormat.parse(toDateInput.getText().toString().trim());
            } catch (ParseException e) {
                date = FormUtils.getDefaultDate(e);
            }

            c.setTime(date);
        }

        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(DMTWalletSummary.this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                Date date;
                try {
                    SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
                    date = dateFormat.parse(dayOfMonth + "/" + (monthOfYear + 1) + "/" + year);
                } catch (ParseException e) {
                    date = FormUtils.getDefaultDate(e);
                }
                String dateString = FormUtils.formatDate("dd/MM/yyyy", date);
                toDateInput.setText(dateString);
            }
        }, year, month, day);

        FormUtils.configureDialog(datePickerDialog.getDatePicker(), datePickerDialog);
    }

    /**
     * Re-reads both fields, so date changes, whether typed or picked, take effect only when search
     * is pressed.
     */
    public void onSearchClick(View v) {

        loadWalletSummary();
    }

    public final void loadWalletSummary() {
        HashMap<String, String> jsonParams = new HashMap<>();

        // A blank or unparsable field is sent as an encrypted empty string rather than being left
        // out of the request.
        String fromDate = "";
        if (!FormUtils.isBlank(fromDateInput, "")) {
            try {
                SimpleDateFormat inputFormat = new SimpleDateFormat("dd/MM/yyyy");
                Date date = inputFormat.parse(fromDateInput.getText().toString().trim());

                // The field text is rearranged from dd/MM/yyyy into yyyy-MM-dd, so day 05 of month
                // 04 ends in -04-05.
                SimpleDateFormat outputFormat = new SimpleDateFormat("yyyy-MM-dd");
                fromDate = outputFormat.format(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        String toDate = "";
        if (!FormUtils.isBlank(toDateInput, "")) {
            try {
                SimpleDateFormat inputFormat = new SimpleDateFormat("dd/MM/yyyy");
                Date date = inputFormat.parse(toDateInput.getText().toString().trim());

                SimpleDateFormat outputFormat = new SimpleDateFormat("yyyy-MM-dd");
                toDate = outputFormat.format(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        jsonParams.put("from_date", AppUtils.encrypt(fromDate));
        jsonParams.put("to_date", AppUtils.encrypt(toDate));

        new ProgressRequest(DMTWalletSummary.this, ApiUrls.DMT_WALLET_SUMMARY, jsonParams, this, true).execute();
    }

    @Override
    public void onResponse(String result, boolean isFromCache) {
        // Made visible for every reply, cached or fresh, before the cache check.
        searchButton.setVisibility(View.VISIBLE);
        // Cached replies leave the list as it is; only fresh ones rebuild the adapter.
        if (!isFromCache) {
            ArrayList<TransactionSummary> items = new ArrayList<>();
            try {
                JSONArray jsonArray = new JSONArray(result);
                for(int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                    String created_at = jsonObject.getString("created_at");
                    // Defaults to now, so a created_at that fails to parse is listed with the
                    // current time.
                    Date date = new Date();
                    try {
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        date = sdf.parse(created_at);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    // Converts 24-hour server time to 12-hour time with an AM/PM marker, so
                    // 14:30:00 becomes 02:30:00 PM.
                    SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss aa");
                    created_at = sdf.format(date);

                    // A missing or non-numeric amount becomes zero instead of dropping the row.
                    BigDecimal creditAmount;
                    try {
                        creditAmount = new BigDecimal(jsonObject.getString("credit_amount"));
                    } catch (Exception e) {
                        creditAmount = BigDecimal.ZERO;
                    }

                    BigDecimal debitAmount;
                    try {
                        debitAmount = new BigDecimal(jsonObject.getString("debit_amount"));
                    } catch (Exception e) {
                        debitAmount = BigDecimal.ZERO;
                    }

                    BigDecimal walletBalance;
                    try {
                        walletBalance = new BigDecimal(jsonObject.getString("wallet_balance"));
                    } catch (Exception e) {
                        walletBalance = BigDecimal.ZERO;
                    }

                    String txn_id = jsonObject.getString("txn_id");
                    // The literal text "null" is shown as an empty ID.
                    if(txn_id.equals("null")) {
                        txn_id = "";
                    }

                    String transactionType = jsonObject.getString("transaction_type");

                    // All three amounts are rounded half-up to two decimals, so 12.345 becomes
                    // 12.35 and 100 becomes 100.00.
                    items.add(new TransactionSummary(created_at, creditAmount.setScale(2, RoundingMode.HALF_UP), debitAmount.setScale(2, RoundingMode.HALF_UP), walletBalance.setScale(2, RoundingMode.HALF_UP), txn_id, transactionType));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            WalletAdapter adapter = new WalletAdapter(this, R.layout.dmt_wallet_view, items);
            listView.setAdapter(adapter);
        }
    }

    /**
     * Renders one ledger row for each TransactionSummary in the list passed to the constructor.
     */
    public class WalletAdapter extends ArrayAdapter<TransactionSummary> {

        public Context context;
        public int layoutResId;
        public ArrayList<TransactionSummary> items;

        public WalletAdapter(Context context, int resource, ArrayList<TransactionSummary> items) {
            super(context, resource, items);
            this.context = context;
            this.layoutResId = resource;
            this.items = items;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(context);
            View view = inflater.inflate(layoutResId, null);
            TextView t1 = view.findViewById(R.id.txt1);
            TextView t2 = view.findViewById(R.id.txt2);
            TextView t3 = view.findViewById(R.id.txt3);
            TextView t4 = view.findViewById(R.id.txt4);
            TextView tvTransactionID = view.findViewById(R.id.tvTransactionID);

            TransactionSummary item = items.get(position);

            String date = item.id;
            t2.setText(date);

            // A positive amount is shown as a green Cr entry. Otherwise a positive tax is shown as
            // a red Dr entry, and when neither is positive the amount is shown as Cr. For example,
            // amount 0.00 with tax 150.00 gives 150.00 Dr, while both zero give 0.00 Cr.
            if (item.amount.compareTo(BigDecimal.ZERO) == 1) {
                t3.setTextColor(getResources().getColor(R.color.green));
                t3.setText("\u20B9 " + item.amount.toPlainString() + " Cr");
                t3.setBackgroundResource(R.drawable.green_background);
            } else if (item.tax.compareTo(BigDecimal.ZERO) == 1) {
                t3.setTextColor(getResources().getColor(android.R.color.holo_red_dark));
                t3.setText("\u20B9 " + item.tax.toPlainString() + " Dr");
                t3.setBackgroundResource(R.drawable.red_background);
            } else {
                t3.setTextColor(getResources().getColor(R.color.green));
                t3.setText("\u20B9 " + item.amount.toPlainString() + " Cr");
                t3.setBackgroundResource(R.drawable.green_background);
            }

            // The balance label comes from resources, followed by the total in plain notation so
            // no exponent appears.
            String balance = getResources().getString(R.string.balance) + ": \u20B9 " + item.total.toPlainString();
            t4.setText(balance);

            // status is matched against ItemType string forms. Several types share one label; for
            // example, COMMISSION, DMT_COMMISSION and AEPS_COMMISSION all show the commission
            // text.
            String itemValue = item.status;

            // Unknown transaction types leave the title untouched
            if (itemValue.equals(ItemType.RECHARGE.toString()))
                t1.setText(R.string.recharge);
            else if (itemValue.equals(ItemType.COMMISSION.toString()))
                t1.setText(R.string.commission);
            else if (itemValue.equals(ItemType.FUND_REQUEST.toString()))
                t1.setText(R.string.fund_request);
            else if (itemValue.equals(ItemType.FUND_TRANSFER.toString()))
                t1.setText(R.string.fund_transfer);
            else if (itemValue.equals(ItemType.MANUAL.toString()))
                t1.setText(R.string.manual);
            else if (itemValue.equals(ItemType.SURCHARGE.toString()))
                t1.setText(R.string.surcharge);
            else if (itemValue.equals(ItemType.REFUND.toString()))
                t1.setText(R.string.refund);
            else if (itemValue.equals(ItemType.CASHBACK.toString()))
                t1.setText(R.string.cashback);
            else if (itemValue.equals(ItemType.REFUND_COMMISSION.toString()))
                t1.setText(R.string.refund_commission);
            else if (itemValue.equals(ItemType.REFUND_SURCHARGE.toString()))
                t1.setText(R.string.refund_surcharge);
            else if (itemValue.equals(ItemType.DMT.toString()))
                t1.setText(R.string.dmt);
            else if (itemValue.equals(ItemType.DMT_ACTIVATION.toString()))
                t1.setText(R.string.dmt_activation);
            else if (itemValue.equals(ItemType.DMT_COMMISSION.toString()))
                t1.setText(R.string.commission);
            else if (itemValue.equals(ItemType.DMT_REFUND.toString()))
                t1.setText(R.string.refund);
            else if (itemValue.equals(ItemType.DMT_REFUND_COMMISSION.toString()))
                t1.setText(R.string.refund_commission);
            else if (itemValue.equals(ItemType.ACCOUNT_ACTIVATION.toString()))
                t1.setText(R.string.account_activation);
            else if (itemValue.equals(ItemType.PAN_APPLICATION.toString()))
                t1.setText(R.string.pan_application);
            else if (itemValue.equals(ItemType.ONLINE_PAYMENT.toString()))
                t1.setText(R.string.online_payment);
            else if (itemValue.equals(ItemType.REFUND_RECHARGE_PAYMENT.toString()))
                t1.setText(R.string.refund_recharge_payment);
            else if (itemValue.equals(ItemType.BALANCE_CHECK.toString()))
                t1.setText(R.string.balance_check);
            else if (itemValue.equals(ItemType.AEPS_COMMISSION.toString()))
                t1.setText(R.string.commission);
            else if (itemValue.equals(ItemType.AEPS_SURCHARGE.toString()))
                t1.setText(R.string.surcharge);
            else if (itemValue.equals(ItemType.CASH_WITHDRAWAL.toString()))
                t1.setText(R.string.cash_withdrawal);
            else if (itemValue.equals(ItemType.MINI_STATEMENT.toString()))
                t1.setText(R.string.mini_statement);
            else if (itemValue.equals(ItemType.SETTLEMENT.toString()))
                t1.setText(R.string.settlement);
            else if (itemValue.equals(ItemType.FORM_CHARGES.toString()))
                t1.setText(R.string.form_charges);
            else if (itemValue.equals(ItemType.FORM_CHARGES_REFUND.toString()))
                t1.setText(R.string.form_charges_refund);
            else if (itemValue.equals(ItemType.AEPS_CREDIT.toString()))
                t1.setText(R.string.aeps_credit);
            else if (itemValue.equals(ItemType.SHOPPING_PAYMENT.toString()))
                t1.setText(R.string.shopping_payment);
            else if (itemValue.equals(ItemType.INTERNAL_PAYMENT_TRANSFER.toString()))
                t1.setText(R.string.internal_payment_transfer);
            else if (itemValue.equals(ItemType.INTERNAL_PAYMENT_TRANSFER_CHARGES.toString()))
                t1.setText(R.string.internal_payment_transfer_charges);
            else if(itemValue.equals(ItemType.OTHER_SURCHARGE.toString()))
                t1.setText(R.string.surcharge);

            // note is shown after the Tx. ID label through FormUtils.setLabeledText.
            FormUtils.setLabeledText(FormUtils.getLabel("Tx. ID "), item.note, tvTransactionID);

            return view;
        }
    }
}
