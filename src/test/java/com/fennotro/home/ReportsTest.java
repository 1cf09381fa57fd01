/*
 * Checks recharge history and the reports menu against recharges written straight into the test
 * server. recharge() builds a Txn as the recharge endpoints would and records it with its wallet
 * movement. The first test goes from a recent-recharge row on the prepaid screen to the history
 * list, a search, the details screen and each of its actions, and catches starts outside the app
 * (share chooser, WhatsApp, call) with started(). The second test logs in as the distributor,
 * makes a transfer and two recharges, then opens all seven Reports entries through
 * report(position) and checks each screen.
 */
package com.fennotro.home;

import static com.fennotro.home.HomeTest.awaitText;
import static com.fennotro.home.HomeTest.distributorHome;
import static com.fennotro.home.HomeTest.screenText;
import static com.fennotro.home.OnboardingTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.fennotro.AppDriver;
import com.fennotro.AppTest;
import com.fennotro.HomeActivity;
import com.fennotro.HomeMenu.Dispute;
import com.fennotro.HomeMenu.TransactionHistory;
import com.fennotro.HomeMenu.TransactionHistoryDetails;
import com.fennotro.RechargeBillPayment.MobileActivity;
import com.fennotro.Reports.MemberCreditDebitDetails;
import com.fennotro.Reports.MemberProfitReport;
import com.fennotro.Reports.MemberTransactionHistoryDetails;
import com.fennotro.instant_pe_india.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;
import java.util.function.IntFunction;

import app.api.ItemType;
import app.api.TransactionStatus;
import server.AppServer;
import server.Txn;

/** Recharge history and details, and the reports menu, over recharges the server recorded. */
public class ReportsTest extends AppTest {

    /** A prepaid recharge the server recorded for the member, as the recharge endpoints record one (a failed one moves nothing). */
    static Txn recharge(AppServer server, String mobile, String number, String amount, Integer status) {
        // Fills in a prepaid Txn with a fixed operator and circle. The number must have at least
        // six characters because of substring(6).
        Txn t = new Txn();
        t.serviceType = "1";
        t.number = number;
        t.operator = "Airtel";
        t.status = String.valueOf(status);
        t.details.put("amount", amount);
        t.details.put("operator_id", "1");
        t.details.put("circle_id", "10");
        t.details.put("circle", "Maharashtra");
        // The reference is OPREF followed by the number from index 6, so 9822222222 gives
        // OPREF2222, the value the details check looks for.
        t.details.put("operator_reference", "OPREF" + number.substring(6));
        // A failed recharge moves nothing, and any other status debits the amount; for example,
        // "239" succeeding records -239 on the main wallet.
        BigDecimal moved = status.equals(TransactionStatus.FAILED) ? BigDecimal.ZERO : new BigDecimal(amount).negate();
        return server.record(mobile, Txn.Wallet.MAIN, ItemType.RECHARGE, moved, t);
    }

    static ListView awaitRows(Activity screen, int listId, int rows) {
        ListView list = screen.findViewById(listId);
        AppDriver.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows);
        return list;
    }

    @Test
    public void rechargeHistoryIsSearchedAndOpensTheDetails() {
        recharge(server, MOBILE, "9811111111", "149", TransactionStatus.FAILED);
        Txn second = recharge(server, MOBILE, "9822222222", "239", TransactionStatus.SUCCESS);
        HomeActivity home = home();
        awaitText(home, home.getString(R.string.prepaid));
        Activity prepaid = HomeTest.tap(home, home.getString(R.string.prepaid));
        ViewGroup recent = prepaid.findViewById(R.id.recent_recharge_layout);
        // With both recharges recorded, the recent area has three children, and the failed
        // recharge's row is the child at index 2.
        AppDriver.await(() -> recent.getChildCount() == 3);
        View failed = recent.getChildAt(2);
        assertEquals("9811111111", ((TextView) failed.findViewById(R.id.tvNumber)).getText().toString());
        failed.performClick();
        Activity history = AppDriver.next();
        assertEquals(TransactionHistory.class, history.getClass());
        // Opened from the failed recharge's row, the history shows only that number until a search
        // changes it.
        ListView list = awaitRows(history, R.id.lvTransactionList, 1);
        awaitText(history, "9811111111");
        assertTrue(screenText(history).contains("149"));
        // Searching for the second number swaps the single row for the successful recharge, whose
        // row opens its details.
        type(history, R.id.txtNumber, "9822222222");
        history.findViewById(R.id.btnSearch).performClick();
        AppDriver.await(() -> AppDriver.texts(list).contains("9822222222"));
        assertEquals(1, list.getAdapter().getCount());
        list.getAdapter().getView(0, null, list).performClick();

        Activity details = AppDriver.next();
        assertEquals(TransactionHistoryDetails.class, details.getClass());
        String shown = screenText(details);
        assertTrue(shown, shown.contains("9822222222") && shown.contains("239") && shown.contains(second.id)
                && shown.contains("Maharashtra") && shown.contains("OPREF2222") && shown.contains(details.getString(R.string.success)));
        details.findViewById(R.id.btnDispute).performClick();
        Activity dispute = AppDriver.next();
        assertEquals(Dispute.class, dispute.getClass());
        assertTrue(screenText(dispute).contains(second.id));

        // The details screen is still used after the dispute screen opens, and each of its actions
        // below is caught through started().
        details.findViewById(R.id.imgBtnShare).performClick();
        // The share button starts a chooser, and the send intent it wraps is held in the chooser's
        // EXTRA_INTENT.
        Intent share = started().getParcelableExtra(Intent.EXTRA_INTENT);
        String text = share.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, Intent.ACTION_SEND.equals(share.getAction()) && text.startsWith("Number: 9822222222\nAirtel, Maharashtra")
                && text.contains("239") && text.contains(second.id) && text.endsWith("OPREF2222"));
        details.findViewById(R.id.btnWhatsApp).performClick();
        // The WhatsApp link carries the same share text in its text query parameter.
        Uri whatsApp = started().<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getData();
        assertEquals("919000000104", whatsApp.getQueryParameter("phone"));
        assertEquals(text, whatsApp.getQueryParameter("text"));
        // With CALL_PHONE granted, the support button starts ACTION_CALL directly.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        details.findViewById(R.id.btnSupportCall).performClick();
        Intent call = started();
        assertEquals(Intent.ACTION_CALL + " tel:+919000000101", call.getAction() + " " + call.getDataString());
        details.findViewById(R.id.btnRetry).performClick();
        Activity repeat = AppDriver.next();
        assertEquals(MobileActivity.class, repeat.getClass());
        IntFunction<CharSequence> field = id -> ((TextView) repeat.findViewById(id)).getText();
        // Retry opens the recharge screen prefilled from the transaction. The fields fill in after
        // the screen opens, hence the wait on the number.
        AppDriver.await(() -> field.apply(R.id.txtMobileNumber).length() > 0);
        assertEquals("9822222222 Airtel Maharashtra 239", String.join(" ", field.apply(R.id.txtMobileNumber),
                field.apply(R.id.txtOperator), field.apply(R.id.txtCircle), field.apply(R.id.txtAmount)));
    }

    /** What the app started last outside its own screens (a chooser, a call), once the server's reply let it. */
    private static Intent started() {
        // A one-element array lets the lambda keep the intent it polled. getNextStartedActivity
        // removes each intent it returns, so polling never reads the same start twice.
        Intent[] next = new Intent[1];
        AppDriver.await(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    /** The Reports entry at the position, from the drawer: the screen it opens. */
    private static Activity report(int position) {
        // Each call opens the Reports list again from the drawer, checks that it has seven
        // entries, and clicks the entry at the position, passing the position as the id as well.
        HomeActivity.navDrawerView.getMenu().performIdentifierAction(R.id.ndReports, 0);
        Activity reports = AppDriver.next();
        ListView list = reports.findViewById(R.id.lvReports);
        assertEquals(7, list.getAdapter().getCount());
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        return AppDriver.next();
    }

    @Test
    public void reportsMenuShowsSalesLedgerAndTheDownline() {
        HomeActivity home = distributorHome();
        WalletTest.transfer(home, 1, "500");
        // One recharge belongs to the distributor and one to the MOBILE member in its downline.
        // Reports 0 to 2 show the distributor's own recharge.
        recharge(server, "9000000002", "9833333333", "199", TransactionStatus.SUCCESS);
        recharge(server, MOBILE, "9844444444", "299", TransactionStatus.SUCCESS);

        awaitText(report(0), "9833333333");
        awaitText(report(1), "199");
        awaitText(report(2), "9833333333");

        Activity creditDebit = report(3);
        // The credit/debit report holds the one transfer, and its details name member RT1001.
        ListView transfers = awaitRows(creditDebit, R.id.lvReport, 1);
        transfers.getAdapter().getView(0, null, transfers).performClick();
        Activity transfer = AppDriver.next();
        assertEquals(MemberCreditDebitDetails.class, transfer.getClass());
        assertTrue(screenText(transfer).contains("RT1001"));

        Activity members = report(4);
        ListView downline = awaitRows(members, R.id.lvMembers, 1);
        assertTrue(screenText(members).contains("1701.00"));
        // A tap asks for CALL_PHONE; once granted, the member is called.
        downline.getAdapter().getView(0, null, downline).performClick();
        // Robolectric records the permission request as a started activity with
        // ACTION_REQUEST_PERMISSIONS. The grant is then fed back through
        // onRequestPermissionsResult.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, started().getAction());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        members.onRequestPermissionsResult(6479, new String[]{Manifest.permission.CALL_PHONE}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("tel:+919000000001", started().getDataString());

        // Reports 5 and 6 first list the downline, and picking its one member shows that member's
        // recharge.
        ListView picker = awaitRows(report(5), R.id.lvMembers, 1);
        picker.getAdapter().getView(0, null, picker).performClick();
        Activity memberHistory = AppDriver.next();
        assertEquals(MemberTransactionHistoryDetails.class, memberHistory.getClass());
        awaitText(memberHistory, "9844444444");

        ListView profitPicker = awaitRows(report(6), R.id.lvMembers, 1);
        profitPicker.getAdapter().getView(0, null, profitPicker).performClick();
        Activity profit = AppDriver.next();
        assertEquals(MemberProfitReport.class, profit.getClass());
        awaitText(profit, "9844444444");
        // The member's profit report leaves out the distributor's own recharge.
        assertTrue(!screenText(profit).contains("9833333333"));
    }
}
