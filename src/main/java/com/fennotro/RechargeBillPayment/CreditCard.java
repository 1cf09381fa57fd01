/*
 * Collects a credit card number, account number, operator and amount, validates them and passes
 * them to CreditCardConfirm, then reports the outcome that screen returns. onCreate starts
 * OperatorLoadTask, which shows a blocking progress dialog and queues a Volley request for the
 * operator list. onProceedClick starts CreditCardConfirm under request code 9002, and
 * onActivityResult turns the returned "Response" string into a result dialog or a snackbar. The
 * views looked up in onCreate are shared by these callbacks and reachable from the task through
 * its outer instance.
 */
package com.fennotro.RechargeBillPayment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;
import com.fennotro.instant_pe_india.R;

import app.api.ApiUrls;
import app.api.AppUtils;
import app.api.ResultCode;
import app.api.VolleyQueue;
import app.api.ViewUtils;
import app.profile.billing.CreditCardDismissClickListener;
import app.profile.billing.CreditCardOperatorsErrorListener;
import app.profile.billing.CreditCardOperatorsRequest;
import app.profile.billing.CreditCardOperatorsResponseListener;

import app.network.util.NetworkUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;

public class CreditCard extends AppCompatActivity {

    public LinearLayout rootLayout;
    public Spinner operatorSpinner;
    public EditText cardNumberInput, accountNumberInput, amountInput;
    public Button proceedButton;

    public static final int DEFAULT_VALUE = 0;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only replies to the 9002 request from onProceedClick with RESULT_OK and data are
        // handled; a "Response" value matching none of the ResultCode checks shows nothing.
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == 9002 && resultCode == RESULT_OK && data != null){
            String response = data.getStringExtra("Response");
            if (response.equals(ResultCode.ERROR.toString())) {
                Snackbar.make(rootLayout, R.string.try_again, Snackbar.LENGTH_LONG).show();
            } else if(response.equals(ResultCode.SUCCESS.toString()) || response.equals(ResultCode.FAILED.toString())) {
                // SUCCESS picks payment_successful and FAILED picks payment_failed; the colour
                // checks below compare against those same strings, giving green for SUCCESS and
                // dark red for FAILED.
                String title = getResources().getString(response.equals(ResultCode.SUCCESS.toString()) ? R.string.payment_successful : R.string.payment_failed);

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                View customView = LayoutInflater.from(this).inflate(R.layout.dialog_view, null);
                TextView tvTitle = customView.findViewById(R.id.tvTitle);
                ImageView ivOperator = customView.findViewById(R.id.ivOperator);
                TextView tvNumber = customView.findViewById(R.id.tvNumber);
                TextView tvOperatorCircle = customView.findViewById(R.id.tvOperatorCircle);
                TextView tvAmount = customView.findViewById(R.id.tvAmount);
                Button btnOk = customView.findViewById(R.id.btnOk);

                tvTitle.setText(title);
                // The dialog shows the card number, not the account number, and reads both it and
                // the operator from the current form rather than from the result intent.
                ivOperator.setImageResource(AppUtils.getProviderLogoRes(operatorSpinner.getSelectedItem().toString()));
                tvNumber.setText(cardNumberInput.getText().toString().trim());
                tvOperatorCircle.setText(operatorSpinner.getSelectedItem().toString());
                tvAmount.setText(getResources().getString(R.string.rupee) + " " + amountInput.getText().toString().trim());
                if (title.equals(getResources().getString(R.string.payment_successful))) {
                    tvTitle.setTextColor(getResources().getColor(R.color.green));
                } else if (title.equals(getResources().getString(R.string.payment_failed))) {
                    tvTitle.setTextColor(getResources().getColor(android.R.color.holo_red_dark));
                }

                builder.setView(customView);
                AlertDialog dialog = builder.create();

                dialog.show();

                // Set click listener for the "OK" button
                btnOk.setOnClickListener(new CreditCardDismissClickListener(this, dialog));

                ViewUtils.setupButtons(btnOk);
            } else if(response.equals(ResultCode.CIRCLE_CODE_ERROR.toString())) {
                Snackbar.make(rootLayout, R.string.error_in_getting_circle_code, Snackbar.LENGTH_LONG).show();
            } else if(response.equals(ResultCode.OPERATOR_CODE_ERROR.toString())) {
                Snackbar.make(rootLayout, R.string.error_in_getting_operator_code, Snackbar.LENGTH_LONG).show();
            } else if(response.equals(ResultCode.PACKAGE_NOT_ASSIGNED.toString())) {
                Snackbar.make(rootLayout, R.string.package_not_assigned_please_contact_admin, Snackbar.LENGTH_LONG).show();
            } else if(response.equals(ResultCode.LOW_BALANCE.toString())) {
                Snackbar.make(rootLayout, R.string.low_balance, Snackbar.LENGTH_LONG).show();
            } else if(response.equals(ResultCode.ALREADY_PAID.toString())) {
                Snackbar.make(rootLayout, R.string.try_after_5_minutes_already_paid, Snackbar.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Checks card number, account number, operator, then amount, flagging only the first failure.
     * The trimmed amount is parsed: "250.50" passes as 250.5, while "0", a negative value, an
     * empty field or non-numeric text (falls back to 0.0) raises the amount error.
     */
    public void onProceedClick(View view) {
        Double amt;
        try {
            amt = Double.parseDouble(amountInput.getText().toString().trim());
        } catch (Exception e){
            amt = 0.0;
        }

        Boolean isValid;
        if(cardNumberInput.getText().toString().trim().equals("")) {
            isValid = false;
            cardNumberInput.setError(getResources().getString(R.string.please_enter_card_number));
            cardNumberInput.requestFocus();
        } else if(accountNumberInput.getText().toString().trim().equals("")) {
            isValid = false;
            accountNumberInput.setError(getResources().getString(R.string.please_enter_account_number));
            accountNumberInput.requestFocus();
        } else if (operatorSpinner.getSelectedItemPosition() <= 0) {
            isValid = false;
            Snackbar.make(rootLayout, R.string.please_select_operator, Snackbar.LENGTH_LONG).show();
        } else if (amt.compareTo(0.0) > 0) {
            isValid = true;
        } else {
            isValid = false;
            amountInput.setError(getResources().getString(R.string.please_enter_amount));
            amountInput.requestFocus();
        }

        if (isValid) {
            // Keys match what CreditCardConfirm.onCreate reads; 9002 must stay equal to the code
            // tested in onActivityResult.
            Intent intent = new Intent(this, CreditCardConfirm.class);
            intent.putExtra("Operator", operatorSpinner.getSelectedItem().toString());
            intent.putExtra("CardNumber", cardNumberInput.getText().toString().trim());
            intent.putExtra("AccountNumber", accountNumberInput.getText().toString().trim());
            intent.putExtra("Amount", amountInput.getText().toString().trim());

            startActivityForResult(intent, 9002);
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_credit_card);

        //Toolbar Setup
        getSupportActionBar().setTitle(R.string.credit_card);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        rootLayout = (LinearLayout) findViewById(R.id.linearLayout);
        operatorSpinner = (Spinner) findViewById(R.id.spOperator);
        cardNumberInput = (EditText) findViewById(R.id.txtCardNumber);
        accountNumberInput = (EditText) findViewById(R.id.txtAccountNumber);
        amountInput = (EditText) findViewById(R.id.txtAmount);
        proceedButton = (Button) findViewById(R.id.btnProceed);

        // The operator request starts on every creation of this activity, before the proceed
        // button is set up.
        new OperatorLoadTask().execute();

        ViewUtils.setupButtons(proceedButton);
    }

    @Override
    public void onResume() {
        super.onResume();
        if(!NetworkUtils.isNetworkAvailable(this)) {
            Snackbar.make(rootLayout, R.string.no_internet, Snackbar.LENGTH_LONG).show();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    /**
     * Loads operators in two steps: onPreExecute shows the progress dialog on the main thread,
     * then doInBackground builds the request and queues it. Volley runs the network call on its
     * own threads, so doInBackground returns as soon as the request is queued, not when the reply
     * arrives.
     */
    public class OperatorLoadTask extends AsyncTask<Void, Void, Void> {
        // The activity this task works for; the request and its listeners reach it here.
        public CreditCard creditCard = CreditCard.this;

        public Dialog progressDialog;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressDialog = new Dialog(CreditCard.this);
            progressDialog.setContentView(R.layout.progress_dialog);
            // Not cancelable, so back or outside taps cannot dismiss it; the transparent window
            // background leaves only the progress_dialog layout visible.
            progressDialog.setCancelable(false);
            progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            progressDialog.show();
        }

        @Override
        public Void doInBackground(Void... voids) {
            // The queue comes from VolleyQueue with the application context, which outlives this
            // activity.
            RequestQueue volleyQueue = VolleyQueue.getInstance(getApplicationContext()).getRequestQueue();
            String url = ApiUrls.CREDIT_CARD_OPERATORS;
            // method 1 is a POST request
            Request request = new CreditCardOperatorsRequest(this, 1, url, new CreditCardOperatorsResponseListener(this), new CreditCardOperatorsErrorListener(this, url));
            // 60000 ms timeout, zero retries, backoff multiplier 1.0: a slow server gets a single
            // attempt of up to one minute before the error listener is called.
            request.setRetryPolicy(new DefaultRetryPolicy(60000, 0, 1.0F));
            volleyQueue.add(request);
            return null;
        }
    }
}
