/*
 * Shows the user's earnings from recharge transactions. It loads them from the MY_EARNING endpoint
 * when the screen opens, and again on each search filtered by number and a date range.
 * ProgressRequest sends each request and calls back into onResponse. onResponse turns the JSON
 * array into EarningItem rows, sums the recharge amounts and commissions for the total labels, and
 * binds the rows through EarningAdapter. The search button is passed to createRequestMap with
 * View.GONE before each request, and onResponse sets it back to VISIBLE. The two date fields hold
 * dates as dd/MM/yyyy, and onSearchClick converts them to yyyy-MM-dd for the server.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;
import com.fennotro.instant_pe_india.R;

import app.util.FormUtils;
import app.network.util.NetworkUtils;
import app.listeners.home.MyEarningItemListener;
import app.api.ImageLoadTask;
import app.api.ProgressRequest;
import app.api.ResponseListener;
import app.api.ViewUtils;
import app.api.AppUtils;
import app.api.ApiUrls;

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

public class MyEarning extends AppCompatActivity implements ResponseListener{

    /**
     * Root layout, used as the anchor for every Snackbar on this screen.
     */
    public LinearLayout linearLayout;
    public ListView earningList;
    public EditText fromDate, toDate, rechargeNumber;
    public Button search;
    public TextView TotalCommission, TotalAmount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_earning);

        getSupportActionBar().setTitle(R.string.my_earning);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        linearLayout = (LinearLayout) findViewById(R.id.linearLayout);
        earningList = (ListView) findViewById(R.id.lvEarning);
        fromDate = (EditText) findViewById(R.id.txtFromDate);
        toDate = (EditText) findViewById(R.id.txtToDate);
        rechargeNumber = (EditText) findViewById(R.id.txtNumber);
        search = (Button) findViewById(R.id.btnSearch);
        TotalCommission = (TextView) findViewById(R.id.tvTotalCommission);
        TotalAmount = (TextView) findViewById(R.id.tvTotalAmount);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // The user token is encrypted and sent as "id". This first request carries no number or
        // date filters, so it asks for the unfiltered earnings list.
        HashMap<String, String> params = FormUtils.createRequestMap(search, View.GONE);
        params.put("id", AppUtils.encrypt(AppUtils.userToken));
        new ProgressRequest(this, ApiUrls.MY_EARNING, params,this, true).execute();

        ViewUtils.setupDateFields(fromDate, toDate, search);

        // The empty-state view is attached with the list's own layout params and registered as its
        // empty view. It appears whenever the adapter has no rows, including after a failed or
        // empty response.
        View emptyElement = getLayoutInflater().inflate(R.layout.empty_layout, null);
        addContentView(emptyElement, earningList.getLayoutParams());
        earningList.setEmptyView(emptyElement);
    }

    @Override
    public void onResponse(String response, boolean isTaskCompleted) {
        search.setVisibility(View.VISIBLE);

        // The list and totals are rebuilt only when isTaskCompleted is false. Otherwise only the
        // button visibility above changes.
        if(!isTaskCompleted) {
            ArrayList<EarningItem> items = new ArrayList<>();
            // Running totals, kept as BigDecimal so that sums of decimal strings do not pick up
            // binary rounding error.
            BigDecimal commission = BigDecimal.ZERO;
            BigDecimal amount = BigDecimal.ZERO;
            try {
                // A JSONException, from a body that is not an array or from a record missing any
                // of the keys read below, ends the loop at that record. Rows parsed before it stay
                // in the list and in the totals, and the Snackbar tells the user the data may be
                // incomplete.
                JSONArray jEarning = new JSONArray(response);
                for(int i = 0; i < jEarning.length(); i++){
                    JSONObject jRecord = jEarning.getJSONObject(i);
                    String rechargeNumber = jRecord.getString("number");
                    String rechargeAmount = jRecord.getString("recharge_amount");
                    String operatorID = jRecord.getString("operator_id");
                    String operatorName = jRecord.getString("operator_name");
                    String service = jRecord.getString("service");
                    String creditAmount = jRecord.getString("credit_amount");
                    String debitAmount = jRecord.getString("debit_amount");
                    String walletBalance = jRecord.getString("wallet_balance");
                    String transactionType = jRecord.getString("transaction_type");
                    String transactionID = jRecord.getString("txn_id");
                    String remark = jRecord.getString("remark");
                    String transactionDate = jRecord.getString("recharge_date");
                    String customerName = jRecord.getString("name");
                    String operatorIcon = jRecord.getString("icon");

                    Date creditDate = new Date();
                    BigDecimal roundRechargeAmount;
                    BigDecimal roundCreditAmount;
                    // An amount that is not a valid number counts as zero, both in its own row and
                    // in the totals, instead of failing the whole record.
                    try{roundRechargeAmount = new BigDecimal(rechargeAmount);} catch (Exception e){roundRechargeAmount = BigDecimal.ZERO;}
                    try{roundCreditAmount = new BigDecimal(creditAmount);} catch (Exception e){roundCreditAmount = BigDecimal.ZERO;}

                    // If recharge_date does not match yyyy-MM-dd HH:mm:ss, creditDate keeps its
                    // initial value of the current time. The row then shows when it was parsed,
                    // not when the transaction happened.
                    try { creditDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(transactionDate); }
                    catch (ParseException e) { e.printStackTrace(); }
                    String dateTime = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss aa").format(creditDate);

                    // The recharge amount has its trailing zeros removed, so "10.50" shows as
                    // "10.5" and "100" shows as "100". The commission is rounded half-up to two
                    // places, so "1.005" shows as "1.01".
                    items.add(new EarningItem(rechargeNumber, roundRechargeAmount.stripTrailingZeros().toPlainString(), operatorID, transactionID, roundCreditAmount.setScale(2, RoundingMode.HALF_UP).toPlainString(), operatorName, service, dateTime, customerName, operatorIcon));

                    // The unrounded commission is added to the total and rounded only once at the
                    // end. With two rows of 0.004 each, every row shows 0.00 but the total 0.008
                    // rounds to 0.01.
                    commission = commission.add(roundCreditAmount);
                    amount = amount.add(roundRechargeAmount);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Snackbar.make(linearLayout, "Some earnings could not be loaded. The list and totals may be incomplete.", Snackbar.LENGTH_LONG).show();
            }

            // Set Total Amount and Commission TextView
            commission = commission.setScale(2, RoundingMode.HALF_UP);
            amount = amount.stripTrailingZeros();
            TotalCommission.setText(getResources().getString(R.string.commission) + ": ₹ " + commission.toPlainString());
            TotalAmount.setText(getResources().getString(R.string.amount) + ": ₹ " + amount.toPlainString());

            EarningAdapter adapter = new EarningAdapter(this, R.layout.list_item_earning, items);
            earningList.setAdapter(adapter);
            earningList.setOnItemClickListener(new MyEarningItemListener(this));
        }
    }

    /**
     * One display row. Amounts and the date are already formatted strings by the time they get
     * here, and iconUrl is the raw "icon" value from the response.
     */
    public static class EarningItem {
        public String number, rechargeAmount, operatorId, transactionId, commission, operatorName, service, dateTime, customerName, iconUrl;

        public EarningItem(String number, String rechargeAmount, String operatorId, String transactionId, String commission, String operatorName, String service, String dateTime, String customerName, String iconUrl) {

            this.number = number;
            this.rechargeAmount = rechargeAmount;
            this.operatorId = operatorId;
            this.transactionId = transactionId;
            this.commission = commission;
            this.operatorName = operatorName;
            this.service = service;
            this.dateTime = dateTime;
            this.customerName = customerName;
            this.iconUrl = iconUrl;
        }
    }

    public static class EarningAdapter extends ArrayAdapter<EarningItem> {
        public Context context;
        public int layoutResourceId;
        public ArrayList<EarningItem> element;
        public EarningAdapter(Context context, int layoutResourceId, ArrayList<EarningItem> element) {
            super(context, layoutResourceId, element);
            this.context = context;
            this.layoutResourceId = layoutResourceId;
            this.element = element;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(layoutResourceId, null);
            ImageView Icon = (ImageView) convertView.findViewById(R.id.ivOperator);
            TextView MobileNo = (TextView) convertView.findViewById(R.id.tvNumber);
            TextView OperatorName = (TextView) convertView.findViewById(R.id.tvOperator);
            TextView Commission = (TextView) convertView.findViewById(R.id.tvCommission);
            TextView Amount = (TextView) convertView.findViewById(R.id.tvAmount);
            TextView TransactionID = (TextView) convertView.findViewById(R.id.tvTransactionID);
            TextView TransactionDate = (TextView) convertView.findViewById(R.id.tvDateTime);
            TextView CommissionType = (TextView) convertView.findViewById(R.id.tvCommissionLabel);
            TextView CustomerName = (TextView) convertView.findViewById(R.id.tvCustomerName);

            CommissionType.setText(context.getResources().getString(R.string.commission) + ": ");

            EarningItem p = element.get(position);
            new ImageLoadTask(Icon).execute(p.iconUrl);
            MobileNo.setText(p.number);
            OperatorName.setText(p.operatorName);
            Amount.setText("₹ " + p.rechargeAmount);
            FormUtils.setLabeledText(new StringBuilder().append("Tx. ID. "), p.transactionId, TransactionID);
            TransactionDate.setText(p.dateTime);
            FormUtils.setLabeledText(new StringBuilder().append("₹ "), p.commission, Commission);

            // Operator name is shown only when there is no operator icon
            if (p.iconUrl.equals("")) OperatorName.setVisibility(View.VISIBLE);
            else OperatorName.setVisibility(View.GONE);

            CustomerName.setText(p.customerName);
            return convertView;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checks connectivity each time the screen comes to the foreground. It only warns the user
        // and does not block or cancel requests.
        if (!NetworkUtils.isConnected(MyEarning.this)) {
            Snackbar.make(linearLayout, R.string.no_internet, Snackbar.LENGTH_LONG).show();
        }
    }

    @Override
    public boolean onSupportNavigateUp(){
        // The action-bar Up arrow acts like the Back button, so it returns to whatever screen
        // opened this one.
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    public void onFromDateClick(View view){
        // The picker opens on the date already in the field. If the field is empty, it opens on
        // today.
        Calendar mcurrentDate = Calendar.getInstance();

        if(!FormUtils.isFieldEmpty(fromDate, "")){
            Date v;
            try { v = new SimpleDateFormat("dd/MM/yyyy").parse(fromDate.getText().toString().trim()); }
            catch (ParseException e) { v = FormUtils.getDefaultDate(e); }
            mcurrentDate.setTime(v);
        }

        int mYear = mcurrentDate.get(Calendar.YEAR);
        int mMonth = mcurrentDate.get(Calendar.MONTH);
        int mDay = mcurrentDate.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog mDatePicker = new DatePickerDialog(MyEarning.this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datepicker, int selectedyear, int selectedmonth, int selectedday) {
                Date v;
                // DatePicker months run from 0 to 11, so one is added before parsing. The date is
                // then re-formatted through formatDate so the field always holds the same
                // dd/MM/yyyy shape.
                try { v = new SimpleDateFormat("dd/MM/yyyy").parse(selectedday + "/" + (selectedmonth + 1) + "/" + selectedyear); }
                catch (ParseException e) { v = FormUtils.getDefaultDate(e); }

                String spDate = FormUtils.formatDate("dd/MM/yyyy", v);
                fromDate.setText(spDate);
            }
        }, mYear, mMonth, mDay);

        DatePicker datePicker = mDatePicker.getDatePicker();
        // The dialog is handed to FormUtils.setupDatePicker together with its DatePicker, and no
        // show() call appears here.
        FormUtils.setupDatePicker(datePicker, mDatePicker);
    }

    public void onToDateClick(View view){
        // Same flow as onFromDateClick, applied to the to-date field.
        Calendar mcurrentDate = Calendar.getInstance();

        if(!FormUtils.isFieldEmpty(toDate, "")){
            Date v;
            try { v = new SimpleDateFormat("dd/MM/yyyy").parse(toDate.getText().toString().trim()); }
            catch (ParseException e) { v = FormUtils.getDefaultDate(e); }
            mcurrentDate.setTime(v);
        }

        int mYear = mcurrentDate.get(Calendar.YEAR);
        int mMonth = mcurrentDate.get(Calendar.MONTH);
        int mDay = mcurrentDate.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog mDatePicker = new DatePickerDialog(MyEarning.this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datepicker, int selectedyear, int selectedmonth, int selectedday) {
                Date v;
                try { v = new SimpleDateFormat("dd/MM/yyyy").parse(selectedday + "/" + (selectedmonth + 1) + "/" + selectedyear); }
                catch (ParseException e) { v = FormUtils.getDefaultDate(e); }

                String epDate = FormUtils.formatDate("dd/MM/yyyy", v);
                toDate.setText(epDate);
            }
        }, mYear, mMonth, mDay);

        DatePicker datePicker = mDatePicker.getDatePicker();
        FormUtils.setupDatePicker(datePicker, mDatePicker);
    }

    public void onSearchClick(View view){
        // The filtered request reuses the base map and the encrypted "id" from onCreate, then adds
        // the number and both dates.
        HashMap<String, String> params = FormUtils.createRequestMap(search, View.GONE);
        params.put("id", AppUtils.encrypt(AppUtils.userToken));

        // Each filter defaults to the empty string, so all three keys are sent even when the user
        // leaves a field blank.
        String number = "", start_date = "", end_date = "";

        if(!FormUtils.isFieldEmpty(rechargeNumber, "")){
            number = rechargeNumber.getText().toString().trim();
        }

        params.put("number", AppUtils.encrypt(number));

        if(!FormUtils.isFieldEmpty(fromDate, "")){
            // The dd/MM/yyyy field text becomes yyyy-MM-dd for the server. Text that does not
            // parse leaves start_date empty, which is the same as sending no from-date.
            Date sfDate = null;
            try {
                String sDate = fromDate.getText().toString().trim();
                sfDate = new SimpleDateFormat("dd/MM/yyyy").parse(sDate);
                start_date = new SimpleDateFormat("yyyy-MM-dd").format(sfDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        // The to-date goes through the same conversion, with the same empty-string fallback when
        // it cannot be parsed.
        if(!FormUtils.isFieldEmpty(toDate, "")){
            Date efDate = null;
            try {
                String eDate = toDate.getText().toString().trim();
                efDate = new SimpleDateFormat("dd/MM/yyyy").parse(eDate);
                end_date = new SimpleDateFormat("yyyy-MM-dd").format(efDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        params.put("from_date", AppUtils.encrypt(start_date));
        params.put("to_date", AppUtils.encrypt(end_date));
        // The response to this request comes back through onResponse, which replaces the list and
        // the totals.
        new ProgressRequest(this, ApiUrls.MY_EARNING, params,this, true).execute();
    }
}
