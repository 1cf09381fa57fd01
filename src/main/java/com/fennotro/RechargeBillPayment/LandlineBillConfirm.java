/*
 * Shows a landline bill taken from the launching intent, lets the member attach or remove a promo
 * code, and pays either through the landline recharge API or through the Razorpay gateway. Confirm
 * goes through EnterPIN unless PIN checking is off. After that, a wallet balance request feeds
 * showWalletDialog, and the dialog's two rows are handled by the listener classes it attaches. A
 * RESULT_OK for request 999 ends in submitRecharge, while the gateway path runs onPaymentCreated,
 * then the Razorpay launcher, then onPaymentSuccess into submitRazorpayPayment. The chosen promo
 * id lives only as tvPromocodeID's text, and payment_id and recharge_id carry the gateway ids from
 * one callback to the next.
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
import app.profile.billing.AddMoneyClickListener;
import app.profile.billing.ProceedPaymentClickListener;
import app.api.ViewUtils;
import app.api.AppUtils;
import app.api.WalletCallback;
import app.core.api.WalletBalanceRequest;
import app.api.ApiRequest;
import app.api.ApiUrls;
import app.api.ResultCode;
import app.payment.gateway.PaymentOrderCallback;
import app.payment.gateway.RazorpayPaymentLauncher;

import java.math.BigDecimal;
import java.util.HashMap;

/**
 * One activity serves as the balance callback, the gateway order callback and the Razorpay result
 * listener, so all three flows report back here and share the same fields.
 */
public class LandlineBillConfirm extends AppCompatActivity implements WalletCallback, PaymentOrderCallback, PaymentResultWithDataListener {

    public LinearLayout linearLayout, linear, promocode_layout;
    public TextView tvOperator, tvSTDCode, tvLandlineNumber, tvAmount, tvAccountNumber, tvApplyPromocode, tvPromocodeID, tvPromocode, tvPromocodeDescription;
    public Button btnConfirm, btnBack;
    public ImageView ivOperator, ivRemove;

    /**
     * Copied from intent extras in onCreate only when all seven expected extras are present;
     * otherwise every one of these stays null.
     */
    public String Operator, STDCode, LandlineNumber, Amount, AccountNumber, OperatorID;

    /**
     * use_wallet_balance becomes "1" on the PIN and 999 paths and "0" when PIN entry is skipped.
     * payment_id and recharge_id stay empty until onPaymentCreated stores them. This class never
     * reassigns phonePeOrderID, so it reaches the launcher as "0".
     */
    public String use_wallet_balance = "1", payment_id = "", recharge_id = "", phonePeOrderID = "0";

    @Override
    public void showWalletDialog(String walletBalance) {
        // Runs with the balance text once WalletBalanceRequest finishes, and builds a dialog from
        // payment_menu that shows that balance next to a wallet row and a payment row.
        AlertDialog.Builder builder = new AlertDialog.Builder(LandlineBillConfirm.this);
        View view = LayoutInflater.from(LandlineBillConfirm.this).inflate(R.layout.payment_menu, null);
        RelativeLayout rlWallet = view.findViewById(R.id.rlWallet);
        RelativeLayout rlPayment = view.findViewById(R.id.rlPayment);
        TextView tvWallet = view.findViewById(R.id.tvWallet);
        TextView tvWalletBalance = view.findViewById(R.id.tvWalletBalance);
        // app_name_wallet is a format string, and its placeholder is filled with app_name.
        tvWallet.setText(String.format(getResources().getString(R.string.app_name_wallet), getResources().getString(R.string.app_name)));
        tvWalletBalance.setText(walletBalance);
        builder.setView(view);
        AlertDialog dialog = builder.create();
        dialog.show();
        // The listeners are attached after show. Each gets this activity and the open dialog, and
        // the wallet one also gets the balance TextView.
        rlWallet.setOnClickListener(new AddMoneyClickListener(LandlineBillConfirm.this, dialog, tvWalletBalance));
        rlPayment.setOnClickListener(new ProceedPaymentClickListener(LandlineBillConfirm.this, dialog));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request 9874 is the EnterPIN launch from onConfirmClick, and -1 is RESULT_OK. A missing
        // Status extra reads as false, so the balance request starts only on an explicit true.
        if ((requestCode == 9874) && (resultCode == -1) && (data != null)) {
            Boolean status = data.getBooleanExtra("Status", false);
            if (status) {
                use_wallet_balance = "1";
                // The member then chooses wallet or gateway in showWalletDialog.
                new WalletBalanceRequest(this, this::showWalletDialog, true).execute();
            }
        } else if ((requestCode == 1234) && (resultCode == -1) && (data != null)) {
            // Request 1234 is the SelectPromocode launch. The returned id, code and description
            // fill the promo box, and the id text is what submitRecharge later sends.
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
        setContentView(R.layout.activity_landline_bill_confirm);

        getSupportActionBar().setTitle(R.string.landline);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        linearLayout = findViewById(R.id.linearLayout);
        tvOperator = findViewById(R.id.tvOperator);
        tvSTDCode = findViewById(R.id.tvSTDCode);
        tvLandlineNumber = findViewById(R.id.tvLandlineNumber);
        tvAmount = findViewById(R.id.tvAmount);
        btnConfirm = findViewById(R.id.btnConfirm);
        linear = findViewById(R.id.linear);
        tvAccountNumber = findViewById(R.id.tvAccountNumber);
        ivOperator = findViewById(R.id.ivOperator);
        btnBack = findViewById(R.id.btnBack);
        tvApplyPromocode = findViewById(R.id.tvApplyPromocode);
        promocode_layout = findViewById(R.id.promocode_layout);
        tvPromocodeID = findViewById(R.id.tvPromocodeID);
        tvPromocode = findViewById(R.id.tvPromocode);
        ivRemove = findViewById(R.id.ivRemove);
        tvPromocodeDescription = findViewById(R.id.tvPromocodeDescription);

        // Underlines the apply link; the promo box stays hidden until a code comes back as request
        // 1234.
        tvApplyPromocode.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        promocode_layout.setVisibility(View.GONE);

        Intent intent = getIntent();
        // All seven extras must exist for any to be copied. The image extra is read separately
        // below, even when this check fails.
        if (intent.hasExtra("Operator") && intent.hasExtra("STDCode") && intent.hasExtra("LandlineNumber") && intent.hasExtra("Amount") && intent.hasExtra("AccountNumber") && intent.hasExtra("OperatorID") && intent.hasExtra("OperatorImage")) {
            Operator = intent.getStringExtra("Operator");
            STDCode = intent.getStringExtra("STDCode");
            LandlineNumber = intent.getStringExtra("LandlineNumber");
            Amount = intent.getStringExtra("Amount");
            AccountNumber = intent.getStringExtra("AccountNumber");
            OperatorID = intent.getStringExtra("OperatorID");
        }

        tvLandlineNumber.setText(LandlineNumber);
        // Shows the rupee string, a space, then Amount as received; e.g. Amount "450" shows that
        // symbol followed by " 450".
        tvAmount.setText(getResources().getString(R.string.rupee) + " " + Amount);
        tvOperator.setText(Operator);
        tvSTDCode.setText(STDCode);
        tvAccountNumber.setText(AccountNumber);
        // An empty account number hides its row, and submitRecharge still sends it as an encrypted
        // empty string.
        if (AccountNumber.equals("")) {
            linear.setVisibility(View.GONE);
        }

        byte[] byteArray = intent.getByteArrayExtra("OperatorImage");
        ivOperator.setImageBitmap(AppUtils.bytesToBitmap(byteArray));

        tvApplyPromocode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The promo screen receives the recharge amount, the operator id and the fixed
                // service type "Landline"; its answer arrives as request 1234.
                Intent intent = new Intent(LandlineBillConfirm.this, SelectPromocode.class);
                intent.putExtra("recharge_amount", Amount);
                intent.putExtra("operator_id", OperatorID);
                intent.putExtra("service_type", "Landline");
                startActivityForResult(intent, 1234);
            }
        });

        ivRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the id text is what removes the promo, so submitRecharge then sends an
                // encrypted empty promocode_id.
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
        // The false fallback in getBoolean is never reached, because contains has already
        // confirmed the key is stored.
        if (pref.contains("validate_pin"))
            validate_pin = pref.getBoolean("validate_pin", false);

            if (validate_pin) {
                Intent intent = new Intent(this, EnterPIN.class);
                intent.putExtra("isRecharge", true);
                intent.putExtra("ServiceType", "Landline");
                startActivityForResult(intent, 9874);
            } else {
                // Skipping PIN marks use_wallet_balance "0", whereas a passed PIN sets "1" in
                // onActivityResult before the same balance request.
                use_wallet_balance = "0";
                new WalletBalanceRequest(this, this::showWalletDialog, true).execute();
            }
    }

    /**
     * Builds the landline request from the intent fields and the current promo id, runs each value
     * through AppUtils.encrypt, and sends it to LANDLINE_RECHARGE. It then returns RESULT_OK with
     * ResultCode.RESPONSE as the Response extra and finishes, so what it returns never depends on
     * the server's reply.
     */
    public final void submitRecharge(String checkToken) {
        BigDecimal std_code;

        try {
            // Parsing through BigDecimal sends only the numeric value of the STD code; anything
            // that fails to parse, null included, falls back to zero.
            std_code = new BigDecimal(STDCode);
        } catch (Exception e) {
            std_code = BigDecimal.ZERO;
        }

        HashMap<String, String> map = new HashMap<>();
        // stripTrailingZeros with toPlainString prints integer digits in full. For example, "080"
        // parses to 80, strips to 8E+1 and prints as "80", so a leading zero is dropped; a failed
        // parse sends "0".
        map.put("landline_std_code", AppUtils.encrypt(std_code.stripTrailingZeros().toPlainString()));
        map.put("landline_number", AppUtils.encrypt(LandlineNumber));
        map.put("landline_operator", AppUtils.encrypt(OperatorID));
        map.put("landline_amount", AppUtils.encrypt(Amount));
        if (AccountNumber.equals("")) {
            map.put("account_number", AppUtils.encrypt(""));
        } else {
            map.put("account_number", AppUtils.encrypt(AccountNumber));
        }
        // Trimmed text of the promo id view, which is empty when no code was applied or after
        // ivRemove.
        map.put("promocode_id", AppUtils.encrypt(tvPromocodeID.getText().toString().trim()));
        // checkToken comes from the caller, and onActivityResult passes "1".
        map.put("checkToken", AppUtils.encrypt(checkToken));

        ApiRequest apiRequest = new ApiRequest(this, ApiUrls.LANDLINE_RECHARGE, map);
        apiRequest.sendRequest();

        // Only the RESULT_OK code (-1) and the Response extra reach the activity that started this
        // one; the class named on the intent does not route the result anywhere.
        Intent intent = new Intent(this, Landline.class);
        intent.putExtra("Response", ResultCode.RESPONSE.toString());
        setResult(-1, intent);
        finish();
    }

    /**
     * Sends the gateway's order id, payment id and signature, plus the payment_id and recharge_id
     * saved by onPaymentCreated, to RAZORPAY_CONFIRM, then returns and finishes like
     * submitRecharge. If onPaymentCreated never ran, both saved ids go out as encrypted empty
     * strings.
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

        Intent intent = new Intent(this, Landline.class);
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

        // Checked on every resume, including the return from EnterPIN or the promo screen; it only
        // shows a snackbar on linearLayout and blocks nothing.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            Snackbar.make(linearLayout, R.string.no_internet, Snackbar.LENGTH_LONG).show();
        }
    }

    @Override
    public void onPaymentSuccess(String s, PaymentData paymentData) {
        // Pulls the three values from the gateway result and forwards them. Any exception is only
        // printed, and the activity then stays open.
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
        // Codes 2, 3, 0 and 6 append the network, invalid options, cancelled and TLS messages. Any
        // other code shows only the error prefix and colon, and s and paymentData are not read.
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
        // Goes back first, then returns whatever the default navigate-up gives.
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    @Override
    public void onPaymentCreated(String orderId, String paymentId, String rechargeId) {
        // Kept so submitRazorpayPayment can send them after the gateway succeeds, so this callback
        // has to come before onPaymentSuccess.
        payment_id = paymentId;
        recharge_id = rechargeId;

        // The launcher gets this activity twice, phonePeOrderID (still "0"), the gateway order id
        // and a fixed label, and fetchKey starts it. Because this activity implements
        // PaymentResultWithDataListener, the checkout outcome comes back through onPaymentSuccess
        // or onPaymentError.
        new RazorpayPaymentLauncher(this, this, phonePeOrderID, orderId, "Landline Bill Payment").fetchKey();
    }
}
