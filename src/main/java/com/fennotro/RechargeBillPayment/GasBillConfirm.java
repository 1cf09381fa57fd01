/*
 * Shows the gas bill details handed over by Gas, lets the user attach or remove a promocode, and
 * submits the payment. On confirm it either opens EnterPIN, when the pin_pref flag requires it, or
 * goes straight to a wallet balance request, whose result opens showWalletDialog with its wallet
 * and gateway choices. When a payment order is created, onPaymentCreated stores the payment and
 * recharge ids and starts Razorpay, and onPaymentSuccess passes the signed result to submitPayment
 * along with those ids. submitBill and submitPayment each send one request, return
 * REQUEST_SUBMITTED to Gas and finish the activity.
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

import app.network.util.NetworkUtils;
import app.profile.billing.GasBillAmountClickListener;
import app.profile.billing.GasBillPayClickListener;
import app.api.AppUtils;
import app.api.ViewUtils;
import app.api.WalletCallback;
import app.core.api.WalletBalanceRequest;
import app.api.ApiRequest;
import app.api.ResultCode;
import app.api.ApiUrls;
import app.payment.gateway.PaymentOrderCallback;
import app.payment.gateway.RazorpayPaymentLauncher;
import app.util.FormUtils;

import java.util.HashMap;

/**
 * Activity to confirm Gas Bill Payment details. Implements WalletCallback and PaymentOrderCallback.
 */
public class GasBillConfirm extends AppCompatActivity implements WalletCallback, PaymentOrderCallback, PaymentResultWithDataListener {

    // UI Elements
    public TextView operatorView, customerIdView, amountView;
    public Button confirmButton, backButton;
    public ImageView operatorImage;

    // Data Variables
    public String operatorName, customerId, operatorId, amount;
    /**
     * Set to "1" after a successful PIN result and to "0" when the preference skips the PIN.
     * submitBill sends its own argument, not this field.
     */
    public String checkTokenValue = "1";
    /**
     * Empty until onPaymentCreated fills them, and submitPayment sends whatever they hold at that
     * moment.
     */
    public String paymentId = "", rechargeId = "";

    // Promocode UI and Variables
    public LinearLayout promocodeLayout;
    public TextView applyPromocodeView;
    /**
     * promocodeIdView's text is the promocode_id sent by submitBill, and it is empty when no
     * promocode is applied.
     */
    public TextView promocodeIdView, promocodeView, promocodeDescriptionView;
    public ImageView removePromocodeButton;
    public LinearLayout promocodeContainer;
    /**
     * This fixed value, not the selected promocode, is what gets passed to
     * RazorpayPaymentLauncher.
     */
    public String defaultPromocodeId = "0";

    @Override
    public void showWalletDialog(String wallet) {
        // Dialog to choose Wallet vs Gateway
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.payment_menu, null);
        RelativeLayout walletButton = view.findViewById(R.id.rlWallet);
        RelativeLayout paymentButton = view.findViewById(R.id.rlPayment);
        TextView walletView = view.findViewById(R.id.tvWallet);
        TextView walletBalanceView = view.findViewById(R.id.tvWalletBalance);
        // The wallet label is the app_name_wallet format filled with the app_name string from
        // Razorpay's resources.
        walletView.setText(String.format(getResources().getString(R.string.app_name_wallet), getResources().getString(com.razorpay.R.string.app_name)));
        // The balance text is shown exactly as WalletBalanceRequest delivered it.
        walletBalanceView.setText(wallet);
        builder.setView(view);
        AlertDialog dialog = builder.create();
        dialog.show();
        // The wallet option's listener also gets the balance view; the gateway option's listener
        // gets only the dialog.
        walletButton.setOnClickListener(new GasBillAmountClickListener(this, dialog, walletBalanceView));
        paymentButton.setOnClickListener(new GasBillPayClickListener(this, dialog));
    }

    /**
     * Handles result from EnterPIN and SelectPromocode activities.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 9874 is the EnterPIN request started in onConfirmClick.
        if (requestCode == 9874 && resultCode == RESULT_OK && data != null) {
            // A missing Status extra counts as false, so a failed or absent PIN result stops the
            // flow silently.
            Boolean enterPIN = data.getBooleanExtra("Status", false);
            if (!enterPIN) {
                return;
            }
            // The member then chooses wallet or gateway in showWalletDialog.
            checkTokenValue = "1";
            // The balance request hands its result to showWalletDialog through a method reference.
            new WalletBalanceRequest(this, this::showWalletDialog, true).execute();
            return;
        } else if (requestCode == 1234 && resultCode == RESULT_OK && data != null) {
            String promocodeId = data.getStringExtra("promocode_id");
            String promocode = data.getStringExtra("promocode");
            String description = data.getStringExtra("description");
            promocodeIdView.setText(promocodeId);
            promocodeView.setText(promocode);
            promocodeDescriptionView.setText(description);
            promocodeContainer.setVisibility(View.VISIBLE);
            applyPromocodeView.setVisibility(View.GONE);
            return;
        } else if (requestCode != 999 || resultCode != RESULT_OK) {
            return;
        }
        checkTokenValue = "1";
        submitBill("1");
    }

    /**
     * Submits the bill using wallet/token.
     */
    public final void submitBill(String checkTokenValue) {
        HashMap<String, String> params = new HashMap<>();
        // Each value is passed through AppUtils.encrypt before it goes into the request.
        params.put("gas_number", AppUtils.encrypt(customerId));
        params.put("gas_operator", AppUtils.encrypt(operatorId));
        params.put("gas_amount", AppUtils.encrypt(amount));
        // The trimmed promocode id text is sent, which is empty when no promocode was applied or
        // it was removed.
        params.put("promocode_id", AppUtils.encrypt(promocodeIdView.getText().toString().trim()));
        params.put("checkToken", AppUtils.encrypt(checkTokenValue));
        new ApiRequest(this, ApiUrls.SUBMIT_GAS_BILL, params).sendRequest();
        Intent intent = new Intent(GasBillConfirm.this, Gas.class);
        // The reply to Gas is fixed to REQUEST_SUBMITTED, which Gas.onActivityResult shows as the
        // submitted dialog.
        intent.putExtra("Response", ResultCode.REQUEST_SUBMITTED.toString());
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Confirms payment verification with the server.
     */
    public final void submitPayment(String razorpay_order_id, String razorpay_payment_id, String razorpay_signature) {
        HashMap<String, String> params = new HashMap<>();
        // The gateway's order id, payment id and signature are sent together with the payment and
        // recharge ids saved by onPaymentCreated.
        params.put("razorpay_order_id", AppUtils.encrypt(razorpay_order_id));
        params.put("razorpay_payment_id", AppUtils.encrypt(razorpay_payment_id));
        params.put("razorpay_signature", AppUtils.encrypt(razorpay_signature));
        params.put("payment_id", AppUtils.encrypt(paymentId));
        params.put("recharge_id", AppUtils.encrypt(rechargeId));
        new ApiRequest(this, ApiUrls.CONFIRM_GAS_PAYMENT, params).sendRequest();
        Intent intent = new Intent(GasBillConfirm.this, Gas.class);
        // Like submitBill, this returns REQUEST_SUBMITTED to Gas and closes the screen.
        intent.putExtra("Response", ResultCode.REQUEST_SUBMITTED.toString());
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Asks for the PIN when required, else opens the wallet-or-gateway choice.
     */
    public void onConfirmClick(View view) {
        // The PIN is required by default. It is skipped only when pin_pref holds validate_pin set
        // to false; if the key is missing, the PIN is still asked for.
        Boolean validatePin = true;
        SharedPreferences preferences = getSharedPreferences("pin_pref", Context.MODE_PRIVATE);
        if (preferences.contains("validate_pin")) {
            validatePin = preferences.getBoolean("validate_pin", false);
        }
        if (validatePin) {
            Intent intent = new Intent(this, EnterPIN.class);
            intent.putExtra("isRecharge", true);
            intent.putExtra("ServiceType", "GAS");
            // The EnterPIN result comes back to onActivityResult under 9874.
            startActivityForResult(intent, 9874);
        } else {
            checkTokenValue = "0";
            // Without a PIN step, the flow goes straight to the balance request and the wallet or
            // gateway choice.
            new WalletBalanceRequest(this, this::showWalletDialog, true).execute();
        }
    }

    /**
     * Stores the payment and recharge ids and launches the payment.
     */
    @Override
    public void onPaymentCreated(String orderId, String payment_id, String recharge_id) {
        paymentId = payment_id;
        rechargeId = recharge_id;
        // The promocode argument is defaultPromocodeId, and the payment description is fixed text.
        new RazorpayPaymentLauncher(this, this, defaultPromocodeId, orderId, "Gas Bill Payment").fetchKey();
    }

    public void onBackClick(View view) {
        onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gas_bill_confirm);
        getSupportActionBar().setTitle(R.string.gas);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        promocodeLayout = (LinearLayout) findViewById(R.id.linearLayout);
        operatorView = (TextView) findViewById(R.id.tvOperator);
        customerIdView = (TextView) findViewById(R.id.tvCustomerID);
        amountView = (TextView) findViewById(R.id.tvAmount);
        confirmButton = (Button) findViewById(R.id.btnConfirm);
        operatorImage = (ImageView) findViewById(R.id.ivOperator);
        backButton = (Button) findViewById(R.id.btnBack);
        applyPromocodeView = (TextView) findViewById(R.id.tvApplyPromocode);
        promocodeContainer = (LinearLayout) findViewById(R.id.promocode_layout);
        promocodeIdView = (TextView) findViewById(R.id.tvPromocodeID);
        promocodeView = (TextView) findViewById(R.id.tvPromocode);
        removePromocodeButton = (ImageView) findViewById(R.id.ivRemove);
        promocodeDescriptionView = (TextView) findViewById(R.id.tvPromocodeDescription);
        applyPromocodeView.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        promocodeContainer.setVisibility(View.GONE);
        Intent intent = getIntent();
        // All five extras must be present for the details to be read. Otherwise the fields stay
        // null and the views below are set from null values.
        if (intent.hasExtra("Operator") && intent.hasExtra("CustomerID") && intent.hasExtra("Amount") && intent.hasExtra("OperatorID") && intent.hasExtra("OperatorImage")) {
            operatorName = intent.getStringExtra("Operator");
            customerId = intent.getStringExtra("CustomerID");
            amount = intent.getStringExtra("Amount");
            operatorId = intent.getStringExtra("OperatorID");
        }
        customerIdView.setText(customerId);
        FormUtils.setAmountText(new StringBuilder().append(getResources().getString(R.string.rupee)).append(" "), amount, amountView);
        operatorView.setText(operatorName);
        // The image bytes are read even when the check above failed.
        byte[] operatorImageBytes = intent.getByteArrayExtra("OperatorImage");
        operatorImage.setImageBitmap(AppUtils.bytesToBitmap(operatorImageBytes));
        applyPromocodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(GasBillConfirm.this, SelectPromocode.class);
                // The promocode screen gets the amount, operator and service type, and its choice
                // returns under 1234.
                intent.putExtra("recharge_amount", amount);
                intent.putExtra("operator_id", operatorId);
                intent.putExtra("service_type", "GAS");
                startActivityForResult(intent, 1234);
            }
        });

        removePromocodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the id text makes submitBill send an empty promocode_id.
                promocodeIdView.setText("");
                promocodeView.setText("");
                promocodeDescriptionView.setText("");
                promocodeContainer.setVisibility(View.GONE);
                applyPromocodeView.setVisibility(View.VISIBLE);
            }
        });
        ViewUtils.applyStyle(confirmButton, backButton, applyPromocodeView, removePromocodeButton);
    }

    @Override
    public void onPaymentSuccess(String s, PaymentData paymentData) {
        // If reading the payment data fails, the error is only logged, submitPayment is not
        // called, and the screen stays open.
        try {
            String razorpay_order_id = paymentData.getOrderId();
            String razorpay_payment_id = paymentData.getPaymentId();
            String razorpay_signature = paymentData.getSignature();
            submitPayment(razorpay_order_id, razorpay_payment_id, razorpay_signature);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPaymentError(int i, String s, PaymentData paymentData) {
        String error = getResources().getString(R.string.error) + ": ";
        // Error codes 2, 3, 0 and 6 each add their own message; any other code shows only the
        // "Error: " prefix.
        if (i == 2) {
            error = FormUtils.createBuilder(error).append(getResources().getString(R.string.network_error)).toString();
        } else if (i == 3) {
            error = FormUtils.createBuilder(error).append(getResources().getString(R.string.invalid_options)).toString();
        } else if (i == 0) {
            error = FormUtils.createBuilder(error).append(getResources().getString(R.string.payment_cancelled)).toString();
        } else if (i == 6) {
            error = FormUtils.createBuilder(error).append(getResources().getString(R.string.tls_error)).toString();
        }
        Toast.makeText(this, error, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The Snackbar is anchored on promocodeLayout, which is bound to the screen's linearLayout
        // view.
        if (!NetworkUtils.isConnected(this)) {
            Snackbar.make(promocodeLayout, R.string.no_internet, Snackbar.LENGTH_LONG).show();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation behaves as Back.
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
