/*
 * Shows the chosen insurance details, takes an optional promocode, and then submits the recharge
 * or a gateway payment. onConfirmClick either asks EnterPIN for the PIN (request 9874) or goes
 * straight to a wallet balance request. Both paths end in showWalletDialog, where the user picks
 * wallet or gateway. A gateway order reaches onPaymentCreated, which stores the payment and
 * recharge ids before launching Razorpay. Razorpay answers in onPaymentSuccess or onPaymentError.
 * submitRecharge and submitPayment both return REQUEST_SUBMITTED to Insurance and close this
 * screen.
 */
package com.fennotro.RechargeBillPayment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;
import com.fennotro.EnterPIN;
import com.fennotro.SelectPromocode;
import com.fennotro.instant_pe_india.R;
import com.razorpay.PaymentData;
import com.razorpay.PaymentResultWithDataListener;

import app.util.FormUtils;
import app.network.util.NetworkUtils;
import app.profile.billing.InsuranceAmountClickListener;
import app.profile.billing.InsurancePayClickListener;
import app.api.ApiRequest;
import app.api.ApiUrls;
import app.api.AppUtils;
import app.api.ViewUtils;
import app.api.ResultCode;
import app.api.WalletCallback;
import app.core.api.WalletBalanceRequest;
import app.payment.gateway.PaymentOrderCallback;
import app.payment.gateway.RazorpayPaymentLauncher;

import java.util.HashMap;

public class InsuranceConfirm extends AppCompatActivity implements WalletCallback, PaymentOrderCallback, PaymentResultWithDataListener {

    public LinearLayout rootLayout, promocodeLayout;
    public TextView operatorText, policyIdText, amountText, birthDateText, promocodeIdText,
            promocodeText, promocodeDescriptionText, applyPromocodeText;
    public Button confirmButton, backButton;
    public ImageView operatorIcon, removePromocodeIcon;
    public String operatorName, policyId, amount, operatorId, birthDate;
    /**
     * Set to "1" when the PIN step is passed or the 999 result arrives, and to "0" when PIN
     * checking is turned off. It starts at "1".
     */
    public String responseCode = "1";
    /**
     * Filled only by onPaymentCreated. submitPayment sends empty strings if it runs before that.
     */
    public String paymentId = "", rechargeId = "";
    /**
     * Passed as-is to RazorpayPaymentLauncher in onPaymentCreated.
     */
    public String paymentMode = "0";

    @Override
    public void showWalletDialog(String walletBalance) {
        AlertDialog.Builder builder = new AlertDialog.Builder(InsuranceConfirm.this);
        LayoutInflater inflater = LayoutInflater.from(InsuranceConfirm.this);
        View paymentOptionsView = inflater.inflate(R.layout.payment_menu, null);

        RelativeLayout walletLayout = paymentOptionsView.findViewById(R.id.rlWallet);
        RelativeLayout paymentLayout = paymentOptionsView.findViewById(R.id.rlPayment);
        TextView titleText = paymentOptionsView.findViewById(R.id.tvWallet);
        TextView amountText = paymentOptionsView.findViewById(R.id.tvWalletBalance);
        titleText.setText(String.format(getResources().getString(R.string.app_name_wallet), getResources().getString(R.string.app_name)));
        amountText.setText(walletBalance);

        builder.setView(paymentOptionsView);
        AlertDialog paymentOptionsDialog = builder.create();
        paymentOptionsDialog.show();
        walletLayout.setOnClickListener(new InsuranceAmountClickListener(InsuranceConfirm.this, paymentOptionsDialog, amountText));
        paymentLayout.setOnClickListener(new InsurancePayClickListener(InsuranceConfirm.this, paymentOptionsDialog));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 9874 is the PIN screen started by onConfirmClick. Only an explicit Status of true moves
        // on to the balance request; a missing extra counts as false.
        if(requestCode == 9874) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    if(Boolean.valueOf(data.getBooleanExtra("Status", false))) {
                        responseCode = "1";
                        // The member then chooses wallet or gateway in showWalletDialog.
                        new WalletBalanceRequest(this, this::showWalletDialog, true).execute();
                    }
                }
            }
        } else if(requestCode == 1234) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    String promocodeId = data.getStringExtra("promocode_id");
                    String promocode = data.getStringExtra("promocode");
                    String description = data.getStringExtra("description");
                    promocodeIdText.setText(promocodeId);
                    promocodeText.setText(promocode);
                    promocodeDescriptionText.setText(description);
                    promocodeLayout.setVisibility(View.VISIBLE);
                    applyPromocodeText.setVisibility(View.GONE);
                }
            }

        } else if(requestCode == 999) {
            if (resultCode == RESULT_OK) {
                responseCode = "1";
                submitRecharge("1");
            }
        }
    }

    public void onConfirmClick(View v) {
        Boolean validatePIN = true;
        // PIN checking is on unless the stored validate_pin flag exists and is false, so a fresh
        // install always asks for the PIN.
        SharedPreferences sharedpreferences = getSharedPreferences("pin_pref", Context.MODE_PRIVATE);
        if (sharedpreferences.contains("validate_pin")) {
            validatePIN = sharedpreferences.getBoolean("validate_pin", false);
        }
        if (validatePIN) {
            Intent intent = new Intent(InsuranceConfirm.this, EnterPIN.class);
            intent.putExtra("isRecharge", true);
            intent.putExtra("ServiceType", "Insurance");
            startActivityForResult(intent, 9874);
        } else {
            responseCode = "0";
            new WalletBalanceRequest(this, this::showWalletDialog, true).execute();
        }
    }

    /**
     * Every field, including the promocode id (empty when none is chosen), is encrypted before
     * sending. The REQUEST_SUBMITTED result is set right after sendRequest, and Insurance then
     * shows it as the summary dialog.
     */
    public final void submitRecharge(String checkToken) {
        HashMap<String, String> params = new HashMap<>();
        params.put("insurance_number", AppUtils.encrypt(policyId));
        params.put("insurance_operator", AppUtils.encrypt(operatorId));
        params.put("insurance_amount", AppUtils.encrypt(amount));
        params.put("insurance_date", AppUtils.encrypt(birthDate));
        params.put("promocode_id", AppUtils.encrypt(promocodeIdText.getText().toString().trim()));
        params.put("checkToken", AppUtils.encrypt(checkToken));
        new ApiRequest(InsuranceConfirm.this, ApiUrls.INSURANCE_RECHARGE, params).sendRequest();

        Intent resultIntent = new Intent(InsuranceConfirm.this, Insurance.class);
        resultIntent.putExtra("Response", ResultCode.REQUEST_SUBMITTED.toString());
        setResult(RESULT_OK, resultIntent);
        finish();
    }

    /**
     * Combines the gateway's order id, payment id and signature with the ids saved by
     * onPaymentCreated, so that callback has to run first for the server to match the recharge.
     */
    public final void submitPayment(String order_id, String payment_id, String signature) {
        HashMap<String, String> params = new HashMap<>();
        params.put("razorpay_order_id", AppUtils.encrypt(order_id));
        params.put("razorpay_payment_id", AppUtils.encrypt(payment_id));
        params.put("razorpay_signature", AppUtils.encrypt(signature));
        params.put("payment_id", AppUtils.encrypt(paymentId));
        params.put("recharge_id", AppUtils.encrypt(rechargeId));
        new ApiRequest(InsuranceConfirm.this, ApiUrls.INSURANCE_PAYMENT_VERIFY, params).sendRequest();

        Intent resultIntent = new Intent(InsuranceConfirm.this, Insurance.class);
        resultIntent.putExtra("Response", ResultCode.REQUEST_SUBMITTED.toString());
        setResult(RESULT_OK, resultIntent);
        finish();
    }

    public void onBackClick(View v) {
        onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_insurance_confirm);
        getSupportActionBar().setTitle(R.string.insurance);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        rootLayout = findViewById(R.id.linearLayout);
        operatorText = findViewById(R.id.tvOperator);
        policyIdText = findViewById(R.id.tvPolicyID);
        amountText = findViewById(R.id.tvAmount);
        confirmButton = findViewById(R.id.btnConfirm);
        operatorIcon = findViewById(R.id.ivOperator);
        birthDateText = findViewById(R.id.tvBirthDate);
        backButton = findViewById(R.id.btnBack);
        applyPromocodeText = findViewById(R.id.tvApplyPromocode);
        promocodeLayout = findViewById(R.id.promocode_layout);
        promocodeIdText = findViewById(R.id.tvPromocodeID);
        promocodeText = findViewById(R.id.tvPromocode);
        removePromocodeIcon = findViewById(R.id.ivRemove);
        promocodeDescriptionText = findViewById(R.id.tvPromocodeDescription);

        applyPromocodeText.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        promocodeLayout.setVisibility(View.GONE);

        Intent intent = getIntent();
        // All six extras must be present. If any is missing the fields stay null and the views
        // below are given null text.
        if (intent.hasExtra("Operator") && intent.hasExtra("PolicyID") && intent.hasExtra("Amount") && intent.hasExtra("BirthDate") && intent.hasExtra("OperatorID") && intent.hasExtra("OperatorImage")) {
            operatorName = intent.getStringExtra("Operator");
            policyId = intent.getStringExtra("PolicyID");
            amount = intent.getStringExtra("Amount");
            birthDate = intent.getStringExtra("BirthDate");
            operatorId = intent.getStringExtra("OperatorID");
        }
        policyIdText.setText(policyId);
        FormUtils.setPrefixedText(new StringBuilder().append(getResources().getString(R.string.rupee)).append(" "), amount, amountText);
        operatorText.setText(operatorName);
        birthDateText.setText(birthDate);
        // The bytes are read whether or not the check above passed. They come from
        // Insurance.onProceedClick.
        byte[] operatorIcon_ = intent.getByteArrayExtra("OperatorImage");
        operatorIcon.setImageBitmap(AppUtils.bytesToBitmap(operatorIcon_));

        applyPromocodeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(InsuranceConfirm.this, SelectPromocode.class);
                // The picker receives the amount, operator and service type, so the promocodes it
                // offers can depend on them.
                intent.putExtra("recharge_amount", amount);
                intent.putExtra("operator_id", operatorId);
                intent.putExtra("service_type", "Insurance");
                startActivityForResult(intent, 1234);
            }
        });

        removePromocodeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing promocodeIdText matters because submitRecharge reads the promocode id
                // from it.
                promocodeIdText.setText("");
                promocodeText.setText("");
                promocodeDescriptionText.setText("");
                promocodeLayout.setVisibility(View.GONE);
                applyPromocodeText.setVisibility(View.VISIBLE);
            }
        });

        ViewUtils.applyTouchEffect(confirmButton, backButton, applyPromocodeText, removePromocodeIcon);
    }

    @Override
    public void onPaymentCreated(String order_id, String payment_id, String recharge_id) {
        paymentId = payment_id;
        rechargeId = recharge_id;
        new RazorpayPaymentLauncher(InsuranceConfirm.this, this, paymentMode, order_id, "Insurance Payment").fetchKey();
    }

    @Override
    public void onPaymentSuccess(String s, PaymentData paymentData) {
        try {
            // Any exception while submitting is only logged, so the screen then stays open with no
            // result set.
            submitPayment(paymentData.getOrderId(), paymentData.getPaymentId(), paymentData.getSignature());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPaymentError(int i, String s, PaymentData paymentData) {
        String errorMessage = getResources().getString(R.string.error) + ": ";
        // Maps the gateway error codes to messages: 2 is a network error, 3 invalid options, 0
        // payment cancelled and 6 a TLS error. Any other code shows only the "Error: " prefix.
        if (i == 2) {
            errorMessage = FormUtils.createBuilder(errorMessage).append(getResources().getString(R.string.network_error)).toString();
        } else if (i == 3) {
            errorMessage = FormUtils.createBuilder(errorMessage).append(getResources().getString(R.string.invalid_options)).toString();
        } else if (i == 0) {
            errorMessage = FormUtils.createBuilder(errorMessage).append(getResources().getString(R.string.payment_cancelled)).toString();
        } else if (i == 6) {
            errorMessage = FormUtils.createBuilder(errorMessage).append(getResources().getString(R.string.tls_error)).toString();
        }
        Toast.makeText(InsuranceConfirm.this, errorMessage, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Only warns when offline; confirming is still possible.
        if (!NetworkUtils.isOnline(InsuranceConfirm.this)) {
            Snackbar.make(rootLayout, R.string.no_internet, Snackbar.LENGTH_LONG).show();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation leaves through the back path, so no result is set and Insurance shows
        // nothing.
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
