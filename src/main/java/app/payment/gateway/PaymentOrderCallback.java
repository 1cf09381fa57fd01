package app.payment.gateway;

/**
 * Receives the created order. rechargeId is empty when the server sends none.
 */
public interface PaymentOrderCallback {
    void onPaymentCreated(String orderId, String paymentId, String rechargeId);
}
