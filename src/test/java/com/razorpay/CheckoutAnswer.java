package com.razorpay;

/** Test code's switch of the Razorpay stand-in: whether checkout answers paid. */
public final class CheckoutAnswer {
    private CheckoutAnswer() {
    }

    public static void paid(boolean paid) {
        Checkout.answerPaid = paid;
    }
}
