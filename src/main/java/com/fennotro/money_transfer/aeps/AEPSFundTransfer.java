/*
 * Lets the user send a bank transfer to a beneficiary handed over by the launching screen.
 * onCreate fills the form from the "Beneficiary" extra and offers two transfer modes.
 * onTransferClick validates the input, asks for confirmation and then starts EnterPIN with request
 * code 9874. When that screen returns OK with a true Status, onActivityResult encrypts each form
 * value and posts it to the fund-transfer endpoint. onResponse then shows the server message and
 * closes the screen on status "1" or "3".
 */
package com.fennotro.money_transfer.aeps;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.fennotro.EnterPIN;
import com.fennotro.instant_pe_india.R;

import app.api.ApiUrls;
import app.api.AppUtils;
import app.api.ProgressRequest;
import app.api.RequestParams;
import app.api.ResponseListener;
import app.api.ViewUtils;

import app.network.util.NetworkUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Acts as both Activity and ResponseListener, so it passes itself as the Context and as the reply
 * handler of its ProgressRequest.
 */
public class AEPSFundTransfer extends AppCompatActivity implements ResponseListener {

    /**
     * Set only from the "Beneficiary" extra in onCreate. While it is null, onTransferClick stops
     * at its first check, and onActivityResult reads its code, so the transfer path needs it.
     */
    public RequestParams beneficiary;

    public EditText beneficiaryNameField, ifscCodeField, accountNumberField, bankNameField, amountField;
    public AutoCompleteTextView modeField;
    public Button transferButton;

    /**
     * Only request code 9874 with RESULT_OK, non-null data and a true "Status" extra goes on; any
     * other outcome, such as a cancelled PIN entry, sends nothing. The values are read from the
     * fields at this moment, so any edits to the prefilled fields are what the server gets; only
     * the beneficiary code comes from the passed record.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // PIN confirmed by EnterPIN: submit the transfer
        if (requestCode == 9874) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    if (Boolean.valueOf(data.getBooleanExtra("Status", false))) {
                        // Each value, amount included, is trimmed and then encrypted separately,
                        // so "  100 " is sent as the encryption of "100".
                        HashMap<String, String> postData = new HashMap<>();
                        postData.put("beneficiary_code", AppUtils.encrypt(beneficiary.code));
                        postData.put("bene_name", AppUtils.encrypt(beneficiaryNameField.getText().toString().trim()));
                        postData.put("bank_name", AppUtils.encrypt(bankNameField.getText().toString().trim()));
                        postData.put("account_number", AppUtils.encrypt(accountNumberField.getText().toString().trim()));
                        postData.put("ifsc", AppUtils.encrypt(ifscCodeField.getText().toString().trim()));
                        postData.put("mode", AppUtils.encrypt(modeField.getText().toString().trim()));
                        postData.put("amount", AppUtils.encrypt(amountField.getText().toString().trim()));

                        // Passing this as the listener routes the reply to onResponse below.
                        new ProgressRequest(this, ApiUrls.AEPS_FUND_TRANSFER, postData, this, Boolean.TRUE).execute();
                    }
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_a_e_p_s_fund_transfer);

        getSupportActionBar().setTitle(R.string.transfer);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        beneficiaryNameField = findViewById(R.id.txtBeneficiaryName);
        ifscCodeField = findViewById(R.id.txtIFSCCode);
        accountNumberField = findViewById(R.id.txtAccountNumber);
        bankNameField = findViewById(R.id.txtBank);
        transferButton = findViewById(R.id.btnTransfer);
        modeField = findViewById(R.id.txtMode);
        amountField = findViewById(R.id.txtAmount);

        // A tap opens the full mode list rather than waiting for typed text to filter it.
        modeField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                modeField.showDropDown();
            }
        });
        // Only the IMPS and NEFT strings are offered; onTransferClick checks only that the field
        // is not empty.
        ArrayList<String> modes = new ArrayList<>();
        modes.add(getResources().getString(R.string.imps));
        modes.add(getResources().getString(R.string.neft));
        ArrayAdapter arrayAdapter = new ArrayAdapter(this, R.layout.list_item, R.id.txt, modes);
        modeField.setAdapter(arrayAdapter);

        Intent intent = getIntent();
        // Without this extra the form stays empty and beneficiary stays null, which blocks the
        // transfer later.
        if (intent.hasExtra("Beneficiary")) {
            beneficiary = (RequestParams) intent.getSerializableExtra("Beneficiary");

            // The record's fields map as label to name, detail to IFSC, tag to account number and
            // extra to bank name.
            beneficiaryNameField.setText(beneficiary.label);
            ifscCodeField.setText(beneficiary.detail);
            accountNumberField.setText(beneficiary.tag);
            bankNameField.setText(beneficiary.extra);
        }

        ViewUtils.applyTouchEffect(transferButton);
    }

    /**
     * Checks run in the order beneficiary, mode, amount, and only the first failure is reported.
     * Any amount text that BigDecimal cannot parse counts as zero.
     */
    public void onTransferClick(View view) {
        Boolean allFieldsAreValid;

        BigDecimal amount;
        try {
            amount = new BigDecimal(amountField.getText().toString().trim());
        } catch (Exception ignored) {
            amount = BigDecimal.ZERO;
        }

        if (beneficiary == null) {
            allFieldsAreValid = Boolean.FALSE;

            Toast.makeText(this, R.string.please_select_beneficiary, Toast.LENGTH_LONG).show();
        } else if (modeField.getText().toString().trim().equals("")) {
            allFieldsAreValid = Boolean.FALSE;

            Toast.makeText(this, R.string.please_select_mode, Toast.LENGTH_LONG).show();
        } else if (amount.compareTo(BigDecimal.ZERO) < 1) {
            allFieldsAreValid = Boolean.FALSE;

            amountField.setError(getResources().getString(R.string.please_enter_amount));
            amountField.requestFocus();
        } else {
            allFieldsAreValid = Boolean.TRUE;
        }

        // Passing the checks only opens a confirmation; the request itself waits for the PIN
        // result in onActivityResult.
        if (allFieldsAreValid) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.transfer);
            builder.setMessage(R.string.are_you_sure_you_want_to_transfer);
            builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // 9874 must match the code that onActivityResult checks, or the PIN result is
                    // dropped.
                    Intent intent = new Intent(AEPSFundTransfer.this, EnterPIN.class);
                    intent.putExtra("isRecharge", true);
                    intent.putExtra("ServiceType", "AePS Transfer");

                    startActivityForResult(intent, 9874);
                }
            });
            builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            Dialog dialog = builder.create();
            // An exception from showing the dialog is printed and swallowed, so the click then has
            // no visible effect.
            try {
                dialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Transport errors are ignored here. The server message is shown whatever the status. Status
     * "1" or "3" closes the screen; any other status keeps the form filled. A reply without
     * "status" or "message" throws, is printed, and shows nothing.
     */
    @Override
    public void onResponse(String response, boolean isError) {
        if (!isError) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                String status = jsonObject.getString("status");
                Toast.makeText(this, jsonObject.getString("message"), Toast.LENGTH_LONG).show();

                if (status.equals("1") || status.equals("3")) {
                    finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only warns when offline; the screen and its requests stay usable.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (!NetworkUtils.isConnected(this)) {
            Toast.makeText(this, R.string.no_internet, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Up behaves like Back, leaving this screen.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
