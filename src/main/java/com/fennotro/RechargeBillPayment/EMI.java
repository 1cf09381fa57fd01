/*
 * Collects an EMI payment's operator, EMI number, account number and amount, validates them and
 * hands them to EMIConfirm, then shows the returned result as a dialog or a snackbar. onCreate
 * binds the views and starts EmiOperatorsTask, which shows a blocking progress dialog and queues a
 * Volley request for the operator list. That request's listeners receive the task, and through it
 * this activity. onProceedClick validates the input and launches EMIConfirm with request code
 * 9003, and onActivityResult maps the returned "Response" string to a ResultCode message. The
 * result dialog re-reads the still-filled input fields, so they must keep their values between
 * proceeding and the result.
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

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import app.network.util.NetworkUtils;
import app.profile.billing.EmiCancelClickListener;
import app.profile.billing.EmiPlansRequest;
import app.profile.billing.OperatorsErrorListener;
import app.profile.billing.OperatorsResponseListener;
import app.api.ApiUrls;
import app.api.AppUtils;
import app.api.ResultCode;
import app.api.VolleyQueue;
import app.api.ViewUtils;

public class EMI extends AppCompatActivity {

    /**
     * Read on proceed and read again by onActivityResult to fill the result dialog.
     */
    public EditText emiNumberInput, accountNumberInput, amountInput;
    public Spinner operatorSpinner;
    public Button proceedButton;
    public LinearLayout layout;
    /**
     * Zero, passed as the second argument to DefaultRetryPolicy for the requests in both EMI and EMIConfirm.
     */
    public final static int DEFAULT_CODE = 0;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 9003 matches the code onProceedClick uses to start EMIConfirm. Other request codes,
        // non-OK results and a null intent are ignored.
        if (requestCode == 9003) {
            if (resultCode == RESULT_OK && data != null) {
                String response = data.getStringExtra("Response");
                // Each ResultCode is compared by its toString form. A response that matches none
                // of the branches shows nothing at all.
                if (response.equals(ResultCode.TRY_AGAIN.toString())) {
                    Snackbar.make(layout, R.string.try_again, Snackbar.LENGTH_LONG).show();
                } else if (response.equals(ResultCode.SUCCESS.toString()) || response.equals(ResultCode.PAYMENT_FAILED.toString())) {
                    // The status text follows the result, and the colour branches below follow it.
                    String status = getResources().getString(response.equals(ResultCode.SUCCESS.toString()) ? R.string.payment_successful : R.string.payment_failed);
                    AlertDialog.Builder builder = new AlertDialog.Builder(EMI.this);
                    LayoutInflater dialogInflater = LayoutInflater.from(EMI.this);
                    View dialogView = dialogInflater.inflate(R.layout.dialog_view, null);

                    TextView titleText = dialogView.findViewById(R.id.tvTitle);
                    ImageView operatorImage = dialogView.findViewById(R.id.ivOperator);
                    TextView numberText = dialogView.findViewById(R.id.tvNumber);
                    TextView operatorCircleText = dialogView.findViewById(R.id.tvOperatorCircle);
                    TextView amountText = dialogView.findViewById(R.id.tvAmount);
                    Button okButton = dialogView.findViewById(R.id.btnOk);

                    titleText.setText(status);
                    // The dialog shows this screen's current inputs, not values carried in the
                    // result, so it reflects what was entered before proceeding.
                    operatorImage.setImageResource(AppUtils.getProviderLogoRes(operatorSpinner.getSelectedItem().toString()));
                    numberText.setText(emiNumberInput.getText().toString().trim());
                    operatorCircleText.setText(operatorSpinner.getSelectedItem().toString());
                    amountText.setText(getResources().getString(R.string.rupee) + " " + amountInput.getText().toString().trim());
                    // The colour is chosen by comparing the title against the two resource
                    // strings: success gets green and failure gets dark red.
                    if (status.equals(getResources().getString(R.string.payment_successful))) {
                        titleText.setTextColor(getResources().getColor(R.color.green));
                    } else if (status.equals((getResources().getString(R.string.payment_failed)))) {
                        titleText.setTextColor(getResources().getColor(android.R.color.holo_red_dark));
                    }

                    builder.setView(dialogView);
                    final AlertDialog dialog = builder.create();
                    dialog.show();
                    // The listener is given both this activity and the dialog it belongs to.
                    okButton.setOnClickListener(new EmiCancelClickListener(this, dialog));
                    ViewUtils.applyClickEffect(okButton);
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

    public void onProceedClick(View view) {
        double amount;
        Boolean allclearFlag = false;

        // Any parse failure, such as empty input or text like "12a", becomes 0 and fails the
        // amount check below; "150.50" parses to 150.5 and passes.
        try {
            amount = Double.parseDouble(amountInput.getText().toString().trim());
        } catch (Exception e) {
            amount = 0;
        }

        // The checks run in order and only the first failure is reported: EMI number, then account
        // number, then operator, then amount.
        if (emiNumberInput.getText().toString().trim().equals("")) {
            allclearFlag = false;
            emiNumberInput.setError(getResources().getString(R.string.please_enter_emi_number));
            emiNumberInput.requestFocus();
        } else if (accountNumberInput.getText().toString().trim().equals("")) {
            allclearFlag = false;
            accountNumberInput.setError(getResources().getString(R.string.please_enter_emi_account_number));
            accountNumberInput.requestFocus();
        } else if (operatorSpinner.getSelectedItemPosition() <= 0) {
            allclearFlag = false;
            Snackbar.make(layout, R.string.please_select_operator, Snackbar.LENGTH_LONG).show();
        } else if (Double.compare(amount, 0.0) > 0) {
            allclearFlag = true;
        } else {
            allclearFlag = false;
            amountInput.setError(getResources().getString(R.string.please_enter_amount));
            amountInput.requestFocus();
        }

        if (allclearFlag) {
            Intent intent = new Intent(EMI.this, EMIConfirm.class);
            intent.putExtra("Operator", operatorSpinner.getSelectedItem().toString());
            intent.putExtra("EMINumber", emiNumberInput.getText().toString().trim());
            intent.putExtra("EMIAccountNumber", accountNumberInput.getText().toString().trim());
            // The trimmed text is passed rather than the parsed double, so EMIConfirm receives the
            // amount exactly as typed.
            intent.putExtra("Amount", amountInput.getText().toString().trim());
            startActivityForResult(intent, 9003);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_emi);
        getSupportActionBar().setTitle(R.string.emi);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Initialize views
        layout = findViewById(R.id.linearLayout);
        operatorSpinner = findViewById(R.id.spOperator);
        emiNumberInput = findViewById(R.id.txtEMINumber);
        accountNumberInput = findViewById(R.id.txtEMIAccountNumber);
        amountInput = findViewById(R.id.txtAmount);
        proceedButton = findViewById(R.id.btnProceed);

        // Runs on every creation of the activity, so the operator list is requested again whenever
        // the activity is recreated.
        new EmiOperatorsTask().execute();

        ViewUtils.applyClickEffect(proceedButton);

    }

    @Override
    public void onResume() {
        super.onResume();
        if (!NetworkUtils.isConnected(EMI.this)) {
            Snackbar.make(layout, R.string.no_internet, Snackbar.LENGTH_LONG).show();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    /**
     * Wraps the operator list request. The request and both listeners take the task itself, so
     * they can reach emi and progressDialog.
     */
    public class EmiOperatorsTask extends AsyncTask<Void, Void, Void> {
        // The activity this task works for; the request and its listeners reach it here.
        public EMI emi = EMI.this;

        public Dialog progressDialog;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressDialog = new Dialog(EMI.this);
            progressDialog.setContentView(R.layout.progress_dialog);
            // Not cancelable, so back presses and outside taps do not dismiss it; it stays until
            // code closes it.
            progressDialog.setCancelable(false);
            progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            progressDialog.show();
        }

        @Override
        public Void doInBackground(Void... voids) {

            // doInBackground only builds and queues the request. Volley sends it, and the outcome
            // arrives in OperatorsResponseListener or OperatorsErrorListener.
            RequestQueue requestQueue = VolleyQueue.getInstance(EMI.this.getApplicationContext()).getRequestQueue();
            String url = ApiUrls.EMI_OPERATORS;
            // 1 is the POST request method
            EmiPlansRequest emiPlansRequest = new EmiPlansRequest(this, 1, url,
                    new OperatorsResponseListener(this), new OperatorsErrorListener(this, url));
            // A 60000 ms timeout with zero retries and a backoff multiplier of 1 gives a single
            // attempt that waits up to 60 seconds before it counts as failed.
            emiPlansRequest.setRetryPolicy(new DefaultRetryPolicy(60000, DEFAULT_CODE, 1f));
            requestQueue.add(emiPlansRequest);
            return null;
        }
    }
}
