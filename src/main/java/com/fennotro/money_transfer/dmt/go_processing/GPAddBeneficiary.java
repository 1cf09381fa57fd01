/*
 * Collects a new beneficiary's name, bank, IFSC code and account number, checks them, and posts
 * them to ApiUrls.ADD_BENEFICIARY_URL for the sender held in mobileNumber. onCreate first requests
 * the bank list, and that reply goes to a GPBankListResponseHandler with this activity as host.
 * The add reply comes back to onResponse. If the server asks for an OTP, control passes to
 * GPAddBeneficiaryVerificationCode under request code 100, and onActivityResult closes this screen
 * on success; otherwise onResponse closes it directly, returning RESULT_OK either way.
 */
package com.fennotro.money_transfer.dmt.go_processing;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.fennotro.instant_pe_india.R;

import app.util.FormUtils;
import app.network.util.NetworkUtils;
import app.api.ProgressRequest;
import app.api.ResponseListener;
import app.api.ViewUtils;
import app.api.ResultCode;
import app.api.ApiUrls;
import app.api.AppUtils;
import app.dmt.gp.bank.Beneficiary;
import app.dmt.gp.bank.GPBankListResponseHandler;
import app.dmt.gp.bank.GPBankListHost;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class GPAddBeneficiary extends AppCompatActivity implements ResponseListener, GPBankListHost {

    public TextView bankIdView;
    public String mobileNumber;
    public AutoCompleteTextView beneficiaryBankView;
    public EditText beneficiaryName, accountNumber, ifscCode, bankCode;
    public Button addButton;
    /**
     * onAddClick searches these entries to confirm that the typed bank name and the id in
     * bankIdView belong to one entry, so the list has to be set before Add is pressed.
     */
    public ArrayList<Beneficiary> beneficiaryList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_g_p_add_beneficiary);

        getSupportActionBar().setTitle(R.string.add_beneficiary);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        beneficiaryName = findViewById(R.id.txtBeneficiaryName);
        ifscCode = findViewById(R.id.txtIFSCCode);
        accountNumber = findViewById(R.id.txtAccountNumber);
        beneficiaryBankView = findViewById(R.id.txtBeneficiaryBank);
        addButton = findViewById(R.id.btnAdd);
        bankIdView = findViewById(R.id.tvBankID);
        TextView tvIFSCRequired = findViewById(R.id.tvIFSCRequired);
        bankCode = findViewById(R.id.txtBankCode);

        // AllCaps upper-cases what is typed and LengthFilter stops input at 11 characters.
        // Together with the under-11 check in onAddClick, only exactly 11 characters pass: 10 are
        // rejected, and a 12th is never accepted.
        ifscCode.setFilters(new InputFilter[] {new InputFilter.AllCaps(), new InputFilter.LengthFilter(11)});

        // The bank-list reply is parsed by this handler, so onResponse below only ever receives
        // the add-beneficiary reply.
        GPBankListResponseHandler bankListResponseHandler = new GPBankListResponseHandler(this, this);
        HashMap<String, String> map = new HashMap<>();
        ProgressRequest request = new ProgressRequest(GPAddBeneficiary.this, ApiUrls.BANK_LIST_URL, map, bankListResponseHandler, true);
        request.execute();

        // The MobileNumber extra is sent with the add request and passed on to the OTP screen.
        Intent intent = getIntent();
        if(intent.hasExtra("MobileNumber")) {
            mobileNumber = intent.getStringExtra("MobileNumber");
        }

        ViewUtils.setButtonStyle(addButton);
    }

    @Override
    public void onResponse(String response, boolean isError) {
        if(!isError){
            try{
                JSONObject res = new JSONObject(response);
                String status = res.getString("status");
                String message = res.getString("message");

                if(status.equals(ResultCode.CODE_SUCCESS.toString())){
                    String addBeneficiaryOTPStatus = res.getString("otp_status");
                    String remarks = res.getString("remarks");

                    Toast.makeText(GPAddBeneficiary.this, remarks, Toast.LENGTH_LONG).show();

                    // An otp_status of "1" hands this reply's trans_id to the verification screen,
                    // which reports back through onActivityResult under request code 100. Any
                    // other value finishes this screen at once.
                    if(addBeneficiaryOTPStatus.equals("1")) {
                        String transactionID = res.getString("trans_id");
                        Intent i = new Intent(GPAddBeneficiary.this, GPAddBeneficiaryVerificationCode.class);
                        i.putExtra("MobileNumber", mobileNumber);
                        i.putExtra("TransactionID", transactionID);
                        startActivityForResult(i, 100);
                    }else {
                        Intent intent = new Intent(GPAddBeneficiary.this, GPBeneficiaries.class);
                        setResult(RESULT_OK, intent);
                        GPAddBeneficiary.this.finish();
                    }
                }else if(status.equals(ResultCode.CODE_FAILURE.toString())){
                    Toast.makeText(GPAddBeneficiary.this, message, Toast.LENGTH_LONG).show();
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Validation is one else-if chain, so only the first failing field gets an error and focus, in
     * this order: name, bank chosen, bank matching the list with bank code filled, IFSC present,
     * IFSC length, account number.
     */
    public void onAddClick(View v){

        Boolean cancel = false;

        if (FormUtils.isEmpty(beneficiaryName, "")) {
            beneficiaryName.setError(getResources().getString(R.string.please_enter_beneficiary_name));
            cancel = true;
            beneficiaryName.requestFocus();
        }else if (FormUtils.isEqual(bankIdView, "0") || beneficiaryBankView.getText().toString().trim().equals("")) {
            beneficiaryBankView.setError(getResources().getString(R.string.please_enter_beneficiary_bank));
            cancel = true;
            beneficiaryBankView.requestFocus();
        }else{
            String beneficiaryBankID = FormUtils.getText(bankIdView);
            String beneficiaryBankName = beneficiaryBankView.getText().toString().trim();
            Boolean beneficiaryBankValid = false;
            ArrayList<Beneficiary> beneficiaries = beneficiaryList;
            // The bank is valid only if a single entry has both the trimmed typed name and the
            // shown id. Editing the name after picking a bank therefore fails the check.
            for(int i = 0; i < beneficiaries.size(); i++) {
                Beneficiary beneficiary = beneficiaries.get(i);
                if (beneficiary.bankName.trim().equals(beneficiaryBankName) && beneficiary.bankId.equals(beneficiaryBankID)) {
                    beneficiaryBankValid = true;
                }
            }

            if (!beneficiaryBankValid || FormUtils.isEmpty(bankCode, "")) {
                beneficiaryBankView.setError(getResources().getString(R.string.please_enter_valid_beneficiary_bank));
                cancel = true;
                beneficiaryBankView.requestFocus();
            }else if (FormUtils.isEmpty(ifscCode, "")) {
                ifscCode.setError(getResources().getString(R.string.please_enter_ifsc_code));
                cancel = true;
                ifscCode.requestFocus();
            }else if (FormUtils.getTextLength(ifscCode) < 11) {
                ifscCode.setError(getResources().getString(R.string.please_enter_valid_ifsc_code));
                cancel = true;
                ifscCode.requestFocus();
            }else if (FormUtils.isEmpty(accountNumber, "")) {
                accountNumber.setError(getResources().getString(R.string.please_enter_account_number));
                cancel = true;
                accountNumber.requestFocus();
            }
        }

        // Mobile number and beneficiary name pass through AppUtils.encrypt here, while
        // FormUtils.addFieldToMap adds account, IFSC and bank under the keys the server reads.
        if (!cancel) {
            HashMap<String, String> map = new HashMap<>();
            map.put("mobile_number", AppUtils.encrypt(mobileNumber));
            FormUtils.addFieldToMap(accountNumber, map, "account_number");
            FormUtils.addFieldToMap(ifscCode, map, "ifsc");
            FormUtils.addFieldToMap(bankCode, map, "bank");
            map.put("bene_name", AppUtils.encrypt(beneficiaryName.getText().toString().trim()));
            ProgressRequest request = new ProgressRequest(GPAddBeneficiary.this, ApiUrls.ADD_BENEFICIARY_URL, map, this, true);
            request.execute();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK under request code 100 ends this screen, so backing out of the OTP screen
        // returns to the filled form.
        if(requestCode == 100 && resultCode == RESULT_OK) {
            Intent intent = new Intent(GPAddBeneficiary.this, GPBeneficiaries.class);
            setResult(RESULT_OK, intent);
            GPAddBeneficiary.this.finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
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
