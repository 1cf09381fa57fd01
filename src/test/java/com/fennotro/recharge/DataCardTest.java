/*
 * Buys a data card recharge from the recharge menu and checks the wallet, the ledger entry and the
 * closing dialog. The test waits for the operator and circle lists, picks one of each through
 * their dialogs, fills the number and amount, and then goes through the confirm and PIN screens.
 * Each finished screen's result is passed back to the one before it, which leads to the submitted
 * dialog on the data card screen. The 250 paid leaves the wallet at 1250.00, and the chosen circle
 * is stored in the transaction's details.
 */
package com.fennotro.recharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.fennotro.AppDriver;
import com.fennotro.AppTest;
import com.fennotro.HomeActivity;
import com.fennotro.RechargeBillPayment.DataCard;
import com.fennotro.instant_pe_india.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigDecimal;

/** A data card recharge from the recharge menu (the home grid's broadband tile), whose reply the screen shows. */
public class DataCardTest extends AppTest {

    @Test
    public void dataCardRechargeFromTheMenuIsDebitedAndShownSubmitted() {
        HomeActivity home = home();
        AppDriver.tap(home.getWindow().getDecorView(), home.getString(R.string.broadband));
        Activity menu = AppDriver.next();
        AppDriver.tap(menu.getWindow().getDecorView(), menu.getString(R.string.datacard));
        DataCard card = (DataCard) AppDriver.next();
        // Both lists are loaded asynchronously, and the dialogs opened next show only what has
        // arrived.
        AppDriver.await(() -> !card.operators.isEmpty() && !card.circles.isEmpty());
        card.operatorField.performClick();
        AppDriver.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "JioFi");
        card.circleField.performClick();
        AppDriver.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Karnataka");
        card.dataCardNumberField.setText("9123456789");
        card.amountField.setText("250");
        card.proceedButton.performClick();

        Activity confirm = AppDriver.next();
        confirm.findViewById(R.id.btnConfirm).performClick();
        Activity pin = AppDriver.next();
        ((EditText) pin.findViewById(R.id.otp_view)).setText(PIN);
        pin.findViewById(R.id.btnVerify).performClick();
        AppDriver.await(pin::isFinishing);
        // The confirm screen finishes only after it has the PIN screen's result.
        AppDriver.returnResult(confirm, pin);
        AppDriver.await(confirm::isFinishing);
        AppDriver.returnResult(card, confirm);
        assertEquals(0, new BigDecimal("1250.00").compareTo(server.member(MOBILE).balance));
        // Entry 0 is the newest transaction, and the circle is kept in its details map rather than
        // in a field of its own.
        assertEquals("Karnataka", server.txns(MOBILE).get(0).details.get("circle"));
        assertTrue(AppDriver.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(card.getString(R.string.recharge_request_submitted)));
    }
}
