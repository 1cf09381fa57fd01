/*
 * Drives the Go-Processing DMT flow in a single test, where registering the sender, logging in,
 * adding, verifying, disabling, enabling and deleting a beneficiary, and the transfer each go
 * through an OTP screen. `otp` types the code the server last sent to `SENDER` and hands the OTP
 * screen's result back to the screen that opened it. `checkSender` enters the number and continues
 * the dialog. It reuses `DmtTest`'s `banking`, `keyIn`, `row`, `confirmDialog` and `pinFor`.
 */
package com.fennotro.money;

import static com.fennotro.money.DmtTest.keyIn;
import static com.fennotro.money.DmtTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fennotro.AppDriver;
import com.fennotro.AppTest;
import com.fennotro.instant_pe_india.R;
import com.fennotro.money_transfer.dmt.DMTReceipt;
import com.fennotro.money_transfer.dmt.go_processing.GPAddBeneficiary;
import com.fennotro.money_transfer.dmt.go_processing.GPBeneficiaries;
import com.fennotro.money_transfer.dmt.go_processing.GPMoneyTransfer;
import com.fennotro.money_transfer.dmt.go_processing.GPSenderRegistration;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;

/** Go-Processing DMT from its tile on the banking dashboard: every step waits for the sender's OTP. */
public class GoProcessingTest extends AppTest {

    /**
     * A different number from `DmtTest`'s sender; every OTP here is read for it.
     */
    static final String SENDER = "9811144455";

    /** An OTP screen the app opened for a result: the sent OTP typed, its result handed back to caller. */
    void otp(Activity caller) {
        // The OTP screen opens only after the server replies, so this waits for it rather than
        // taking the next screen at once.
        Activity code = AppDriver.awaitNext();
        keyIn(code, R.id.otp_view, server.lastOtp(SENDER));
        // The screen finishes by itself once the correct code is typed.
        AppDriver.await(code::isFinishing);
        AppDriver.returnResult(caller);
    }

    /** Mobile number typed on GPMobileVerification and its dialog continued. */
    static void checkSender(Activity verify) {
        keyIn(verify, R.id.txtMobileNumber, SENDER);
        verify.findViewById(R.id.button_enter).performClick();
        // The continue dialog leads to registration for an unknown number and to the login OTP for
        // a registered one.
        DmtTest.continueDialog();
    }

    @Test
    public void senderBeneficiaryAndTransferEachConfirmedByTheSentOtp() {
        View banking = DmtTest.banking(home());
        banking.findViewById(R.id.gp_money_transfer).performClick();
        checkSender(AppDriver.next());
        GPSenderRegistration registration = (GPSenderRegistration) AppDriver.next();
        // States load from the server; more than one entry must be there before index 1 is chosen.
        AppDriver.await(() -> registration.stateSpinner.getCount() > 1);
        registration.stateSpinner.setSelection(1);
        keyIn(registration, R.id.txtCustomerName, "Meena Patil");
        keyIn(registration, R.id.txtAddress, "12 Station Road");
        keyIn(registration, R.id.txtCity, "Pune");
        keyIn(registration, R.id.txtPincode, "411001");
        registration.findViewById(R.id.btnRegister).performClick();

        // Registered: the check now finds the sender and asks for the login OTP; a wrong one is refused.
        checkSender(AppDriver.awaitNext());
        Activity login = AppDriver.next();
        // The same rule as in DMT: type 111111 if the sent code is 000000, otherwise 000000.
        keyIn(login, R.id.otp_view, "000000".equals(server.lastOtp(SENDER)) ? "111111" : "000000");
        AppDriver.await(() -> "Invalid OTP".equals(ShadowToast.getTextOfLatestToast()));
        // The refused code opens no screen.
        assertNull(AppDriver.next());
        keyIn(login, R.id.otp_view, server.lastOtp(SENDER));
        GPBeneficiaries list = (GPBeneficiaries) AppDriver.awaitNext();
        assertEquals("Meena Patil", list.senderNameView.getText().toString());
        assertEquals("25000", list.availableView.getText().toString());

        // Add a beneficiary (OTP), then verify its account with the bank (OTP): the bank's name.
        list.findViewById(R.id.fabAdd).performClick();
        GPAddBeneficiary add = (GPAddBeneficiary) AppDriver.next();
        // The bank list must be loaded before picking position 1 through the item listener.
        AppDriver.await(() -> add.beneficiaryList != null);
        add.beneficiaryBankView.setText("HDFC Bank", false);
        add.beneficiaryBankView.getOnItemClickListener().onItemClick(null, null, 1, 0);
        keyIn(add, R.id.txtBeneficiaryName, "Sunita");
        keyIn(add, R.id.txtIFSCCode, "HDFC0001234");
        keyIn(add, R.id.txtAccountNumber, "111122223333");
        add.findViewById(R.id.btnAdd).performClick();
        otp(add);
        // The OTP result reaches the add screen first, then the add screen's result reaches the
        // list, which then shows the beneficiary.
        AppDriver.returnResult(list, add);
        ListView rows = list.findViewById(R.id.lvBeneficiaries);
        AppDriver.await(() -> rows.getAdapter().getCount() == 1);
        row(rows, 0).findViewById(R.id.btnVerify).performClick();
        otp(list);
        TextView verified = ShadowDialog.getLatestDialog().findViewById(R.id.tvBeneficiaryName);
        // The name entered was "Sunita", but the verification dialog shows the bank's name for the
        // account, "Sunita Kale".
        assertEquals("Sunita Kale", verified.getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOK).performClick();
        // After OK, the row shows the bank's name.
        AppDriver.await(() -> AppDriver.texts(row(rows, 0)).contains("Sunita Kale"));

        // Disable hides the transfer; enable brings it back (each with its OTP).
        row(rows, 0).findViewById(R.id.btnDisable).performClick();
        otp(list);
        // Rows are rebuilt from the adapter on each poll, so the wait sees the state after the
        // reply; a disabled beneficiary's select button is gone.
        AppDriver.await(() -> row(rows, 0).findViewById(R.id.btnSelect).getVisibility() == View.GONE);
        row(rows, 0).findViewById(R.id.btnEnable).performClick();
        otp(list);
        // Enabling makes the select button visible again.
        AppDriver.await(() -> row(rows, 0).findViewById(R.id.btnSelect).getVisibility() == View.VISIBLE);

        // Transfer: charges, PIN, then the transfer's OTP; only then is the DMT wallet debited.
        row(rows, 0).findViewById(R.id.btnSelect).performClick();
        GPMoneyTransfer transfer = (GPMoneyTransfer) AppDriver.next();
        AppDriver.await(() -> transfer.modeSpinner.getCount() == 2);
        keyIn(transfer, R.id.txtAmount, "2000");
        transfer.findViewById(R.id.btnViewCharges).performClick();
        AppDriver.await(() -> transfer.chargesLayout.getVisibility() == View.VISIBLE);
        // The customer fee for 2000 is 25.00, as in the DMT flow.
        assertEquals("25.00", transfer.customerFeeText.getText().toString());
        transfer.findViewById(R.id.btnTransfer).performClick();
        DmtTest.confirmDialog();
        DmtTest.pinFor(transfer);
        Activity code = AppDriver.awaitNext();
        // After the PIN but before the transfer's OTP, the DMT wallet still holds 5000.00.
        assertEquals(new BigDecimal("5000.00"), server.member(MOBILE).dmtBalance.setScale(2));
        keyIn(code, R.id.otp_view, server.lastOtp(SENDER));
        AppDriver.await(code::isFinishing);
        AppDriver.returnResult(transfer);
        DMTReceipt receipt = (DMTReceipt) AppDriver.next();
        assertEquals(12, ((TextView) receipt.findViewById(R.id.tvReferenceNumber)).getText().length());
        assertTrue(AppDriver.texts(receipt.findViewById(android.R.id.content)).contains("Sunita Kale"));
        // With the OTP accepted, the balance is 2983.05, the same as for the DMT transfer of 2000.
        assertEquals(new BigDecimal("2983.05"), server.member(MOBILE).dmtBalance.setScale(2));

        // Delete (OTP): the list is empty.
        row(rows, 0).findViewById(R.id.btnDelete).performClick();
        otp(list);
        // Deleting the only beneficiary leaves the list empty.
        AppDriver.await(() -> rows.getAdapter().getCount() == 0);
    }
}
