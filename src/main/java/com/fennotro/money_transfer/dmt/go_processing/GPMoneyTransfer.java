/*
 * Runs the money-transfer screen for one beneficiary: it fills the form from the launching intent,
 * loads transfer modes, fetches charges, and after a confirmation dialog and PIN entry sends the
 * transfer. Every server call goes through ProgressRequest with this activity as listener, and the
 * shared requestType field tells onResponse how to parse whichever reply arrives. The charges step
 * gates the transfer: the Transfer button only appears after a charges reply succeeds, and
 * resetChargesView hides it again whenever the mode or amount changes. A transfer either opens the
 * receipt at once or first passes through GPTransferVerificationCode, whose result comes back
 * through onActivityResult.
 */
package com.fennotro.money_transfer.dmt.go_processing;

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
import com.fennotro.money_transfer.dmt.DMTReceipt;

import app.api.ApiUrls;
import app.api.AppUtils;
import app.api.Operator;
import app.api.ProgressRequest;
import app.api.ResponseListener;
import app.api.ResultCode;
import app.api.ViewUtils;
import app.dmt.gp.bank.BeneficiaryItem;
import app.network.util.NetworkUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public class GPMoneyTransfer extends AppCompatActivity implements ResponseListener {
    public EditText beneficiaryCodeInput, beneficiaryNameInput, accountNumberInput, ifscCodeInput, amountInput, bankInput;
    public Spinner modeSpinner;
    public Button transferButton, viewChargesButton;
    public RoundRectView chargesLayout;
    public TextView amountText, commissionText, customerFeeText, chargesText, gstText;
    public String mobileNumber;
    public BeneficiaryItem beneficiary;

    /**
     * Holds the kind of the request in flight; onResponse compares it against the three constants
     * below, so it has to be set before each ProgressRequest is executed.
     */
    public Integer requestType = 0;
    public Integer requestLoadModes = 1;
    public Integer requestTransfer = 2;
    public Integer requestCharges = 3;

    /**
     * Every key read below is required: a missing one throws, the outer catch only prints it, and
     * then no receipt opens and the activity stays open.
     */
    public final void openReceipt(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            String beneficiaryCode = jsonObject.getString("beneficiary_id");
            String beneficiaryName = jsonObject.getString("beneficiary_name");
            String accountNumber = jsonObject.getString("beneficiary_account_no");
            String bank = jsonObject.getString("beneficiary_bank_name");
            String ifscCode = jsonObject.getString("beneficiary_ifsc_code");
            String mode = jsonObject.getString("transfer_type");
            String amount = jsonObject.getString("amount");
            String referenceNumber = jsonObject.getString("bank_trans_id");
            String requestID = jsonObject.getString("client_trans_id");
            String message = jsonObject.getString("message");
            String date = jsonObject.getString("datetime");
            String ccf = jsonObject.getString("customer_fee");

            // Falls back to the current time when the server datetime does not match the pattern,
            // so the receipt always gets a date string.
            Date transactionDate = new Date();
            try {
                transactionDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // Converts a 24-hour server time to 12-hour with a marker, e.g. 14:05:09 becomes
            // 02:05:09 PM in an English locale.
            String formattedDate = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss aa").format(transactionDate);

            Intent intent = new Intent(GPMoneyTransfer.this, DMTReceipt.class);
            intent.putExtra("BeneficiaryCode", beneficiaryCode);
            intent.putExtra("BeneficiaryName", beneficiaryName);
            intent.putExtra("AccountNumber", accountNumber);
            intent.putExtra("Bank", bank);
            intent.putExtra("IFSCode", ifscCode);
            intent.putExtra("Mode", mode);
            intent.putExtra("Amount", amount);
            intent.putExtra("ReferenceNumber", referenceNumber);
            intent.putExtra("RequestID", requestID);
            intent.putExtra("Message", message);
            // This path is only reached after a transfer, so the whole amount is reported as
            // succeeded and nothing as failed.
            intent.putExtra("SuccessAmount", amount);
            intent.putExtra("FailedAmount", "0");
            intent.putExtra("CCF", ccf);
            intent.putExtra("TransactionDate", formattedDate);
            startActivity(intent);
            // Closes the transfer screen so going back from the receipt cannot resubmit the same
            // transfer.
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Puts the screen back in its pre-charges state: any change to mode or amount makes shown
     * charges stale, so the user must request charges again before Transfer is visible.
     */
    public static void resetChargesView(GPMoneyTransfer moneyTransfer) {
        moneyTransfer.viewChargesButton.setVisibility(View.VISIBLE);
        moneyTransfer.chargesLayout.setVisibility(View.GONE);
        moneyTransfer.transferButton.setVisibility(View.GONE);
        moneyTransfer.amountText.setText("");
        moneyTransfer.customerFeeText.setText("");
        moneyTransfer.chargesText.setText("");
        moneyTransfer.gstText.setText("");
        moneyTransfer.commissionText.setText("");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 9874: PIN entry result, 100: OTP verification result
        if (requestCode == 9874) {
            if (resultCode == RESULT_OK) {
                if(data != null) {
                    Boolean status = data.getBooleanExtra("Status",false);
                    if (status) {
                        // Set before the request so the reply is parsed as a transfer result.
                        requestType = requestTransfer;

                        HashMap<String, String> params = new HashMap<>();
                        // Values are read from the form when the PIN returns, not when the dialog
                        // was confirmed; each is encrypted separately with AppUtils.encrypt.
                        params.put("amount", AppUtils.encrypt(amountInput.getText().toString().trim()));
                        params.put("operator_id", AppUtils.encrypt(((Operator) modeSpinner.getSelectedItem()).id));
                        params.put("mobile_number", AppUtils.encrypt(mobileNumber));
                        params.put("beneficiary_id", AppUtils.encrypt(beneficiaryCodeInput.getText().toString().trim()));
                        // Bank code only exists on the beneficiary passed in by the launching
                        // intent, so this needs onCreate to have received the Beneficiary extra.
                        params.put("beneficiary_bank_code", AppUtils.encrypt(beneficiary.bankCode));
                        params.put("beneficiary_account_no", AppUtils.encrypt(accountNumberInput.getText().toString().trim()));
                        params.put("beneficiary_bank_name", AppUtils.encrypt(bankInput.getText().toString().trim()));
                        params.put("beneficiary_ifsc_code", AppUtils.encrypt(ifscCodeInput.getText().toString().trim()));
                        params.put("beneficiary_name", AppUtils.encrypt(beneficiaryNameInput.getText().toString().trim()));

                        ProgressRequest vpr = new ProgressRequest(this, ApiUrls.TRANSFER, params, this, true);
                        vpr.execute();
                    }
                }
            }
        } else if (requestCode == 100) {
            if (resultCode == RESULT_OK) {
                if(data != null) {
                    // The verification screen returns the server reply in the Response extra,
                    // which is handled like a direct success response.
                    openReceipt(data.getStringExtra("Response"));
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_g_p_money_transfer);

        getSupportActionBar().setTitle(R.string.dmt);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        beneficiaryCodeInput = findViewById(R.id.txtBeneficiaryCode);
        beneficiaryNameInput = findViewById(R.id.txtBeneficiaryName);
        accountNumberInput = findViewById(R.id.txtAccountNumber);
        ifscCodeInput = findViewById(R.id.txtIFSCCode);
        transferButton = findViewById(R.id.btnTransfer);
        amountInput = findViewById(R.id.txtAmount);
        modeSpinner = findViewById(R.id.spMode);
        viewChargesButton = findViewById(R.id.btnViewCharges);
        chargesLayout = findViewById(R.id.chargesLayout);
        amountText = findViewById(R.id.tvAmount);
        commissionText = findViewById(R.id.tvCommission);
        customerFeeText = findViewById(R.id.tvCustomerFee);
        chargesText = findViewById(R.id.tvCharges);
        gstText = findViewById(R.id.tvGST);
        bankInput = findViewById(R.id.txtBank);

        Intent intent = getIntent();

        // Only with both extras are the fields filled and transfer modes requested; otherwise the
        // form stays empty and the mode spinner has no adapter.
        if (intent.hasExtra("Beneficiary") && intent.hasExtra("MobileNumber")) {
            beneficiary = (BeneficiaryItem) intent.getSerializableExtra("Beneficiary");
            beneficiaryCodeInput.setText(beneficiary.beneficiaryId);
            beneficiaryNameInput.setText(beneficiary.beneficiaryName);
            accountNumberInput.setText(beneficiary.accountNumber);
            ifscCodeInput.setText(beneficiary.ifscCode);
            bankInput.setText(beneficiary.bankName);
            mobileNumber = intent.getStringExtra("MobileNumber");

            // Modes are loaded with no parameters; the reply fills the spinner in onResponse.
            requestType = requestLoadModes;
            HashMap<String, String> params = new HashMap<>();
            ProgressRequest vpr = new ProgressRequest(this, ApiUrls.LOAD_MODES, params, this, true);
            vpr.execute();
        }

        modeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Also fires when the adapter first sets a selection, which leaves the charges
                // panel hidden at start.
                GPMoneyTransfer.resetChargesView(GPMoneyTransfer.this);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        amountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every keystroke, so any edit hides charges computed for the previous
                // amount.
                GPMoneyTransfer.resetChargesView(GPMoneyTransfer.this);
            }
        });

        ViewUtils.setupButtons(transferButton, viewChargesButton);
    }

    /**
     * Checks fields in a fixed order and stops at the first failure, showing only that one
     * message; on success it asks for confirmation and the transfer continues in onActivityResult
     * after the PIN screen.
     */
    public void onTransferClick(View view) {
        BigDecimal amount;

        try {
            amount = new BigDecimal(amountInput.getText().toString().trim());
        } catch (Exception ex) {
            // Blank or non-numeric text becomes zero, which the amount check below then rejects.
            amount = BigDecimal.ZERO;
        }

        Boolean valid;
        if (beneficiaryCodeInput.getText().toString().trim().equals("")) {
            valid = false;
            Toast.makeText(this, R.string.please_enter_beneficiary_code, Toast.LENGTH_LONG).show();
        } else if (beneficiaryNameInput.getText().toString().trim().equals("")) {
            valid = false;
            Toast.makeText(this, R.string.please_enter_beneficiary_name, Toast.LENGTH_LONG).show();
        } else if (accountNumberInput.getText().toString().trim().equals("")) {
            valid = false;
            Toast.makeText(this, R.string.please_enter_account_number, Toast.LENGTH_LONG).show();
        } else if (ifscCodeInput.getText().toString().trim().equals("")) {
            valid = false;
            Toast.makeText(this, R.string.please_enter_ifsc_code, Toast.LENGTH_LONG).show();
        } else if (modeSpinner.getSelectedItemPosition() < 0) {
            valid = false;
            Toast.makeText(this, R.string.please_select_mode,Toast.LENGTH_LONG).show();
        } else if (amount.compareTo(BigDecimal.ZERO) < 1) {
            valid = false;
            amountInput.setError(getResources().getString(R.string.please_enter_amount));
            amountInput.requestFocus();
        } else {
            valid = true;
        }

        if (valid) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.dmt);
            builder.setMessage(R.string.are_you_sure_you_want_to_transfer);
            builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(GPMoneyTransfer.this, EnterPIN.class);
                    intent.putExtra("isRecharge", true);
                    intent.putExtra("ServiceType", "GP_DMT");
                    // 9874 is the request code onActivityResult matches to start the transfer when
                    // the PIN screen reports Status true.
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
            // Showing the dialog can throw, for example if the activity is finishing; it is caught
            // so the click handler does not crash.
            try {
                dialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only mode and amount are needed to price a transfer, so the beneficiary fields are not
     * checked here.
     */
    public void onViewChargesClick(View view) {
        BigDecimal amount;

        try {
            amount = new BigDecimal(amountInput.getText().toString().trim());
        } catch (Exception ex) {
            amount = BigDecimal.ZERO;
        }

        Boolean valid;
        if (modeSpinner.getSelectedItemPosition() < 0) {
            valid = false;
            Toast.makeText(this, R.string.please_select_mode,Toast.LENGTH_LONG).show();
        } else if (amount.compareTo(BigDecimal.ZERO) < 1) {
            valid = false;
            amountInput.setError(getResources().getString(R.string.please_enter_amount));
            amountInput.requestFocus();
        } else {
            valid = true;
        }
        if (valid) {
            requestType = requestCharges;

            HashMap<String, String> params = new HashMap<>();
            params.put("operator_id", AppUtils.encrypt(((Operator) modeSpinner.getSelectedItem()).id));
            params.put("amount", AppUtils.encrypt(amountInput.getText().toString().trim()));

            ProgressRequest vpr = new ProgressRequest(this, ApiUrls.CHARGES, params, this, true);
            vpr.execute();
        }
    }

    @Override
    public void onResponse(String result, boolean isError) {
        // Replies flagged as errors are ignored here, so the screen stays as it was.
        if (!isError) {
            if (requestType.compareTo(requestLoadModes) == 0) {
                ArrayList<Operator> modeList = new ArrayList<>();

                try {
                    JSONObject jsonObject = new JSONObject(result);

                    // Each top-level key and its string value become one Operator; the spinner
                    // shows them in the order the JSONObject iterates its keys.
                    for (Iterator<String> it = jsonObject.keys(); it.hasNext(); ) {
                        String key = it.next();
                        String value = jsonObject.getString(key);
                        modeList.add(new Operator(key, value));
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                // The adapter is set even if parsing failed partway, so the spinner shows whatever
                // entries were collected, possibly none.
                ArrayAdapter<Operator> modeAdapter = new ArrayAdapter<>(this, R.layout.list_item, R.id.txt, modeList);
                modeSpinner.setAdapter(modeAdapter);
            } else if (requestType.compareTo(requestTransfer) == 0) {
                try {
                    JSONObject resultObject = new JSONObject(result);
                    String status = resultObject.getString("status");
                    String message = resultObject.getString("message");

                    // Any status other than the success and failure codes is silently ignored.
                    if (status.equals(ResultCode.TRANSFER_SUCCESS.toString())) {
                        JSONObject response = resultObject.getJSONObject("response");
                        String otpStatus = response.getString("otp_status");

                        // An otp_status of "1" means the server wants a code entered before
                        // completing; the verification screen gets the transaction id and the
                        // echoed request object as a string.
                        if (otpStatus.equals("1")) {
                            Toast.makeText(this, response.getString("remarks"), Toast.LENGTH_LONG).show();

                            String transactionID = response.getString("trans_id");
                            String request = response.getJSONObject("request").toString();

                            Intent intent = new Intent(GPMoneyTransfer.this, GPTransferVerificationCode.class);
                            intent.putExtra("MobileNumber", mobileNumber);
                            intent.putExtra("TransactionID", transactionID);
                            intent.putExtra("Request", request);
                            // 100 is the request code onActivityResult matches to open the receipt
                            // from the verification result.
                            startActivityForResult(intent, 100);
                        } else {
                            Toast.makeText(this, message, Toast.LENGTH_LONG).show();
                            // Without OTP the nested response object itself holds the receipt
                            // fields openReceipt reads.
                            openReceipt(response.toString());
                        }
                    } else if (status.equals(ResultCode.TRANSFER_FAILED.toString())) {
                        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else if (requestType.compareTo(requestCharges) == 0) {
                try {
                    JSONObject resultObject = new JSONObject(result);
                    String status = resultObject.getString("status");

                    if (status.equals(ResultCode.CHARGES_SUCCESS.toString())) {
                        JSONObject message = resultObject.getJSONObject("message");

                        String amount1 = message.getString("amount");
                        String customerFee = message.getString("customer_fee");
                        String charges = message.getString("charges");
                        String gst = message.getString("gst");
                        // The value is discarded, but getString still throws if the key is
                        // missing, which aborts this whole branch.
                        message.getString("service_charge");
                        String commission = message.getString("commission");

                        BigDecimal amount, fee, ccf, gstAmount, commissionAmount;
                        // Each figure is parsed on its own, so one malformed value shows as 0.00
                        // without hiding the others.
                        try {
                            amount = new BigDecimal(amount1);
                        } catch (Exception ex) {
                            amount = BigDecimal.ZERO;
                        }
                        try {
                            fee = new BigDecimal(customerFee);
                        } catch (Exception ex) {
                            fee = BigDecimal.ZERO;
                        }

                        try {
                            ccf = new BigDecimal(charges);
                        } catch (Exception ex) {
                            ccf = BigDecimal.ZERO;
                        }

                        try {
                            gstAmount = new BigDecimal(gst);
                        } catch (Exception ex) {
                            gstAmount = BigDecimal.ZERO;
                        }

                        try {
                            commissionAmount = new BigDecimal(commission);
                        } catch (Exception ex) {
                            commissionAmount = BigDecimal.ZERO;
                        }

                        // Swapping the buttons is what makes Transfer reachable; resetChargesView
                        // undoes this.
                        viewChargesButton.setVisibility(View.GONE);
                        chargesLayout.setVisibility(View.VISIBLE);
                        transferButton.setVisibility(View.VISIBLE);

                        // Scale 2 with HALF_UP shows money with two decimals: "12.345" becomes
                        // 12.35 and "5" becomes 5.00.
                        amountText.setText(amount.setScale(2, RoundingMode.HALF_UP).toPlainString());
                        customerFeeText.setText(fee.setScale(2, RoundingMode.HALF_UP).toPlainString());
                        chargesText.setText(ccf.setScale(2, RoundingMode.HALF_UP).toPlainString());
                        gstText.setText(gstAmount.setScale(2, RoundingMode.HALF_UP).toPlainString());
                        commissionText.setText(commissionAmount.setScale(2, RoundingMode.HALF_UP).toPlainString());
                    } else if (status.equals(ResultCode.CHARGES_FAILED.toString())) {
                        String message = resultObject.getString("message");
                        // Here message is a plain string, unlike the success branch where it is an
                        // object.
                        Toast.makeText(this, getResources().getString(R.string.failed_to_calculate_charges) + " " + message, Toast.LENGTH_LONG).show();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Only warns; requests made afterwards are still attempted.
        Boolean isConnected = NetworkUtils.isConnected(this);
        if(!isConnected) {
            Toast.makeText(this, R.string.no_internet, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Treats the toolbar up arrow like the back button.
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
