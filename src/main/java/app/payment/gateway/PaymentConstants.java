/*
 * Integer flag values: 2 marks the active state and 1 marks the inactive state.
 */
package app.payment.gateway;

public class PaymentConstants {
    public static final Integer ACTIVE_FLAG = 2;
    public static final Integer INACTIVE_FLAG = 1;
}
