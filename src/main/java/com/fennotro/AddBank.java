/*
 * Collects a bank account's details in a form, checks them and sends them to the server, either as
 * a new account or as an edit of one passed in through the launching intent. onCreate fills the
 * form in edit mode and always starts a bank-list request, and onAddClick checks the fields and
 * starts a save request. Both requests use this activity as the listener, so the shared
 * RequestType field records which one was started last; onResponse uses it to decide whether to
 * fill the bank suggestions or handle the save result. After a successful save the activity
 * returns RESULT_OK to its caller and closes.
 */
package com.fennotro;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.fennotro.HomeMenu.FundRequest;
import com.fennotro.instant_pe_india.R;

import app.listeners.AddBankItemClickListener;
import app.api.ApiUrls;
import app.api.AppUtils;
import app.api.BankDetail;
import app.api.KeyValue;
import app.api.ProgressRequest;
import app.api.ResponseListener;
import app.api.ResultCode;
import app.api.ViewModes;
import app.api.ViewUtils;
import app.util.FormUtils;
import app.network.util.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class AddBank extends AppCompatActivity implements ResponseListener {

    public AutoCompleteTextView txtBank;
    public EditText txtAccountHolderName, txtAccountNumber, txtIFSCCode, txtBranch, txtMobileNumber;
    public Button btnAdd;
    /**
     * Holds the id of the chosen bank next to the typed name, and is filled from the bank detail
     * in edit mode. onAddClick reads it for the "0" check and sends it as the bank_id parameter.
     */
    public TextView txtBankID;
    public Spinner spAccountType;

    /**
     * isFundRequest only changes which class the result intent names. isEdit adds the record id to
     * the save request and selects the update wording of the toasts.
     */
    public Boolean isEdit = false, isFundRequest = false;
    /**
     * The id of the record being edited, sent as "id" only when isEdit is true.
     */
    public String EditBankID = "";
    /**
     * Set just before each request so that onResponse, which receives both replies, can tell them
     * apart; LOAD_BANKS and SAVE_BANK are the only values assigned after the initial 0.
     */
    public Integer RequestType = 0;
    public final Integer LOAD_BANKS = 1, SAVE_BANK = 2;

    /**
     * Replaced each time the bank list arrives, and used both as the suggestion adapter's data and
     * by the bank-name check in onAddClick.
     */
    public ArrayList<KeyValue> BankList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_bank);

        getSupportActionBar().setTitle(R.string.add_bank);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        txtBankID = findViewById(R.id.txtBankID);
        txtBank = findViewById(R.id.txtBank);
        txtAccountHolderName = findViewById(R.id.txtAccountHolderName);
        txtAccountNumber = findViewById(R.id.txtAccountNumber);
        txtIFSCCode = findViewById(R.id.txtIFSCCode);
        txtBranch = findViewById(R.id.txtBranch);
        txtMobileNumber = findViewById(R.id.txtMobileNumber);
        spAccountType = findViewById(R.id.spAccountType);
        btnAdd = findViewById(R.id.btnAdd);

        Intent intent = getIntent();
        // The fund-request extra takes precedence: when it is present, the edit extras are
        // ignored. Edit mode needs both the isEdit and Bank extras.
        if (intent.hasExtra("isFundRequest")) {
            isFundRequest = intent.getBooleanExtra("isFundRequest", false);
        } else if (intent.hasExtra("isEdit") && intent.hasExtra("Bank")) {
            isEdit = intent.getBooleanExtra("isEdit", false);

            BankDetail bankDetail = (BankDetail) intent.getSerializableExtra("Bank");

            EditBankID = bankDetail.id;
            txtBankID.setText(bankDetail.bankId);
            txtBank.setText(bankDetail.bankName);

            txtAccountHolderName.setText(bankDetail.accountHolderName);
            txtAccountNumber.setText(bankDetail.accountNumber);
            txtIFSCCode.setText(bankDetail.ifscCode);

            txtBranch.setText(bankDetail.branch);
            txtMobileNumber.setText(bankDetail.mobileNumber);

            // Maps the stored account type back to a spinner position, mirroring the mapping in
            // onAddClick; a type matching neither leaves the spinner at its default selection.
            if (bankDetail.accountType.equals(ViewModes.LIST_MODE.toString())) {
                spAccountType.setSelection(0);
            } else if (bankDetail.accountType.equals(ViewModes.GRID_MODE.toString())) {
                spAccountType.setSelection(1);
            }
        }

        // The bank list is requested in every mode, after any prefill, so suggestions and the data
        // for checking the bank name arrive when editing too.
        RequestType = LOAD_BANKS;
        new ProgressRequest(AddBank.this, ApiUrls.BANK_LIST, new HashMap<String, String>(), AddBank.this, true).execute();

        ViewUtils.applyButtonStyle(btnAdd);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Only warns; nothing is blocked, so requests made while offline still go ahead.
        if(!NetworkUtils.isConnected(AddBank.this)) {
            Toast.makeText(AddBank.this, R.string.no_internet, Toast.LENGTH_LONG).show();
        }
    }

    public void onAddClick(View view) {
        // error ends true only when every check passes, and a true value is what lets the save
        // request go out. The else-if chain stops at the first failure, so each tap flags only one
        // field with its message and focus.
        Boolean error = false;
        // A bank id of "0" is treated as no bank chosen.
        if(FormUtils.isTextEqual(txtBankID, "0")) {
            error = false;
            txtBank.setError(getResources().getString(R.string.please_enter_bank));
            txtBank.requestFocus();
        } else if(!KeyValue.containsEntry(FormUtils.getText(txtBankID), txtBank.getText().toString().trim(), BankList)) {
            error = false;
            txtBank.setError(getResources().getString(R.string.please_enter_valid_bank));
            txtBank.requestFocus();
        } else if(FormUtils.isEmpty(txtAccountHolderName, "")) {
            error = false;
            txtAccountHolderName.setError(getResources().getString(R.string.please_enter_account_holder_name));
            txtAccountHolderName.requestFocus();
        } else if(FormUtils.isEmpty(txtAccountNumber, "")) {
            error = false;
            txtAccountNumber.setError(getResources().getString(R.string.please_enter_account_number));
            txtAccountNumber.requestFocus();
        } else if(FormUtils.isEmpty(txtIFSCCode, "")) {
            error = false;
            txtIFSCCode.setError(getResources().getString(R.string.please_enter_ifsc_code));
            txtIFSCCode.requestFocus();
        } else if(FormUtils.getLength(txtIFSCCode) != 11) {
            error = false;
            txtIFSCCode.setError(getResources().getString(R.string.please_enter_valid_ifsc_code));
            txtIFSCCode.requestFocus();
        } else if(FormUtils.isEmpty(txtBranch, "")) {
            error = false;
            txtBranch.setError(getResources().getString(R.string.please_enter_branch));
            txtBranch.requestFocus();
        } else if(FormUtils.isEmpty(txtMobileNumber, "")) {
            error = false;
            txtMobileNumber.setError(getResources().getString(R.string.please_enter_registered_mobile_number));
            txtMobileNumber.requestFocus();
        } else if(FormUtils.getLength(txtMobileNumber) != 10) {
            error = false;
            txtMobileNumber.setError(getResources().getString(R.string.please_enter_valid_registered_mobile_number));
            txtMobileNumber.requestFocus();
        } else {
            error = true;
        }

        if(error) {
            HashMap<String, String> params = new HashMap<>();
            FormUtils.putTextViewValue(txtBankID, params, "bank_id");
            FormUtils.putEditTextValue(txtAccountHolderName, params, "ac_holder_name");
            FormUtils.putEditTextValue(txtAccountNumber, params, "account_number");
            int Type;
            // Spinner position 0 sends LIST_MODE and position 1 sends GRID_MODE; any other
            // position sends 0. The value goes through AppUtils.encrypt, as the edit id does
            // below.
            if(spAccountType.getSelectedItemPosition() == 0) {
                Type = ViewModes.LIST_MODE;
            } else if(spAccountType.getSelectedItemPosition() == 1) {
                Type = ViewModes.GRID_MODE;
            } else {
                Type = 0;
            }
            params.put("ac_type", AppUtils.encrypt(String.valueOf(Type)));
            FormUtils.putEditTextValue(txtIFSCCode, params, "ifsc");
            FormUtils.putEditTextValue(txtBranch, params, "branch");
            FormUtils.putEditTextValue(txtMobileNumber, params, "mobile_number");

            if(isEdit) {
                params.put("id", AppUtils.encrypt(EditBankID));
            }

            // Set before execute so that the reply is routed to the save branch of onResponse.
            RequestType = SAVE_BANK;
            new ProgressRequest(AddBank.this, ApiUrls.SAVE_BANK, params, AddBank.this, true).execute();
        }
    }

    @Override
    public void onResponse(String res, boolean isFailed) {
        // A failed request is dropped silently: neither branch runs and no message is shown.
        if (!isFailed) {
            if(RequestType.compareTo(LOAD_BANKS) == 0) {
                // A fresh list is created before parsing, so a parse error part-way keeps only the
                // entries read before it. For example, if the third object lacks "name", BankList
                // holds the first two.
                BankList = new ArrayList<>();
                try {
                    JSONArray jsonArray = new JSONArray(res);
                    for(int i = 0; i < jsonArray.length(); i++){
                        JSONObject jsonObject = jsonArray.getJSONObject(i);

                        String ID = jsonObject.getString("id");
                        String Name = jsonObject.getString("name");

                        KeyValue bank = new KeyValue(ID, Name);
                        BankList.add(bank);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                ArrayAdapter spinnerArrayAdapter = new ArrayAdapter(this, R.layout.list_item, R.id.txt, BankList);
                txtBank.setAdapter(spinnerArrayAdapter);
                // Suggestions appear only after three characters are typed.
                txtBank.setThreshold(3);
                txtBank.setOnItemClickListener(new AddBankItemClickListener(this));
            } else if(RequestType.compareTo(SAVE_BANK) == 0) {
                // Only the exact SUCCESS or FAILED strings are acted on; any other reply leaves
                // the form open with no message.
                if(res.equals(ResultCode.SUCCESS.toString())) {
                    Toast.makeText(AddBank.this, isEdit ? R.string.bank_updated_successfully : R.string.bank_added_successfully, Toast.LENGTH_LONG).show();

                    Intent intent;
                    // The result intent names FundRequest when this screen was opened with the
                    // fund-request extra, and CustomerBanks otherwise.
                    if(isFundRequest) {
                        intent = new Intent(AddBank.this, FundRequest.class);
                    } else {
                        intent = new Intent(AddBank.this, CustomerBanks.class);
                    }
                    setResult(RESULT_OK, intent);
                    finish();
                } else if(res.equals(ResultCode.FAILED.toString())) {
                    Toast.makeText(AddBank.this, isEdit ? R.string.failed_to_update_bank : R.string.failed_to_add_bank, Toast.LENGTH_LONG).show();
                }
            }
        }
    }
}
