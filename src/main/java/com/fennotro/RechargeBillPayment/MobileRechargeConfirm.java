/*
 * Confirms a prepaid or postpaid mobile recharge built from the launching intent, lets the member
 * attach or remove a promo code, and pays through the mobile recharge API or the Razorpay gateway.
 * Confirm goes through EnterPIN unless PIN checking is off. After that, a wallet balance request
 * feeds showWalletDialog and its two listener classes. A RESULT_OK for request 999 ends in
 * submitRecharge, while the gateway path runs onPaymentCreated, the Razorpay launcher and
 * onPaymentSuccess into submitRazorpayPayment. The chosen promo id is kept only as tvPromocodeID's
 * text, and payment_id and recharge_id carry gateway ids between callbacks.
 */
package com.fennotro.RechargeBillPayment;

import android.app.AlertDialog;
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
import app.profile.billing.MobileRechargeAmountClickListener;
import app.profile.billing.MobileRechargeSubmitClickListener;
import app.api.ViewUtils;
import app.api.AppUtils;
import app.api.WalletCallback;
import app.core.api.WalletBalanceRequest;
import app.api.ApiRequest;
import app.api.ApiUrls;
import app.api.ResultCode;
import app.payment.gateway.PaymentOrderCallback;
import app.payment.gateway.RazorpayPaymentLauncher;

import java.util.HashMap;

/**
 * Handles the balance callback, the gateway order callback and the Razorpay result callbacks in
 * one activity, so each flow reads and writes the same fields.
 */
public class MobileRechargeConfirm extends AppCompatActivity implements WalletCallback, PaymentOrderCallback, PaymentResultWithDataListener {

    public LinearLayout linearLayout, promocode_layout;
    public TextView tvMobileNumber, tvAmount, tvOperatorCircle, tvApplyPromocode, tvPromocodeID, tvPromocode, tvPromocodeDescription;
    public ImageView ivOperator, ivRemove;
    public Button btnConfirm, btnBack;

    /**
     * Copied from intent extras only when all nine expected extras exist, and otherwise left null.
     * The ID fields and the number and amount are sent; Operator and Circle are only displayed.
     */
    public String Amount, ServiceType, Operator, Circle, MobileNumber, OperatorID, CircleID, ServiceTypeID;

    /**
     * use_wallet_balance is "1" after PIN success or request 999 and "0" when PIN entry is
     * skipped. The two ids stay empty until onPaymentCreated, and phonePeOrderID is never
     * reassigned here, so it stays "0".
     */
    public String use_wallet_balance = "1", payment_id = "", recharge_id = "", phonePeOrderID = "0";

    @Override
    public void showWalletDialog(String walletBalance) {
        // Runs with the balance text after WalletBalanceRequest and shows it in a payment_menu
        // dialog beside the wallet and payment rows.
        AlertDialog.Builder builder = new AlertDialog.Builder(MobileRechargeConfirm.this);
        View view = LayoutInflater.from(MobileRechargeConfirm.this).inflate(R.layout.payment_menu, null);
        RelativeLayout rlWallet = view.findViewById(R.id.rlWallet);
        RelativeLayout rlPayment = view.findViewById(R.id.rlPayment);
        TextView tvWallet = view.findViewById(R.id.tvWallet);
        TextView tvWalletBalance = view.findViewById(R.id.tvWalletBalance);
        tvWallet.setText(String.format(getResources().getString(R.string.app_name_wallet), getResources().getString(R.string.app_name)));
        tvWalletBalance.setText(walletBalance);
        builder.setView(view);
        AlertDialog dialog = builder.create();
        dialog.show();
        // Both listeners get this activity and the open dialog, attached after show, and the
        // wallet one also gets the balance TextView.
        rlWallet.setOnClickListener(new MobileRechargeAmountClickListener(MobileRechargeConfirm.this, dialog, tvWalletBalance));
        rlPayment.setOnClickListener(new MobileRechargeSubmitClickListener(MobileRechargeConfirm.this, dialog));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request 9874 comes back from EnterPIN and -1 is RESULT_OK. Status defaults to false, so
        // only an explicit true fetches the balance.
        if ((requestCode == 9874) && (resultCode == -1) && (data != null)) {
            Boolean status = data.getBooleanExtra("Status", false);
            if (status) {
                use_wallet_balance = "1";
                // The member then chooses wallet or gateway in showWalletDialog.
                new WalletBalanceRequest(this, this::showWalletDialog, true).execute();
            }
        } else if ((requestCode == 1234) && (resultCode == -1) && (data != null)) {
            // Request 1234 comes back from SelectPromocode; the id, code and description fill the
            // promo box, and submitRecharge reads the id text.
            String promocode_id = data.getStringExtra("promocode_id");
            String promocode = data.getStringExtra("promocode");
            String description = data.getStringExtra("description");

            tvPromocodeID.setText(promocode_id);
            tvPromocode.setText(promocode);
            tvPromocodeDescription.setText(description);

            promocode_layout.setVisibility(View.VISIBLE);
            tvApplyPromocode.setVisibility(View.GONE);
        } else if (requestCode == 999) {
            if (resultCode == RESULT_OK) {
                use_wallet_balance = "1";
                submitRecharge("1");
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobile_recharge_confirm);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // Generic confirmation title, replaced below when ServiceType is "Prepaid-Mobile" or
        // "Postpaid-Mobile"; any other value keeps it.
        getSupportActionBar().setTitle(R.string.confirmation);
        linearLayout = findViewById(R.id.linearLayout);
        tvMobileNumber = findViewById(R.id.tvMobileNumber);
        tvAmount = findViewById(R.id.tvAmount);
        tvOperatorCircle = findViewById(R.id.tvOperatorCircle);
        ivOperator = findViewById(R.id.ivOperator);
        btnConfirm = findViewById(R.id.btnConfirm);
        btnBack = findViewById(R.id.btnBack);
        tvApplyPromocode = findViewById(R.id.tvApplyPromocode);
        promocode_layout = findViewById(R.id.promocode_layout);
        tvPromocodeID = findViewById(R.id.tvPromocodeID);
        tvPromocode = findViewById(R.id.tvPromocode);
        ivRemove = findViewById(R.id.ivRemove);
        tvPromocodeDescription = findViewById(R.id.tvPromocodeDescription);

        tvApplyPromocode.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        // The promo box stays hidden until a code returns as request 1234.
        promocode_layout.setVisibility(View.GONE);

        Intent intent = getIntent();

        // All nine extras, image included, must be present. If one is missing, nothing is read, no
        // image or service title is set, and the fields stay null.
        if (intent.hasExtra("MobileNumber") && intent.hasExtra("Operator") && intent.hasExtra("Circle") && intent.hasExtra("Amount") && intent.hasExtra("ServiceType") && intent.hasExtra("OperatorID") && intent.hasExtra("CircleID") && intent.hasExtra("ServiceTypeID") && intent.hasExtra("OperatorImage")) {
            MobileNumber = intent.getStringExtra("MobileNumber");
            Operator = intent.getStringExtra("Operator");
            Circle = intent.getStringExtra("Circle");
            Amount = intent.getStringExtra("Amount");
            ServiceType = intent.getStringExtra("ServiceType");
            OperatorID = intent.getStringExtra("OperatorID");
            CircleID = intent.getStringExtra("CircleID");
            ServiceTypeID = intent.getStringExtra("ServiceTypeID");

            byte[] byteArray = intent.getByteArrayExtra("OperatorImage");
            ivOperator.setImageBitmap(AppUtils.bytesToBitmap(byteArray));

            if (ServiceType.equals("Prepaid-Mobile")) {
                getSupportActionBar().setTitle(R.string.prepaid_mobile);
            } else if (ServiceType.equals("Postpaid-Mobile")) {
                getSupportActionBar().setTitle(R.string.postpaid_mobile);
            }
        }

        tvMobileNumber.setText(MobileNumber);
        // Rupee string, a space and Amount as given; e.g. "199" shows that symbol followed by "
        // 199".
        tvAmount.setText(getResources().getString(R.string.rupee) + " " + Amount);
        // Joins operator and circle with a comma and space, e.g. "A" and "B" show "A, B".
        tvOperatorCircle.setText(Operator + ", " + Circle);

        tvApplyPromocode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The promo screen gets the amount, the operator id and ServiceType exactly as
                // received, and answers as request 1234.
                Intent intent = new Intent(MobileRechargeConfirm.this, SelectPromocode.class);
                intent.putExtra("recharge_amount", Amount);
                intent.putExtra("operator_id", OperatorID);
                intent.putExtra("service_type", ServiceType);
                startActivityForResult(intent, 1234);
            }
        });

        ivRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty id text means submitRecharge sends an encrypted empty promocode_id.
                tvPromocodeID.setText("");
                tvPromocode.setText("");
                tvPromocodeDescription.setText("");
                promocode_layout.setVisibility(View.GONE);
                tvApplyPromocode.setVisibility(View.VISIBLE);
            }
        });

        ViewUtils.setViewsClickable(btnConfirm, btnBack, tvApplyPromocode, ivRemove);
    }

    /**
     * PIN entry is on by default, and only a stored false in "pin_pref" skips EnterPIN. When it is
     * off, the wallet-or-gateway choice opens at once, with checkToken "0".
     */
    public void onConfirmClick(View view) {
        Boolean validate_pin = true;
        SharedPreferences pref = getSharedPreferences("pin_pref", 0);
        // The false fallback never applies, since contains already confirmed the key.
        if (pref.contains("validate_pin"))
            validate_pin = pref.getBoolean("validate_pin", false);

            if (validate_pin) {
                Intent intent = new Intent(this, EnterPIN.class);
                intent.putExtra("isRecharge", true);
                // EnterPIN is told this is a recharge of type "Mobile", whatever ServiceType
                // holds.
                intent.putExtra("ServiceType", "Mobile");
                startActivityForResult(intent, 9874);
            } else {
                // Skipping PIN marks use_wallet_balance "0", while the PIN path sets "1" before
                // the same balance request.
                use_wallet_balance = "0";
                new WalletBalanceRequest(this, this::showWalletDialog, true).execute();
            }
    }

    /**
     * Sends the service type id, number, operator id, circle id, amount, trimmed promo id and
     * checkToken, each through AppUtils.encrypt, to MOBILE_RECHARGE. It then returns RESULT_OK
     * with ResultCode.RESPONSE in the Response extra and finishes, whatever the server replies.
     */
    public final void submitRecharge(String checkToken) {
        HashMap<String, String> map = new HashMap<>();
        map.put("mobile_service_type", AppUtils.encrypt(ServiceTypeID));
        map.put("mobile", AppUtils.encrypt(MobileNumber));
        map.put("mobile_operator", AppUtils.encrypt(OperatorID));
        map.put("circle", AppUtils.encrypt(CircleID));
        map.put("amount", AppUtils.encrypt(Amount));
        // Empty when no promo is applied or after ivRemove.
        map.put("promocode_id", AppUtils.encrypt(tvPromocodeID.getText().toString().trim()));
        map.put("checkToken", AppUtils.encrypt(checkToken));

        ApiRequest apiRequest = new ApiRequest(this, ApiUrls.MOBILE_RECHARGE, map);
        apiRequest.sendRequest();

        // Only the RESULT_OK code (-1) and the Response extra reach the starting activity; the
        // named class does not route the result.
        Intent intent = new Intent(this, MobileActivity.class);
        intent.putExtra("Response", ResultCode.RESPONSE.toString());
        setResult(-1, intent);
        finish();
    }

    /**
     * Forwards the gateway's order id, payment id and signature with the payment_id and
     * recharge_id from onPaymentCreated to RAZORPAY_CONFIRM, then returns and finishes. Without an
     * earlier onPaymentCreated, both ids are sent as encrypted empty strings.
     */
    public final void submitRazorpayPayment(String razorpay_order_id, String razorpay_payment_id, String razorpay_signature) {
            HashMap<String, String> map = new HashMap<>();
            map.put("razorpay_order_id", AppUtils.encrypt(razorpay_order_id));
            map.put("razorpay_payment_id", AppUtils.encrypt(razorpay_payment_id));
            map.put("razorpay_signature", AppUtils.encrypt(razorpay_signature));
            map.put("payment_id", AppUtils.encrypt(payment_id));
            map.put("recharge_id", AppUtils.encrypt(recharge_id));

            ApiRequest apiRequest = new ApiRequest(this, ApiUrls.RAZORPAY_CONFIRM, map);
            apiRequest.sendRequest();

            Intent intent = new Intent(this, MobileActivity.class);
            intent.putExtra("Response", ResultCode.RESPONSE.toString());
            setResult(-1, intent);
            finish();
    }

    public void onBackClick(View view) {
        onBackPressed();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, including returns from EnterPIN and the promo screen; it only
        // warns and blocks nothing.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            Snackbar.make(linearLayout, R.string.no_internet, Snackbar.LENGTH_LONG).show();
        }
    }

    @Override
    public void onPaymentSuccess(String s, PaymentData paymentData) {
        // Any exception while reading or forwarding the result is just printed, leaving the
        // activity open.
        try {
            String razorpay_payment_id = paymentData.getPaymentId();
            String razorpay_signature = paymentData.getSignature();
            String razorpay_order_id = paymentData.getOrderId();

            submitRazorpayPayment(razorpay_order_id, razorpay_payment_id, razorpay_signature);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPaymentError(int i, String s, PaymentData paymentData) {
        // Codes 2, 3, 0 and 6 append network, invalid options, cancelled and TLS messages. Other
        // codes get only the error prefix and colon.
        String msg = getResources().getString(R.string.error) + ": ";
        if (i == 2) {
            msg = new StringBuilder(msg).append(getResources().getString(R.string.network_error)).toString();
        } else if (i == 3) {
            msg = new StringBuilder(msg).append(getResources().getString(R.string.invalid_options)).toString();
        } else if (i == 0) {
            msg = new StringBuilder(msg).append(getResources().getString(R.string.payment_cancelled)).toString();
        } else if (i == 6) {
            msg = new StringBuilder(msg).append(getResources().getString(R.string.tls_error)).toString();
        }
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Goes back first, then returns the default navigate-up result.
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    @Override
    public void onPaymentCreated(String orderId, String paymentId, String rechargeId) {
        // Saved for submitRazorpayPayment, so this must run before onPaymentSuccess.
        payment_id = paymentId;
        recharge_id = rechargeId;

        // Passes this activity twice, phonePeOrderID ("0"), the order id and the label "Mobile
        // Recharge". The checkout outcome returns via onPaymentSuccess or onPaymentError, which
        // this activity implements.
        new RazorpayPaymentLauncher(this, this, phonePeOrderID, orderId, "Mobile Recharge").fetchKey();
    }
}
