/*
 * Tests topping up the wallet through the home screen's add-money dialog and the AddMoney screen,
 * with the checkout answering unpaid or paid as PaidCheckout is set. The test first pays with an
 * unpaid answer and expects the cancelled toast and an unchanged balance. It then switches to paid
 * and expects the screen to finish and the balance to grow by the typed amount.
 */
package com.fennotro.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import com.fennotro.AppDriver;
import com.fennotro.AppTest;
import com.fennotro.instant_pe_india.R;
import com.fennotro.razorpay.AddMoney;
import com.razorpay.PaidCheckout;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;

/** Add money by Razorpay from the home screen's add-money menu. */
public class AddMoneyTest extends AppTest {

    /**
     * The test below leaves the checkout answering paid, so it is put back to unpaid after each
     * test.
     */
    @After
    public void unpaid() {
        PaidCheckout.answerPaid(false);
    }

    @Test
    public void unpaidCheckoutShowsTheFailureAndAPaidOneCreditsTheWallet() {
        Activity home = home();
        home.findViewById(R.id.cvAddMoney).performClick();
        AppDriver.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        View row = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.rlPayment);
        assertEquals(View.VISIBLE, row.getVisibility());
        row.performClick();
        Activity screen = AppDriver.next();
        assertTrue(screen instanceof AddMoney);

        ((EditText) screen.findViewById(R.id.txtAmount)).setText("250");
        screen.findViewById(R.id.btnAddAmount).performClick();
        String cancelled = screen.getString(R.string.error) + ": " + screen.getString(R.string.payment_cancelled);
        // The expected toast joins the error and payment-cancelled strings with ": ", and the
        // balance must stay at 1500.
        AppDriver.await(() -> cancelled.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, new BigDecimal("1500").compareTo(server.member(MOBILE).balance));

        PaidCheckout.answerPaid(true);
        screen.findViewById(R.id.btnAddAmount).performClick();
        AppDriver.await(screen::isFinishing);
        assertEquals(screen.getString(R.string.amount_added_successfully), ShadowToast.getTextOfLatestToast());
        // Worked number: 1500 + 250 = 1750.
        assertEquals(0, new BigDecimal("1750").compareTo(server.member(MOBILE).balance));
    }
}
