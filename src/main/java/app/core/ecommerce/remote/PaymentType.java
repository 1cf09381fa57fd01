package app.core.ecommerce.remote;

/**
 * Sent by name as the order's "payment_type".
 */
public enum PaymentType {
    WALLET, CASH_ON_DELIVERY, ONLINE
}
