/*
 * Tops up a wallet through Razorpay in three network steps. The amount is checked and sent in
 * paise to create an order, the order callback opens Razorpay checkout, and a successful checkout
 * goes back to the server for verification. The amount field is read again at each step rather
 * than stored, and orderId carries the server's transaction id from the order step to the
 * verification step. A verification status of "1" closes the activity with RESULT_OK.
 */
package com.fennotro.razorpay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;
import com.fennotro.instant_pe_india.R;
import com.razorpay.Checkout;
import com.razorpay.PaymentData;
import com.razorpay.PaymentResultWithDataListener;

import app.network.util.NetworkUtils;

import app.api.ApiUrls;
import app.api.AppUtils;
import app.api.ProgressRequest;
import app.api.ResponseListener;
import app.api.ViewUtils;
import app.payment.gateway.PaymentConstants;
import app.payment.gateway.PaymentOrderCallback;
import app.payment.gateway.PaymentRequestResponseHandler;
import app.payment.gateway.RazorpayPaymentLauncher;

import java.math.BigDecimal;
import java.util.HashMap;

import org.json.JSONObject;

public class AddMoney extends AppCompatActivity implements PaymentOrderCallback, PaymentResultWithDataListener, ResponseListener {

    public LinearLayout amountLayout;
    public EditText amountInput;
    public Button addAmountButton;
    /**
     * Set by onPaymentCreated and sent as payment_id by verifyPayment; it stays empty until an
     * order has been created.
     */
    public String orderId = "";

    /**
     * Click handler for the add button. Text that fails Double parsing counts as 0.0, so empty,
     * non-numeric, zero and negative input all mark the field with an error and focus it instead
     * of sending anything.
     */
    public void onAddAmountClick(View view){
        String amount = amountInput.getText().toString().trim();

        Boolean cancel = false;
        View focusView = null;

        Double amountValue;
        try {
            amountValue = Double.parseDouble(amount);
        } catch (Exception e) {
            amountValue = 0.0;
        }

        // Check for a valid amount.
        if (amountValue.compareTo(0.0) <= 0) {
            amountInput.setError(getResources().getString(R.string.please_enter_amount));
            focusView = amountInput;
            cancel = true;
        }

        if (cancel) {
            // There was an error; don't attempt transaction and focus the first
            // form field with an error.
            focusView.requestFocus();
        } else {
            // The text, already checked above, is parsed again as a BigDecimal so the paise
            // conversion is exact; the zero fallback is only a guard.
            BigDecimal amountDecimal;
            try {
                amountDecimal = new BigDecimal(amountInput.getText().toString().trim());
            } catch (Exception e) {
                amountDecimal = BigDecimal.ZERO;
            }

            // Amount is sent in paise.
            String formattedAmount = amountDecimal
                    .multiply(BigDecimal.valueOf(100)).stripTrailingZeros().toPlainString();

            // For example "12.50" times 100 is 1250.00, stripTrailingZeros gives 1.25E+3, and
            // toPlainString sends "1250"; each value goes through AppUtils.encrypt.
            HashMap<String, String> params = new HashMap<>();
            params.put("amount", AppUtils.encrypt(formattedAmount));
            params.put("txn_type", AppUtils.encrypt(PaymentConstants.INACTIVE_FLAG.toString()));

            // This activity is passed as the order callback; onPaymentCreated below is that
            // callback's method.
            new PaymentRequestResponseHandler(this, ApiUrls.CREATE_ORDER, params, this, true).sendRequest();
        }
    }

    /**
     * Called from onPaymentSuccess. The amount is read from the field again and sent as typed, in
     * rupees, not converted to paise.
     */
    public final void verifyPayment(String razorpayOrderId, String razorpayPaymentId, String razorpaySignature) {
        final HashMap<String, String> params = new HashMap<>();
        params.put("amount", AppUtils.encrypt(amountInput.getText().toString().trim()));
        params.put("razorpay_order_id", AppUtils.encrypt(razorpayOrderId));
        params.put("razorpay_payment_id", AppUtils.encrypt(razorpayPaymentId));
        params.put("razorpay_signature", AppUtils.encrypt(razorpaySignature));
        params.put("payment_id", AppUtils.encrypt(orderId));

        new ProgressRequest(AddMoney.this, ApiUrls.VERIFY_PAYMENT, params, this, true).execute();
    }

    /**
     * Handles the verification reply and ignores replies flagged as errors. A "status" of "1"
     * shows the success toast, sets RESULT_OK and closes; any other status shows the server's
     * "message". Bad JSON or missing keys are only logged, and the screen stays as it was.
     */
    @Override
    public void onResponse(String response, boolean isError) {
        if (!isError) {
            try {
                JSONObject object = new JSONObject(response);
                if (object.getString("status").equals("1")) {
                    Toast.makeText(AddMoney.this, R.string.amount_added_successfully, Toast.LENGTH_LONG).show();
                    setResult(Activity.RESULT_OK);
                    finish();
                } else {
                    Toast.makeText(this, object.getString("message"), Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_money);

        getSupportActionBar().setTitle(R.string.add_money);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Preloads Razorpay checkout with the application context before any payment starts.
        Checkout.preload(getApplicationContext());

        amountLayout = (LinearLayout) findViewById(R.id.linearLayout);
        amountInput = (EditText) findViewById(R.id.txtAmount);
        addAmountButton = (Button) findViewById(R.id.btnAddAmount);

        // A caller-supplied "amount" extra fills the field and disables it, so that exact amount
        // is charged.
        Intent intent = getIntent();
        if (intent.hasExtra("amount")){
            String amount = intent.getStringExtra("amount");
            amountInput.setText(amount);
            amountInput.setEnabled(false);
        }

        ViewUtils.applyClickEffect(addAmountButton);
    }

    /**
     * Appends a localized reason for the Razorpay error code to the R.string.error prefix; a code
     * not listed shows only the prefix. The user stays on this screen and can try again.
     */
    @Override
    public void onPaymentError(int i, String s, PaymentData paymentData) {
        String message = getResources().getString(R.string.error) + ": ";
        switch (i){
            case Checkout.NETWORK_ERROR:
                message += getResources().getString(R.string.network_error);
                break;
            case Checkout.INVALID_OPTIONS:
                message += getResources().getString(R.string.invalid_options);
                break;
            case Checkout.PAYMENT_CANCELED:
                message += getResources().getString(R.string.payment_cancelled);
                break;
            case Checkout.TLS_ERROR:
                message += getResources().getString(R.string.tls_error);
                break;
        }
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Any exception while reading PaymentData or building the request is only logged, so no
     * verification is sent.
     */
    @Override
    public void onPaymentSuccess(String s, PaymentData paymentData) {
        try{
            verifyPayment(paymentData.getOrderId(), paymentData.getPaymentId(), paymentData.getSignature());
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Only warns about a missing connection; the button still works.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!NetworkUtils.isNetworkAvailable(this)) {
            final Snackbar snackBar = Snackbar.make(amountLayout, R.string.no_internet, Snackbar.LENGTH_LONG);
            snackBar.show();
        }
    }

    @Override
    public boolean onSupportNavigateUp(){
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    /**
     * Saves transactionId for verifyPayment, converts the field to paise the same way
     * onAddAmountClick does, and hands the amount, key and "Add to Wallet" label to
     * RazorpayPaymentLauncher. Checkout results return through onPaymentSuccess and
     * onPaymentError.
     */
    @Override
    public void onPaymentCreated(String apiKey, String transactionId,
                                 String errorMessage) {
        orderId = transactionId;

        BigDecimal amountDecimal;
        try {
            amountDecimal = new BigDecimal(amountInput.getText().toString().trim());
        } catch (Exception e) {
            amountDecimal = BigDecimal.ZERO;
        }

        String formattedAmount = amountDecimal
                .multiply(BigDecimal.valueOf(100)).stripTrailingZeros().toPlainString();

        RazorpayPaymentLauncher paymentLauncher =
                new RazorpayPaymentLauncher(this, this, formattedAmount,
                        apiKey, "Add to Wallet");
        paymentLauncher.fetchKey();
    }
}
