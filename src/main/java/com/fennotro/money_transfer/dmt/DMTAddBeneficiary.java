/*
 * Collects a new beneficiary for the sender whose number arrives as the "MobileNumber" extra,
 * validates the form, and sends it to the server. Creation fires a bank-list request handled by
 * BankListHandler, which is given this activity as both its view and its screen. Verify and add
 * each walk the fields in a fixed order, mark the first bad one and stop, and only a fully valid
 * form builds a request. Verify replies go to BeneficiaryHandler, while add replies come back to
 * onResponse here, which returns RESULT_OK to the caller on success. Validation reads bankList, a
 * public field this class reads but never assigns.
 */
package com.fennotro.money_transfer.dmt;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.fennotro.instant_pe_india.R;

import app.util.FormUtils;
import app.network.util.NetworkUtils;
import app.api.AddBeneficiaryView;
import app.api.ApiUrls;
import app.api.AppUtils;
import app.api.BankListHandler;
import app.api.BeneficiaryHandler;
import app.api.BeneficiaryScreen;
import app.api.DmtBeneficiaryItem;
import app.api.ProgressRequest;
import app.api.ResponseListener;
import app.api.ResultCode;
import app.api.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class DMTAddBeneficiary extends AppCompatActivity implements AddBeneficiaryView, BeneficiaryScreen, ResponseListener {

    public EditText beneficiaryName, ifscCode, accountNumber, beneficiaryMobile;
    public AutoCompleteTextView beneficiaryBank;
    public Button addButton, verifyButton;
    /**
     * bankIdView holds the id text later sent as bank_id, and "0" there counts as no bank;
     * ifscRequiredView's visibility decides whether the IFSC length is enforced.
     */
    public TextView bankIdView, ifscRequiredView;
    /**
     * Sender number from the launching intent; it stays null when the extra is missing and is
     * still handed to AppUtils.encrypt by both requests.
     */
    public String mobileNumber;
    public ArrayList<DmtBeneficiaryItem> bankList;
    public LinearLayout verificationLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_d_m_t_add_beneficiary);

        getSupportActionBar().setTitle(R.string.add_beneficiary);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        beneficiaryName = (EditText) findViewById(R.id.txtBeneficiaryName);
        ifscCode = (EditText) findViewById(R.id.txtIFSCCode);
        accountNumber = (EditText) findViewById(R.id.txtAccountNumber);
        beneficiaryMobile = (EditText) findViewById(R.id.txtBeneficiaryMobile);
        beneficiaryBank = (AutoCompleteTextView) findViewById(R.id.txtBeneficiaryBank);
        addButton = (Button) findViewById(R.id.btnAdd);
        verifyButton = (Button) findViewById(R.id.btnVerify);
        bankIdView = (TextView) findViewById(R.id.tvBankID);
        verificationLayout = (LinearLayout) findViewById(R.id.verification_layout);
        ifscRequiredView = (TextView) findViewById(R.id.tvIFSCRequired);

        // AllCaps upper-cases typed letters and LengthFilter caps input at 11 characters, so the
        // later "< 11" check passes only at exactly 11.
        ifscCode.setFilters(new InputFilter[]{new InputFilter.AllCaps(), new InputFilter.LengthFilter(11)});

        // The bank list is requested once per creation, and its reply goes to BankListHandler, not
        // to onResponse below.
        new ProgressRequest(DMTAddBeneficiary.this, ApiUrls.DMT_BANKS, new HashMap<>(), new BankListHandler(this, this), Boolean.TRUE).execute();

        Intent intent = getIntent();
        if (intent.hasExtra("MobileNumber"))
            mobileNumber = intent.getStringExtra("MobileNumber");

        ViewUtils.setupButtons(addButton, verifyButton);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    /**
     * Checks bank, IFSC and account number, in that order, then asks the server to verify the
     * account; beneficiary name and mobile are not required for this step.
     */
    public void onVerifyClick(View view) {
        Boolean valid = Boolean.FALSE;

        // An id text of "0" or a blank bank name is treated as no bank chosen.
        if (FormUtils.textViewEquals(bankIdView, "0") || beneficiaryBank.getText().toString().trim().equals("")) {
            beneficiaryBank.setError(getResources().getString(R.string.please_enter_beneficiary_bank));
            beneficiaryBank.requestFocus();
        } else {
            // The id text and trimmed name go to isInList together with bankList; a false result
            // gives the invalid-bank error instead of the missing-bank one.
            if (DmtBeneficiaryItem.isInList(FormUtils.textOf(bankIdView), beneficiaryBank.getText().toString().trim(), bankList)) {
                if (FormUtils.editTextEquals(ifscCode, "")) {
                    ifscCode.setError(getResources().getString(R.string.please_enter_ifsc_code));
                    ifscCode.requestFocus();
                } else {
                    // Length is enforced only while the required label is visible: with it shown a
                    // 10-character code fails, with it hidden any non-empty code passes.
                    if (ifscRequiredView.getVisibility() == View.VISIBLE && FormUtils.lengthOf(ifscCode) < 11) {
                        ifscCode.setError(getResources().getString(R.string.please_enter_valid_ifsc_code));
                        ifscCode.requestFocus();
                    } else {
                        if (FormUtils.editTextEquals(accountNumber, "")) {
                            accountNumber.setError(getResources().getString(R.string.please_enter_account_number));
                            accountNumber.requestFocus();
                        } else {
                            valid = Boolean.TRUE;
                        }
                    }
                }
            } else {
                beneficiaryBank.setError(getResources().getString(R.string.please_enter_valid_beneficiary_bank));
                beneficiaryBank.requestFocus();
            }
        }

        // Every failed branch leaves valid false, so at most one field gets an error per click and
        // no request is sent.
        if (valid) {
            HashMap<String, String> params = new HashMap();
            params.put("mobile_number", AppUtils.encrypt(mobileNumber));
            FormUtils.putEditText(accountNumber, params, "account_number");
            // The IFSC text is sent under the key bank_code; mobile number and IFSC are encrypted
            // here, while the account number goes through FormUtils.putEditText.
            params.put("bank_code", AppUtils.encrypt(ifscCode.getText().toString().trim()));
            // The same params map is handed to BeneficiaryHandler, so it sees exactly what was
            // sent; this activity is passed as both its view and its screen.
            new ProgressRequest(DMTAddBeneficiary.this, ApiUrls.DMT_VERIFY_ACCOUNT, params, new BeneficiaryHandler(this, this, params), Boolean.TRUE).execute();
        }
    }

    /**
     * Same checks as verify plus two more: a name first, and a beneficiary mobile of exactly 10
     * characters last, so 9 or 11 characters both fail; only the length is checked here.
     */
    public void onAddClick(View view) {
        Boolean valid = Boolean.FALSE;
        if (FormUtils.editTextEquals(beneficiaryName, "")) {
            beneficiaryName.setError(getResources().getString(R.string.please_enter_beneficiary_name));
            beneficiaryName.requestFocus();
        } else {
            if (FormUtils.textViewEquals(bankIdView, "0") || beneficiaryBank.getText().toString().trim().equals("")) {
                beneficiaryBank.setError(getResources().getString(R.string.please_enter_beneficiary_bank));
                beneficiaryBank.requestFocus();
            } else {
                if (DmtBeneficiaryItem.isInList(FormUtils.textOf(bankIdView), beneficiaryBank.getText().toString().trim(), bankList)) {
                    if (FormUtils.editTextEquals(ifscCode, "")) {
                        ifscCode.setError(getResources().getString(R.string.please_enter_ifsc_code));
                        ifscCode.requestFocus();
                    } else {
                        if (ifscRequiredView.getVisibility() == View.VISIBLE && FormUtils.lengthOf(ifscCode) < 11) {
                            ifscCode.setError(getResources().getString(R.string.please_enter_valid_ifsc_code));
                            ifscCode.requestFocus();
                        } else {
                            if (FormUtils.editTextEquals(accountNumber, "")) {
                                accountNumber.setError(getResources().getString(R.string.please_enter_account_number));
                                accountNumber.requestFocus();
                            } else {
                                if (FormUtils.editTextEquals(beneficiaryMobile, "")) {
                                    beneficiaryMobile.setError(getResources().getString(R.string.please_enter_beneficiary_mobile_number));
                                    beneficiaryMobile.requestFocus();
                                } else {
                                    if (FormUtils.lengthOf(beneficiaryMobile) == 10) {
                                        valid = Boolean.TRUE;
                                    } else {
                                        beneficiaryMobile.setError(getResources().getString(R.string.please_enter_valid_beneficiary_mobile_number));
                                        beneficiaryMobile.requestFocus();
                                    }
                                }
                            }
                        }
                    }
                } else {
                    beneficiaryBank.setError(getResources().getString(R.string.please_enter_valid_beneficiary_bank));
                    beneficiaryBank.requestFocus();
                }
            }
        }

        if (valid) {
            HashMap<String, String> params = new HashMap();
            FormUtils.putText(bankIdView, params, "bank_id");
            FormUtils.putEditText(beneficiaryName, params, "bene_name");
            FormUtils.putEditText(accountNumber, params, "account_number");
            FormUtils.putEditText(ifscCode, params, "ifsc");
            FormUtils.putEditText(beneficiaryMobile, params, "bene_mobile");
            params.put("mobile_number", AppUtils.encrypt(mobileNumber));
            // This activity is the listener, so the add reply arrives in onResponse below.
            new ProgressRequest(DMTAddBeneficiary.this, ApiUrls.DMT_ADD_BENEFICIARY, params, DMTAddBeneficiary.this, Boolean.TRUE).execute();
        }
    }

    @Override
    public void onResponse(String response, boolean error) {
        if (!error) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                String status = jsonObject.getString("status");
                String message = jsonObject.getString("message");
                Toast.makeText(this, message, Toast.LENGTH_LONG).show();
                // On success the activity returns RESULT_OK and closes; DMTBeneficiaries reloads
                // its list when its request 1111 ends with that result.
                if (status.equals(ResultCode.CODE_SUCCESS.toString())) {
                    Intent intent = new Intent(DMTAddBeneficiary.this, DMTBeneficiaries.class);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                } else if (status.equals(ResultCode.CODE_FAILED.toString())) {

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!NetworkUtils.isConnected(this)) {
            Toast.makeText(this, R.string.no_internet, Toast.LENGTH_LONG).show();
        }
    }
}
