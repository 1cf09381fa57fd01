/*
 * Final step of a DTH recharge: shows the customer and plan details passed in the launching
 * intent, lets the member pick or drop a promocode, and on Pay checks the amount. It may route
 * through EnterPIN, then fetches the wallet balance so the member can choose how to pay.
 * submitRecharge posts the recharge itself. On the gateway path, onPaymentCreated stores paymentId
 * and rechargeId and starts RazorpayPaymentLauncher, and onPaymentSuccess posts the confirmation
 * through submitPaymentResult. Both submit methods send encrypted fields, hand a CODE_2 result
 * plus the amount back to the caller, and finish this screen.
 */
package com.fennotro.RechargeBillPayment;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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

import app.api.ApiRequest;
import app.api.ApiUrls;
import app.api.AppUtils;
import app.api.ResultCode;
import app.api.ViewUtils;
import app.api.WalletCallback;
import app.core.api.WalletBalanceRequest;
import app.payment.gateway.PaymentOrderCallback;
import app.payment.gateway.RazorpayPaymentLauncher;
import app.profile.billing.DTHAmountClickListener;
import app.profile.billing.DTHPayClickListener;

import app.util.FormUtils;
import app.network.util.NetworkUtils;

import java.util.HashMap;

public class DTHCustomerInfo extends AppCompatActivity implements WalletCallback, PaymentOrderCallback, PaymentResultWithDataListener {

    public EditText amountField;
    public Button payButton, backButton;
    public TextView customerNumberView, customerNameView, balanceView, planNameView, planNameAmountView, planAmountView, operatorView, dueDateView, lastRechargeDateView, lastRechargeView, applyPromocodeView, promocodeIdView, promocodeView, promocodeDescriptionView;
    public ImageView operatorImage, removePromocodeButton;
    public RelativeLayout rootLayout;
    public LinearLayout linearLayout, promocodeLayout, detailsLayout;
    public String operatorName, operatorId;
    /**
     * rechargeFlag is set to "1" after a PIN success or a 999 result, and to "0" when PIN
     * validation is off. paymentId and rechargeId start blank and are filled by onPaymentCreated
     * so submitPaymentResult can send them. walletRequestCode is handed unchanged to
     * RazorpayPaymentLauncher.
     */
    public String rechargeFlag = "1", paymentId = "", rechargeId = "", walletRequestCode = "0";

    /**
     * Builds the payment-choice dialog from payment_menu around the balance text it is given, and
     * is passed as this::showWalletDialog to WalletBalanceRequest. Each row gets its own listener;
     * the wallet row's listener also gets the balance view.
     */
    @Override
    public void showWalletDialog(String walletBalance) {
        final AlertDialog.Builder alertDialogBuilderUserInput = new AlertDialog.Builder(DTHCustomerInfo.this);

        LayoutInflater layoutInflater = LayoutInflater.from(DTHCustomerInfo.this);
        final View paymentMenu = layoutInflater.inflate(R.layout.payment_menu, null);

        RelativeLayout rlWallet = (RelativeLayout) paymentMenu.findViewById(R.id.rlWallet);
        RelativeLayout rlPayment = (RelativeLayout) paymentMenu.findViewById(R.id.rlPayment);
        TextView tvWallet = (TextView) paymentMenu.findViewById(R.id.tvWallet);
        TextView tvWalletBalance = (TextView) paymentMenu.findViewById(R.id.tvWalletBalance);

        // The wallet row title fills the app_name_wallet format with the app_name string.
        String wallet = String.format(getResources().getString(R.string.app_name_wallet), getResources().getString(com.razorpay.R.string.app_name));
        tvWallet.setText(wallet);
        tvWalletBalance.setText(walletBalance);

        alertDialogBuilderUserInput.setView(paymentMenu);

        final android.app.AlertDialog walletDialog = alertDialogBuilderUserInput.create();
        // The dialog is shown before the listeners are attached, and both listeners receive this
        // same dialog instance so they can act on it after a choice.
        walletDialog.show();

        DTHAmountClickListener dthAmountClickListener = new DTHAmountClickListener(DTHCustomerInfo.this, walletDialog, tvWalletBalance);
        rlWallet.setOnClickListener(dthAmountClickListener);

        DTHPayClickListener dthPayClickListener = new DTHPayClickListener(DTHCustomerInfo.this, walletDialog);
        rlPayment.setOnClickListener(dthPayClickListener);
    }

    /**
     * Dispatches on request code: 9874 is the EnterPIN result started in onPayClick, 1234 is the
     * SelectPromocode result started from the apply link, and 999 submits directly with checkToken
     * "1". Any result other than RESULT_OK is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 9874 && resultCode == RESULT_OK) {
            if (data != null) {
                // A missing Status extra defaults to false, so the flow stops silently unless
                // EnterPIN reports success.
                boolean status = data.getBooleanExtra("Status", false);
                if (status) {
                    rechargeFlag = "1";
                    // The member then chooses wallet or gateway in showWalletDialog.
                    new WalletBalanceRequest(this, this::showWalletDialog, true).execute();
                }
            }
        } else if (requestCode == 1234 && resultCode == RESULT_OK) {
            if (data != null) {
                String promocode_id = data.getStringExtra("promocode_id");
                String promocode = data.getStringExtra("promocode");
                String description = data.getStringExtra("description");

                // submitRecharge reads the id back from promocodeIdView, so this view holds the
                // chosen promocode for the request.
                promocodeIdView.setText(promocode_id);
                promocodeView.setText(promocode);
                promocodeDescriptionView.setText(description);

                // Show promocode layout and hide the apply option
                promocodeLayout.setVisibility(View.VISIBLE);
                applyPromocodeView.setVisibility(View.GONE);
            }
        } else if (requestCode == 999 && resultCode == RESULT_OK) {
            rechargeFlag = "1";
            submitRecharge("1");
        }
    }

    // Submit DTH Recharge
    public final void submitRecharge(String checkToken) {
        HashMap<String, String> RechargeDetails = new HashMap<>();
        FormUtils.putText(customerNumberView, RechargeDetails, "dth_number");
        RechargeDetails.put("dth_operator", AppUtils.encrypt(operatorId));
        // The circle is a fixed value, not read from the screen.
        RechargeDetails.put("dth_circle", AppUtils.encrypt(String.valueOf(25)));
        FormUtils.putInputText(amountField, RechargeDetails, "dth_amount");
        // After the remove button is used this view is blank, so promocode_id carries blank text,
        // encrypted like the other fields.
        RechargeDetails.put("promocode_id", AppUtils.encrypt(promocodeIdView.getText().toString().trim()));
        RechargeDetails.put("checkToken", AppUtils.encrypt(checkToken));

        new ApiRequest(DTHCustomerInfo.this, ApiUrls.DTH_RECHARGE, RechargeDetails).sendRequest();

        // setResult does not route by the DTHActivity target; the extras reach whichever activity
        // started this one for a result.
        Intent intent = new Intent(this, DTHActivity.class);
        intent.putExtra("Response", ResultCode.CODE_2.toString());
        FormUtils.putExtraText(amountField, intent, "Amount");
        setResult(RESULT_OK, intent);
        finish();
    }

    // On Pay Button Click
    public void onPayClick(View view) {
        Double amt;
        try {
            amt = Double.parseDouble(amountField.getText().toString().trim());
        } catch (Exception e) {
            amt = 0.0;
        }

        if (amt.compareTo(0.0) <= 0) {
            amountField.setError(getResources().getString(R.string.please_enter_amount));
            amountField.requestFocus();
        } else {
            SharedPreferences sp = getSharedPreferences("pin_pref", MODE_PRIVATE);
            Boolean validate_pin = true;
            if (sp.contains("validate_pin")) {
                validate_pin = sp.getBoolean("validate_pin", false);
            }

            if (validate_pin) {
                Intent intent = new Intent(this, EnterPIN.class);
                intent.putExtra("isRecharge", true);
                intent.putExtra("ServiceType", "DTH");
                // The result comes back to onActivityResult under 9874, which fetches the wallet
                // balance only when EnterPIN sets Status to true.
                startActivityForResult(intent, 9874);
            } else {
                rechargeFlag = "0";
                // With PIN validation off, the balance is fetched at once, with the same arguments
                // as the post-PIN path.
                new WalletBalanceRequest(this, this::showWalletDialog, true).execute();
            }
        }
    }

    // Submit Payment Result
    public final void submitPaymentResult(String responseID, String paymentID, String signature) {
        HashMap<String, String> payment = new HashMap<>();
        payment.put("razorpay_order_id", AppUtils.encrypt(responseID));
        payment.put("razorpay_payment_id", AppUtils.encrypt(paymentID));
        payment.put("razorpay_signature", AppUtils.encrypt(signature));
        payment.put("payment_id", AppUtils.encrypt(paymentId));
        payment.put("recharge_id", AppUtils.encrypt(rechargeId));
        new ApiRequest(DTHCustomerInfo.this, ApiUrls.DTH_PAYMENT_CONFIRM, payment).sendRequest();

        Intent intent = new Intent(this, DTHActivity.class);
        intent.putExtra("Response", ResultCode.CODE_2.toString());
        FormUtils.putExtraText(amountField, intent, "Amount");
        setResult(RESULT_OK, intent);
        finish();
    }

    public void onBackClick(View view) {
        onBackPressed();
    }

    /**
     * Binds views, hides the promocode block, and prefills from the intent. The top block needs
     * all five of CustomerNumber, Amount, Operator, OperatorID and OperatorImage; if any is
     * missing, none are used and operatorId stays null. The customer-detail block also needs all
     * seven detail extras, or those views keep their layout text.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dthcustomer_info);

        // Set the toolbar
        getSupportActionBar().setTitle(R.string.dth);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        linearLayout = findViewById(R.id.linearLayout);
        customerNumberView = findViewById(R.id.tvCustomerNumber);
        customerNameView = findViewById(R.id.tvCustomerName);
        balanceView = findViewById(R.id.tvBalance);
        planNameView = findViewById(R.id.tvPlanName);
        planNameAmountView = findViewById(R.id.tvPlanAmount);
        operatorView = findViewById(R.id.tvOperator);
        amountField = findViewById(R.id.txtAmount);
        operatorImage = findViewById(R.id.ivOperator);
        payButton = findViewById(R.id.btnPay);
        backButton = findViewById(R.id.btnBack);
        dueDateView = findViewById(R.id.tvDueDate);
        lastRechargeDateView = findViewById(R.id.tvLastRechargeDate);
        lastRechargeView = findViewById(R.id.tvLastRecharge);
        applyPromocodeView = findViewById(R.id.tvApplyPromocode);
        promocodeLayout = findViewById(R.id.promocode_layout);
        promocodeIdView = findViewById(R.id.tvPromocodeID);
        promocodeView = findViewById(R.id.tvPromocode);
        removePromocodeButton = findViewById(R.id.ivRemove);
        promocodeDescriptionView = findViewById(R.id.tvPromocodeDescription);
        LinearLayout buttonLayout = findViewById(R.id.button_layout);
        detailsLayout = findViewById(R.id.details_layout);
        planAmountView = findViewById(R.id.tvPlanAmt);
        rootLayout = findViewById(R.id.rl);

        // Underline text
        applyPromocodeView.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        promocodeLayout.setVisibility(View.GONE);

        // Get data from the previous activity
        Intent intent = getIntent();
        if (intent.hasExtra("CustomerNumber") && intent.hasExtra("Amount") && intent.hasExtra("Operator") && intent.hasExtra("OperatorID") && intent.hasExtra("OperatorImage")) {
            String customerNumber = intent.getStringExtra("CustomerNumber");
            String rechargeAmount = intent.getStringExtra("Amount");
            operatorName = intent.getStringExtra("Operator");
            operatorId = intent.getStringExtra("OperatorID");

            customerNumberView.setText(customerNumber);
            operatorView.setText(operatorName);
            amountField.setText(rechargeAmount);

            // OperatorImage arrives as a byte array and is turned into a Bitmap by
            // AppUtils.bytesToBitmap.
            byte[] byteArray = intent.getByteArrayExtra("OperatorImage");
            Bitmap bitmap = AppUtils.bytesToBitmap(byteArray);
            operatorImage.setImageBitmap(bitmap);

            if (intent.hasExtra("CustomerName") && intent.hasExtra("CustomerPlanName") && intent.hasExtra("CustomerPlanAmount") && intent.hasExtra("CustomerBalance") && intent.hasExtra("NextDueDate") && intent.hasExtra("LastRechargeDate") && intent.hasExtra("LastRecharge")) {
                String customerName = intent.getStringExtra("CustomerName");
                String customerPlanName = intent.getStringExtra("CustomerPlanName");
                String customerPlanAmount = intent.getStringExtra("CustomerPlanAmount");
                String balance = intent.getStringExtra("CustomerBalance");
                String nextDueDate = intent.getStringExtra("NextDueDate");
                String lastRechargeDate = intent.getStringExtra("LastRechargeDate");
                String lastRecharge = intent.getStringExtra("LastRecharge");

                customerNameView.setText(customerName);
                planNameView.setText(customerPlanName);
                planNameAmountView.setText(customerPlanAmount);
                balanceView.setText(balance);
                dueDateView.setText(nextDueDate);
                lastRechargeDateView.setText(lastRechargeDate);
                lastRechargeView.setText(lastRecharge);
            }
        }

        // Click listener to begin process to apply promocode
        applyPromocodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The amount as currently typed, the operator id and the service type go to
                // SelectPromocode, and the chosen code comes back under 1234.
                Intent intent = new Intent(DTHCustomerInfo.this, SelectPromocode.class);
                FormUtils.putExtraText(amountField, intent, "recharge_amount");
                intent.putExtra("operator_id", operatorId);
                intent.putExtra("service_type", "DTH");
                startActivityForResult(intent, 1234);
            }
        });

        // Click listener to remove applied promocode
        removePromocodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the id view is what drops the promocode from the next submitRecharge
                // request, since that method reads promocodeIdView.
                promocodeIdView.setText("");
                promocodeView.setText("");
                promocodeDescriptionView.setText("");

                // Show apply button and hide promocode layout
                promocodeLayout.setVisibility(View.GONE);
                applyPromocodeView.setVisibility(View.VISIBLE);
            }
        });

        ViewUtils.applyClickEffect(payButton, backButton, applyPromocodeView, removePromocodeButton);

    }

    /**
     * The toast is the error string plus ": ", followed by a network, invalid-options, cancelled
     * or TLS message for codes 2, 3, 0 and 6. Any other code shows only the prefix. The screen is
     * not finished here.
     */
    @Override
    public void onPaymentError(int code, String response, PaymentData paymentData) {
        String message = getResources().getString(R.string.error) + ": ";

        if (code == 2) {
            message = FormUtils.newBuilder(message).append(getResources().getString(R.string.network_error)).toString();
        } else if (code == 3) {
            message = FormUtils.newBuilder(message).append(getResources().getString(R.string.invalid_options)).toString();
        } else if (code == 0) {
            message = FormUtils.newBuilder(message).append(getResources().getString(R.string.payment_cancelled)).toString();
        } else if (code == 6) {
            message = FormUtils.newBuilder(message).append(getResources().getString(R.string.tls_error)).toString();
        }
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Forwards the order id, payment id and signature from PaymentData. An exception is only
     * printed, which leaves the screen open with no result set.
     */
    @Override
    public void onPaymentSuccess(String s, PaymentData paymentData) {
        try {
            submitPaymentResult(paymentData.getOrderId(), paymentData.getPaymentId(), paymentData.getSignature());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Snackbar duration 0 is Snackbar.LENGTH_LONG. The check runs on every resume, not only on
        // creation.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            Snackbar.make(linearLayout, R.string.no_internet, 0).show();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // onBackPressed finishes the activity before the superclass navigate-up call runs.
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    /**
     * paymentId and rechargeId must be stored before fetchKey starts checkout, because
     * onPaymentSuccess later sends them through submitPaymentResult. "DTH Recharge" is passed to
     * the launcher as a label.
     */
    @Override
    public void onPaymentCreated(String orderID, String paymentId, String rechargeId) {
        this.paymentId = paymentId;
        this.rechargeId = rechargeId;
        new RazorpayPaymentLauncher(DTHCustomerInfo.this, this, walletRequestCode, orderID, "DTH Recharge").fetchKey();
    }
}
