/*
 * Pays a mobile recharge through the payment gateway from the confirm screen's choice between
 * wallet and gateway. The gateway answer is set through CheckoutAnswer: unpaid first, which gives
 * an error toast and no ledger entry, then paid, which records an online payment and the recharge.
 * The After method sets the answer back to unpaid once each test is over.
 */
package com.fennotro.recharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.fennotro.AppDriver;
import com.fennotro.AppTest;
import com.fennotro.RechargeBillPayment.MobileActivity;
import com.fennotro.RechargeBillPayment.MobileRechargeConfirm;
import com.fennotro.instant_pe_india.R;
import com.razorpay.CheckoutAnswer;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;

import app.api.ItemType;
import server.Txn;

/** Paying a recharge by gateway from the confirm screen's wallet-or-gateway choice. */
public class GatewayTest extends AppTest {

    @After
    public void unpaid() {
        CheckoutAnswer.paid(false);
    }

    @Test
    public void anUnpaidCheckoutShowsTheErrorAndAPaidOneMakesTheRecharge() {
        MobileActivity mobile = MobileRechargeTest.prepaid(home());
        MobileRechargeConfirm confirm = MobileRechargeTest.confirm(mobile, "199");
        Dialog choice = MobileRechargeTest.choice();
        choice.findViewById(R.id.rlPayment).performClick();
        // The toast text is the error label and the cancelled message joined by ": ".
        AppDriver.await(() -> (confirm.getString(R.string.error) + ": " + confirm.getString(R.string.payment_cancelled)).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(server.txns(MOBILE).isEmpty());

        CheckoutAnswer.paid(true);
        // The choice dialog is shown again so its gateway row can be tapped a second time.
        choice.show();
        choice.findViewById(R.id.rlPayment).performClick();
        AppDriver.await(() -> server.txns(MOBILE).size() == 2);
        // Entries come newest first, so the online payment was recorded before the recharge it
        // paid for.
        Txn recharge = server.txns(MOBILE).get(0), payment = server.txns(MOBILE).get(1);
        assertEquals(String.valueOf(ItemType.ONLINE_PAYMENT), payment.itemType);
        assertEquals(0, new BigDecimal("199").compareTo(payment.amount));
        assertEquals(String.valueOf(ItemType.RECHARGE), recharge.itemType);
        assertEquals("1", recharge.status);
        // The 199 appears only on the payment record, and the wallet is checked at 1500.00.
        assertEquals(0, new BigDecimal("1500.00").compareTo(server.member(MOBILE).balance));
        assertTrue(confirm.isFinishing());
    }
}
