/*
 * Collects a broadband number, operator and amount, validates them and passes them to
 * BroadbandConfirm, then reports the outcome that screen returns. onCreate requests the operator
 * list with this activity as the listener, and onResponse turns the JSON reply into spinner
 * entries with logos and can pre-fill the form from launch extras. onProceedClick starts
 * BroadbandConfirm under request code 9001, and onActivityResult maps the returned "Response"
 * string to a result dialog or a snackbar. The views looked up once in onCreate are what the later
 * callbacks read and write.
 */
package com.fennotro.RechargeBillPayment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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

import app.api.AppUtils;
import app.api.ApiUrls;
import app.api.ImageSpinnerAdapter;
import app.api.Operator;
import app.api.ProgressRequest;
import app.api.ResponseListener;
import app.api.ResultCode;
import app.api.ViewUtils;
import app.profile.billing.BroadbandDismissClickListener;

import app.network.util.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Broadband extends AppCompatActivity implements ResponseListener {

    public LinearLayout rootLayout;
    public Spinner operatorSpinner;
    public EditText numberInput, amountInput;
    public Button proceedButton;
    /**
     * Handles the operator-list reply requested in onCreate; on error nothing changes. Each array
     * element must carry string fields operator_id and operator_name. A missing key throws
     * JSONException before setAdapter is reached, so the spinner is left unchanged and the trace
     * is only printed.
     */
    @Override
    public void onResponse(String response, boolean isError) {
        if (!isError) {
            try {
                ArrayList<Operator> operators = new ArrayList<>();

                JSONArray jsonArray = new JSONArray(response);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    String operatorID = jsonObject.getString("operator_id");
                    String operatorName = jsonObject.getString("operator_name");
                    operators.add(new Operator(operatorID, operatorName));
                }

                // Built in the same order as operators, so adapter position i pairs operator i
                // with logo i.
                ArrayList<Bitmap> operatorImages = new ArrayList<>();
                // One logo per operator, looked up by its name (null where the app has none).
                for (int i = 0; i < operators.size(); i++) {
                    operatorImages.add(BitmapFactory.decodeResource(getResources(), AppUtils.getProviderLogoRes(operators.get(i).name)));
                }
                ImageSpinnerAdapter adapter = new ImageSpinnerAdapter(this, operators, operatorImages);
                operatorSpinner.setAdapter(adapter);

                // Pre-filling needs all four extras present; OperatorID is required but its value
                // is not read. The operator name becomes a spinner position via Operator.indexOf
                // over the list just built, which is why this runs after setAdapter.
                Intent intent = getIntent();
                if (intent.hasExtra("Number") && intent.hasExtra("Operator") && intent.hasExtra("Amount") && intent.hasExtra("OperatorID")) {
                    numberInput.setText(intent.getStringExtra("Number"));
                    operatorSpinner.setSelection(Operator.indexOf(operators, intent.getStringExtra("Operator")));
                    amountInput.setText(intent.getStringExtra("Amount"));
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only replies to the 9001 request from onProceedClick that arrive with RESULT_OK and data are
     * handled; a confirm screen closed without a result is ignored. The "Response" string is
     * compared with each ResultCode in turn, and a string matching none of them shows nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == 9001 && resultCode == RESULT_OK && data != null){
            String response = data.getStringExtra("Response");
            if (response.equals(ResultCode.ERROR.toString())) {
                Snackbar.make(rootLayout, R.string.try_again, Snackbar.LENGTH_LONG).show();
            } else if(response.equals(ResultCode.SUCCESS.toString()) || response.equals(ResultCode.FAILED.toString())) {
                // SUCCESS picks recharge_successful and FAILED picks recharge_failed; the colour
                // checks below compare against those same strings, so SUCCESS turns green and
                // FAILED dark red.
                String title = getResources().getString(response.equals(ResultCode.SUCCESS.toString()) ? R.string.recharge_successful : R.string.recharge_failed);

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                View customView = LayoutInflater.from(this).inflate(R.layout.dialog_view, null);
                TextView tvTitle = customView.findViewById(R.id.tvTitle);
                ImageView ivOperator = customView.findViewById(R.id.ivOperator);
                TextView tvNumber = customView.findViewById(R.id.tvNumber);
                TextView tvOperatorCircle = customView.findViewById(R.id.tvOperatorCircle);
                TextView tvAmount = customView.findViewById(R.id.tvAmount);
                Button btnOk = customView.findViewById(R.id.btnOk);

                tvTitle.setText(title);
                // Number, operator and amount are read from the form as it is now, not from the
                // result intent, so they match what was sent only while the form is unchanged.
                ivOperator.setImageResource(AppUtils.getProviderLogoRes(operatorSpinner.getSelectedItem().toString()));
                tvNumber.setText(numberInput.getText().toString().trim());
                tvOperatorCircle.setText(operatorSpinner.getSelectedItem().toString());
                tvAmount.setText(getResources().getString(R.string.rupee) + " " + amountInput.getText().toString().trim());
                if (title.equals(getResources().getString(R.string.recharge_successful))) {
                    tvTitle.setTextColor(getResources().getColor(R.color.green));
                } else if (title.equals(getResources().getString(R.string.recharge_failed))) {
                    tvTitle.setTextColor(getResources().getColor(android.R.color.holo_red_dark));
                }

                builder.setView(customView);
                AlertDialog dialog = builder.create();

                dialog.show();

                // Set click listener for the "OK" button
                btnOk.setOnClickListener(new BroadbandDismissClickListener(this, dialog));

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
     * Checks number, then operator, then amount, and flags only the first failure. The trimmed
     * amount is parsed: " 150 " gives 150.0 and passes, while "0", "-5", an empty field or "abc"
     * (parse fails, falls back to 0.0) are rejected.
     */
    public void onProceedClick(View view) {
        Double amt;
        try {
            amt = Double.parseDouble(amountInput.getText().toString().trim());
        } catch (Exception e){
            amt = 0.0;
        }

        Boolean isValid;
        if(numberInput.getText().toString().trim().equals("")) {
            isValid = false;
            numberInput.setError(getResources().getString(R.string.please_enter_broadband_number));
            numberInput.requestFocus();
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
            // Keys match what BroadbandConfirm.onCreate reads; the amount travels as trimmed text,
            // not the parsed double.
            Intent intent = new Intent(this, BroadbandConfirm.class);
            intent.putExtra("Operator", operatorSpinner.getSelectedItem().toString());
            intent.putExtra("BroadbandNumber", numberInput.getText().toString().trim());
            intent.putExtra("Amount", amountInput.getText().toString().trim());

            startActivityForResult(intent, 9001);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_broadband);

        //Toolbar Setup
        getSupportActionBar().setTitle(R.string.broadband);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        rootLayout = (LinearLayout) findViewById(R.id.linearLayout);
        operatorSpinner = (Spinner) findViewById(R.id.spOperator);
        numberInput = (EditText) findViewById(R.id.txtBroadbandNumber);
        amountInput = (EditText) findViewById(R.id.txtAmount);
        proceedButton = (Button) findViewById(R.id.btnProceed);

        //Server Request for Operator List
        HashMap<String, String> data1 = new HashMap<>();
        // The only parameter is the user token under "user_id", passed through AppUtils.encrypt;
        // the reply comes back to onResponse.
        data1.put("user_id", AppUtils.encrypt(AppUtils.userToken));
        new ProgressRequest(this, ApiUrls.BROADBAND_OPERATORS, data1, this, true).execute();

        ViewUtils.setupButtons(proceedButton);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only warns; the screen stays usable and requests are still sent.
        if(!NetworkUtils.isNetworkAvailable(this)) {
            Snackbar.make(rootLayout, R.string.no_internet, Snackbar.LENGTH_LONG).show();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up in the toolbar leaves the screen the same way the back key does.
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
