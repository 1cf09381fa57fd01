// Stand-in for the Razorpay Checkout SDK's result listener (com.razorpay:checkout, a billing
// service not served here). The activity that opens Checkout implements it and hears the result.
package com.razorpay;

public interface PaymentResultWithDataListener {
    void onPaymentSuccess(String razorpayPaymentId, PaymentData paymentData);

    void onPaymentError(int code, String response, PaymentData paymentData);
}
