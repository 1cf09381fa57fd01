/*
 * An Android screen that lets the user add funds to, or deduct funds from, a downline member's
 * wallet. onCreate reads the member's details, balance and permission flags from the launching
 * intent, then builds the funding spinner from the is_credit and is_debit flags. onSubmitClick
 * validates the selection and amount, encrypts the flag and ID fields, and posts the form through
 * ProgressRequest to one of two endpoints chosen by is_dmt_wallet. onResponse hands a successful
 * server result back to the caller through setResult and closes the screen.
 */
package com.fennotro.HomeMenu;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;
import com.fennotro.instant_pe_india.R;

import app.util.FormUtils;
import app.network.util.NetworkUtils;
import app.api.ProgressRequest;
import app.api.ResponseListener;
import app.api.ViewUtils;
import app.api.AppUtils;
import app.api.ApiUrls;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FundTransferRequest extends AppCompatActivity implements ResponseListener {

    public LinearLayout rootLayout;
    public TextView tvMemberID, tvMemberName, tvBalance, txtBalance;
    public Spinner spSelectFunding;
    public EditText txtAmount, txtOptionalMessage;
    public CheckBox cbIsCredit;
    public Button btnSubmit;

    /**
     * balance keeps the raw Balance extra as a string and is parsed again on each submit;
     * downlineId is sent as downline_id. Both stay null if the intent lacks any of the required
     * extras.
     */
    public String balance, downlineId;
    /**
     * is_credit and is_debit decide which funding options the spinner offers, and is_dmt_wallet
     * picks the endpoint used on submit.
     */
    public Boolean is_credit = false, is_debit = false, is_dmt_wallet = false;

    /**
     * Runs the checks in order, and only the first failing check shows its error; the request is
     * built only when all checks pass.
     */
    public void onSubmitClick(View v) {
        Boolean check;
        Double amount, bal;
        // An empty or non-numeric amount becomes 0.0, so it fails the positive-amount check
        // instead of throwing.
        try {
            amount = Double.parseDouble(txtAmount.getText().toString().trim());
        } catch (Exception e) {
            amount = 0.0;
        }
        // A null or malformed balance counts as 0.0, so any deduction above zero is then refused.
        try {
            bal = Double.parseDouble(balance);
        } catch (Exception e) {
            bal = 0.0;
        }
        String fundingType = spSelectFunding.getSelectedItem().toString().trim();
        // Position 0 is always the select_funding prompt, so a position of 0 or less means no real
        // option was chosen.
        if (spSelectFunding.getSelectedItemPosition() <= 0) {
            check = false;
            Snackbar.make(rootLayout, R.string.please_select_funding, Snackbar.LENGTH_LONG).show();
        } else if (amount.compareTo(0.0) <= 0) {
            check = false;
            txtAmount.setError(getResources().getString(R.string.please_enter_amount));
            txtAmount.requestFocus();
        } else if (fundingType.equals(getResources().getString(R.string.deduct_funding))
                && amount.compareTo(bal) == 1) {
            // Reached only for a deduction larger than the balance. For example, an amount of 150
            // against a balance of 100 gives compareTo 1 and is blocked, while an amount equal to
            // the balance passes.
            check = false;
            Snackbar.make(rootLayout, R.string.amount_should_be_less_than_or_equal_to_balance,
                    Snackbar.LENGTH_LONG).show();
        } else {
            check = true;
        }

        if (check) {
            HashMap<String, String> params = FormUtils.newParams(btnSubmit, 8);
            FormUtils.putText(txtAmount, params, "amount");
            FormUtils.putText(txtOptionalMessage, params, "remark");
            // is_advance can only be "1" for an add, because the spinner listener hides and
            // unticks the box for every other option.
            params.put("is_advance", cbIsCredit.isChecked() ? AppUtils.encrypt("1") : AppUtils.encrypt("0"));
            // status is "1" for the add option and "0" otherwise. Since the prompt was rejected
            // above, "0" here means a deduction.
            params.put("status", spSelectFunding.getSelectedItem().toString().trim().equals(
                    getResources().getString(R.string.add_funding)) ? AppUtils.encrypt("1") : AppUtils.encrypt("0"));
            params.put("downline_id", AppUtils.encrypt(downlineId));
            params.put("transferer_id", AppUtils.encrypt(AppUtils.userToken));
            String url = is_dmt_wallet ? ApiUrls.DMT_FUND_TRANSFER_REQUEST : ApiUrls.FUND_TRANSFER_REQUEST;
            ProgressRequest request = new ProgressRequest(this, url, params, this,
                    true);
            request.execute();
        }
    }

    @Override
    public void onResponse(String result, boolean isError) {
        // The button is made visible again on every response. On error the screen stays open, so
        // the user can correct the form and resubmit.
        btnSubmit.setVisibility(View.VISIBLE);
        if (!isError) {
            // The raw server result travels back under the "Response" extra with RESULT_OK.
            Intent returnIntent = new Intent(this, FundTransfer.class);
            returnIntent.putExtra("Response", result);
            setResult(RESULT_OK, returnIntent);
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fund_transfer_request);

        getSupportActionBar().setTitle(R.string.add_debit_fund);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        rootLayout = (LinearLayout) findViewById(R.id.linearLayout);
        tvMemberID = (TextView) findViewById(R.id.tvMemberID);
        tvMemberName = (TextView) findViewById(R.id.tvMemberName);
        tvBalance = (TextView) findViewById(R.id.tvBalance);
        txtBalance = (TextView) findViewById(R.id.txtBalance);
        spSelectFunding = (Spinner) findViewById(R.id.spSelectFunding);
        txtAmount = (EditText) findViewById(R.id.txtAmount);
        txtOptionalMessage = (EditText) findViewById(R.id.txtOptionalMessage);
        cbIsCredit = (CheckBox) findViewById(R.id.cbIsCredit);
        btnSubmit = (Button) findViewById(R.id.btnSubmit);

        AppUtils.limitWordCount(txtOptionalMessage);
        tvBalance.setText(getResources().getString(R.string.balance) + ":");

        Intent intent = getIntent();
        // All eight extras must be present. If any is missing, the member fields stay blank, every
        // flag stays false, and the spinner offers only the prompt.
        if (intent.hasExtra("ID") && intent.hasExtra("FirstName") && intent.hasExtra("LastName") && intent.hasExtra("Balance") && intent.hasExtra("DisplayID") && intent.hasExtra("is_dmt_wallet") && intent.hasExtra("is_credit") && intent.hasExtra("is_debit")) {
            tvMemberID.setText(intent.getStringExtra("DisplayID"));
            tvMemberName.setText(intent.getStringExtra("FirstName") + " " + intent.getStringExtra("LastName"));
            // Shows the balance with a rupee sign in front.
            txtBalance.setText(FormUtils.newBuilder("\u20B9 ").append(intent.getStringExtra("Balance")).toString());
            balance = intent.getStringExtra("Balance");
            downlineId = intent.getStringExtra("ID");
            is_dmt_wallet = intent.getBooleanExtra("is_dmt_wallet", false);
            is_credit = intent.getBooleanExtra("is_credit", false);
            is_debit = intent.getBooleanExtra("is_debit", false);
        }

        // The list order is the prompt, then add, then deduct. Because either option may be
        // absent, positions shift, so later code compares option text rather than positions.
        List<String> list = new ArrayList<>();
        list.add(getResources().getString(R.string.select_funding));
        if (is_credit) {
            list.add(getResources().getString(R.string.add_funding));
        }
        if (is_debit) {
            list.add(getResources().getString(R.string.deduct_funding));
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.list_item, R.id.txt, list);
        spSelectFunding.setAdapter(adapter);

        // The advance option is only offered when adding funds
        spSelectFunding.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Unticking when the box is hidden keeps a stale tick from being sent as
                // is_advance after switching to deduct.
                cbIsCredit.setVisibility(spSelectFunding.getSelectedItem().toString().equals(
                        getResources().getString(R.string.add_funding)) ? View.VISIBLE : View.GONE);
                if (spSelectFunding.getSelectedItem().toString().equals(getResources().getString(R.string.add_funding)) == false) {
                    cbIsCredit.setChecked(false);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        ViewUtils.setupButton(btnSubmit);
    }

    @Override
    public void onResume() {
        super.onResume();
        // This only warns the user; it does not stop a submit from being attempted while offline.
        if (NetworkUtils.isConnected(this) == false) {
            Snackbar.make(rootLayout, R.string.no_internet, Snackbar.LENGTH_LONG).show();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Makes the toolbar Up arrow behave the same as the Back button.
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
