/*
 * Tests that a service activation request is sent once and then reported as already sent, from the
 * money-transfer tab and from the AePS hub's menu. `tab` sets the member's DMT, AePS and KYC
 * statuses on the test server and empties the static service list. It then loads home, waits for
 * the service list and switches the bottom navigation to the money-transfer tab. `message` reads
 * the text a request layout shows, whether that layout sits in the tab or in a request screen.
 */
package com.fennotro.money;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.fennotro.AppDriver;
import com.fennotro.AppTest;
import com.fennotro.HomeActivity;
import com.fennotro.instant_pe_india.R;
import com.fennotro.money_transfer.MoneyTransferAEPS;
import com.fennotro.money_transfer.MoneyTransferInstructions;
import com.fennotro.money_transfer.MoneyTransferRequest;
import com.fennotro.ui.MoneyTransferFragment;

import org.junit.Test;

import java.util.ArrayList;

import server.Member;

/** Service activation requests: from the tab when no service is active, from the AePS hub's menu when AePS is not. */
public class ActivationTest extends AppTest {

    /** The member as the server keeps it, logged in with KYC verified: the money-transfer tab. */
    MoneyTransferFragment tab(String dmtStatus, String aepsStatus) {
        // Statuses are strings: "0" and "1" are the only values these tests use.
        Member member = server.member(MOBILE);
        member.moneyTransferStatus = dmtStatus;
        member.aepsStatus = aepsStatus;
        member.kycStatus = "1";
        // The list is static and outlives a test, so it is emptied first; otherwise an earlier
        // test's list could satisfy the wait below at once.
        HomeActivity.serviceStatuses = new ArrayList<>();
        HomeActivity home = home();
        // The "Refer & Earn" entry is taken as the sign that the service list for this login has
        // arrived.
        AppDriver.await(() -> HomeActivity.serviceStatuses.stream().anyMatch(f -> f.name.equals("Refer & Earn")));
        HomeActivity.bottomNavView.setSelectedItemId(R.id.bnMoneyTransfer);
        // Idling the main looper runs the pending fragment transaction, so findFragmentById
        // returns the newly shown tab.
        shadowOf(Looper.getMainLooper()).idle();
        return (MoneyTransferFragment) home.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
    }

    /**
     * Used both on the tab's request layout and on an activity's content view.
     */
    static String message(View layout) {
        return ((TextView) layout.findViewById(R.id.textMessage)).getText().toString();
    }

    @Test
    public void tabWithNoServiceActiveSendsTheActivationRequestOnce() {
        // With both statuses at "0", the tab shows the instructions with the DMT checkbox.
        MoneyTransferFragment tab = tab("0", "0");
        // The rupee sign in the checkbox label shows the fee text has loaded; proceeding earlier
        // could send a request with nothing shown.
        AppDriver.await(() -> tab.instructionsLayout.getVisibility() == View.VISIBLE && tab.dmtCheckBox.getText().toString().contains("\u20b9"));
        tab.dmtCheckBox.setChecked(true);
        tab.proceedButton.performClick();
        // The layout can become visible before the reply's text is set, so the wait also requires
        // a non-empty message.
        AppDriver.await(() -> tab.requestLayout.getVisibility() == View.VISIBLE && !message(tab.requestLayout).isEmpty());
        assertEquals(tab.getString(R.string.dmt_activation_request_submitted_successfully), message(tab.requestLayout));

        // Opened again, the tab shows the request already sent.
        HomeActivity home = (HomeActivity) tab.requireActivity();
        HomeActivity.bottomNavView.setSelectedItemId(R.id.bnHome);
        // Switching to home and back creates a new tab fragment, which asks the server again; the
        // old reference is stale.
        HomeActivity.bottomNavView.setSelectedItemId(R.id.bnMoneyTransfer);
        shadowOf(Looper.getMainLooper()).idle();
        MoneyTransferFragment reopened = (MoneyTransferFragment) home.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        AppDriver.await(() -> reopened.requestLayout.getVisibility() == View.VISIBLE && !message(reopened.requestLayout).isEmpty());
        // The second time, the server's answer is the already-submitted message, not a new
        // request.
        assertEquals(home.getString(R.string.dmt_activation_request_already_submitted), message(reopened.requestLayout));
    }

    @Test
    public void aepsHubMenuRequestsAepsActivationAndShowsItsStatus() {
        // DMT active and AePS not, so the hub's menu offers AePS activation.
        MoneyTransferFragment tab = tab("1", "0");
        DmtTest.banking((HomeActivity) tab.requireActivity()).findViewById(R.id.aeps_money_transfer).performClick();
        MoneyTransferAEPS aepsHub = (MoneyTransferAEPS) AppDriver.next();
        // The shadow fires the options menu item as a user tap would.
        shadowOf(aepsHub).clickMenuItem(R.id.miActivateAEPS);
        MoneyTransferInstructions instructions = (MoneyTransferInstructions) AppDriver.next();
        CheckBox aeps = instructions.aepsCheckBox;
        AppDriver.await(() -> aeps.getText().toString().contains("\u20b9"));
        // Only AePS is offered: the DMT checkbox is gone because DMT is already active.
        assertEquals(View.GONE, instructions.dmtCheckBox.getVisibility());
        aeps.setChecked(true);
        instructions.proceedButton.performClick();
        // `awaitNext` waits for the request screen, which opens only after the server answers.
        Activity request = AppDriver.awaitNext();
        assertEquals(MoneyTransferRequest.class, request.getClass());
        // This request screen shows its message in its content view, not in a layout of the tab.
        assertEquals(request.getString(R.string.aeps_activation_request_submitted_successfully), message(request.findViewById(android.R.id.content)));
    }
}
