/*
 * Loads the bank list once on creation and lets the user pick a bank and enter the holder name,
 * account number and IFSC. It checks these fields and posts them encrypted to add an AePS
 * settlement account. Both server calls share one listener, so requestType records which call is
 * outstanding and onResponse parses the reply by it. On a SUCCESS status the screen returns
 * RESULT_OK and closes, which is what makes the calling list reload.
 */
package com.fennotro.money_transfer.aeps;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.fennotro.instant_pe_india.R;

import app.aeps.beneficiary.AEPSBeneficiaryItemClickListener;
import app.api.ApiUrls;
import app.api.AppUtils;
import app.api.KeyValue;
import app.api.ProgressRequest;
import app.api.ResponseListener;
import app.api.ResultCode;
import app.network.util.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Adds a bank account for AePS settlement. The bank is picked from the bank list (BANK_LIST, as
 * AddBank does); picking fills bankIdText through AEPSBeneficiaryItemClickListener.
 */
public class AEPSAddBeneficiary extends AppCompatActivity implements ResponseListener {
    public AutoCompleteTextView bankNameField;
    public TextView bankIdText;
    public EditText beneficiaryNameField, accountNumberField, ifscCodeField;
    /**
     * Filled from the bank-list reply; the suggestion adapter and the bank check in onAddClick
     * both read this same list.
     */
    public ArrayList<KeyValue> bankList = new ArrayList<>();

    /**
     * Set just before each request is sent; the two final values name the bank-list call and the
     * add call.
     */
    public Integer requestType = 0;
    public final Integer requestBanks = 1, requestAdd = 2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_a_e_p_s_add_beneficiary);

        getSupportActionBar().setTitle(R.string.add_beneficiary);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        bankNameField = findViewById(R.id.txtBeneficiaryBank);
        bankIdText = findViewById(R.id.tvBankID);
        beneficiaryNameField = findViewById(R.id.txtBeneficiaryName);
        accountNumberField = findViewById(R.id.txtAccountNumber);
        ifscCodeField = findViewById(R.id.txtIFSCCode);

        // Must be set before execute so the reply is parsed as a bank array.
        requestType = requestBanks;
        new ProgressRequest(this, ApiUrls.BANK_LIST, new HashMap<String, String>(), this, true).execute();
    }

    public void onAddClick(View view) {
        Boolean valid = false;
        // Checks run in order and stop at the first failure, which gets the error and the focus.
        // The bank passes only when containsEntry accepts the id in bankIdText together with the
        // typed name against the loaded bankList.
        if (!KeyValue.containsEntry(bankIdText.getText().toString().trim(), bankNameField.getText().toString().trim(), bankList)) {
            bankNameField.setError(getResources().getString(R.string.please_enter_valid_bank));
            bankNameField.requestFocus();
        } else if (beneficiaryNameField.getText().toString().trim().equals("")) {
            beneficiaryNameField.setError(getResources().getString(R.string.please_enter_beneficiary_name));
            beneficiaryNameField.requestFocus();
        } else if (accountNumberField.getText().toString().trim().equals("")) {
            accountNumberField.setError(getResources().getString(R.string.please_enter_account_number));
            accountNumberField.requestFocus();
        } else if (ifscCodeField.getText().toString().trim().length() != 11) {
            ifscCodeField.setError(getResources().getString(R.string.please_enter_valid_ifsc_code));
            ifscCodeField.requestFocus();
        } else {
            valid = true;
        }

        if (valid) {
            HashMap<String, String> params = new HashMap<>();
            // Every value is trimmed and passed through AppUtils.encrypt before it is sent.
            params.put("bank_id", AppUtils.encrypt(bankIdText.getText().toString().trim()));
            params.put("bene_name", AppUtils.encrypt(beneficiaryNameField.getText().toString().trim()));
            params.put("account_number", AppUtils.encrypt(accountNumberField.getText().toString().trim()));
            params.put("ifsc", AppUtils.encrypt(ifscCodeField.getText().toString().trim()));
            // Switches onResponse to the add branch before the request goes out.
            requestType = requestAdd;
            new ProgressRequest(this, ApiUrls.AEPS_ADD_BENEFICIARY, params, this, true).execute();
        }
    }

    @Override
    public void onResponse(String response, boolean isError) {
        if (!isError) {
            try {
                if (requestType.compareTo(requestBanks) == 0) {
                    // [{"id","name"}]
                    JSONArray jsonArray = new JSONArray(response);
                    // Entries are appended, not replaced; only the single load in onCreate fills
                    // the list.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        bankList.add(new KeyValue(object.getString("id"), object.getString("name")));
                    }
                    bankNameField.setAdapter(new ArrayAdapter<>(this, R.layout.list_item, R.id.txt, bankList));
                    bankNameField.setOnItemClickListener(new AEPSBeneficiaryItemClickListener(this));
                } else if (requestType.compareTo(requestAdd) == 0) {
                    // {"status","message"}; success returns to AEPSBeneficiaries, which reloads.
                    JSONObject jsonObject = new JSONObject(response);
                    // The server message is shown for any status; only SUCCESS closes the screen,
                    // so a failed add leaves the form filled for another try.
                    Toast.makeText(this, jsonObject.getString("message"), Toast.LENGTH_LONG).show();
                    if (jsonObject.getString("status").equals(ResultCode.SUCCESS.toString())) {
                        setResult(RESULT_OK);
                        finish();
                    }
                }
            } catch (Exception e) {
                // A malformed reply is only logged, and when isError is set nothing is shown at
                // all.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only warns; requests are still attempted while offline.
        if (!NetworkUtils.isConnected(this)) {
            Toast.makeText(this, R.string.no_internet, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
