/*
 * Drives the mobile recharge flow end to end against the test server. prepaid opens the form from
 * the home screen and types a number. confirm carries an amount through the confirm screen, the
 * optional promocode screen and the PIN screen. choice reads the wallet-or-gateway dialog that
 * confirm leaves showing. Both tests chain these helpers in that order, then check the server's
 * member balance and transactions and the form's recent-recharge list. The member's wallet holds
 * 1500.00 before any payment here, and every balance below is measured from it.
 */
package com.fennotro.recharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.fennotro.AppDriver;
import com.fennotro.AppTest;
import com.fennotro.HomeActivity;
import com.fennotro.RechargeBillPayment.MobileActivity;
import com.fennotro.RechargeBillPayment.MobileRechargeConfirm;
import com.fennotro.instant_pe_india.R;
import com.fennotro.razorpay.AddMoney;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigDecimal;

/** A prepaid recharge from the home grid, found operator and circle, a plan, a promocode, PIN, wallet; and its refusals. */
public class MobileRechargeTest extends AppTest {

    /** Opens prepaid from the home grid and types a number of the Airtel/Maharashtra series. */
    static MobileActivity prepaid(HomeActivity home) {
        AppDriver.tap(home.getWindow().getDecorView(), home.getString(R.string.prepaid));
        MobileActivity mobile = (MobileActivity) AppDriver.next();
        // Typing waits until the form has its circle list. The plans button becoming visible is
        // what the helper takes as the form having handled the number.
        AppDriver.await(() -> !mobile.circles.isEmpty());
        mobile.mobileNumberField.setText("9876543210");
        AppDriver.await(() -> mobile.plansButton.getVisibility() == View.VISIBLE);
        return mobile;
    }

    /**
     * The null makes the three-argument overload skip the promocode screen entirely.
     */
    static MobileRechargeConfirm confirm(MobileActivity mobile, String amount) {
        return confirm(mobile, amount, null);
    }

    /** Proceeds with the amount, applies the promocode (null for none), confirms, enters the PIN: the wallet-or-gateway choice shows. */
    static MobileRechargeConfirm confirm(MobileActivity mobile, String amount, String promocode) {
        mobile.amountField.setText(amount);
        mobile.proceedButton.performClick();
        MobileRechargeConfirm confirm = (MobileRechargeConfirm) AppDriver.next();
        // The promocode screen is its own activity: the row showing the code is tapped, the screen
        // finishes, and its result is handed back to the confirm screen, which must then show the
        // code.
        if (promocode != null) {
            confirm.tvApplyPromocode.performClick();
            Activity promocodes = AppDriver.next();
            AppDriver.tap(promocodes.getWindow().getDecorView(), promocode);
            AppDriver.await(promocodes::isFinishing);
            AppDriver.returnResult(confirm, promocodes);
            assertEquals(promocode, confirm.tvPromocode.getText().toString());
        }
        // Confirming opens the PIN screen. After verify finishes it, its result goes back to
        // confirm, and the await then waits for the dialog holding the wallet row.
        confirm.btnConfirm.performClick();
        Activity pin = AppDriver.next();
        ((EditText) pin.findViewById(R.id.otp_view)).setText(PIN);
        pin.findViewById(R.id.btnVerify).performClick();
        AppDriver.await(pin::isFinishing);
        AppDriver.returnResult(confirm, pin);
        AppDriver.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.rlWallet) != null);
        return confirm;
    }

    /**
     * Meaningful only straight after confirm returns, while the wallet-or-gateway dialog is still
     * the latest dialog shown.
     */
    static Dialog choice() {
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void prepaidRechargeWithAPlanIsPaidFromTheWalletAndShowsInTheRecentRecharges() {
        HomeActivity home = home();
        MobileActivity mobile = prepaid(home);
        assertEquals("Airtel", mobile.operatorField.getText().toString());
        assertEquals("Maharashtra", mobile.circleField.getText().toString());

        mobile.plansButton.performClick();
        Activity plans = AppDriver.next();
        // The plan is picked by its displayed price. Handing the plans screen's result back to the
        // form must copy 479 into the amount field.
        AppDriver.tap(plans.getWindow().getDecorView(), "479");
        AppDriver.returnResult(mobile, plans);
        assertEquals("479", mobile.amountField.getText().toString());

        MobileRechargeConfirm confirm = confirm(mobile, "479", "FIRST50");
        // The choice dialog must show the wallet balance held before this payment.
        assertTrue(AppDriver.texts(choice().getWindow().getDecorView()).contains("1500.00"));
        choice().findViewById(R.id.rlWallet).performClick();
        // The confirm screen's result is returned to the mobile form before the balance and the
        // submitted-request dialog are checked.
        AppDriver.returnResult(mobile, confirm);
        // Worked number: 1500.00 − 479 would leave 1021.00, but 1071.00 is expected. The debit is
        // therefore 429, which is 50 under the amount, with FIRST50 applied.
        AppDriver.await(() -> new BigDecimal("1071.00").compareTo(server.member(MOBILE).balance) == 0);
        assertTrue(AppDriver.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(mobile.getString(R.string.recharge_request_submitted)));

        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
        // A fresh prepaid form must list this recharge as a success, with its number and amount in
        // the row's text.
        MobileActivity again = prepaid(home);
        AppDriver.await(() -> AppDriver.texts(again.recentRechargeLayout).contains(again.getString(R.string.success)));
        String row = AppDriver.texts(again.recentRechargeLayout);
        assertTrue(row, row.contains("9876543210") && row.contains("479"));
    }

    @Test
    public void anAmountTheOperatorRefusesIsKeptAsFailedAndOneAboveTheBalanceAsksToAddTheRest() {
        HomeActivity home = home();
        MobileActivity mobile = prepaid(home);
        // The amount 5 is refused: the server stores the transaction with status "2", the wallet
        // stays at 1500.00, and the next form lists the recharge as failed.
        confirm(mobile, "5");
        choice().findViewById(R.id.rlWallet).performClick();
        AppDriver.await(() -> !server.txns(MOBILE).isEmpty());
        assertEquals("2", server.txns(MOBILE).get(0).status);
        assertEquals(0, new BigDecimal("1500.00").compareTo(server.member(MOBILE).balance));
        MobileActivity again = prepaid(home);
        AppDriver.await(() -> AppDriver.texts(again.recentRechargeLayout).contains(again.getString(R.string.failed)));

        // 2000 is above the 1500.00 balance, so choosing the wallet opens AddMoney for the
        // shortfall. That is 2000 − 1500 = 500, passed as the "amount" extra.
        confirm(again, "2000");
        choice().findViewById(R.id.rlWallet).performClick();
        Activity addMoney = AppDriver.next();
        assertEquals(AddMoney.class, addMoney.getClass());
        assertEquals("500", addMoney.getIntent().getStringExtra("amount"));
    }
}
