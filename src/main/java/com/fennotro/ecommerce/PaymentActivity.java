/*
 * Runs the checkout payment screen, which turns a cart and billing address passed in the launching
 * Intent into a place-order request paid by wallet, cash on delivery or Razorpay. onCreate reads
 * the extras and starts two background requests: one loads the wallet balance and one asks whether
 * the online gateway is enabled. The order button either places the order at once or, for online
 * payment, creates a gateway order first. That path continues through onPaymentCreated, the
 * Razorpay checkout and onPaymentSuccess before placeOrder runs. The paymentId and walletBalance
 * fields carry state between these asynchronous callbacks, and onResponse handles the server's
 * verdict on the placed order.
 */
package com.fennotro.ecommerce;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import io.github.florent37.shapeofview.shapes.RoundRectView;
import com.fennotro.instant_pe_india.R;
import com.razorpay.Checkout;
import com.razorpay.PaymentData;
import com.razorpay.PaymentResultWithDataListener;

import app.network.util.NetworkUtils;
import app.api.AppUtils;
import app.api.ApiUrls;
import app.api.ProgressRequest;
import app.api.ResponseListener;
import app.api.ResultCode;
import app.core.api.WalletBalanceListener;
import app.core.api.WalletBalanceRequest;
import app.ecommerce.remote.Address;
import app.ecommerce.remote.CartItem;
import app.core.ecommerce.remote.OrderType;
import app.core.ecommerce.remote.PaymentType;
import app.payment.gateway.PaymentGatewayStatusCallback;
import app.payment.gateway.PaymentGatewayStatusHandler;
import app.payment.gateway.PaymentOrderCallback;
import app.payment.gateway.PaymentRequestResponseHandler;
import app.payment.gateway.RazorpayPaymentLauncher;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaymentActivity extends AppCompatActivity implements PaymentOrderCallback, PaymentResultWithDataListener, WalletBalanceListener, ResponseListener, PaymentGatewayStatusCallback {

    /**
     * Filled from the "CartList" extra. It stays empty if any of the four expected extras is
     * missing, and an empty list yields an order with no detail rows and zero product totals.
     */
    public ArrayList<CartItem> cartList = new ArrayList<>();
    public RadioButton walletRadio, onlineRadio, codRadio;
    public TextView totalAmountView;
    public RoundRectView orderNowView;
    public Address billingAddress;
    /**
     * Amounts are kept as strings and parsed to BigDecimal only when used, and each parse falls
     * back to zero on failure. walletBalance stays "0" until onWalletBalanceLoaded runs. paymentId
     * holds the gateway payment id between onPaymentCreated and placeOrder.
     */
    public String orderTotal = "0", deliveryCharges = "0", walletBalance = "0", paymentId = "";

    /**
     * Builds the place-order request: encrypted header fields, plus a JSON array with one row per
     * cart item carrying its discount and tax split. It reads billingAddress fields directly, so
     * the "Address" extra must have been supplied. The result arrives in onResponse.
     */
    public final void placeOrder(String orderType, String paymentType, String razorPayPaymentDetails){
        HashMap<String, String> map = new HashMap<>();
        map.put("order_type", AppUtils.encrypt(orderType));
        map.put("payment_type", AppUtils.encrypt(paymentType));
        map.put("total_amount", AppUtils.encrypt(orderTotal));
        map.put("delivery_charges", AppUtils.encrypt(deliveryCharges));
        map.put("razorpay_payment_details", AppUtils.encrypt(razorPayPaymentDetails));
        map.put("name", AppUtils.encrypt(billingAddress.name));
        map.put("mobile_number", AppUtils.encrypt(billingAddress.mobileNumber));
        map.put("address", AppUtils.encrypt(billingAddress.addressLine));
        map.put("city", AppUtils.encrypt(billingAddress.city));
        map.put("district", AppUtils.encrypt(billingAddress.district));
        map.put("state", AppUtils.encrypt(billingAddress.state));
        map.put("pincode", AppUtils.encrypt(billingAddress.pincode));
        // Empty for wallet and cash orders because the click handler clears it first. For online
        // orders it holds the id stored by onPaymentCreated.
        map.put("payment_id", AppUtils.encrypt(paymentId));

        JSONArray orderDetailsList = new JSONArray();

        BigDecimal totalProductAmount = BigDecimal.ZERO;
        BigDecimal totalDiscount = BigDecimal.ZERO;
        try {
            for (int i = 0; i < cartList.size(); i++ ) {
                CartItem cartItem = cartList.get(i);

                BigDecimal unitPrice;
                BigDecimal discount;
                BigDecimal qty;
                BigDecimal igstPercent;
                BigDecimal cgstPercent;
                BigDecimal sgstPercent;

                // Malformed or null numeric strings on a cart item count as zero rather than
                // aborting the order, so a bad quantity produces a zero-amount row.
                try {
                    unitPrice = new BigDecimal(cartItem.unitPrice);
                } catch (Exception e) {
                    unitPrice = BigDecimal.ZERO;
                }

                try {
                    discount = new BigDecimal(cartItem.discount);
                } catch (Exception e) {
                    discount = BigDecimal.ZERO;
                }

                try {
                    qty = new BigDecimal(cartItem.quantity);
                } catch (Exception e) {
                    qty = BigDecimal.ZERO;
                }

                JSONObject orderDetails = new JSONObject();
                // The raw cart strings are sent here unchanged. Only the derived amounts below use
                // the parsed values.
                orderDetails.put("product_details_id", cartItem.productDetailsID);
                orderDetails.put("quantity", cartItem.quantity);
                orderDetails.put("unit_price", cartItem.unitPrice);
                orderDetails.put("discount_rate", cartItem.discount);

                BigDecimal totalAmount = unitPrice.multiply(qty);
                // A positive discount is a percentage of the unit price, and the discounted unit
                // price is rounded to whole rupees before multiplying by quantity. Example: unit
                // 199, discount 10, qty 3 gives a gross of 597. The discounted unit is 199 - 19.9
                // = 179.1, rounded to 179, so the discounted total is 537 and netDiscount is 60.
                if (discount.compareTo(BigDecimal.ZERO) == 1) {
                    BigDecimal discountAmount = discount.multiply(unitPrice).divide(new BigDecimal(100));
                    unitPrice = unitPrice.subtract(discountAmount).setScale(0, RoundingMode.HALF_UP);
                }
                BigDecimal totalAfterApplyingDiscount = unitPrice.multiply(qty);

                // Because the rounding is applied per unit, netDiscount reflects the rounded price
                // and not exactly rate times gross.
                BigDecimal netDiscount = totalAmount.subtract(totalAfterApplyingDiscount);

                // Running totals across all items. They become total_product_amount and
                // total_discount in the request.
                totalDiscount = totalDiscount.add(netDiscount);
                totalProductAmount = totalProductAmount.add(totalAfterApplyingDiscount);

                // Only the rates for the chosen regime are copied from the item. The others stay
                // "0", and their amounts stay zero.
                String cgstRate = "0", sgstRate = "0", igstRate = "0";
                BigDecimal igstAmount = BigDecimal.ZERO, cgstAmount = BigDecimal.ZERO, sgstAmount = BigDecimal.ZERO;

                // Within Maharashtra the tax is split into CGST and SGST, elsewhere IGST applies
                if(billingAddress.state.equalsIgnoreCase("Maharashtra")) {
                    cgstRate = cartItem.cgstRate;
                    sgstRate = cartItem.sgstRate;

                    try {
                        cgstPercent = new BigDecimal(cartItem.cgstRate);
                    } catch (Exception e) {
                        cgstPercent = BigDecimal.ZERO;
                    }

                    try {
                        sgstPercent = new BigDecimal(cartItem.sgstRate);
                    } catch (Exception e) {
                        sgstPercent = BigDecimal.ZERO;
                    }

                    // Prices are treated as tax-inclusive, so the pre-tax base is backed out as
                    // total * 100 / (100 + cgst + sgst), rounded to 2 places. Example: 537 with 9%
                    // and 9% gives 53700 / 118 = 455.08. CGST is then 9 * 455.08 / 100 = 40.9572,
                    // rounded to 40.96, and SGST is the same.
                    BigDecimal basicAmount = totalAfterApplyingDiscount.multiply(new BigDecimal(100)).divide(new BigDecimal(100).add(cgstPercent).add(sgstPercent), 2, RoundingMode.HALF_UP).setScale(2, RoundingMode.HALF_UP);

                    // Tax is computed on the base, not on the inclusive price. A zero or
                    // unparseable rate leaves the amount at zero.
                    if (cgstPercent.compareTo(BigDecimal.ZERO) == 1) {
                        cgstAmount = cgstPercent.multiply(basicAmount).divide(new BigDecimal(100)).setScale(2, RoundingMode.HALF_UP);
                    }

                    if (sgstPercent.compareTo(BigDecimal.ZERO) == 1) {
                        sgstAmount = sgstPercent.multiply(basicAmount).divide(new BigDecimal(100)).setScale(2, RoundingMode.HALF_UP);
                    }
                } else {
                    igstRate = cartItem.igstRate;

                    try {
                        igstPercent = new BigDecimal(cartItem.igstRate);
                    } catch (Exception e) {
                        igstPercent = BigDecimal.ZERO;
                    }

                    // Same back-out with a single rate. Example: 537 at 18% gives a base of 455.08
                    // and IGST of 81.9144, rounded to 81.91.
                    BigDecimal basicAmount = totalAfterApplyingDiscount.multiply(new BigDecimal(100)).divide(new BigDecimal(100).add(igstPercent), 2, RoundingMode.HALF_UP).setScale(2, RoundingMode.HALF_UP);

                    if (igstPercent.compareTo(BigDecimal.ZERO) == 1) {
                        igstAmount = igstPercent.multiply(basicAmount).divide(new BigDecimal(100)).setScale(2, RoundingMode.HALF_UP);
                    }
                }

                // stripTrailingZeros combined with toPlainString sends 60 as "60" without exponent
                // notation. The tax amounts keep their two-decimal scale.
                orderDetails.put("discount_amount", netDiscount.stripTrailingZeros().toPlainString());
                orderDetails.put("cgst_rate", cgstRate);
                orderDetails.put("sgst_rate", sgstRate);
                orderDetails.put("igst_rate", igstRate);
                orderDetails.put("igst_amount", igstAmount.toPlainString());
                orderDetails.put("cgst_amount", cgstAmount.toPlainString());
                orderDetails.put("sgst_amount", sgstAmount.toPlainString());
                orderDetails.put("total_amount", totalAfterApplyingDiscount.toPlainString());

                orderDetailsList.put(orderDetails);
            }
        } catch (Exception e){
            e.printStackTrace();
        }

        map.put("total_product_amount", AppUtils.encrypt(totalProductAmount.toPlainString()));
        map.put("total_discount", AppUtils.encrypt(totalDiscount.toPlainString()));
        map.put("order_details_list", AppUtils.encrypt(orderDetailsList.toString()));

        // This activity is passed as the ResponseListener, so the server's result code comes back
        // through onResponse.
        ProgressRequest request = new ProgressRequest(PaymentActivity.this, ApiUrls.PLACE_ORDER, map, PaymentActivity.this, true);
        request.execute();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);

        getSupportActionBar().setTitle(R.string.payment);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        walletRadio = findViewById(R.id.rbWallet);
        onlineRadio = findViewById(R.id.rbOnline);
        codRadio = findViewById(R.id.rbCOD);
        totalAmountView = findViewById(R.id.tvTotalAmount);
        orderNowView = findViewById(R.id.orderNowView);

        // Hidden until the gateway status reply says Razorpay is enabled (see onPaymentStatus).
        onlineRadio.setVisibility(View.GONE);

        Intent i = getIntent();
        // All four extras must be present for any of them to be read. Otherwise the field defaults
        // stay in place and the total view is not updated.
        if (i.hasExtra("CartList") && i.hasExtra("DeliveryCharges") && i.hasExtra("OrderTotal") && i.hasExtra("Address")) {
            cartList = (ArrayList<CartItem>) i.getSerializableExtra("CartList");
            deliveryCharges = i.getStringExtra("DeliveryCharges");
            orderTotal = i.getStringExtra("OrderTotal");
            billingAddress = (Address) i.getSerializableExtra("Address");

            totalAmountView.setText(orderTotal);
        }

        orderNowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String orderType = "", paymentType = "";
                // Each option returns early or sets orderType and paymentType. With no option
                // checked, the click does nothing.
                if(walletRadio.isChecked()) {
                    BigDecimal walletBalanceValue, payableAmount;

                    try {
                        walletBalanceValue = new BigDecimal(walletBalance);
                    } catch (Exception e) {
                        walletBalanceValue = BigDecimal.ZERO;
                    }

                    try {
                        payableAmount = new BigDecimal(orderTotal);
                    } catch (Exception e) {
                        payableAmount = BigDecimal.ZERO;
                    }

                    // A compareTo result of -1 means the balance is below the total. Example:
                    // balance "150" and total "200" shows the low-balance toast and places
                    // nothing. If the balance has not loaded yet, it is still "0", so any positive
                    // total is refused here.
                    if(walletBalanceValue.compareTo(payableAmount) == -1) {
                        Toast.makeText(PaymentActivity.this, getResources().getString(R.string.your_wallet_balance_is_low), Toast.LENGTH_LONG).show();
                        return;
                    }
                    orderType = OrderType.STANDARD.toString();
                    paymentType = PaymentType.WALLET.toString();
                } else if (onlineRadio.isChecked()) {
                    // Online payment does not place the order here. It asks the server to create a
                    // payment order for the total, and the reply arrives in onPaymentCreated.
                    HashMap<String, String> map = new HashMap<>();
                    map.put("amount", AppUtils.encrypt(orderTotal));
                    PaymentRequestResponseHandler handler = new PaymentRequestResponseHandler(PaymentActivity.this, ApiUrls.CREATE_PAYMENT_ORDER, map, PaymentActivity.this, true);
                    handler.sendRequest();
                    return;
                } else if (codRadio.isChecked()){
                    orderType = OrderType.CASH_ON_DELIVERY.toString();
                    paymentType = PaymentType.CASH_ON_DELIVERY.toString();
                } else {
                    return;
                }
                // Cleared so that a payment id left from an earlier online attempt is not sent
                // with a wallet or cash order.
                paymentId = "";
                placeOrder(orderType, paymentType, "");
            }
        });

        // The balance arrives in onWalletBalanceLoaded, which updates both the wallet label and
        // the value used by the wallet check.
        new WalletBalanceRequest(PaymentActivity.this, PaymentActivity.this, true).execute();

        HashMap<String, String> statusMap = new HashMap<>();
        PaymentGatewayStatusHandler handler = new PaymentGatewayStatusHandler(PaymentActivity.this, ApiUrls.PAYMENT_GATEWAY_STATUS, statusMap, PaymentActivity.this, true);
        // The request's response goes to the status handler, which was given this activity as its
        // PaymentGatewayStatusCallback.
        new ProgressRequest(PaymentActivity.this, ApiUrls.PAYMENT_GATEWAY_STATUS, statusMap, handler, true).execute();
    }

    @Override
    public void onPaymentStatus(Boolean isPhonePeEnable, Boolean isPhonePeActive, Boolean isRazorPayEnable, Boolean isRazorPayActive, Boolean isCashFreeEnable, Boolean isCashFreeActive, String onlineGSTPercentage, String paytmMerchantID, String paytmGSTPercentage, String razorpayGSTPercentage) {
        // Only the Razorpay enable flag is used. The other gateway flags and the GST percentages
        // are ignored on this screen.
        onlineRadio.setVisibility(isRazorPayEnable ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onResponse(String result, boolean isError) {
        // Errors and unrecognised result codes are ignored without feedback. Only ORDER_PLACED
        // closes the screen.
        if(!isError) {
            if(result.equals(ResultCode.ORDER_PLACED.toString())) {
                // RESULT_OK tells the calling screen that the order went through before this
                // activity finishes.
                setResult(RESULT_OK, new Intent(PaymentActivity.this, BillingInformation.class));
                finish();
            } else if (result.equals(ResultCode.FAILED_TO_PLACE_ORDER.toString())) {
                Toast.makeText(PaymentActivity.this, getResources().getString(R.string.failed_to_place_order), Toast.LENGTH_LONG).show();
            } else if (result.equals(ResultCode.INSUFFICIENT_WALLET_BALANCE.toString())) {
                Toast.makeText(PaymentActivity.this, getResources().getString(R.string.insufficient_balance_in_wallet), Toast.LENGTH_LONG).show();
            } else if (result.equals(ResultCode.RAZORPAY_DETAILS_EMPTY.toString())) {
                Toast.makeText(PaymentActivity.this, getResources().getString(R.string.razorpay_api_details_empty), Toast.LENGTH_LONG).show();
            } else if (result.equals(ResultCode.PAYMENT_VERIFICATION_FAILED.toString())) {
                Toast.makeText(PaymentActivity.this, getResources().getString(R.string.payment_verification_failed), Toast.LENGTH_LONG).show();
            } else if (result.equals(ResultCode.PAYMENT_MODE_NOT_FOUND.toString())) {
                Toast.makeText(PaymentActivity.this, getResources().getString(R.string.payment_mode_not_found), Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onWalletBalanceLoaded(String balanceAmount) {
        walletBalance = balanceAmount;
        // Label example: a balance of "250.00" reads as the wallet string, then " (", the rupee
        // string, "250.00" and ")".
        walletRadio.setText(getResources().getString(R.string.wallet) + " (" + getResources().getString(R.string.rupee) + balanceAmount + ")");
    }

    @Override
    public void onPaymentError(int i, String s, PaymentData paymentData) {
        String errorMessage = getResources().getString(R.string.error) + ": ";
        // Maps Razorpay's Checkout error codes to messages. Any other code shows only the "Error:
        // " prefix.
        if (i == Checkout.NETWORK_ERROR) {
            errorMessage += getResources().getString(R.string.network_error);
        } else if (i == Checkout.INVALID_OPTIONS) {
            errorMessage += getResources().getString(R.string.invalid_options);
        } else if (i == Checkout.PAYMENT_CANCELED) {
            errorMessage += getResources().getString(R.string.payment_cancelled);
        } else if (i == Checkout.TLS_ERROR) {
            errorMessage += getResources().getString(R.string.tls_error);
        }
        Toast.makeText(PaymentActivity.this, errorMessage, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onPaymentSuccess(String s, PaymentData paymentData) {
        // The three Razorpay values are forwarded as a JSON string so the server can verify the
        // payment. A verification failure comes back as PAYMENT_VERIFICATION_FAILED in onResponse.
        try {
            String paymentOrderId = paymentData.getOrderId();
            String razorPayPaymentId = paymentData.getPaymentId();
            String razorPaySignature = paymentData.getSignature();

            JSONObject obj = new JSONObject();
            obj.put("razorpay_order_id", paymentOrderId);
            obj.put("razorpay_payment_id", razorPayPaymentId);
            obj.put("razorpay_signature", razorPaySignature);

            placeOrder(OrderType.STANDARD.toString(), PaymentType.ONLINE.toString(), obj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // This is a warning only and does not block the screen. Requests started while offline
        // fail through their own handlers.
        if(!NetworkUtils.isConnected(PaymentActivity.this)) {
            Toast.makeText(PaymentActivity.this, R.string.no_internet, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    @Override
    public void onPaymentCreated(String orderId, String paymentId, String provider) {
        this.paymentId = paymentId;
        BigDecimal amount;
        try {
            amount = new BigDecimal(orderTotal);
        } catch (Exception e) {
            amount = BigDecimal.ZERO;
        }
        // Amount in the smallest currency unit
        String razorPayAmount = amount.multiply(new BigDecimal(100)).stripTrailingZeros().toPlainString();
        // Razorpay's result comes back to this activity through onPaymentSuccess or
        // onPaymentError, because it implements PaymentResultWithDataListener.
        new RazorpayPaymentLauncher(this, PaymentActivity.this, razorPayAmount, orderId, "Add to Wallet").fetchKey();
    }
}
