package com.razorpay;

/** Test-side switch of the Razorpay stand-in: only test code may make it answer paid. */
public final class PaidCheckout {

    private PaidCheckout() {
    }

    public static void answerPaid(boolean paid) {
        Checkout.answerPaid = paid;
    }
}
