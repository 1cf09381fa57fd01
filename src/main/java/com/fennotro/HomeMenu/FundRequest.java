/*
 * Drives a wallet top-up screen in one of two modes chosen by the "type" extra: a bank-transfer
 * fund request form, or a UPI payment that is handed to an external UPI app and then recorded on
 * the server. Every server call goes through ProgressRequest with this activity as the listener,
 * and the single state field records which call was sent last so that onResponse knows how to read
 * the reply. The calls form a chain: the bank list or payee lookup leads to the minimum-amount
 * (fund lock) fetch, which in bank mode leads to the sender bank list. User taps then either send
 * the request, or fetch a remark and launch the UPI app, whose result handleUpiResponse parses and
 * posts as a success, pending or failed record; the reply to that record opens a status dialog
 * that closes the screen.
 */
package com.fennotro.HomeMenu;

import android.app.DatePickerDialog;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;
import com.fennotro.AddBank;
import com.fennotro.data.MyReceiver;
import com.fennotro.instant_pe_india.R;

import app.util.FormUtils;
import app.network.util.NetworkUtils;
import app.listeners.home.FundRequestItemListener;
import app.api.ProgressRequest;
import app.api.KeyValue;
import app.api.ResponseListener;
import app.api.ViewUtils;
import app.api.AppUtils;
import app.api.ResultCode;
import app.api.UpiApp;
import app.api.ApiUrls;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class FundRequest extends AppCompatActivity implements ResponseListener {

    // Declaring Variables (Layout & Widgets)
    public LinearLayout rootLayout, bankTransferLayout, upiTransferLayout, upiAppLayout;
    /**
     * Holds the sender bank's name, chosen from fromBankList. The id of the chosen entry is kept
     * separately in fromBankIdView, and both must match one entry when the request is sent.
     */
    public AutoCompleteTextView fromBankInput;
    /**
     * toBankSpinner is filled from the BANK_LIST reply. The position of paymentModeSpinner both
     * picks the transaction-number label and becomes the payment_mode value, and position 0 is
     * treated as nothing chosen.
     */
    public Spinner toBankSpinner, paymentModeSpinner;
    public EditText paymentDateInput, transactionNumberInput, amountInput, remarkInput, upiAmountInput;
    public Button sendRequestButton, payAmountButton;
    /**
     * Validation in onSendRequestClick treats the text "0" in fromBankIdView as no sender bank
     * picked.
     */
    public TextView fromBankIdView, transactionNumberLabel, appNameView;
    public ImageView appLogoView;

    // Declaring Variables
    public Integer state = 0;
    /**
     * state is set to one of these values just before each request, and onResponse compares state
     * against them, so each request type needs its own value. Starting a new request before the
     * previous reply arrives makes that reply be read as the newer type.
     */
    public final Integer stepBankList = 1, stepSendRequest = 2, stepUpiPayee = 3, stepAddMoneyRecord = 4,
            stepPayAmount = 5, stepSubmitted = 6, stepFundLock = 7, stepFromBanks = 8, stepFailureRecord = 9;
    public String payeeUpiId = "", payeeName = "", payeeBankId = "", transactionRemark = "", fundLock = "";
    /**
     * Sent as upi_app_name in every add-money record. Because it is static, its value is shared by
     * all instances of this screen.
     */
    public static String upiAppName2 = "";
    /**
     * Each FROM_BANKS reply replaces the whole list, and onSendRequestClick checks the chosen bank
     * against it.
     */
    public ArrayList<KeyValue> fromBankList = new ArrayList<KeyValue>();
    /**
     * Set from the isDMT extra in bank mode. When it is true, the fund request also carries
     * fund_request_type 2.
     */
    public Boolean isDmt = false;
    public String requestType = "";

    /**
     * Set only when the screen is launched with a UPIApp extra. When present, its package name
     * pins the payment intent to that app.
     */
    public UpiApp selectedUpiApp = null;

    /**
     * Shows a dialog that cannot be cancelled, with the message and an icon chosen by status. The
     * OK button dismisses it and finishes the activity, so each record reply ends the screen once
     * the user acknowledges it.
     */
    public final void showStatusDialog(String message, String status) {
        AlertDialog.Builder builder = new AlertDialog.Builder(FundRequest.this);
        LayoutInflater inflater = LayoutInflater.from(FundRequest.this);
        View add_money_dialog_view = inflater.inflate(R.layout.add_money_dialog_view, null);

        TextView tvMessage = add_money_dialog_view.findViewById(R.id.tvMessage);
        ImageView ivOperator = add_money_dialog_view.findViewById(R.id.ivOperator);
        Button btnOk = add_money_dialog_view.findViewById(R.id.btnOk);

        tvMessage.setText(message);

        // status must be exactly SUCCESS, FAILED or PENDING, in upper case. Any other value leaves
        // the layout's default image.
        int drawableResId;
        if (status.equals("SUCCESS")) {
            drawableResId = R.drawable.success;
            ivOperator.setImageResource(drawableResId);
        }
        else if (status.equals("FAILED")) {
            drawableResId = R.drawable.failed;
            ivOperator.setImageResource(drawableResId);
        }
        else if (status.equals("PENDING")) {
            drawableResId = R.drawable.pending;
            ivOperator.setImageResource(drawableResId);
        }

        builder.setView(add_money_dialog_view);
        // Because the dialog cannot be cancelled, a back press or an outside tap cannot skip the
        // finish() in the OK handler.
        builder.setCancelable(false);
        AlertDialog dialog = builder.create();
        dialog.show();

        btnOk.setOnClickListener((view -> {
            dialog.dismiss();
            finish();
        }));

        ViewUtils.prepareViews(btnOk);
    }

    /**
     * Binds the views, sets up the payment-mode behaviour and starts the first request for the
     * mode given by the "type" extra. With no extra, or a value other than BANK or UPI, no request
     * is started and both layouts keep the visibility set in the layout file.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fund_request);

        // Setting the Activity Title
        getSupportActionBar().setTitle(R.string.add_money);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Initializing Variables (Layout & Widgets)
        rootLayout = (LinearLayout) findViewById(R.id.linearLayout);
        fromBankInput = (AutoCompleteTextView) findViewById(R.id.txtFromBank);
        toBankSpinner = (Spinner) findViewById(R.id.spToBank);
        paymentDateInput = (EditText) findViewById(R.id.txtPaymentDate);
        paymentModeSpinner = (Spinner) findViewById(R.id.spPaymentMode);
        transactionNumberInput = (EditText) findViewById(R.id.txtTransactionNumber);
        amountInput = (EditText) findViewById(R.id.txtAmount);
        remarkInput = (EditText) findViewById(R.id.txtRemark);
        sendRequestButton = (Button) findViewById(R.id.btnSendRequest);
        transactionNumberLabel = (TextView) findViewById(R.id.tvTransactionNumber);
        bankTransferLayout = (LinearLayout) findViewById(R.id.bank_transfer_layout);
        upiTransferLayout = (LinearLayout) findViewById(R.id.upi_transfer_layout);
        upiAmountInput = (EditText) findViewById(R.id.txtUPIAmount);
        payAmountButton = (Button) findViewById(R.id.btnPayAmount);
        fromBankIdView = (TextView) findViewById(R.id.txtFromBankID);
        upiAppLayout = findViewById(R.id.upiAppLayout);
        appLogoView = findViewById(R.id.ivAppLogo);
        appNameView = findViewById(R.id.tvAppName);
        upiAppLayout.setVisibility(View.GONE);

        // The bank is picked from the drop-down list shown on tap
        fromBankInput.setFocusable(false);
        fromBankInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fromBankInput.showDropDown();
            }
        });

        AppUtils.limitWordCount(remarkInput);
        // Position 1 is the cash mode: the number is filled with CASH followed by the current
        // millisecond count and then locked, so the user enters nothing. Every other position
        // picks a label, re-enables the field and clears it, which also erases a previously
        // generated cash number.
        paymentModeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position == 1) {
                    transactionNumberLabel.setText(getResources().getString(R.string.transaction_number));
                    transactionNumberInput.setText(FormUtils.builderOf("CASH").append(System.currentTimeMillis()).toString());
                    transactionNumberInput.setEnabled(false);
                } else {
                    if (position == 2) {
                        transactionNumberLabel.setText(getResources().getString(R.string.cheque_number));
                    } else if (position == 3 || position == 4) {
                        transactionNumberLabel.setText(getResources().getString(R.string.bank_utr_number));
                    } else if (position == 5) {
                        transactionNumberLabel.setText(getResources().getString(R.string.imps_reference_number));
                    } else if (position == 6 || position == 8 || position == 9 || position == 10 || position == 11){
                        transactionNumberLabel.setText(getResources().getString(R.string.upi_transaction_id));
                    } else if (position == 7){
                        transactionNumberLabel.setText(getResources().getString(R.string.payment_reference_number));
                    } else {
                        transactionNumberLabel.setText(getResources().getString(R.string.transaction_number));
                    }

                    transactionNumberInput.setEnabled(true);
                    transactionNumberInput.setText("");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) { }
        });

        // Getting the Fund Request Option Type (Bank Transfer Or UPI Transfer)
        Intent intent = getIntent();
        if (intent.hasExtra("type")) {
            requestType = intent.getStringExtra("type");

            // Bank mode fetches the recipient bank list first. Its reply triggers the fund-lock
            // fetch, which in turn triggers the sender bank list.
            if (requestType.equals("BANK")) {
                if (intent.hasExtra("isDMT")) {
                    isDmt = intent.getBooleanExtra("isDMT", false);
                }

                state = stepBankList;
                HashMap<String, String> postData = new HashMap<>();
                new ProgressRequest(FundRequest.this, ApiUrls.BANK_LIST, postData, FundRequest.this, true).execute();

                bankTransferLayout.setVisibility(View.VISIBLE);
                upiTransferLayout.setVisibility(View.GONE);
            } else if (requestType.equals("UPI")) {
                // With a UPIApp extra, the payee comes from the extra and the UPI_PAYEE call is
                // skipped. If the extra deserializes to null, no request is sent and fundLock
                // stays empty.
                if (intent.hasExtra("UPIApp")) {
                    selectedUpiApp = (UpiApp) intent.getSerializableExtra("UPIApp");

                    if (selectedUpiApp != null) {
                        upiAppLayout.setVisibility(View.VISIBLE);
                        appNameView.setText(selectedUpiApp.name);
                        AppUtils.loadRemoteImage(FundRequest.this, appLogoView, selectedUpiApp.logo);

                        String upiAppName = selectedUpiApp.appName;
                        payeeName = selectedUpiApp.holderName;
                        payeeUpiId = selectedUpiApp.upiId;
                        payeeBankId = selectedUpiApp.bankId;

                        fetchFundLock();
                    }
                } else {
                    state = stepUpiPayee;
                    new ProgressRequest(FundRequest.this,
                            ApiUrls.UPI_PAYEE, new HashMap<>(), FundRequest.this, true).execute();
                }
                bankTransferLayout.setVisibility(View.GONE);
                upiTransferLayout.setVisibility(View.VISIBLE);
            }
        }

        ViewUtils.prepareViews(paymentDateInput, sendRequestButton, payAmountButton);
    }

    /**
     * Checks the UPI amount before asking the server for a remark; the payment app is launched
     * only once that remark arrives in onResponse. Text that cannot be parsed counts as 0 and
     * fails the first check. With fundLock at 100, an entry of 50 gets the minimum-amount error,
     * while 100 passes.
     */
    public void onPayAmountClick(View view) {
        Double amount;
        String amountStr = FormUtils.trimmedText(upiAmountInput);
        try {
            amount = Double.parseDouble(amountStr);
        } catch (Exception e) {
            amount = 0.0;
        }

        Double fLock;
        try {
            fLock = Double.parseDouble(fundLock);
        } catch (Exception e) {
            fLock = 0.0;
        }

        Boolean isValid = true;
        if (amount.compareTo(0.0) <= 0) {
            isValid = false;
            upiAmountInput.setError(getResources().getString(R.string.please_enter_amount));
            upiAmountInput.requestFocus();
        } else if (amount.compareTo(fLock) < 0) {
            isValid = false;
            upiAmountInput.setError(FormUtils.builderOf("Minimum amount to be added to wallet is ₹ ").append(fundLock).append("").toString());
            upiAmountInput.requestFocus();
        } else if (payeeUpiId.equals("")) { // If Payee id is empty
            isValid = false;

            Snackbar.make(rootLayout, "Payee Details not found. Cannot initiate transaction.", Snackbar.LENGTH_LONG).show();
        }

        if(isValid) {
            state = stepPayAmount;
            new ProgressRequest(
                    FundRequest.this,
                    ApiUrls.FETCH_REMARK,
                    new HashMap<>(),
                    FundRequest.this,
                    true
            ).execute();
        }
    }

    /**
     * Checks the form in a fixed order and reports only the first field that fails, then posts the
     * bank-transfer request. The send button is passed with View.GONE when the request is built,
     * and onResponse shows it again.
     */
    public void onSendRequestClick(View view) {
        Boolean isValid = true;
        Double amount;
        String amountStr = FormUtils.trimmedText(amountInput);
        try {
            amount = Double.parseDouble(amountStr);
        } catch (Exception e) {
            amount = 0.0;
        }

        Double fLock;
        try {
            fLock = Double.parseDouble(fundLock);
        } catch (Exception e) {
            fLock = 0.0;
        }

        // The id must be set, and the id-and-name pair must match a row of fromBankList, so a bank
        // text that no longer matches the chosen id is rejected.
        if (FormUtils.textEquals(fromBankIdView, "0")) {
            isValid = false;
            fromBankInput.setError(getResources().getString(R.string.please_enter_from_bank));
            fromBankInput.requestFocus();
        } else if (!KeyValue.containsEntry(FormUtils.textOf(fromBankIdView), fromBankInput.getText().toString().trim(), fromBankList)) {
            isValid = false;
            fromBankInput.setError(getResources().getString(R.string.please_enter_valid_from_bank));
            fromBankInput.requestFocus();
        } else if (toBankSpinner.getSelectedItemPosition() < 0) {
            isValid = false;

            Snackbar.make(rootLayout, R.string.please_select_to_bank, Snackbar.LENGTH_LONG).show();
        } else if (FormUtils.inputEquals(paymentDateInput, "")) {
            isValid = false;

            Snackbar.make(rootLayout, R.string.please_enter_payment_date, Snackbar.LENGTH_LONG).show();
        } else if (paymentModeSpinner.getSelectedItemPosition() <= 0) {
            isValid = false;

            Snackbar.make(rootLayout, R.string.please_select_payment_mode, Snackbar.LENGTH_LONG).show();
        } else if (paymentModeSpinner.getSelectedItemPosition() > 0 && FormUtils.inputEquals(transactionNumberInput, "")) {
            isValid = false;
            transactionNumberInput.requestFocus();
            if (paymentModeSpinner.getSelectedItemPosition() == 2) {
                transactionNumberInput.setError(getResources().getString(R.string.please_enter_cheque_number));
            } else if (paymentModeSpinner.getSelectedItemPosition() == 3 || paymentModeSpinner.getSelectedItemPosition() == 4) {
                transactionNumberInput.setError(getResources().getString(R.string.please_enter_bank_utr_number));
            } else if (paymentModeSpinner.getSelectedItemPosition() == 5) {
                transactionNumberInput.setError(getResources().getString(R.string.please_enter_imps_reference_number));
            } else if (paymentModeSpinner.getSelectedItemPosition() == 6 || paymentModeSpinner.getSelectedItemPosition() == 8
                    || paymentModeSpinner.getSelectedItemPosition() == 9 || paymentModeSpinner.getSelectedItemPosition() == 10
                    || paymentModeSpinner.getSelectedItemPosition() == 11) {
                transactionNumberInput.setError(getResources().getString(R.string.please_enter_upi_transaction_id));
            } else if (paymentModeSpinner.getSelectedItemPosition() == 7) {
                transactionNumberInput.setError(getResources().getString(R.string.please_enter_payment_reference_number));
            } else {
                transactionNumberInput.setError(getResources().getString(R.string.please_enter_transaction_number));
            }
        } else if (FormUtils.inputEquals(remarkInput, "")) {
            isValid = false;
            remarkInput.setError(getResources().getString(R.string.please_enter_remark));
            remarkInput.requestFocus();
        } else if (amount.compareTo(0.0) <= 0) {
            isValid = false;
            amountInput.setError(getResources().getString(R.string.please_enter_amount));
            amountInput.requestFocus();
        } else if (amount.compareTo(fLock) < 0) {
            isValid = false;
            amountInput.setError(FormUtils.builderOf("Minimum amount to be added to wallet is ₹ ").append(fundLock).append("").toString());
            amountInput.requestFocus();
        }

        if (isValid) {
            // Sending Add Fund Request to Server
            HashMap<String, String> postData = FormUtils.setVisibilityAndNewMap(sendRequestButton, View.GONE);
            String mode = "";
            FormUtils.putText(fromBankIdView, postData, "from_bank");
            postData.put("to_bank", AppUtils.encrypt(((KeyValue) toBankSpinner.getSelectedItem()).key));
            FormUtils.putInput(amountInput, postData, "amount");

            // Positions 1 to 11 map to the same number as payment_mode; for example, position 5
            // gives "5". Validation has already excluded position 0.
            if (paymentModeSpinner.getSelectedItemPosition() == 1) {
                mode = String.valueOf(1);
            } else if (paymentModeSpinner.getSelectedItemPosition() == 2) {
                mode = String.valueOf(2);
            } else if (paymentModeSpinner.getSelectedItemPosition() == 3) {
                mode = String.valueOf(3);
            } else if (paymentModeSpinner.getSelectedItemPosition() == 4) {
                mode = String.valueOf(4);
            } else if (paymentModeSpinner.getSelectedItemPosition() == 5) {
                mode = String.valueOf(5);
            } else if (paymentModeSpinner.getSelectedItemPosition() == 6) {
                mode = String.valueOf(6);
            } else if (paymentModeSpinner.getSelectedItemPosition() == 7) {
                mode = String.valueOf(7);
            } else if (paymentModeSpinner.getSelectedItemPosition() == 8) {
                mode = String.valueOf(8);
            } else if (paymentModeSpinner.getSelectedItemPosition() == 9) {
                mode = String.valueOf(9);
            } else if (paymentModeSpinner.getSelectedItemPosition() == 10) {
                mode = String.valueOf(10);
            } else if (paymentModeSpinner.getSelectedItemPosition() == 11) {
                mode = String.valueOf(11);
            }
            postData.put("payment_mode", AppUtils.encrypt(mode));

            FormUtils.putInput(transactionNumberInput, postData, "utr_number");

            String paymentDate = "";

            try {
                // Converts the shown dd/MM/yyyy text to yyyy-MM-dd for the server. If parsing
                // fails, the stack trace is printed and an empty date is posted.
                paymentDate = new SimpleDateFormat("yyyy-MM-dd").format(new SimpleDateFormat("dd/MM/yyyy").parse(paymentDateInput.getText().toString().trim()));
            } catch (ParseException e) {
                e.printStackTrace();
            }

            postData.put("payment_date", AppUtils.encrypt(paymentDate));
            FormUtils.putInput(remarkInput, postData, "remark");

            if (isDmt) {
                postData.put("fund_request_type", AppUtils.encrypt(String.valueOf(2)));
            }

            // state is set just before execute, so the reply is read as a send-request result.
            state = stepSendRequest;
            new ProgressRequest(FundRequest.this, ApiUrls.SEND_FUND_REQUEST, postData, FundRequest.this, true).execute();
        }
    }

    /**
     * Fetches the minimum top-up amount. Its reply fills fundLock and the instruction texts and
     * then calls fetchFromBanks, which makes this the middle step of both start-up chains.
     */
    public final void fetchFundLock() {
        state = stepFundLock;

        HashMap<String, String> postData = new HashMap<>();
        new ProgressRequest(FundRequest.this, ApiUrls.FUND_LOCK, postData, FundRequest.this, true).execute();
    }

    /**
     * Only bank mode loads sender banks; in UPI mode this does nothing, which ends the start-up
     * chain after the fund lock. It is also called again after AddBank returns RESULT_OK.
     */
    public final void fetchFromBanks() {
        if (requestType.equals("BANK")) {
            state = stepFromBanks;
            String url = ApiUrls.FROM_BANKS;
            new ProgressRequest(FundRequest.this, url, new HashMap<>(), FundRequest.this, true).execute();
        }
    }

    /**
     * Records a failed or cancelled UPI payment with txn_status 3, using the same fields as the
     * success and pending records in handleUpiResponse. Its reply shows the failure dialog.
     */
    public final void submitFailedTransaction(String utrNumber, String upiTxnId, String upiRefId) {
        final HashMap<String, String> postData = FormUtils.setVisibilityAndNewMap(payAmountButton, View.GONE);
        postData.put("to_bank", AppUtils.encrypt(payeeBankId));
        postData.put("utr_number", AppUtils.encrypt(utrNumber));
        // The amount is read from the input again here as raw text, not from the two-decimal value
        // that was placed in the URI.
        postData.put("amount", AppUtils.encrypt(upiAmountInput.getText().toString().trim()));
        postData.put("upi_txn_id", AppUtils.encrypt(upiTxnId));
        postData.put("upi_ref_id", AppUtils.encrypt(upiRefId));
        postData.put("remark", AppUtils.encrypt(transactionRemark));
        postData.put("txn_status", AppUtils.encrypt("3"));
        postData.put("upi_app_name", AppUtils.encrypt(upiAppName2));

        state = stepFailureRecord;
        new ProgressRequest(FundRequest.this, ApiUrls.ADD_MONEY_RECORD, postData,
                FundRequest.this, true).execute();
    }

    /**
     * Request code 0 is the UPI chooser started in onResponse, and 1 is AddBank, started when no
     * sender bank exists. For code 0, only RESULT_OK or 11 are handled; any other result leaves
     * the screen open with no record posted.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 0:
                if ((RESULT_OK == resultCode) || (resultCode == 11)) {
                    if (data != null) {
                        String response = data.getStringExtra("response");
                        ArrayList<String> dataList = new ArrayList<>();
                        dataList.add(response);

                        handleUpiResponse(dataList);
                    } else {
                        ArrayList<String> dataList = new ArrayList<>();
                        dataList.add("nothing");

                        handleUpiResponse(dataList);
                    }
                }
                break;
            case 1:
                if (resultCode == RESULT_OK)
                    fetchFromBanks();
                break;
        }
    }

    /**
     * Parses the UPI app's reply, a string of key=value pairs joined by '&', and matches keys
     * without regard to case. For example, "txnId=T1&Status=SUCCESS&ApprovalRefNo=R9&txnRef=X2"
     * gives txnStatus "success", utrNumber "R9", upiRefId "X2" and txnId "T1", which leads to a
     * success record.
     */
    public final void handleUpiResponse(ArrayList<String> dataList) {
        String str = dataList.get(0);
        String payload = "";

        int i;
        if (str == null) {
            // A null response becomes "discard". That string has no '=', so it is handled like a
            // cancellation.
            str = "discard";
        }

        String[] response = str.split("&");
        String txnId = "";
        String utrNumber = "";
        String upiRefId = "";
        String txnStatus = "";

        for (i = 0; i < response.length; i++) {
            // Only the first two parts of each split are used, so a value that contains '=' is cut
            // off at it. Pairs with unknown keys are ignored, and any piece without '=' marks the
            // payment as cancelled.
            String[] equalStr = response[i].split("=");
            if (equalStr.length >= 2) {
                if (equalStr[0].toLowerCase().equals("Status".toLowerCase())) {
                    txnStatus = equalStr[1].toLowerCase();
                } else if (equalStr[0].toLowerCase().equals("ApprovalRefNo".toLowerCase())) {
                    utrNumber = equalStr[1];
                } else if (equalStr[0].toLowerCase().equals("txnRef".toLowerCase())) {
                    upiRefId = equalStr[1];
                } else if (equalStr[0].toLowerCase().equals("txnId".toLowerCase())){
                    txnId = equalStr[1];
                }
            } else {
                payload = "Payment cancelled by user.";
            }
        }

        // A value that arrives as the literal text "null" is cleared, so the server receives an
        // empty value instead.
        if(utrNumber.equals(null) || utrNumber.equals("null")) {
            utrNumber = "";
        }
        if(txnId.equals(null) || txnId.equals("null")) {
            txnId = "";
        }
        if(upiRefId.equals(null) || upiRefId.equals("null")) {
            upiRefId = "";
        }
        // When there is no approval reference, the remark issued by the server is posted as the
        // UTR number instead.
        if (utrNumber.equals("")) {
            utrNumber = transactionRemark;
        }

        // Only the status text decides the outcome. success posts txn_status 1, and submitted
        // posts 2, which leads to the pending dialog. Every other status, including an empty one,
        // goes to submitFailedTransaction with status 3.
        if (txnStatus.equals("success")) {
            final HashMap<String, String> postData = FormUtils.setVisibilityAndNewMap(payAmountButton, View.GONE);
            postData.put("to_bank", AppUtils.encrypt(payeeBankId));
            postData.put("utr_number", AppUtils.encrypt(utrNumber));
            postData.put("amount", AppUtils.encrypt(upiAmountInput.getText().toString().trim()));
            postData.put("upi_txn_id", AppUtils.encrypt(txnId));
            postData.put("upi_ref_id", AppUtils.encrypt(upiRefId));
            postData.put("remark", AppUtils.encrypt(transactionRemark));
            postData.put("txn_status", AppUtils.encrypt("1"));
            postData.put("upi_app_name", AppUtils.encrypt(upiAppName2));

            state = stepAddMoneyRecord;
            new ProgressRequest(FundRequest.this, ApiUrls.ADD_MONEY_RECORD, postData,
                    this, true).execute();
        } else if (txnStatus.equals("submitted")) {
            final HashMap<String, String> postData = FormUtils.setVisibilityAndNewMap(payAmountButton, View.GONE);
            postData.put("to_bank", AppUtils.encrypt(payeeBankId));
            postData.put("utr_number", AppUtils.encrypt(utrNumber));
            postData.put("amount", AppUtils.encrypt(upiAmountInput.getText().toString().trim()));
            postData.put("upi_txn_id", AppUtils.encrypt(txnId));
            postData.put("upi_ref_id", AppUtils.encrypt(upiRefId));
            postData.put("remark", AppUtils.encrypt(transactionRemark));
            postData.put("txn_status", AppUtils.encrypt("2"));
            postData.put("upi_app_name", AppUtils.encrypt(upiAppName2));

            state = stepSubmitted;
            new ProgressRequest(FundRequest.this, ApiUrls.ADD_MONEY_RECORD, postData,
                    this, true).execute();
        } else if (txnStatus.equals("failure")) {
            submitFailedTransaction(utrNumber, txnId, upiRefId);
        } else if ("Payment cancelled by user." .equals(payload)) {
            submitFailedTransaction(utrNumber, txnId, upiRefId);
        } else {
            submitFailedTransaction(utrNumber, txnId, upiRefId);
        }
    }

    /**
     * The single callback for every ProgressRequest, with the branch chosen by state, which holds
     * the step of the last request sent. Both buttons are shown again first so the form stays
     * usable after any reply. On an error nothing else happens, so the start-up chain stops at the
     * step that failed.
     */
    @Override
    public void onResponse(String response, boolean isError) {
        sendRequestButton.setVisibility(View.VISIBLE);
        payAmountButton.setVisibility(View.VISIBLE);

        if (!isError) {
            if (state.compareTo(stepBankList) == 0) {
                // A parse error keeps the rows read so far, and the spinner still receives the
                // list. The chain moves on to the fund lock either way.
                ArrayList<KeyValue> bankList = new ArrayList<KeyValue>();
                try {
                    JSONArray jsonArray = new JSONArray(response);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);

                        String id = jsonObject.getString("id");
                        String name = jsonObject.getString("name");
                        bankList.add(new KeyValue(id, name));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ArrayAdapter<KeyValue> adapter = new ArrayAdapter<KeyValue>(FundRequest.this, R.layout.list_item, R.id.txt, bankList);
                toBankSpinner.setAdapter(adapter);

                fetchFundLock();
            } else if (state.compareTo(stepSendRequest) == 0) {
                // Only the three listed codes are handled; any other reply leaves the form as it
                // is.
                if (response.equals(ResultCode.CODE_SUCCESS.toString())) {
                    Toast.makeText(this, R.string.fund_request_sent_successfully, Toast.LENGTH_LONG).show();
                    finish();
                } else if (response.equals(ResultCode.CODE_FAILURE.toString())) {
                    Snackbar.make(rootLayout, R.string.unable_to_send_fund_request, Snackbar.LENGTH_LONG).show();
                } else if (response.equals(ResultCode.CODE_ALREADY_EXISTS.toString())) {
                    // The current label text, such as the cheque or UTR label, is inserted into
                    // the already-exists message.
                    String message = String.format(getResources().getString(R.string.fund_request_already_exists), FormUtils.textOf(transactionNumberLabel));
                    Snackbar.make(rootLayout, message, Snackbar.LENGTH_LONG).show();
                }
            } else if (state.compareTo(stepUpiPayee) == 0) {
                try {
                    JSONObject responseObj = new JSONObject(response);
                    // If a field is missing, the fields read before it are kept and the later ones
                    // keep their earlier values. An empty payee id later blocks payment in
                    // onPayAmountClick.
                    String method = responseObj.getString("name");
                    payeeName = responseObj.getString("ac_holder_name");
                    payeeUpiId = responseObj.getString("upi_id");
                    payeeBankId = responseObj.getString("id");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                fetchFundLock();
            } else if (state.compareTo(stepAddMoneyRecord) == 0) {
                String total = "";
                if (response.equals(ResultCode.CODE_SUCCESS.toString())) {
                    total = getResources().getString(R.string.money_added_to_wallet_successfully);
                    showStatusDialog(total, "SUCCESS");
                } else if (response.equals(ResultCode.CODE_FAILURE.toString())) {
                    total = getResources().getString(R.string.failed_to_add_money_to_wallet);
                    showStatusDialog(total, "FAILED");
                }
            } else if (state.compareTo(stepPayAmount) == 0) {
                // Any reply other than the unable-to-fetch code is taken as the remark text. It is
                // kept in transactionRemark for the record posts and is used as the note in the
                // URI.
                if (response.equals(ResultCode.CODE_UNABLE_TO_FETCH_REMARK.toString())) {
                    Toast.makeText(FundRequest.this, R.string.unable_to_fetch_remark,
                            Toast.LENGTH_LONG).show();
                } else {
                    transactionRemark = response;

                    String amount = FormUtils.trimmedText(upiAmountInput);
                    String payeeAddress = payeeUpiId;
                    String payeeMerchant = payeeName;
                    String description = transactionRemark;

                    Uri uri = null;
                    // The amount is formatted to two decimals with half-up rounding, so "100"
                    // becomes "100.00" and "10.005" becomes "10.01". The tr parameter is the
                    // current time in milliseconds.
                    BigDecimal bigDecimal = new BigDecimal(amount);
                    bigDecimal = bigDecimal.setScale(2, RoundingMode.HALF_UP);
                    amount = bigDecimal.toPlainString();
                    String tr = Long.toString(System.currentTimeMillis()) ;
                    uri = Uri.parse("upi://pay").buildUpon()
                            .appendQueryParameter("pa", payeeAddress)
                            .appendQueryParameter("pn", payeeMerchant)
                            .appendQueryParameter("tr", tr)
                            .appendQueryParameter("tn", description)
                            .appendQueryParameter("am", amount)
                            .appendQueryParameter("cu", "INR")
                            .appendQueryParameter("mode", "04")
                            .appendQueryParameter("orgid", "000000")
                            .build();

                    // The chooser is given this broadcast's IntentSender, so Android reports the
                    // chosen target to MyReceiver.
                    PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, new Intent(this, MyReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);

                    Intent upiPayIntent = new Intent();
                    upiPayIntent.setAction("android.intent.action.VIEW");
                    upiPayIntent.setData(uri);

                    // When an app was chosen, the intent is limited to its package, so the chooser
                    // offers only that app.
                    if (selectedUpiApp != null)
                        upiPayIntent.setPackage(selectedUpiApp.packageName);

                    // create intent to show chooser
                    Intent chooser = Intent.createChooser(upiPayIntent, "Pay with", pendingIntent.getIntentSender());

                    // check if intent resolves
                    if (null != chooser.resolveActivity(getPackageManager())) {
                        // Request code 0 sends the app's result back to handleUpiResponse through
                        // onActivityResult.
                        startActivityForResult(chooser, 0);
                    } else {
                        Toast.makeText(FundRequest.this, "No UPI app found, please install one to continue.",
                                Toast.LENGTH_SHORT).show();
                    }
                }
            } else if (state.compareTo(stepSubmitted) == 0) {
                // A pending payment shows the pending dialog whether or not the record was stored;
                // only the message differs.
                String total = "";
                if (response.equals(ResultCode.CODE_SUCCESS.toString())) {
                    total = "Your transaction is pending.";
                    showStatusDialog(total, "PENDING");
                } else if (response.equals(ResultCode.CODE_FAILURE.toString())) {
                    total = "Your transaction is pending. Unable to send fund request.";
                    showStatusDialog(total, "PENDING");
                }
            } else if (state.compareTo(stepFundLock) == 0) {
                try {
                    // A missing or non-numeric fund_request_lock becomes 0, and trailing zeros are
                    // stripped, so "100.00" is shown as "100". If the reply is not JSON, fundLock
                    // keeps its earlier value.
                    JSONObject responseObj = new JSONObject(response);

                    BigDecimal lockAmount;
                    try {
                        lockAmount = new BigDecimal(responseObj.getString("fund_request_lock"));
                    } catch(Exception e) {
                        lockAmount = BigDecimal.ZERO;
                    }
                    fundLock = lockAmount.stripTrailingZeros().toPlainString();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                TextView inst1 = findViewById(R.id.text1);
                TextView inst11 = findViewById(R.id.text11);

                // Both instruction lines show the minimum amount. When fundLock is empty, they end
                // in a space followed by a period.
                inst1.setText(getResources().getString(R.string.inst_1) + " " + fundLock + ".");
                inst11.setText("* " + getResources().getString(R.string.inst_1) + " " + fundLock + ".");

                // Continues the chain; in UPI mode this returns without sending a request.
                fetchFromBanks();
            } else if (state.compareTo(stepFromBanks) == 0) {
                fromBankList = new ArrayList<KeyValue>();
                try {
                    JSONArray jsonArray = new JSONArray(response);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);

                        String id = jsonObject.getString("bank_id");
                        String name = jsonObject.getString("name");

                        KeyValue keyValue = new KeyValue(id, name);
                        fromBankList.add(keyValue);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ArrayAdapter<KeyValue> adapter2 = new ArrayAdapter<KeyValue>(FundRequest.this, R.layout.list_item, R.id.txt, fromBankList);
                fromBankInput.setAdapter(adapter2);
                fromBankInput.setThreshold(3);
                // Choosing an entry from the list is handled by FundRequestItemListener, which
                // receives this activity.
                fromBankInput.setOnItemClickListener(new FundRequestItemListener(FundRequest.this));

                // With no saved sender bank, AddBank opens with request code 1. When it returns
                // RESULT_OK, onActivityResult calls fetchFromBanks and the list is loaded again.
                if (fromBankList.size() == 0) {
                    Intent intent = new Intent(FundRequest.this, AddBank.class);
                    intent.putExtra("isFundRequest", true);
                    startActivityForResult(intent, 1);
                }
            } else if (state.compareTo(stepFailureRecord) == 0) {
                // The failure dialog is shown for both result codes, because the payment itself
                // failed either way, and the dialog closes the screen.
                String total = "Transaction failed. Please try again.";

                if (response.equals(ResultCode.CODE_SUCCESS.toString())) {
                    showStatusDialog(total, "FAILED");
                } else if (response.equals(ResultCode.CODE_FAILURE.toString())) {
                    showStatusDialog(total, "FAILED");
                }
            }
        }
    }

    /**
     * Opens a date picker set to the date already in the field, or to today when the field is
     * empty. The chosen date is written back as dd/MM/yyyy, the format that onSendRequestClick
     * parses.
     */
    public void onPaymentDateClick(View v) {
        final Calendar c = Calendar.getInstance();
        Date d;
        if (!FormUtils.inputEquals(paymentDateInput, "")) {
            try {
                d = new SimpleDateFormat("dd/MM/yyyy").parse(paymentDateInput.getText().toString().trim());
            } catch (ParseException e) {
                // On a parse error, the date returned by FormUtils.onParseError is used to set the
                // picker's starting date.
                d = FormUtils.onParseError(e);
            }
            c.setTime(d);
        }
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        // date picker dialog
        DatePickerDialog picker = new DatePickerDialog(FundRequest.this,
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        Date d;
                        try {
                            // DatePicker months start at 0, so 1 is added before the text is
                            // parsed; the result is then formatted again with the same pattern
                            // before being shown.
                            d = new SimpleDateFormat("dd/MM/yyyy").parse(dayOfMonth + "/" + (monthOfYear + 1) + "/" + year);
                        } catch (ParseException e) {
                            d = FormUtils.onParseError(e);
                        }
                        String formattedFromDate = FormUtils.formatDate("dd/MM/yyyy", d);

                        paymentDateInput.setText(formattedFromDate);
                    }
                }, year, month, day);
        FormUtils.showPicker(picker.getDatePicker(), picker);
    }

    /**
     * Checks connectivity on every resume and only shows a warning; no request is retried.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (!NetworkUtils.isConnected(FundRequest.this)) {
            Snackbar.make(rootLayout, R.string.no_internet, Snackbar.LENGTH_LONG).show();
        }
    }

    /**
     * Up navigation is handled the same way as a back press.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
