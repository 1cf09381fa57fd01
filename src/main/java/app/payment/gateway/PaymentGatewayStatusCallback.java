/*
 * Receives each payment option's on/off state and its message, as parsed from the status reply by
 * PaymentGatewayStatusHandler.
 */
package app.payment.gateway;

public interface PaymentGatewayStatusCallback {
    void onPaymentStatus(Boolean upi, Boolean upi_apps, Boolean pgw_status, Boolean icici_bank,
                         Boolean collect_and_pay, Boolean qrPayment, String upi_msg, String upi_apps_msg, String pgw_status_msg,
                         String icici_bank_msg);
}
