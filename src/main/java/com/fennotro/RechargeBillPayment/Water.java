/*
 * Takes a water bill payment form (operator, water number, account number, amount), starts
 * WaterConfirm with it and reports the outcome that screen returns. onCreate binds the form and
 * runs ProgressFetchTask, which shows a non-cancelable progress dialog and enqueues a Volley
 * request to ApiUrls.WATER_OPERATORS_URL. onProceedClick validates the form and starts
 * WaterConfirm with request code 9004. onActivityResult matches that code and turns the returned
 * "Response" string into a result dialog or a snackbar.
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

import app.util.FormUtils;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import app.network.util.NetworkUtils;
import app.profile.billing.WaterDismissClickListener;
import app.profile.billing.WaterOperatorsErrorListener;
import app.profile.billing.WaterOperatorsRequest;
import app.profile.billing.WaterOperatorsResponseListener;
import app.api.AppUtils;
import app.api.ApiUrls;
import app.api.ResultCode;
import app.api.VolleyQueue;
import app.api.ViewUtils;

public class Water extends AppCompatActivity {

    /**
     * Zero, used as the amount when parsing fails and as the bound the amount must exceed.
     */
    public static final int DEFAULT_STATUS = 0;

    public LinearLayout layout;
    public Spinner operatorSpinner;
    public EditText waterNumber, accountNumber, amount;
    public Button proceedButton;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only results for the 9004 request started by onProceedClick that come back with
        // RESULT_OK are handled. A cancelled confirmation or any other code does nothing.
        if (requestCode == 9004 && resultCode == RESULT_OK) {
            if (data != null) {

                String response = data.getStringExtra("Response");
                // Each branch compares against a ResultCode constant's toString(). A response
                // matching none of them shows nothing.
                if (response.equals(ResultCode.TRY_AGAIN.toString())) {
                    Snackbar.make(layout, R.string.try_again, Snackbar.LENGTH_LONG).show();
                } else if (response.equals(ResultCode.SUCCESS.toString()) || response.equals(ResultCode.PAYMENT_FAILED.toString())) {

                    String status = getResources().getString(response.equals(ResultCode.SUCCESS.toString()) ? R.string.payment_successful : R.string.payment_failed);

                    AlertDialog.Builder builder = new AlertDialog.Builder(Water.this);
                    View view = LayoutInflater.from(Water.this).inflate(R.layout.dialog_view, null);
                    TextView tvTitle = view.findViewById(R.id.tvTitle);
                    ImageView ivOperator = view.findViewById(R.id.ivOperator);
                    TextView tvNumber = view.findViewById(R.id.tvNumber);
                    TextView tvOperatorCircle = view.findViewById(R.id.tvOperatorCircle);
                    TextView tvAmount = view.findViewById(R.id.tvAmount);
                    Button btnOk = view.findViewById(R.id.btnOk);

                    tvTitle.setText(status);
                    // The dialog repeats the form's current values (selected operator, trimmed
                    // water number, amount), so it reflects what is on screen when the result
                    // arrives.
                    ivOperator.setImageResource(AppUtils.getProviderLogoRes(operatorSpinner.getSelectedItem().toString()));
                    tvNumber.setText(waterNumber.getText().toString().trim());
                    tvOperatorCircle.setText(operatorSpinner.getSelectedItem().toString());
                    // For an amount entered as " 250 ", this line reads the rupee string, a space,
                    // then "250".
                    tvAmount.setText(getResources().getString(R.string.rupee) + " " + amount.getText().toString().trim());

                    // The color is chosen by comparing the title text back to the two resource
                    // strings: success gives green and failure gives dark red.
                    if (status.equals(getResources().getString(R.string.payment_successful))) {
                        tvTitle.setTextColor(getResources().getColor(R.color.green));
                    } else if (status.equals(getResources().getString(R.string.payment_failed))) {
                        tvTitle.setTextColor(getResources().getColor(android.R.color.holo_red_dark));
                    }

                    builder.setView(view);

                    final AlertDialog dialog = builder.create();
                    dialog.show();

                    // The OK button gets its listener after show(), and the listener receives both
                    // the activity and this dialog.
                    btnOk.setOnClickListener(new WaterDismissClickListener(Water.this, dialog));

                    ViewUtils.applyStyle(btnOk);
                } else if (response.equals(ResultCode.CIRCLE_CODE_ERROR.toString())) {
                    Snackbar.make(layout, R.string.error_in_getting_circle_code, Snackbar.LENGTH_LONG).show();
                } else if (response.equals(ResultCode.OPERATOR_CODE_ERROR.toString())) {
                    Snackbar.make(layout, R.string.error_in_getting_operator_code, Snackbar.LENGTH_LONG).show();
                } else if (response.equals(ResultCode.PACKAGE_NOT_ASSIGNED.toString())) {
                    Snackbar.make(layout, R.string.package_not_assigned_please_contact_admin, Snackbar.LENGTH_LONG).show();
                } else if (response.equals(ResultCode.LOW_BALANCE.toString())) {
                    Snackbar.make(layout, R.string.low_balance, Snackbar.LENGTH_LONG).show();
                } else if (response.equals(ResultCode.ALREADY_PAID.toString())) {
                    Snackbar.make(layout, R.string.try_after_5_minutes_already_paid, Snackbar.LENGTH_LONG).show();
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_water);

        getSupportActionBar().setTitle(R.string.water);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        layout = findViewById(R.id.linearLayout);
        operatorSpinner = findViewById(R.id.spOperator);
        waterNumber = findViewById(R.id.txtWaterNumber);
        accountNumber = findViewById(R.id.txtAccountNumber);
        amount = findViewById(R.id.txtAmount);
        proceedButton = findViewById(R.id.btnProceed);

        new Water.ProgressFetchTask().execute();
        ViewUtils.applyStyle(proceedButton);
    }

    public void onProceedClick(View view) {
        Boolean valid = Boolean.TRUE;

        Double number;
        try {
            // Any parse failure, including empty text, yields 0, which the amount check below
            // rejects. For example, "abc" becomes 0.0 and gets the amount error, while "0.5"
            // passes.
            number = Double.parseDouble(amount.getText().toString().trim());
        } catch (Exception e) {
            number = (double) DEFAULT_STATUS;
        }

        // The else-if chain stops at the first invalid field, so only one error shows per click.
        // Fields are checked in this order: water number, account number, operator, amount.
        if (FormUtils.isEmpty(waterNumber, "")) {
            valid = Boolean.FALSE;
            waterNumber.setError(getResources().getString(R.string.please_enter_water_number));
            waterNumber.requestFocus();
        } else if (FormUtils.isEmpty(accountNumber, "")) {
            valid = Boolean.FALSE;
            accountNumber.setError(getResources().getString(R.string.please_enter_account_number));
            accountNumber.requestFocus();
        } else if (operatorSpinner.getSelectedItemPosition() <= 0) {
            valid = Boolean.FALSE;
            Snackbar.make(layout, R.string.please_select_operator, Snackbar.LENGTH_LONG).show();
        } else if (number.compareTo((double) DEFAULT_STATUS) <= 0) {
            valid = Boolean.FALSE;
            amount.setError(getResources().getString(R.string.please_enter_amount));
            amount.requestFocus();
        }

        if (valid) {
            // The operator is sent as the selected item's text, and the three fields go through
            // FormUtils.putTextExtra under fixed keys.
            Intent intent = new Intent(Water.this, WaterConfirm.class);
            intent.putExtra("Operator", operatorSpinner.getSelectedItem().toString());
            FormUtils.putTextExtra(waterNumber, intent, "WaterNumber");
            FormUtils.putTextExtra(accountNumber, intent, "AccountNumber");
            FormUtils.putTextExtra(amount, intent, "Amount");
            // 9004 must match the request code checked in onActivityResult.
            startActivityForResult(intent, 9004);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (!NetworkUtils.isConnected(this)) {
            Snackbar.make(layout, R.string.no_internet, Snackbar.LENGTH_LONG).show();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    public class ProgressFetchTask extends AsyncTask<Void, String, Void> {
        // The activity this task works for; the request and its listeners reach it here.
        public Water water = Water.this;

        public Dialog progressDialog;

        @Override
        public void onPreExecute() {
            super.onPreExecute();

            // Built here on the UI thread, where onPreExecute runs. setCancelable(false) stops
            // back presses and outside taps from closing it, and the transparent window background
            // leaves only the dialog layout visible.
            progressDialog = new Dialog(Water.this);
            progressDialog.setContentView(R.layout.progress_dialog);
            progressDialog.setCancelable(false);
            progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            progressDialog.show();
        }

        @Override
        public Void doInBackground(Void... values) {

            // This method only builds and enqueues the request. Volley runs the network call on
            // its own threads, so doInBackground returns null at once.
            RequestQueue queue = VolleyQueue.getInstance(getApplicationContext()).getRequestQueue();
            String url = ApiUrls.WATER_OPERATORS_URL;
            // method 1 is a POST request
            WaterOperatorsRequest request = new WaterOperatorsRequest(this, 1, url, new WaterOperatorsResponseListener(this), new WaterOperatorsErrorListener(this, url));
            // A 60-second timeout with no retries and a backoff multiplier of 1.0, so a slow
            // server produces a single error after a minute instead of repeated attempts.
            request.setRetryPolicy(new DefaultRetryPolicy(60000, 0, 1.0F));
            queue.add(request);

            return null;
        }
    }
}
