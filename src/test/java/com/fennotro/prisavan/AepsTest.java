/*
 * Drives the AePS module as the money hub starts it, from the session handshake through the four
 * pager tabs, against the test server's AePS provider. Before each test, the setup points the
 * module at the server, grants its permissions, fixes the device id, installs the RD service
 * package and enables network location. The helpers chain in a fixed order: open clicks the hub
 * tile and waits for the session; tab selects a page and posts a location fix; transact fills a
 * tab's form, picks the bank through the search screen and answers the fingerprint capture intent,
 * then returns the final status dialog. Results from the search and capture activities are fed
 * back by hand with receiveResult. The provider's account balance and the member's AePS wallet on
 * the server are checked after each transaction.
 */
package com.fennotro.prisavan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.fennotro.AppDriver;
import com.fennotro.AppTest;
import com.fennotro.money.AepsHubTest;
import com.fennotro.money_transfer.MoneyTransferAEPS;
import com.prisavan.AEPSPayment;
import com.prisavan.R;
import com.prisavan.fragment.DetailsTransactionReport;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;

/** The AePS module as the money hub opens it: session, balance, withdrawal, statement, bank search, report. */
public class AepsTest extends AppTest {

    /** A customer of the AePS provider (stubs/server/data/aeps_accounts.json). */
    static final String AADHAAR = "234567890123", CUSTOMER_MOBILE = "9822011122";
    /**
     * Pager indexes in the module's page order: balance enquiry, cash withdrawal, mini statement,
     * report.
     */
    static final int BALANCE_TAB = 0, CASH_TAB = 1, MINI_TAB = 2, REPORT_TAB = 3;

    @Before
    public void deviceAndProvider() {
        // Set before any module screen opens, so the module sends its provider calls to the test
        // server.
        System.setProperty("aeps.baseUrl", server.url() + "aeps/");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A fixed device id, so that every run presents the same device to the provider.
        Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, "5d1c0a7e93b24f68");
        PackageInfo rdService = new PackageInfo();
        rdService.packageName = "com.mantra.rdservice";
        // Installing a package under the RD service's name means a check for the fingerprint app
        // finds it installed.
        shadowOf(app().getPackageManager()).installPackage(rdService);
        // Without an enabled network provider, the fix that tab() posts would not be delivered.
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
    }

    /** The hub's AePS service: the merchant check, then the module with the credentials the server handed, once its session is handled. */
    private static AEPSPayment open(MoneyTransferAEPS hub) {
        // The AePS tile first runs the merchant check and only then starts AEPSPayment, so
        // awaitNext waits for that start.
        hub.findViewById(com.fennotro.instant_pe_india.R.id.aeps).performClick();
        return session((AEPSPayment) AppDriver.awaitNext());
    }

    private static AEPSPayment session(AEPSPayment aeps) {
        // The wait ends in either of two states: the module finished after a refused session, or
        // it built its pager; callers tell them apart with isFinishing.
        AppDriver.await(() -> aeps.isFinishing() || aeps.getViewPager() != null && aeps.getViewPager().getAdapter() != null);
        return aeps;
    }

    /** Selects a tab as the user does; its fragment, with its view. */
    private static Fragment tab(AEPSPayment aeps, int index) {
        ViewPager pager = aeps.getViewPager();
        pager.setCurrentItem(index);
        // The adapter's fragment gets its view only once the pager has laid out the page, so the
        // wait must come before the fragment is used.
        AppDriver.await(() -> ((androidx.fragment.app.FragmentPagerAdapter) pager.getAdapter()).getItem(index).getView() != null);
        Fragment fragment = ((androidx.fragment.app.FragmentPagerAdapter) pager.getAdapter()).getItem(index);
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(18.52);
        here.setLongitude(73.85);
        here.setTime(System.currentTimeMillis());
        // Each call posts a fresh network fix stamped with the current time, after the tab's view
        // exists.
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        return fragment;
    }

    /** SearchBankActivity opened from a tab's bank field, once its list is shown. */
    private static Activity openBankSearch(Fragment tab) {
        tab.requireView().findViewById(R.id.search_bank).performClick();
        Activity search = AppDriver.next();
        RecyclerView list = search.findViewById(R.id.category_rcy_view);
        // The bank list is filled asynchronously; a list with no children would leave nothing to
        // pick.
        AppDriver.await(() -> list.getChildCount() > 0);
        return search;
    }

    /** Taps the row of this bank; the result is handed back to AEPSPayment as Android would. */
    private static void pickBank(AEPSPayment aeps, Activity search, String bankName) {
        RecyclerView list = search.findViewById(R.id.category_rcy_view);
        for (int i = 0; i < list.getChildCount(); i++) {
            // The name is compared without case against every visible row; every matching row is
            // clicked, and if none matches the assertion below fails because the search screen
            // never finishes.
            if (((TextView) list.getChildAt(i).findViewById(R.id.textFishName)).getText().toString().equalsIgnoreCase(bankName)) {
                list.getChildAt(i).performClick();
            }
        }
        assertTrue(search.isFinishing());
        // Robolectric does not route the finished activity's result back, so it is handed to
        // AEPSPayment as the system would, with the original request intent.
        shadowOf(aeps).receiveResult(search.getIntent(), shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
    }

    /** The RD service stand-in: answers the CAPTURE intent as the device app does, with a good capture. */
    private static Intent capture(Intent request) {
        // The module must ask with the UIDAI fingerprint capture action, or the request does not
        // reach the device app.
        assertEquals("in.gov.uidai.rdservice.fp.CAPTURE", request.getAction());
        // The (?s) flag lets the pattern span line breaks in the PID options, so the requested
        // finger count is echoed in the reply; for example fCount="1" in the options gives
        // fCount="1" in the response.
        String fCount = request.getStringExtra("PID_OPTIONS").replaceAll("(?s).*fCount=\"(\\d+)\".*", "$1");
        return new Intent().putExtra("PID_DATA", "<PidData><Resp errCode=\"0\" errInfo=\"Capture Success\" fCount=\"" + fCount
                + "\" fType=\"0\" nmPoints=\"41\" qScore=\"78\"/><DeviceInfo dpId=\"MANTRA.MSIPL\" rdsId=\"MANTRA.AND.001\" rdsVer=\"1.0.6\""
                + " mi=\"MFS100\" mc=\"standin\" dc=\"standin\"/><Skey ci=\"20250929\">c2tleQ==</Skey><Hmac>aG1hYw==</Hmac>"
                + "<Data type=\"X\">ZmluZ2VycHJpbnQ=</Data></PidData>");
    }

    /**
     * Runs a tab's form as the user does: device, bank, Aadhaar, mobile, amount (cash only), capture, confirm.
     * Returns the dialog the tab shows at the end (the status, or a refusal).
     */
    private static Dialog transact(AEPSPayment aeps, int index, String bankName, String aadhaar, String amount) {
        Fragment tab = tab(aeps, index);
        RadioGroup devices = tab.requireView().findViewById(R.id.radiogroup_device);
        // Chooses the first device option of the radio group before the other fields are filled.
        devices.getChildAt(0).performClick();
        pickBank(aeps, openBankSearch(tab), bankName);
        ((EditText) tab.requireView().findViewById(R.id.edtxAdharNo)).setText(aadhaar);
        ((EditText) tab.requireView().findViewById(R.id.edtxCusNo)).setText(CUSTOMER_MOBILE);
        // Only the cash tab has an amount field, so null skips it for balance, statement and
        // report.
        if (amount != null) {
            ((EditText) tab.requireView().findViewById(R.id.edtxAmount)).setText(amount);
        }
        tab.requireView().findViewById(R.id.btnCapture).performClick();
        Intent request = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // No capture request means the tab refused the form before capture, for example an amount
        // out of range, and callers see null.
        if (request == null) {
            return null;
        }
        shadowOf(aeps).receiveResult(request, Activity.RESULT_OK, capture(request));
        // The capture result leads the tab to show a confirmation dialog, and its OK button sends
        // the transaction.
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.buttonOk).performClick();
        // Waits for a dialog other than the confirmation that carries the status text, since the
        // provider's reply arrives asynchronously.
        AppDriver.await(() -> ShadowDialog.getLatestDialog() != confirm && ShadowDialog.getLatestDialog().findViewById(R.id.status_txt) != null);
        return ShadowDialog.getLatestDialog();
    }

    private static String texts(Dialog dialog) {
        // The dialog's decor view covers every text in the window, including the title and the
        // status lines.
        return AppDriver.texts(dialog.getWindow().getDecorView());
    }

    @Test
    public void sessionShowsTheTabsAndCredentialsTheProviderRefusesReturn111() {
        MoneyTransferAEPS hub = AepsHubTest.hub(home());
        AEPSPayment aeps = open(hub);
        // Four pages, one for each tab constant.
        assertEquals(4, aeps.getViewPager().getAdapter().getCount());
        assertEquals("Cash Withdrawals", aeps.getViewPager().getAdapter().getPageTitle(CASH_TAB));

        // The provider changed the merchant's MPIN after the app's server handed it on: the module returns 111 to the hub.
        hub.findViewById(com.fennotro.instant_pe_india.R.id.aeps).performClick();
        // Peeking leaves the start for AppDriver.next; the MPIN changes after the hub has handed
        // on the credentials but before the module's session is checked, so the provider refuses
        // them.
        AppDriver.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        server.aeps.merchant(MOBILE).addProperty("mpin", "0000");
        AEPSPayment refused = session((AEPSPayment) AppDriver.next());
        assertTrue(refused.isFinishing());
        // 111 is the result the module returns to the hub for refused credentials, and the hub
        // turns it into the toast checked below.
        assertEquals(111, shadowOf(refused).getResultCode());
        AppDriver.returnResult(hub, refused);
        assertEquals("Invalid merchant credentials", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void balanceEnquiryShowsTheAccountBalance() {
        Dialog status = transact(open(AepsHubTest.hub(home())), BALANCE_TAB, "State Bank Of India", AADHAAR, null);
        assertTrue(texts(status), texts(status).contains("Success\n"));
        // The provider account starts at 8000.00, and an enquiry leaves it unchanged.
        assertTrue(texts(status), texts(status).contains("Available Balance : ₹8000.00"));
    }

    @Test
    public void aRotatedScreenGetsANewSessionAndItsTabsStillWork() {
        open(AepsHubTest.hub(home()));
        // Recreating the front activity gives a new AEPSPayment instance, which runs its own
        // session before its tabs can be used.
        AEPSPayment rotated = session((AEPSPayment) AppDriver.front().recreate().get());
        assertTrue(texts(transact(rotated, BALANCE_TAB, "State Bank Of India", AADHAAR, null)).contains("Success\n"));
    }

    @Test
    public void cashWithdrawalLowersTheAccountBalanceAndRefusesAnAmountOutOfRange() {
        AEPSPayment aeps = open(AepsHubTest.hub(home()));
        BigDecimal wallet = server.member(MOBILE).aepsBalance;
        // An amount of 50 is refused by the form itself: no capture is started, the error appears
        // under the amount, and the provider records nothing.
        assertNull(transact(aeps, CASH_TAB, "State Bank Of India", AADHAAR, "50"));
        assertEquals("Please Enter valid amount!!", ((TextView) tab(aeps, CASH_TAB).requireView().findViewById(R.id.amt_error)).getText().toString());
        assertTrue(server.aeps.records.isEmpty());

        String status = texts(transact(aeps, CASH_TAB, "State Bank Of India", AADHAAR, "2500"));
        // 8000.00 less 2500 leaves 5500.00 on the account.
        assertTrue(status, status.contains("Success\n") && status.contains("Amount : ₹2500.00\nAvailable Balance : ₹5500.00"));
        assertEquals(new BigDecimal("5500.00"), server.aeps.account(AADHAAR).balance);
        // The member's AePS wallet on the server rises by the amount withdrawn; compareTo ignores
        // the scale difference between the two BigDecimals.
        assertEquals(0, wallet.add(new BigDecimal("2500")).compareTo(server.member(MOBILE).aepsBalance));

        String refused = texts(transact(aeps, CASH_TAB, "State Bank Of India", AADHAAR, "6000"));
        // 6000 is more than the 5500.00 left, so the provider answers Fail and the account is
        // unchanged.
        assertTrue(refused, refused.contains("Fail\n") && refused.contains("Insufficient funds in the account"));
        assertEquals(new BigDecimal("5500.00"), server.aeps.account(AADHAAR).balance);
    }

    @Test
    public void miniStatementListsTheLastTransactions() {
        AEPSPayment aeps = open(AepsHubTest.hub(home()));
        transact(aeps, CASH_TAB, "State Bank Of India", AADHAAR, "1000");
        String statement = texts(transact(aeps, MINI_TAB, "State Bank Of India", AADHAAR, null));
        String today = new SimpleDateFormat("dd/MM/yyyy").format(new Date());
        // The withdrawal of 1000 takes the account from 8000.00 to 7000.00, and it heads the
        // statement with today's date above the entries already on the account.
        assertTrue(statement, statement.contains("Available Balance : ₹7000.00\n" + today + "  AEPS CASH WDL  D  ₹1000.00\n"
                + "09/12/2025  ATM WDL  D  ₹1000.00\n02/12/2025  NEFT CREDIT  C  ₹6000.00\n"));
    }

    @Test
    public void bankSearchFiltersTheListAndReturnsTheChosenBank() {
        AEPSPayment aeps = open(AepsHubTest.hub(home()));
        Fragment cash = tab(aeps, CASH_TAB);
        Activity search = openBankSearch(cash);
        RecyclerView list = search.findViewById(R.id.category_rcy_view);
        // The provider lists four banks before any filter.
        assertEquals(4, list.getChildCount());
        shadowOf(search).clickMenuItem(R.id.action_search);
        Toolbar searchBar = search.findViewById(R.id.searchtoolbar);
        ((SearchView) searchBar.getMenu().findItem(R.id.action_filter_search).getActionView()).setQuery("hdfc", false);
        // The query filters asynchronously down to the one matching row.
        AppDriver.await(() -> list.getChildCount() == 1);
        pickBank(aeps, search, "Hdfc Bank");
        assertEquals("Hdfc Bank", ((TextView) cash.requireView().findViewById(R.id.search_bank)).getText().toString());

        pickBank(aeps, openBankSearch(cash), "Punjab National Bank");
        // Picking a bank that does not allow the service puts this error beside the bank field of
        // the tab.
        assertEquals("Balance Inquiry Not Allowed!!", ((TextView) cash.requireView().findViewById(R.id.search_bank_error)).getText().toString());
    }

    @Test
    public void reportListsTheDaysTransactionsAndOpensTheirDetails() {
        AEPSPayment aeps = open(AepsHubTest.hub(home()));
        transact(aeps, CASH_TAB, "State Bank Of India", AADHAAR, "1500");
        Fragment report = tab(aeps, REPORT_TAB);
        report.requireView().findViewById(R.id.fab).performClick();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        RecyclerView rows = report.requireView().findViewById(R.id.report_rcy_view);
        // Only the one withdrawal exists, so the report has a single row.
        AppDriver.await(() -> rows.getChildCount() == 1);
        String row = AppDriver.texts(rows.getChildAt(0));
        assertTrue(row, row.contains("Cash Withdrawal(AePS)") && row.contains("₹1500.00") && row.contains("Success"));
        assertEquals("1500.00", ((TextView) rows.getChildAt(0).findViewById(R.id.availableBalance)).getText().toString());

        rows.getChildAt(0).performClick();
        Activity details = AppDriver.next();
        assertEquals(DetailsTransactionReport.class, details.getClass());
        String shown = AppDriver.texts(details.getWindow().getDecorView());
        // The details show the provider's transaction id and the balance after the withdrawal:
        // 8000.00 less 1500 is 6500.00.
        assertTrue(shown, shown.contains(server.aeps.records.get(0).transId) && shown.contains("₹6500.00"));
    }
}
