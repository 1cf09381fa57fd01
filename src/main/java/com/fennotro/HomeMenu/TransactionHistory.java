/*
 * Shows the user's recharge transactions, loaded as soon as the screen opens and filtered again by
 * a typed number on search. Each request starts from FormUtils.prepareRequestParams(searchButton,
 * 8) and adds the encrypted user token as "id". The opening request also carries "recharge_id"
 * when the launching intent has one. onResponse parses the JSON array into Transaction rows and
 * binds them through TransactionAdapter.
 */
package com.fennotro.HomeMenu;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;
import com.fennotro.instant_pe_india.R;

import app.util.FormUtils;
import app.network.util.NetworkUtils;
import app.api.ApiUrls;
import app.api.AppUtils;
import app.api.ProgressRequest;
import app.api.ResponseListener;
import app.api.Transaction;
import app.api.TransactionAdapter;
import app.api.ViewUtils;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TransactionHistory extends AppCompatActivity implements ResponseListener {

    /**
     * Root layout anchors the no-internet Snackbar shown from onResume.
     */
    public LinearLayout rootLayout;
    public ListView historyList;
    public EditText numberInput;
    public Button searchButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transaction_history);

        getSupportActionBar().setTitle(R.string.transaction_history);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        rootLayout = findViewById(R.id.linearLayout);
        historyList = findViewById(R.id.lvTransactionList);
        numberInput = findViewById(R.id.txtNumber);
        searchButton = findViewById(R.id.btnSearch);

        // Keeps the keyboard hidden on open so the number field does not grab focus with the
        // keyboard up.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        Intent intent = getIntent();
        // With a recharge_id extra the first request asks for that recharge; otherwise it asks for
        // the full history with no filter.
        if(intent.hasExtra("recharge_id")){
            String recharge_id = intent.getStringExtra("recharge_id");

            HashMap<String, String> params = FormUtils.prepareRequestParams(searchButton, 8);
            params.put("id", AppUtils.encrypt(AppUtils.userToken));
            params.put("recharge_id", AppUtils.encrypt(recharge_id));

            ProgressRequest request = new ProgressRequest(TransactionHistory.this, ApiUrls.transactionHistory, params, this, true);
            request.execute();
        } else {
            HashMap<String, String> params = FormUtils.prepareRequestParams(searchButton, 8);
            params.put("id", AppUtils.encrypt(AppUtils.userToken));
            ProgressRequest request = new ProgressRequest(TransactionHistory.this, ApiUrls.transactionHistory, params, this, true);
            request.execute();
        }

        // Runs after the first request has been sent.
        ViewUtils.setupButton(searchButton);

        // The empty view is added with the list's layout params so it replaces the list whenever
        // the adapter has no rows.
        View emptyView = getLayoutInflater().inflate(R.layout.empty_layout,null);
        addContentView(emptyView, historyList.getLayoutParams());
        historyList.setEmptyView(emptyView);
    }

    @Override
    public void onResume() {
        super.onResume();

        if (!NetworkUtils.isConnected(TransactionHistory.this))
            Snackbar.make(rootLayout, R.string.no_internet, Snackbar.LENGTH_LONG).show();
    }

    /**
     * The trimmed number is sent even when empty; the recharge_id from the launching intent is not
     * carried into later searches.
     */
    public void onSearchClick(View v){
        HashMap<String, String> params = FormUtils.prepareRequestParams(searchButton, 8);
        params.put("id", AppUtils.encrypt(AppUtils.userToken));
        params.put("number", AppUtils.encrypt(numberInput.getText().toString().trim()));
        ProgressRequest request = new ProgressRequest(TransactionHistory.this, ApiUrls.transactionHistory, params, this, true);
        request.execute();
    }
    @Override
    public void onResponse(String response, boolean flag) {
        // Runs for every reply, before the flag check.
        searchButton.setVisibility(View.VISIBLE);

        if (!flag) {
            String operatorID, operatorName, number, status, rechargeAmount, txnID, rechargeDate, operatorRef, api_message, service, circle_name, circle_id, icon;

            ArrayList<Transaction> transactionList = new ArrayList<>();
            try {
                JSONArray jsonArray = new JSONArray(response);
                // A missing key throws JSONException from getString; the catch is outside the
                // loop, so rows parsed before the bad one are kept and shown.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                    operatorID = jsonObject.getString("operator_id");
                    operatorName = jsonObject.getString("operator_name");
                    number = jsonObject.getString("number");
                    status = jsonObject.getString("status");
                    rechargeAmount = jsonObject.getString("recharge_amount");
                    BigDecimal balanceBD;
                    // Any amount that BigDecimal cannot parse becomes zero instead of dropping the
                    // row.
                    try {
                        balanceBD = new BigDecimal(rechargeAmount);
                    } catch (Exception ignored) {
                        balanceBD = BigDecimal.ZERO;
                    }
                    txnID = jsonObject.getString("txn_id");
                    rechargeDate = jsonObject.getString("recharge_date");
                    // Falls back to the current time when recharge_date is not yyyy-MM-dd
                    // HH:mm:ss; the result is shown in 12-hour form with an AM/PM marker.
                    Date date = new Date();
                    try {
                        date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(rechargeDate);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    rechargeDate = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss aa").format(date);
                    operatorRef = jsonObject.getString("operator_reference");
                    circle_id = jsonObject.getString("circle_id");
                    circle_name = jsonObject.getString("circle_name");
                    service = jsonObject.getString("service");
                    api_message = jsonObject.getString("api_message");
                    icon = jsonObject.getString("icon");

                    // stripTrailingZeros then toPlainString turns "150.00" into "150" and "0.50"
                    // into "0.5"; toPlainString prevents "150" from coming out as "1.5E+2".
                    transactionList.add(new Transaction(operatorID, operatorName, number, status, balanceBD.stripTrailingZeros().toPlainString(), txnID, rechargeDate, operatorRef, circle_id, circle_name, service, api_message, icon));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // A new adapter replaces the previous one on each reply.
            TransactionAdapter transactionAdapter = new TransactionAdapter(TransactionHistory.this, R.layout.list_item_transaction, transactionList, false);
            historyList.setAdapter(transactionAdapter);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
