/*
 * Drives wallet top-ups from the home screen's add-money card: a bank-transfer request built from
 * a saved bank, and a UPI payment whose chooser result is fed back by hand. fundRequest() opens
 * the chooser and taps a row, and bankRequest() fills and sends the transfer form.
 * paymentHistory() opens the list of requests from the navigation drawer, where each request's
 * details are checked. The member's balance on the server shows which requests credit the wallet:
 * the transfer stays processing and leaves it unchanged, while the approved UPI payment adds its
 * amount.
 */
package com.fennotro.home;

import static com.fennotro.home.HomeTest.awaitText;
import static com.fennotro.home.HomeTest.screenText;
import static com.fennotro.home.OnboardingTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.fennotro.AppDriver;
import com.fennotro.AppTest;
import com.fennotro.HomeActivity;
import com.fennotro.HomeMenu.FundRequest;
import com.fennotro.HomeMenu.FundRequestDetails;
import com.fennotro.HomeMenu.FundRequestSummary;
import com.fennotro.instant_pe_india.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;

import server.Member;

/** Fund requests by bank transfer and by UPI, listed in the payment history with their details. */
public class FundRequestTest extends AppTest {

    /** The home screen's add-money chooser, its bank-transfer or UPI row tapped: the request screen. */
    static FundRequest fundRequest(HomeActivity home, int row) {
        home.findViewById(R.id.cvAddMoney).performClick();
        // The chooser is a dialog that appears after the click; reset clears it so a later call
        // waits for a new dialog instead of tapping the old one.
        AppDriver.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(row).performClick();
        ShadowAlertDialog.reset();
        return (FundRequest) AppDriver.next();
    }

    /** A bank-transfer request from the member's saved HDFC account by NEFT, sent. */
    static FundRequest bankRequest(HomeActivity home, String utr, String amount) {
        FundRequest request = fundRequest(home, R.id.rlBankTransfer);
        AutoCompleteTextView fromBank = request.findViewById(R.id.txtFromBank);
        // Once it loads, the bank list holds the member's one saved bank.
        AppDriver.await(() -> fromBank.getAdapter() != null && fromBank.getAdapter().getCount() == 1);
        fromBank.setText("HDFC Bank", false);
        // setText with filtering off does not select anything, so the item click listener is
        // called for position 0 to pick the bank.
        fromBank.getOnItemClickListener().onItemClick(null, null, 0, 0);
        type(request, R.id.txtPaymentDate, new SimpleDateFormat("dd/MM/yyyy").format(new Date()));
        ((Spinner) request.findViewById(R.id.spPaymentMode)).setSelection(3);
        // The reference field is enabled only after a payment mode is chosen.
        AppDriver.await(() -> request.findViewById(R.id.txtTransactionNumber).isEnabled());
        type(request, R.id.txtTransactionNumber, utr);
        type(request, R.id.txtRemark, "Top up");
        type(request, R.id.txtAmount, amount);
        request.findViewById(R.id.btnSendRequest).performClick();
        return request;
    }

    static Activity paymentHistory() {
        // Opens the payment history from the drawer menu and checks that the fund-request summary
        // is the screen that starts.
        HomeActivity.navDrawerView.getMenu().performIdentifierAction(R.id.ndPaymentHistory, 0);
        Activity summary = AppDriver.next();
        assertEquals(FundRequestSummary.class, summary.getClass());
        return summary;
    }

    @Test
    public void bankTransferRequestNeedsTheMinimumAndAFreshReference() {
        // Saves a bank on the member on the server so the from-bank list has exactly one entry.
        Member.Bank saved = new Member.Bank();
        saved.id = "1";
        saved.bankId = "3";
        server.member(MOBILE).banks.add(saved);
        HomeActivity home = home();
        FundRequest request = bankRequest(home, "NEFT0001", "50");
        // An amount of 50 is refused with an error on the field; 2500 goes through and the request
        // screen closes.
        assertNotNull(((EditText) request.findViewById(R.id.txtAmount)).getError());
        type(request, R.id.txtAmount, "2500");
        request.findViewById(R.id.btnSendRequest).performClick();
        AppDriver.await(request::isFinishing);

        FundRequest again = bankRequest(home, "NEFT0001", "300");
        // Reusing reference NEFT0001 is refused with the already-exists message naming the UTR
        // field, and the screen stays open.
        awaitText(again, String.format(again.getString(R.string.fund_request_already_exists), again.getString(R.string.bank_utr_number)));
        assertTrue(!again.isFinishing());

        Activity summary = paymentHistory();
        ListView list = summary.findViewById(R.id.lvFundRequest);
        AppDriver.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Activity details = AppDriver.next();
        assertEquals(FundRequestDetails.class, details.getClass());
        String shown = screenText(details);
        assertTrue(shown, shown.contains("NEFT0001") && shown.contains("₹ 2500") && shown.contains("HDFC Bank")
                && shown.contains(details.getString(R.string.neft)) && shown.contains(details.getString(R.string.processing)));
        // The request is still processing, so the balance remains 1500.00.
        assertEquals(new BigDecimal("1500.00"), server.member(MOBILE).balance);
    }

    @Test
    public void upiPaymentIsRecordedAndCreditsTheWallet() {
        ResolveInfo upiApp = new ResolveInfo();
        upiApp.activityInfo = new ActivityInfo();
        upiApp.activityInfo.packageName = "com.example.upi";
        upiApp.activityInfo.name = "com.example.upi.Pay";
        // Registers an app for the chooser intent so the UPI payment has somewhere to resolve.
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_CHOOSER), upiApp);
        HomeActivity home = home();
        FundRequest request = fundRequest(home, R.id.rlUPI);
        AppDriver.await(() -> ((TextView) request.findViewById(R.id.text11)).getText().toString().contains("100."));
        type(request, R.id.txtUPIAmount, "750");
        request.findViewById(R.id.btnPayAmount).performClick();
        ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        // The assignment inside the condition keeps the started intent for the checks and the
        // result below; the UPI request itself is in the chooser's EXTRA_INTENT.
        AppDriver.await(() -> (started[0] = shadowOf(request).getNextStartedActivityForResult()) != null
                && Intent.ACTION_CHOOSER.equals(started[0].intent.getAction()));
        Intent upi = started[0].intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertNotNull(started[0].intent + " " + started[0].intent.getExtras(), upi);
        String pay = String.valueOf(upi.getData());
        // The pay link carries the amount 750 as 750.00 and the note UPI101.
        assertTrue(pay, pay.startsWith("upi://pay") && pay.contains("examplepay%40sbi") && pay.contains("am=750.00") && pay.contains("tn=UPI101"));

        // Feeds back the UPI app's success reply; with SUCCESS the payment is recorded and 750 is
        // credited, taking 1500.00 to 2250.00.
        shadowOf(request).receiveResult(started[0].intent, Activity.RESULT_OK,
                new Intent().putExtra("response", "txnId=T77&responseCode=00&Status=SUCCESS&txnRef=R77&ApprovalRefNo=UTR777"));
        String added = request.getString(R.string.money_added_to_wallet_successfully);
        AppDriver.await(() -> ShadowDialog.getLatestDialog() != null
                && AppDriver.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(added));
        assertEquals(new BigDecimal("2250.00"), server.member(MOBILE).balance);
        // Drains the started-activity queue so the next screen taken is the one the drawer starts.
        while (shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // the UPI app was the app's last start
        }

        Activity summary = paymentHistory();
        awaitText(summary, "UTR777");
        assertTrue(screenText(summary).contains(summary.getString(R.string.approved)));
    }
}
