/*
 * DMT tests run from the banking dashboard, with static helpers that `ActivationTest`,
 * `AepsHubTest` and `GoProcessingTest` also call. The helpers build on each other: `banking` opens
 * the dashboard, and `newSender` registers `SENDER` and lands on its beneficiaries.
 * `addBeneficiary` adds one checked account, `transferScreen` opens the transfer for it, and
 * `transfer` views charges, confirms through `confirmDialog` and enters the PIN through `pinFor`.
 * `AppDriver.next` takes the screen just started and may return null, while `awaitNext` waits for
 * a screen that opens after a server reply.
 */
package com.fennotro.money;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.fennotro.AppDriver;
import com.fennotro.AppTest;
import com.fennotro.HomeActivity;
import com.fennotro.instant_pe_india.R;
import com.fennotro.money_transfer.dmt.DMTAddBeneficiary;
import com.fennotro.money_transfer.dmt.DMTBeneficiaries;
import com.fennotro.money_transfer.dmt.DMTMoneyTransfer;
import com.fennotro.money_transfer.dmt.DMTReceipt;
import com.fennotro.money_transfer.dmt.DMTSenderRegistration;
import com.fennotro.money_transfer.dmt.DMTVerificationCode;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;

import app.api.NamedFlag;

/** DMT from the banking button: sender, beneficiaries, transfer, ledgers. */
public class DmtTest extends AppTest {

    /**
     * The one sender number this class registers; `server.lastOtp` is read for it.
     */
    static final String SENDER = "9811122233";

    /** The banking dashboard the centre button opens, once the home screen knows the services. */
    static View banking(HomeActivity home) {
        // The centre button is pressed only after the home screen's service list holds a DMT
        // entry.
        AppDriver.await(() -> NamedFlag.findFlag("DMT", HomeActivity.serviceStatuses));
        HomeActivity.fabBanking.performClick();
        // Idling runs the fragment transaction, so the container holds the dashboard whose view is
        // returned.
        shadowOf(Looper.getMainLooper()).idle();
        return home.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer).getView();
    }

    /**
     * Casting to TextView lets this fill EditTexts and the OTP view alike.
     */
    static void keyIn(Activity screen, int field, String text) {
        ((TextView) screen.findViewById(field)).setText(text);
    }

    /**
     * Taps the positive button of the latest dialog, which must be an AlertDialog; idling then
     * runs the work the click posts.
     */
    static void confirmDialog() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for DMTMobileVerification's answer and taps its continue button: the dialog. */
    static View continueDialog() {
        // The latest dialog may be null or an earlier one, so the wait requires one holding the
        // continue button.
        AppDriver.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.btnContinue) != null);
        // The decor view is returned so callers can read the dialog's other fields, such as the
        // sender's name.
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        dialog.findViewById(R.id.btnContinue).performClick();
        return dialog;
    }

    /** The PIN screen the app opens before money moves: the PIN typed, its result handed back. */
    static void pinFor(Activity caller) {
        // The PIN is `PIN` from `AppTest`; after the PIN screen finishes, its result is handed to
        // the caller, which continues the money movement.
        Activity pin = AppDriver.next();
        keyIn(pin, R.id.otp_view, PIN);
        pin.findViewById(R.id.btnVerify).performClick();
        AppDriver.await(pin::isFinishing);
        AppDriver.returnResult(caller);
    }

    /** A new sender registered with its OTP: the beneficiaries screen. */
    DMTBeneficiaries newSender(View banking) {
        banking.findViewById(R.id.dmt_money_transfer).performClick();
        Activity verify = AppDriver.next();
        keyIn(verify, R.id.txtMobileNumber, SENDER);
        verify.findViewById(R.id.button_enter).performClick();
        continueDialog();
        DMTSenderRegistration registration = (DMTSenderRegistration) AppDriver.next();
        assertEquals(SENDER, registration.mobileNumberInput.getText().toString());
        keyIn(registration, R.id.txtCustomerName, "Kiran Jadhav");
        registration.findViewById(R.id.btnRegister).performClick();
        DMTVerificationCode code = (DMTVerificationCode) AppDriver.awaitNext();
        // Picks a code that cannot match the one sent: if the server sent 000000 the test types
        // 111111, otherwise 000000.
        keyIn(code, R.id.otp_view, "000000".equals(server.lastOtp(SENDER)) ? "111111" : "000000");
        AppDriver.await(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().equals("Invalid OTP"));
        // A refused code opens no screen.
        assertNull(AppDriver.next());
        // No button is pressed: setting the full code is enough for the screen to act, as the
        // waits after each keyIn show.
        keyIn(code, R.id.otp_view, server.lastOtp(SENDER));
        return (DMTBeneficiaries) AppDriver.awaitNext();
    }

    /** A beneficiary added with the bank's account check: the list again. */
    static void addBeneficiary(DMTBeneficiaries list) {
        list.findViewById(R.id.fabAdd).performClick();
        DMTAddBeneficiary add = (DMTAddBeneficiary) AppDriver.next();
        // The bank list must be loaded before a bank is picked from it.
        AppDriver.await(() -> add.bankList != null);
        AutoCompleteTextView bank = add.beneficiaryBank;
        // Setting the text without filtering, then calling the item listener with position 1,
        // stands in for picking that entry from the drop-down.
        bank.setText("HDFC Bank", false);
        bank.getOnItemClickListener().onItemClick(null, null, 1, 0);
        keyIn(add, R.id.txtAccountNumber, "111122223333");
        add.findViewById(R.id.btnVerify).performClick();
        // The account check disables the name field once it fills it with the bank's name, so
        // waiting on that covers the reply.
        AppDriver.await(() -> !add.beneficiaryName.isEnabled());
        assertEquals("Sunita Kale", add.beneficiaryName.getText().toString());
        keyIn(add, R.id.txtBeneficiaryMobile, "9822233344");
        add.findViewById(R.id.btnAdd).performClick();
        AppDriver.await(add::isFinishing);
        // Handing the add screen's result to the list is what brings the list back with the new
        // beneficiary.
        AppDriver.returnResult(list);
    }

    /**
     * Builds a fresh row view from the adapter; taps on its buttons reach the listeners the
     * adapter sets.
     */
    static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void newSenderRegistersWithTheSentOtpAndIsFoundAfterwards() {
        View banking = banking(home());
        DMTBeneficiaries list = newSender(banking);
        assertTrue(AppDriver.texts(list.findViewById(android.R.id.content)).contains("Kiran Jadhav"));
        TextView available = list.findViewById(R.id.tvAvailable);
        AppDriver.await(() -> available.length() > 0);
        // A newly registered sender shows an available limit of 25000.
        assertEquals("25000", available.getText().toString());

        // Entering the same number again finds the registered sender and skips registration.
        banking.findViewById(R.id.dmt_money_transfer).performClick();
        Activity verify = AppDriver.next();
        keyIn(verify, R.id.txtMobileNumber, SENDER);
        verify.findViewById(R.id.button_enter).performClick();
        assertEquals("Kiran Jadhav", ((TextView) continueDialog().findViewById(R.id.tvSenderName)).getText().toString());
        // Continuing the dialog goes straight to the beneficiaries screen.
        assertEquals(DMTBeneficiaries.class, AppDriver.next().getClass());
    }

    @Test
    public void beneficiaryIsAddedWithTheAccountCheckAndDeleted() {
        DMTBeneficiaries list = newSender(banking(home()));
        addBeneficiary(list);
        ListView rows = list.findViewById(R.id.lvBeneficiaries);
        AppDriver.await(() -> rows.getAdapter().getCount() == 1);
        View row = row(rows, 0);
        // The trailing newline makes the match require a text that ends right after the name.
        assertTrue(AppDriver.texts(row).contains("Sunita Kale\n"));

        row.findViewById(R.id.btnDelete).performClick();
        // Deleting the only beneficiary leaves the list empty.
        AppDriver.await(() -> rows.getAdapter().getCount() == 0);
    }

    /** A sender with one beneficiary: the transfer screen for it, its modes loaded. */
    DMTMoneyTransfer transferScreen(View banking) {
        DMTBeneficiaries list = newSender(banking);
        addBeneficiary(list);
        ListView rows = list.findViewById(R.id.lvBeneficiaries);
        AppDriver.await(() -> rows.getAdapter().getCount() == 1);
        row(rows, 0).findViewById(R.id.btnSelect).performClick();
        DMTMoneyTransfer transfer = (DMTMoneyTransfer) AppDriver.next();
        // The transfer screen is usable only once its two modes have loaded.
        AppDriver.await(() -> transfer.modeSpinner.getCount() == 2);
        return transfer;
    }

    /** Charges viewed, transfer confirmed, PIN entered: the receipt. */
    static DMTReceipt transfer(DMTMoneyTransfer transfer, String amount) {
        // Charges must be shown before transferring; the transfer then needs the confirm dialog
        // and the PIN, and the receipt opens after the server's reply.
        keyIn(transfer, R.id.txtAmount, amount);
        transfer.findViewById(R.id.btnViewCharges).performClick();
        AppDriver.await(() -> transfer.chargesLayout.getVisibility() == View.VISIBLE);
        transfer.findViewById(R.id.btnTransfer).performClick();
        confirmDialog();
        pinFor(transfer);
        return (DMTReceipt) AppDriver.awaitNext();
    }

    @Test
    public void transferDebitsTheDmtWalletWithChargesAndShowsTheReceipt() {
        View banking = banking(home());
        DMTMoneyTransfer transfer = transferScreen(banking);
        keyIn(transfer, R.id.txtAmount, "30000");
        transfer.findViewById(R.id.btnViewCharges).performClick();
        // 30000 is rejected at the charges step with "Amount out of range", before any
        // confirmation.
        AppDriver.await(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().contains("Amount out of range"));

        DMTReceipt receipt = transfer(transfer, "2000");
        // For 2000 the customer charge shown is 25.00.
        assertEquals("25.00", transfer.ccfText.getText().toString());
        // 5000 - (2000 + 25 ccf) + commission (10.00 less GST 1.53 = 8.47, less 5% TDS 0.42 = 8.05)
        assertEquals(new BigDecimal("2983.05"), server.member(MOBILE).dmtBalance.setScale(2));
        String shown = AppDriver.texts(receipt.findViewById(android.R.id.content));
        assertTrue(shown, shown.contains("Sunita Kale") && shown.contains("2000"));
        // The receipt's reference number is 12 characters long.
        assertEquals(12, ((TextView) receipt.findViewById(R.id.tvReferenceNumber)).getText().length());

        banking.findViewById(R.id.dmt_charges).performClick();
        Activity charges = AppDriver.next();
        keyIn(charges, R.id.txtAmount, "800");
        charges.findViewById(R.id.btnSearch).performClick();
        // On the charges screen, 800 by IMPS shows a charge of 10.00.
        AppDriver.await(() -> AppDriver.texts(charges.findViewById(R.id.chargesLayout)).contains("800.00\nIMPS\n10.00"));
    }

    @Test
    public void ledgerHistoryAndEarningShowTheTransfer() {
        View banking = banking(home());
        // The receipt's reference is kept to match it against the history details below.
        String reference = ((TextView) transfer(transferScreen(banking), "1000").findViewById(R.id.tvReferenceNumber)).getText().toString();

        banking.findViewById(R.id.dmt_wallet_summary).performClick();
        Activity ledger = AppDriver.next();
        ListView ledgerRows = ledger.findViewById(R.id.lvWalletSummary);
        AppDriver.await(() -> ledgerRows.getAdapter() != null && ledgerRows.getAdapter().getCount() == 2);
        // Two ledger rows; the one at position 1 shows 1010.00, ten more than the 1000 sent.
        assertTrue(AppDriver.texts(row(ledgerRows, 1)).contains("1010.00"));

        banking.findViewById(R.id.dmt_transaction_history).performClick();
        Activity history = AppDriver.next();
        ListView historyRows = history.findViewById(R.id.lvTransactionList);
        AppDriver.await(() -> historyRows.getAdapter() != null && historyRows.getAdapter().getCount() == 1);
        row(historyRows, 0).performClick();
        Activity details = AppDriver.next();
        // The history row opens details carrying the same reference as the receipt.
        assertEquals(reference, ((TextView) details.findViewById(R.id.tvReferenceNumber)).getText().toString());

        banking.findViewById(R.id.dmt_my_earning).performClick();
        Activity earning = AppDriver.next();
        earning.findViewById(R.id.btnSearch).performClick();
        // After the 1000 transfer, the earning screen totals ₹ 3.22.
        AppDriver.await(() -> ((TextView) earning.findViewById(R.id.tvTotalCommission)).getText().toString().endsWith("\u20B9 3.22"));
    }
}
