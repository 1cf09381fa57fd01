/*
 * Checks the money-transfer tab of the home screen and the banking dashboard's AePS entry against
 * the test server's member. The test selects the tab, waits for both wallet balances, then taps
 * each tile and checks which screen comes next. The AePS tiles are checked in two ways: through
 * the intent the home activity starts, carrying the merchant's credentials, and through the
 * settlement dialog. The second test goes through the dashboard's view instead and checks that the
 * AePS hub shows both balances.
 */
package com.fennotro.money;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.fennotro.AppDriver;
import com.fennotro.AppTest;
import com.fennotro.HomeActivity;
import com.fennotro.instant_pe_india.R;
import com.fennotro.money_transfer.MoneyTransfer;
import com.fennotro.money_transfer.MoneyTransferAEPS;
import com.fennotro.money_transfer.aeps.AEPSWalletSummary;
import com.fennotro.money_transfer.dmt.DMTCharges;
import com.fennotro.money_transfer.dmt.DMTMobileVerification;
import com.fennotro.ui.MoneyTransferFragment;
import com.prisavan.AEPSPayment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import app.api.NamedFlag;

/** The money-transfer tab and the banking dashboard: balances and each tile opening its screen. */
public class MoneyTransferTabTest extends AppTest {

    @Test
    public void moneyTransferTabShowsBothWalletsAndEachTileOpensItsScreen() {
        HomeActivity home = home();
        // The tab is selected only after the service statuses have arrived and contain the AePS
        // flag, so it builds its tiles from loaded statuses.
        AppDriver.await(() -> NamedFlag.findFlag("AePS", HomeActivity.serviceStatuses));
        HomeActivity.bottomNavView.setSelectedItemId(R.id.bnMoneyTransfer);
        // Runs the pending main-looper work so the fragment transaction started by the navigation
        // item is committed before the container is queried.
        shadowOf(Looper.getMainLooper()).idle();
        MoneyTransferFragment tab = (MoneyTransferFragment) home.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        // Both balances are shown with the rupee sign and two decimals; the AePS layout and its
        // text come in asynchronously, so they are polled rather than read once.
        AppDriver.await(() -> tab.aepsWalletSummaryLayout != null && tab.aepsBalanceView.getText().toString().equals("\u20b9 2000.00"));
        assertEquals("\u20b9 5000.00", tab.dmtBalanceView.getText().toString());

        tab.dmtMoneyTransferLayout.performClick();
        assertEquals(DMTMobileVerification.class, AppDriver.next().getClass());
        tab.aepsWalletSummaryLayout.performClick();
        assertEquals(AEPSWalletSummary.class, AppDriver.next().getClass());
        // The DMT wallet card opens the legacy DMT hub: its balance, and its tiles open their screens.
        tab.dmtWalletCard.performClick();
        MoneyTransfer dmtHub = (MoneyTransfer) AppDriver.next();
        AppDriver.await(() -> dmtHub.walletBalance.getText().toString().equals("\u20b9 5000.00"));
        dmtHub.findViewById(R.id.dmt_charges).performClick();
        assertEquals(DMTCharges.class, AppDriver.next().getClass());

        // AePS service: the merchant check, then the AePS module with the merchant's credentials.
        tab.aepsServiceLayout.performClick();
        Intent[] started = new Intent[1];
        // The one-cell array lets the polling lambda keep the intent, because
        // getNextStartedActivity consumes it and a second call would return a different one.
        AppDriver.await(() -> (started[0] = shadowOf(home).getNextStartedActivity()) != null);
        assertEquals(AEPSPayment.class.getName(), started[0].getComponent().getClassName());
        // The merchant id handed to the AePS module is the member's mobile number.
        assertEquals(MOBILE, started[0].getStringExtra("Merchantid"));
        assertEquals("RT1001", started[0].getStringExtra("Retailerid"));
        assertEquals("AUTH-RT1001-7F3K", started[0].getStringExtra("Authcode"));

        // Settlement: not registered yet, so the tile offers the registration.
        tab.aepsSettlementLayout.performClick();
        // An unregistered member gets a dialog that holds a register button rather than the
        // settlement screen.
        AppDriver.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.btnRegister) != null);
    }

    @Test
    public void bankingDashboardOpensTheAepsHub() {
        // The dashboard view comes from the DMT tests' helper; its DMT balance loads
        // asynchronously, hence the wait.
        View banking = DmtTest.banking(home());
        AppDriver.await(() -> ((TextView) banking.findViewById(R.id.tvDMTWalletBalance)).getText().toString().equals("\u20b9 5000.00"));
        banking.findViewById(R.id.aeps_money_transfer).performClick();
        MoneyTransferAEPS hub = (MoneyTransferAEPS) AppDriver.next();
        // Matches against the text of every view under the content root, so the balances pass
        // wherever the hub lays them out.
        AppDriver.await(() -> AppDriver.texts(hub.findViewById(android.R.id.content)).contains("2000.00"));
        assertTrue(AppDriver.texts(hub.findViewById(android.R.id.content)).contains("5000.00"));
    }
}
