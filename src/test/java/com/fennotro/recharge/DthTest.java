/*
 * Pays a DTH recharge after a subscriber lookup, then dials a customer care number. The test picks
 * the operator, enters the subscriber number and amount and proceeds, then waits for the info
 * screen built from the lookup, pays from it after the PIN, and takes the wallet option. The info
 * screen's result goes back to the DTH screen, which shows the submitted dialog once the 350 has
 * been debited. The customer care screen places an ACTION_CALL to the tapped number after the call
 * permission is granted.
 */
package com.fennotro.recharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.EditText;

import com.fennotro.AppDriver;
import com.fennotro.AppTest;
import com.fennotro.DTHCustomerCare;
import com.fennotro.HomeActivity;
import com.fennotro.RechargeBillPayment.DTHActivity;
import com.fennotro.instant_pe_india.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigDecimal;

/** A DTH recharge after the subscriber lookup, and the customer care numbers. */
public class DthTest extends AppTest {

    @Test
    public void dthRechargeAfterTheSubscriberLookupIsPaidFromTheWalletAndCareCallsTheOperator() {
        HomeActivity home = home();
        AppDriver.tap(home.getWindow().getDecorView(), home.getString(R.string.dth));
        DTHActivity dth = (DTHActivity) AppDriver.next();
        AppDriver.await(() -> !dth.operators.isEmpty());
        dth.operatorInput.performClick();
        AppDriver.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Tata Play");
        dth.customerNumberInput.setText("1234567890");
        dth.amountInput.setText("350");
        dth.proceedButton.performClick();

        // The lookup reply arrives asynchronously, so the info screen starts later and needs
        // awaitNext rather than next.
        Activity info = AppDriver.awaitNext();
        // The lookup's subscriber name is shown on the info screen, which confirms it holds the
        // lookup result.
        assertTrue(AppDriver.texts(info.getWindow().getDecorView()).contains("Ravi Kumar"));
        info.findViewById(R.id.btnPay).performClick();
        Activity pin = AppDriver.next();
        ((EditText) pin.findViewById(R.id.otp_view)).setText(PIN);
        pin.findViewById(R.id.btnVerify).performClick();
        AppDriver.await(pin::isFinishing);
        AppDriver.returnResult(info, pin);
        AppDriver.await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.rlWallet) != null);
        // The info screen asks for wallet or gateway after the PIN; the wallet row pays from the
        // wallet.
        ShadowDialog.getLatestDialog().findViewById(R.id.rlWallet).performClick();
        AppDriver.returnResult(dth, info);
        // The debit is polled because it lands on the server asynchronously; 350 is taken, leaving
        // 1150.00.
        AppDriver.await(() -> new BigDecimal("1150.00").compareTo(server.member(MOBILE).balance) == 0);
        assertTrue(AppDriver.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(dth.getString(R.string.recharge_request_submitted)));

        AppDriver.tap(home.getWindow().getDecorView(), home.getString(R.string.dth_customer_care));
        DTHCustomerCare care = (DTHCustomerCare) AppDriver.next();
        AppDriver.tap(care.getWindow().getDecorView(), "18002086633");
        // The permission is granted first so that the callback run next sees it held and places
        // the call.
        shadowOf(care.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        // The callback is called directly, as the system would after the permission prompt, with
        // the request code the screen expects.
        care.onRequestPermissionsResult(6479, new String[]{Manifest.permission.CALL_PHONE}, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent call = shadowOf(care.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:18002086633", call.getDataString());
    }
}
