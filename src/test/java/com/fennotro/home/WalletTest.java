/*
 * Robolectric tests drive the distributor's home screen through fund transfers to a member, the
 * wallet ledger and a dispute, and check what the test server (`server`, from `AppTest`) then
 * holds. Each test starts from `distributorHome` and first calls `transfer`, which walks the
 * member list and the request screen and returns only once that screen has finished. Later steps
 * then read balances or screens that depend on that transfer.
 */
package com.fennotro.home;

import static com.fennotro.home.HomeTest.awaitText;
import static com.fennotro.home.HomeTest.distributorHome;
import static com.fennotro.home.HomeTest.screenText;
import static com.fennotro.home.HomeTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.fennotro.AppDriver;
import com.fennotro.AppTest;
import com.fennotro.HomeActivity;
import com.fennotro.HomeMenu.DisputeSummary;
import com.fennotro.HomeMenu.FundTransfer;
import com.fennotro.HomeMenu.FundTransferRequest;
import com.fennotro.HomeMenu.WalletSummary;
import com.fennotro.instant_pe_india.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;

/** The distributor's wallet jobs: fund transfer to a member, the ledger, disputes. */
public class WalletTest extends AppTest {

    /** From the home grid: add funding (spinner item 1) or deduct (2) to the retailer's main wallet. */
    static void transfer(HomeActivity home, int funding, String amount) {
        Activity members = tap(home, home.getString(R.string.add_debit_fund));
        assertEquals(FundTransfer.class, members.getClass());
        ListView list = members.findViewById(R.id.lvMemberList);
        // The click below builds row 0, so wait until the member list's adapter is loaded with
        // exactly one member.
        AppDriver.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        // Passing the row view the adapter builds fires the list's item listener as a real tap
        // would; the member's request screen opens next.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Activity request = AppDriver.next();
        assertEquals(FundTransferRequest.class, request.getClass());
        ((Spinner) request.findViewById(R.id.spSelectFunding)).setSelection(funding);
        ((EditText) request.findViewById(R.id.txtAmount)).setText(amount);
        request.findViewById(R.id.btnSubmit).performClick();
        // Waiting for the request screen to finish means the server's reply has been handled
        // before any caller reads balances.
        AppDriver.await(request::isFinishing);
    }

    @Test
    public void fundTransferMovesMoneyBetweenBothWallets() {
        HomeActivity home = distributorHome();
        transfer(home, 1, "500");
        // Adding 500 moves money between the two wallets: MOBILE's balance ends at 2000.00 and
        // 9000000002's at 24500.00.
        assertEquals(new BigDecimal("2000.00"), server.member(MOBILE).balance);
        assertEquals(new BigDecimal("24500.00"), server.member("9000000002").balance);
        // Deducting 200 lowers MOBILE's balance from 2000.00 to 1800.00.
        transfer(home, 2, "200");
        assertEquals(new BigDecimal("1800.00"), server.member(MOBILE).balance);
        // An amount of 99999 is refused, so MOBILE's balance stays at 1800.00.
        transfer(home, 1, "99999");
        assertEquals(new BigDecimal("1800.00"), server.member(MOBILE).balance);
    }

    @Test
    public void walletLedgerShowsEachMovement() {
        HomeActivity home = distributorHome();
        transfer(home, 1, "500");
        // The ledger is reached through the static navigation drawer's menu, not a home tile.
        HomeActivity.navDrawerView.getMenu().performIdentifierAction(R.id.ndWalletSummary, 0);
        Activity ledger = AppDriver.next();
        assertEquals(WalletSummary.class, ledger.getClass());
        // After the one transfer of 500, the ledger must show the balance 24500.00.
        awaitText(ledger, "24500.00");
    }

    @Test
    public void disputeIsCheckedRaisedOnceAndListed() {
        HomeActivity home = distributorHome();
        transfer(home, 1, "500");
        Activity dispute = tap(home, home.getString(R.string.dispute_settlement));
        EditText txn = dispute.findViewById(R.id.txtTransactionID);
        View submit = dispute.findViewById(R.id.btnSubmit);
        txn.setText("999999");
        // Setting text does not change focus, so the field's listener is called directly with
        // hasFocus false, as leaving the field would; the check it starts is what the next wait
        // observes.
        txn.getOnFocusChangeListener().onFocusChange(txn, false);
        AppDriver.await(() -> txn.getError() != null);
        // For the unknown id 999999 the field shows an error and submit stays hidden.
        assertTrue(submit.getVisibility() != View.VISIBLE);

        txn.setText("100001");
        txn.getOnFocusChangeListener().onFocusChange(txn, false);
        // Unlike 999999, the id 100001 passes the check and submit becomes visible.
        AppDriver.await(() -> submit.getVisibility() == View.VISIBLE);
        ((EditText) dispute.findViewById(R.id.txtComment)).setText("Not credited");
        submit.performClick();
        // String.valueOf turns a missing toast into the text "null" rather than throwing, so the
        // wait simply keeps polling.
        AppDriver.await(() -> dispute.getString(R.string.dispute_raised_successfully).equals(String.valueOf(ShadowToast.getTextOfLatestToast())));

        // The summary screen must list the dispute just raised, found by its comment.
        Activity list = tap(home, home.getString(R.string.raise_dispute_summary));
        assertEquals(DisputeSummary.class, list.getClass());
        awaitText(list, "Not credited");
    }
}
