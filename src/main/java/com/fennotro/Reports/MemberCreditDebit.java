/*
 * Lists members' credit and debit entries for a chosen date range and opens a detail screen for a
 * tapped entry. Both date fields hold text in dd/MM/yyyy form and start at today; each picker
 * opens on the field's current date and caps selection at today. loadReport turns the fields into
 * yyyy-MM-dd, encrypts each with AppUtils.encrypt and posts them through ProgressRequest with this
 * activity as the listener. onResponse parses the returned JSON array into one map per entry and
 * binds a new MemberCreditDebitAdapter to the list. Tapping a row passes that row's map to
 * MemberCreditDebitDetails. The report is loaded once in onCreate and again on every Search click.
 */
package com.fennotro.Reports;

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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;
import com.fennotro.instant_pe_india.R;

import app.network.util.NetworkUtils;
import app.api.ApiUrls;
import app.api.AppUtils;
import app.api.ProgressRequest;
import app.api.ResponseListener;
import app.api.ViewUtils;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class MemberCreditDebit extends AppCompatActivity implements ResponseListener {

    public LinearLayout contentLayout;
    public EditText fromDateInput, toDateInput;
    public Button searchButton;
    public ListView reportList;

    public void onFromDateClick(View v) {

        final Calendar c = Calendar.getInstance();
        // A blank field leaves the calendar at the current time, so the picker opens on today.
        if (!fromDateInput.getText().toString().trim().equals("")) {
            Date date;
            try {
                date = new SimpleDateFormat("dd/MM/yyyy").parse(fromDateInput.getText().toString().trim());
            } catch (ParseException e) {
                e.printStackTrace();
                date = null;
            }
            c.setTime(date);
        }
        int day = c.get(Calendar.DAY_OF_MONTH);
        // Calendar.MONTH is zero-based, which is the same convention DatePickerDialog expects, so
        // no adjustment is needed here.
        int month = c.get(Calendar.MONTH);
        int year = c.get(Calendar.YEAR);
        final DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                Date date;
                try {
                    // The picker's month is zero-based, so one is added; for example, dayOfMonth 5
                    // and month 2 give "5/3/<year>".
                    date = new SimpleDateFormat("dd/MM/yyyy").parse(dayOfMonth + "/" + (month + 1) + "/" + year);
                } catch (ParseException e) {
                    e.printStackTrace();
                    date = null;
                }
                // Parsing and then formatting pads the day and month to two digits, so
                // "5/3/<year>" is stored as "05/03/<year>".
                String choosedDate = new SimpleDateFormat("dd/MM/yyyy").format(date);
                fromDateInput.setText(choosedDate);
            }
        }, year, month, day);
        DatePicker picker = datePickerDialog.getDatePicker();
        // Stops the user from choosing a date later than today.
        picker.setMaxDate(System.currentTimeMillis());
        datePickerDialog.show();
    }

    /**
     * Works like onFromDateClick, but reads and writes the to-date field.
     */
    public void onToDateClick(View v) {

        final Calendar c = Calendar.getInstance();
        if (!toDateInput.getText().toString().trim().equals("")) {
            Date date;
            try {
                date = new SimpleDateFormat("dd/MM/yyyy").parse(toDateInput.getText().toString().trim());
            } catch (ParseException e) {
                e.printStackTrace();
                date = null;
            }
            c.setTime(date);
        }
        int day = c.get(Calendar.DAY_OF_MONTH);
        int month = c.get(Calendar.MONTH);
        int year = c.get(Calendar.YEAR);
        final DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                Date date;
                try {
                    date = new SimpleDateFormat("dd/MM/yyyy").parse(dayOfMonth + "/" + (month + 1) + "/" + year);
                } catch (ParseException e) {
                    e.printStackTrace();
                    date = null;
                }
                String choosedDate = new SimpleDateFormat("dd/MM/yyyy").format(date);
                toDateInput.setText(choosedDate);
            }
        }, year, month, day);
        DatePicker picker = datePickerDialog.getDatePicker();
        picker.setMaxDate(System.currentTimeMillis());
        datePickerDialog.show();
    }

    public final void loadReport() {
        HashMap<String, String> postData = new HashMap<>();
        String fromDate = "";
        // A blank field, or text that fails to parse, leaves the value as an empty string, which
        // is still encrypted and sent.
        if (!fromDateInput.getText().toString().trim().equals("")) {
            try {
                Date date = new SimpleDateFormat("dd/MM/yyyy").parse(fromDateInput.getText().toString().trim());
                // Reorders the date from day/month/year into year-month-day, the form this request
                // sends.
                fromDate = new SimpleDateFormat("yyyy-MM-dd").format(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        String toDate = "";
        if (!toDateInput.getText().toString().trim().equals("")) {
            try {
                Date date = new SimpleDateFormat("dd/MM/yyyy").parse(toDateInput.getText().toString().trim());
                toDate = new SimpleDateFormat("yyyy-MM-dd").format(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        // Both dates go through AppUtils.encrypt under the keys from_date and to_date.
        postData.put("from_date", AppUtils.encrypt(fromDate));
        postData.put("to_date", AppUtils.encrypt(toDate));
        // Passes this activity as the ResponseListener, so the server reply arrives in onResponse.
        new ProgressRequest(MemberCreditDebit.this, ApiUrls.MEMBER_COMMISSION_REPORT, postData, this, Boolean.TRUE).execute();
    }

    public void onSearchClick(View v) {
        loadReport();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_credit_debit);

        getSupportActionBar().setTitle(R.string.member_credit_debit_report);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        contentLayout = findViewById(R.id.linearLayout);
        fromDateInput = findViewById(R.id.txtFromDate);
        toDateInput = findViewById(R.id.txtToDate);
        searchButton = findViewById(R.id.btnSearch);
        reportList = findViewById(R.id.lvReport);

        // Both fields default to today, so the first load in onCreate covers only the current day.
        fromDateInput.setText(new SimpleDateFormat("dd/MM/yyyy").format(new Date()));
        toDateInput.setText(new SimpleDateFormat("dd/MM/yyyy").format(new Date()));

        ViewUtils.applyStyle(fromDateInput, toDateInput, searchButton);

        loadReport();

        // The empty view is added with the list's layout params; the ListView shows it in place of
        // itself whenever the adapter has no rows.
        View emptyView = getLayoutInflater().inflate(R.layout.empty_layout, null);
        this.addContentView(emptyView, reportList.getLayoutParams());
        reportList.setEmptyView(emptyView);
    }

    @Override
    public void onResume() {
        super.onResume();

        if (!NetworkUtils.isNetworkAvailable(this)) {
            Snackbar.make(contentLayout, R.string.no_internet, Snackbar.LENGTH_LONG).show();
        }
    }

    @Override
    public void onResponse(String response, boolean isError) {
        // On an error response nothing is rebuilt, so the rows already on screen stay as they are.
        if (!isError) {
            ArrayList<HashMap<String, String>> list = new ArrayList<>();
            try {
                // Expects a top-level array; a missing key throws and is caught below, which ends
                // the loop but keeps the rows parsed so far.
                JSONArray jsonArray = new JSONArray(response);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    String transfer_date = jsonObject.getString("transfer_date");
                    String amount = jsonObject.getString("amount");
                    String status = jsonObject.getString("status");
                    String remark = jsonObject.getString("narration");
                    String memberName = jsonObject.getString("downline_customer");
                    String memberId = jsonObject.getString("customer_display_id");

                    String date = "";
                    try {
                        Date transferDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(transfer_date);
                        // Converts the server's 24-hour timestamp to a 12-hour time with AM/PM; if
                        // parsing fails, the date shown is an empty string.
                        date = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss aa").format(transferDate);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    BigDecimal amt;
                    try {
                        amt = new BigDecimal(amount);
                    } catch (Exception e) {
                        // An amount that is not a valid number is shown as 0 rather than dropping
                        // the row.
                        amt = BigDecimal.ZERO;
                    }

                    HashMap<String, String> map = new HashMap<>();
                    map.put("member_name", memberName);
                    map.put("date", date);
                    // Removes trailing zeros without switching to scientific notation; for
                    // example, "100.50" becomes "100.5" and "150.00" becomes "150".
                    map.put("amount", amt.stripTrailingZeros().toPlainString());
                    map.put("member_id", memberId);
                    map.put("remark", remark);
                    map.put("status", status);
                    list.add(map);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // A new adapter is built on each successful response, replacing the previous rows
            // completely.
            MemberCreditDebitAdapter adapter = new MemberCreditDebitAdapter(MemberCreditDebit.this, R.layout.member_cr_dr_view, list);
            reportList.setAdapter(adapter);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        MemberCreditDebit.this.onBackPressed();
        return super.onSupportNavigateUp();
    }

    public class MemberCreditDebitAdapter extends ArrayAdapter<HashMap<String, String>> {
        public Context context;
        public ArrayList<HashMap<String, String>> items;
        public int Resource;

        public MemberCreditDebitAdapter(Context context, int resource, ArrayList<HashMap<String, String>> objects) {
            super(context, resource, objects);
            this.context = context;
            this.items = objects;
            this.Resource = resource;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater layoutInflater = LayoutInflater.from(context);
            // Each call inflates a new row and ignores any recycled convertView.
            convertView = layoutInflater.inflate(Resource, null);

            TextView memberNameText = convertView.findViewById(R.id.tvMemberName);
            TextView amountText = convertView.findViewById(R.id.tvAmount);
            TextView dateText = convertView.findViewById(R.id.tvDate);
            TextView statusText = convertView.findViewById(R.id.tvStatus);

            HashMap<String, String> map = items.get(position);

            memberNameText.setText(map.get("member_name"));

            dateText.setText(map.get("date"));

            amountText.setText(getResources().getString(R.string.rupee) + " " + map.get("amount"));

            // Only the status "1" is treated as a credit, shown in green; any other value is shown
            // as a debit in red.
            if (map.get("status").equals("1")) {
                statusText.setText(R.string.credit);
                statusText.setTextColor(ContextCompat.getColor(context, R.color.green));
            } else {
                statusText.setText(R.string.debit);
                statusText.setTextColor(ContextCompat.getColor(context, android.R.color.holo_red_dark));
            }

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, MemberCreditDebitDetails.class);
                    // HashMap is Serializable, so the whole row map, including member_id and
                    // remark, goes into the "Details" extra.
                    intent.putExtra("Details", map);
                    startActivity(intent);
                }
            });

            ViewUtils.applyStyle(convertView);
            return convertView;
        }
    }
}
