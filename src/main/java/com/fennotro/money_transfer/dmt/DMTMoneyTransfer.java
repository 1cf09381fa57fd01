/*
 * Collects a money transfer to one beneficiary, shows the server's charge breakdown, and sends the
 * transfer after a PIN step. onCreate fills the beneficiary fields from the intent and asks for
 * the transfer modes offered for the IFSC code. onViewChargesClick requests charges for the chosen
 * mode and amount. onTransferClick asks for confirmation and opens the PIN screen, and
 * onActivityResult sends the transfer once that screen reports success. All three requests share
 * onResponse, which reads requestIdle to decide how to parse each reply. Changing the amount or
 * the mode clears the shown charges and hides the transfer button until charges are fetched again.
 */
package com.fennotro.money_transfer.dmt;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import io.github.florent37.shapeofview.shapes.RoundRectView;
import com.fennotro.EnterPIN;
import com.fennotro.instant_pe_india.R;

import app.api.ApiUrls;
import app.api.AppUtils;
import app.api.CategoryRecord;
import app.api.Operator;
import app.api.ProgressRequest;
import app.api.ResponseListener;
import app.api.ResultCode;
import app.api.ViewUtils;

import app.network.util.NetworkUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class DMTMoneyTransfer extends AppCompatActivity implements ResponseListener {

    /**
     * Sender number taken from the intent and sent with the transfer. It stays null when the
     * intent lacks the expected extras.
     */
    public String mobileNumber;
    /**
     * Beneficiary record passed in by the previous screen. Its categoryName is sent to the receipt
     * as the bank.
     */
    public CategoryRecord beneficiary;

    public EditText beneficiaryCodeField, beneficiaryNameField, accountNumberField, ifscCodeField, amountField;
    public Spinner modeSpinner;
    public Button transferButton, viewChargesButton;
    public RoundRectView chargesLayout;
    public TextView amountText, ccfText, chargesText, gstText, commissionWithoutGstText, commissionWithGstText, tdsText, chargesGstText, commissionGstText;

    // Tells which request the next response belongs to
    public Integer requestIdle = 0;
    /**
     * requestIdle is set to one of these three distinct codes just before each request. It starts
     * at 0, which matches none of them, so a reply that arrives before any request is ignored.
     * Only the last value set counts, so each reply is parsed as whichever request was started
     * most recently.
     */
    public Integer requestOperatorList = 1;
    public Integer requestTransfer = 2;
    public Integer requestCharges = 3;

    /**
     * Returns the screen to its state before charges were fetched. The view-charges button shows,
     * the breakdown and the transfer button hide, and every breakdown value is blanked. The method
     * is static, works on the activity passed in, and both the mode and amount listeners call it.
     */
    public static void resetCharges(DMTMoneyTransfer activity) {
        activity.viewChargesButton.setVisibility(View.VISIBLE);
        activity.chargesLayout.setVisibility(View.GONE);
        activity.transferButton.setVisibility(View.GONE);
        activity.amountText.setText("");
        activity.ccfText.setText("");
        activity.chargesText.setText("");
        activity.gstText.setText("");
        activity.commissionWithoutGstText.setText("");
        activity.commissionWithGstText.setText("");
        activity.tdsText.setText("");
        activity.chargesGstText.setText("");
        activity.commissionGstText.setText("");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_d_m_t_money_transfer);

        getSupportActionBar().setTitle(R.string.dmt);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        beneficiaryCodeField = findViewById(R.id.txtBeneficiaryCode);
        beneficiaryNameField = findViewById(R.id.txtBeneficiaryName);
        accountNumberField = findViewById(R.id.txtAccountNumber);
        ifscCodeField = findViewById(R.id.txtIFSCCode);
        transferButton = findViewById(R.id.btnTransfer);
        amountField = findViewById(R.id.txtAmount);
        modeSpinner = findViewById(R.id.spMode);
        viewChargesButton = findViewById(R.id.btnViewCharges);
        chargesLayout = findViewById(R.id.chargesLayout);
        amountText = findViewById(R.id.tvAmount);
        commissionWithGstText = findViewById(R.id.tvCommissionWithGST);
        ccfText = findViewById(R.id.tvCCF);
        chargesText = findViewById(R.id.tvCharges);
        gstText = findViewById(R.id.tvGST);
        commissionWithoutGstText = findViewById(R.id.tvCommissionWithoutGST);
        tdsText = findViewById(R.id.tvTDS);
        chargesGstText = findViewById(R.id.tvChargesGST);
        commissionGstText = findViewById(R.id.tvCommissionGST);

        Intent intent = getIntent();
        // Both extras are required. Without them no field is filled, no mode list is requested,
        // and mobileNumber and beneficiary stay null.
        if (intent.hasExtra("Beneficiary") && intent.hasExtra("MobileNumber")) {
            beneficiary = (CategoryRecord) intent.getSerializableExtra("Beneficiary");
            beneficiaryCodeField.setText(beneficiary.code);
            beneficiaryNameField.setText(beneficiary.label);
            // The record's members are used as they stand: imageUrl fills the account number and
            // categoryId fills the IFSC code.
            accountNumberField.setText(beneficiary.imageUrl);
            ifscCodeField.setText(beneficiary.categoryId);
            mobileNumber = intent.getStringExtra("MobileNumber");

            // The tag is set before sending, so onResponse parses this reply as the mode list.
            requestIdle = this.requestOperatorList;
            HashMap<String, String> params = new HashMap<>();
            // The IFSC text is sent under bank_code, encrypted like every other parameter on this
            // screen.
            params.put("bank_code", AppUtils.encrypt(ifscCodeField.getText().toString().trim()));
            ProgressRequest request = new ProgressRequest(this, ApiUrls.OPERATORS_BY_BANK, params, this, true);
            request.execute();
        }

        // Any selection clears earlier charges, because those were fetched for another mode. This
        // includes the selection the spinner makes when onResponse gives it a new adapter.
        modeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                resetCharges(DMTMoneyTransfer.this);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        amountField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Every edit to the amount clears the charges, so the transfer button only shows
                // for charges fetched for the current amount.
                resetCharges(DMTMoneyTransfer.this);
            }
        });

        ViewUtils.styleButtons(transferButton, viewChargesButton);
    }

    /**
     * Checks run in order and stop at the first problem. The four text fields must be non-empty
     * after trimming, a mode must be selected, and the amount must be above zero.
     */
    public void onTransferClick(View view) {
        BigDecimal amount;
        try {
            // Text that is not a number, such as "" or "12a", falls back to zero and so fails the
            // amount check below.
            amount = new BigDecimal(amountField.getText().toString().trim());
        } catch (Exception e) {
            amount = BigDecimal.ZERO;
        }

        Boolean valid;
        if (beneficiaryCodeField.getText().toString().trim().equals("")) {
            valid = false;
            Toast.makeText(this, R.string.please_enter_beneficiary_code, Toast.LENGTH_LONG).show();
        } else if (beneficiaryNameField.getText().toString().trim().equals("")) {
            valid = false;
            Toast.makeText(this, R.string.please_enter_beneficiary_name, Toast.LENGTH_LONG).show();
        } else if (accountNumberField.getText().toString().trim().equals("")) {
            valid = false;
            Toast.makeText(this, R.string.please_enter_account_number, Toast.LENGTH_LONG).show();
        } else if (ifscCodeField.getText().toString().trim().equals("")) {
            valid = false;
            Toast.makeText(this, R.string.please_enter_ifsc_code, Toast.LENGTH_LONG).show();
        } else if (modeSpinner.getSelectedItemPosition() < 0) {
            valid = false;
            Toast.makeText(this, R.string.please_select_mode, Toast.LENGTH_LONG).show();
        } else if (amount.compareTo(BigDecimal.ZERO) < 1) {
            valid = false;
            amountField.setError(getResources().getString(R.string.please_enter_amount));
            amountField.requestFocus();
        } else
            valid = true;

        if (valid) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.dmt);
            builder.setMessage(R.string.are_you_sure_you_want_to_transfer);

            builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    // The PIN screen opens for a result with request code 9874. The transfer is
                    // sent only from onActivityResult when that code comes back.
                    Intent intent = new Intent(DMTMoneyTransfer.this, EnterPIN.class);
                    intent.putExtra("isRecharge", true);
                    intent.putExtra("ServiceType", "DMT");
                    startActivityForResult(intent, 9874);
                }
            });

            builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            Dialog alert = builder.create();
            // If showing the dialog fails, the error is only logged and the screen stays
            // unchanged.
            try {
                alert.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs the same mode and amount checks as a transfer, skipping the beneficiary fields, before
     * asking the server for charges.
     */
    public void onViewChargesClick(View view) {
        BigDecimal amount;
        try {
            amount = new BigDecimal(amountField.getText().toString().trim());
        } catch (Exception e) {
            amount = BigDecimal.ZERO;
        }

        Boolean valid;
        if (modeSpinner.getSelectedItemPosition() < 0) {
            valid = false;
            Toast.makeText(this, R.string.please_select_mode, Toast.LENGTH_LONG).show();
        } else if (amount.compareTo(BigDecimal.ZERO) < 1) {
            valid = false;
            amountField.setError(getResources().getString(R.string.please_enter_amount));
            amountField.requestFocus();
        } else
            valid = true;

        if (valid) {
            // The tag is set so the reply is parsed as a charges breakdown.
            requestIdle = requestCharges;
            HashMap<String, String> params = new HashMap<>();
            // The cast to Operator holds because the spinner adapter is built only from Operator
            // objects in onResponse.
            params.put("operator_id", AppUtils.encrypt(((Operator) modeSpinner.getSelectedItem()).id));
            // The amount is sent as typed after trimming, not as the parsed BigDecimal.
            params.put("amount", AppUtils.encrypt(amountField.getText().toString().trim()));

            ProgressRequest request = new ProgressRequest(this, ApiUrls.CHARGES, params, this, true);
            request.execute();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // This is only a notice; requests can still be made without a network.
        if (!NetworkUtils.isNetworkAvailable(this))
            Toast.makeText(this, R.string.no_internet, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onResponse(String response, boolean isError) {
        if (!isError) {
            // Error responses are ignored for every request type.
            if (requestIdle.compareTo(requestOperatorList) == 0) {
                ArrayList<Operator> items = new ArrayList<>();
                JSONArray jsonArray;
                try {
                    // If parsing fails partway, the operators read so far still go into the
                    // spinner, and an unparsable reply gives an empty list.
                    jsonArray = new JSONArray(response);

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        String id = jsonObject.getString("operator_id");
                        String name = jsonObject.getString("operator_name");

                        items.add(new Operator(id, name));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Setting a new adapter can trigger the spinner's selection listener, which resets
                // the charges.
                ArrayAdapter<Operator> arrayAdapter = new ArrayAdapter<Operator>(this, R.layout.list_item, R.id.txt, items);
                modeSpinner.setAdapter(arrayAdapter);
            } else if (requestIdle.compareTo(requestTransfer) == 0) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.getString("status");

                    // The status is compared as text with each result code's string form, and any
                    // other status does nothing.
                    if (status.equals(ResultCode.CODE_TRANSFER_SUCCESS.toString())) {
                        String refNo = "", txnId = "";
                        // The reference number and transaction id stay empty when details is
                        // absent. A missing success, failed or errors key throws, so no receipt
                        // opens and the screen stays open.
                        if (jsonObject.has("details")) {
                            JSONObject details = jsonObject.getJSONObject("details");
                            refNo = details.getString("ref_no");
                            txnId = details.getString("txn_id");
                        }
                        String successAmount = jsonObject.getString("success");
                        String failedAmount = jsonObject.getString("failed");
                        JSONArray errors = jsonObject.getJSONArray("errors");
                        String message = "";
                        // Error texts are joined with newlines, so ["a","b"] gives "a\nb" and an
                        // empty array gives "".
                        for (int i = 0; i < errors.length(); i++) {
                            if (!message.equals("")) message += "\n";
                            message += errors.getString(i);
                        }

                        Intent intent = new Intent(this, DMTReceipt.class);
                        intent.putExtra("BeneficiaryCode", beneficiaryCodeField.getText().toString().trim());
                        intent.putExtra("BeneficiaryName", beneficiaryNameField.getText().toString().trim());
                        intent.putExtra("AccountNumber", accountNumberField.getText().toString().trim());
                        intent.putExtra("Bank", beneficiary.categoryName);
                        intent.putExtra("IFSCode", ifscCodeField.getText().toString().trim());
                        intent.putExtra("Mode", modeSpinner.getSelectedItem().toString());
                        intent.putExtra("Amount", amountField.getText().toString().trim());
                        intent.putExtra("ReferenceNumber", refNo);
                        intent.putExtra("RequestID", txnId);
                        intent.putExtra("Message", message);
                        intent.putExtra("SuccessAmount", successAmount);
                        intent.putExtra("FailedAmount", failedAmount);
                        // The receipt gets the CCF as displayed in the breakdown, already rounded
                        // to two places.
                        intent.putExtra("CCF", ccfText.getText().toString().trim());
                        startActivity(intent);

                        BigDecimal amount, scc;
                        try {
                            amount = new BigDecimal(amountField.getText().toString().trim());
                        } catch (Exception e) {
                            amount = BigDecimal.ZERO;
                        }
                        try {
                            scc = new BigDecimal(successAmount);
                        } catch (Exception e) {
                            scc = BigDecimal.ZERO;
                        }
                        // compareTo ignores scale, so "100" and "100.00" count as equal and the
                        // success toast shows. A partial success skips the toast, but the screen
                        // still finishes.
                        if (amount.compareTo(scc) == 0) {
                            Toast.makeText(this, R.string.amount_transferred_successfully, Toast.LENGTH_LONG).show();
                        }
                        // The screen closes after the receipt is started, so pressing back on the
                        // receipt skips this screen.
                        finish();
                    } else if (status.equals(ResultCode.CODE_TRANSFER_FAILED.toString())) {
                        // On failure the screen stays open and shows the server's message.
                        String message = jsonObject.getString("message");
                        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (requestIdle.compareTo(requestCharges) == 0) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.getString("status");

                    // All nine breakdown values are read as strings first, so one missing key
                    // throws and nothing is shown.
                    if (status.equals(ResultCode.CODE_CHARGES_SUCCESS.toString())) {
                        JSONObject message = jsonObject.getJSONObject("message");

                        String amount = message.getString("amount");
                        String ccf = message.getString("ccf");
                        String ezypayCharges = message.getString("ezypay_charges");
                        String gst = message.getString("gst");
                        String inlineCommission = message.getString("commission_without_gst");
                        String commissionAfterGst = message.getString("commission_with_gst");
                        String inlineTDS = message.getString("tds");
                        String inlineChargesAfterGST = message.getString("charges_gst");
                        String inlineCommissionAfterGST = message.getString("commission_gst");

                        // Each value is parsed on its own and falls back to zero on bad text, so
                        // one malformed value does not block the others.
                        BigDecimal einAmount, einCCF, einGST, einCharges, einCommission, einCommissionAfterGST, eTDS, einTDSAfterGST, einGSTAfterCommission;
                        try {
                            einAmount = new BigDecimal(amount);
                        } catch (Exception e) {
                            einAmount = BigDecimal.ZERO;
                        }
                        try {
                            einCCF = new BigDecimal(ccf);
                        } catch (Exception e) {
                            einCCF = BigDecimal.ZERO;
                        }
                        try {
                            // einGST holds the charges key and einCharges holds the gst key.
                            // Further down, einGST fills chargesText and einCharges fills gstText,
                            // so each label shows its own key's value.
                            einGST = new BigDecimal(ezypayCharges);
                        } catch (Exception e) {
                            einGST = BigDecimal.ZERO;
                        }
                        try {
                            einCharges = new BigDecimal(gst);
                        } catch (Exception e) {
                            einCharges = BigDecimal.ZERO;
                        }
                        try {
                            einCommission = new BigDecimal(inlineCommission);
                        } catch (Exception e) {
                            einCommission = BigDecimal.ZERO;
                        }
                        try {
                            einCommissionAfterGST = new BigDecimal(commissionAfterGst);
                        } catch (Exception e) {
                            einCommissionAfterGST = BigDecimal.ZERO;
                        }
                        try {
                            eTDS = new BigDecimal(inlineTDS);
                        } catch (Exception e) {
                            eTDS = BigDecimal.ZERO;
                        }
                        try {
                            // einTDSAfterGST holds the charges_gst value and is shown in
                            // chargesGstText.
                            einTDSAfterGST = new BigDecimal(inlineChargesAfterGST);
                        } catch (Exception e) {
                            einTDSAfterGST = BigDecimal.ZERO;
                        }
                        try {
                            einGSTAfterCommission = new BigDecimal(inlineCommissionAfterGST);
                        } catch (Exception e) {
                            einGSTAfterCommission = BigDecimal.ZERO;
                        }

                        // Swaps the view-charges button for the breakdown and the transfer button;
                        // resetCharges undoes this.
                        viewChargesButton.setVisibility(View.GONE);
                        chargesLayout.setVisibility(View.VISIBLE);
                        transferButton.setVisibility(View.VISIBLE);

                        // Each value is rounded half up to two places and printed without an
                        // exponent. For example 12.345 shows "12.35" and 1E+3 shows "1000.00".
                        amountText.setText(einAmount.setScale(2, RoundingMode.HALF_UP).toPlainString());
                        ccfText.setText(einCCF.setScale(2, RoundingMode.HALF_UP).toPlainString());
                        chargesText.setText(einGST.setScale(2, RoundingMode.HALF_UP).toPlainString());
                        gstText.setText(einCharges.setScale(2, RoundingMode.HALF_UP).toPlainString());
                        commissionWithoutGstText.setText(einCommission.setScale(2, RoundingMode.HALF_UP).toPlainString());
                        commissionWithGstText.setText(einCommissionAfterGST.setScale(2, RoundingMode.HALF_UP).toPlainString());
                        tdsText.setText(eTDS.setScale(2, RoundingMode.HALF_UP).toPlainString());
                        chargesGstText.setText(einTDSAfterGST.setScale(2, RoundingMode.HALF_UP).toPlainString());
                        commissionGstText.setText(einGSTAfterCommission.setScale(2, RoundingMode.HALF_UP).toPlainString());
                    } else if (status.equals(ResultCode.CODE_CHARGES_FAILED.toString())) {
                        String message = jsonObject.getString("message");
                        // The server message is added after the local prefix with one space
                        // between them, and the breakdown stays hidden.
                        Toast.makeText(this, getResources().getString(R.string.failed_to_calculate_charges) + " " + message, Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The transfer is sent only when the PIN screen returns RESULT_OK with a true Status
        // extra. A missing Status counts as false.
        if (requestCode == 9874 && resultCode == RESULT_OK) {
            if (data != null) {
                if (Boolean.valueOf(data.getBooleanExtra("Status", false))) {
                    // The tag is set before the request so the reply goes to the transfer branch.
                    requestIdle = requestTransfer;
                    HashMap<String, String> params = new HashMap<>();
                    // The sender number comes from the intent. Everything else comes from the
                    // fields and the spinner as they are now.
                    params.put("mobile_number", AppUtils.encrypt(mobileNumber));
                    params.put("bene_code", AppUtils.encrypt(beneficiaryCodeField.getText().toString().trim()));
                    params.put("account_number", AppUtils.encrypt(accountNumberField.getText().toString().trim()));
                    params.put("ifsc", AppUtils.encrypt(ifscCodeField.getText().toString().trim()));
                    params.put("operator_id", AppUtils.encrypt(((Operator) modeSpinner.getSelectedItem()).id));
                    params.put("amount", AppUtils.encrypt(amountField.getText().toString().trim()));

                    ProgressRequest request = new ProgressRequest(this, ApiUrls.TRANSFER, params, this, true);
                    request.execute();
                }
            }
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up in the action bar behaves the same as the back key.
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
