/*
 * Pays each bill type of the recharge menu through its form, confirm screen and PIN screen, then
 * checks the newest ledger entry on the test server and the member's wallet. The form helper opens
 * a menu entry from the home grid, operator or spinner chooses the biller, proceed fills fields
 * and moves to the confirm screen, and pay runs the PIN and the choice of wallet. Each finished
 * screen's result is handed back to the one before it by AppDriver.returnResult, so the form can
 * show its closing dialog. Expected balances go down by each paid amount in turn; a failed payment
 * (status 2) leaves the balance where it was.
 */
package com.fennotro.recharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.Spinner;

import com.fennotro.AppDriver;
import com.fennotro.AppTest;
import com.fennotro.HomeActivity;
import com.fennotro.instant_pe_india.R;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigDecimal;
import java.util.List;

import server.Txn;

/** The bills of the recharge menu (the home grid's broadband tile), paid from the wallet (a tall screen shows every operator). */
@Config(qualifiers = "h1200dp")
public class BillsTest extends AppTest {

    /** Opens the menu's entry with this label. */
    static Activity form(HomeActivity home, int label) {
        // The broadband label opens the recharge menu, and the entry is then found by its label
        // text in the menu's views.
        AppDriver.tap(home.getWindow().getDecorView(), home.getString(R.string.broadband));
        Activity menu = AppDriver.next();
        AppDriver.tap(menu.getWindow().getDecorView(), menu.getString(label));
        return AppDriver.next();
    }

    /** Types the values into the fields (id, text pairs) and taps Proceed: the confirm screen. */
    static Activity proceed(Activity form, Object... fields) {
        // The arguments alternate between a view id and its text; an odd count or a non-Integer id
        // throws rather than being skipped.
        for (int i = 0; i < fields.length; i += 2) {
            ((EditText) form.findViewById((Integer) fields[i])).setText((String) fields[i + 1]);
        }
        form.findViewById(R.id.btnProceed).performClick();
        return AppDriver.next();
    }

    /** Picks the operator in the form's operator dialog. */
    static void operator(Activity form, int field, String name) {
        // Waits for the form's earlier dialog to close; getLatestDialog must not be null here, so
        // a dialog must have been shown first.
        AppDriver.await(() -> !ShadowDialog.getLatestDialog().isShowing());
        form.findViewById(field).performClick();
        AppDriver.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), name);
    }

    /** Picks the operator in the form's spinner, once the list has arrived. */
    static void spinner(Activity form, String name) {
        Spinner spinner = form.findViewById(R.id.spOperator);
        // The operator list arrives from the server; the check for more than one entry waits until
        // it has been filled.
        AppDriver.await(() -> spinner.getAdapter() != null && spinner.getAdapter().getCount() > 1);
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            // The last matching entry is selected; a name that matches none leaves the spinner as
            // it was.
            if (spinner.getAdapter().getItem(i).toString().equals(name)) {
                spinner.setSelection(i);
            }
        }
    }

    /** Confirms with this button, enters the PIN, pays from the wallet where the screen offers the choice. */
    static void pay(Activity form, Activity confirm, int button) {
        confirm.findViewById(button).performClick();
        Activity pin = AppDriver.next();
        ((EditText) pin.findViewById(R.id.otp_view)).setText(PIN);
        pin.findViewById(R.id.btnVerify).performClick();
        // The verified PIN screen finishes, and its result must reach the confirm screen before
        // that screen goes on.
        AppDriver.await(pin::isFinishing);
        AppDriver.returnResult(confirm, pin);
        // Two outcomes: the confirm screen finishes by itself, or it asks for wallet or gateway
        // through a dialog with a wallet row, which is then tapped.
        AppDriver.await(() -> confirm.isFinishing() || ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.rlWallet) != null);
        if (!confirm.isFinishing()) {
            ShadowDialog.getLatestDialog().findViewById(R.id.rlWallet).performClick();
        }
        AppDriver.await(confirm::isFinishing);
        // Handing the confirm result to the form is what leads the form to show its result dialog.
        AppDriver.returnResult(form, confirm);
    }

    private void assertLedger(String balance, String service, String number, String operator, String status) {
        // Entry 0 is the newest transaction, so the wait also checks its service type, letting it
        // pass only once this bill's entry is in.
        AppDriver.await(() -> server.txns(MOBILE).size() > 0 && server.txns(MOBILE).get(0).serviceType.equals(service));
        Txn txn = server.txns(MOBILE).get(0);
        // Joining the fields makes one assertion report every value that differs.
        assertEquals(number + " " + operator + " " + status, txn.number + " " + txn.operator + " " + txn.status);
        // compareTo ignores scale, so "1200" matches a balance of 1200.00.
        assertEquals(0, new BigDecimal(balance).compareTo(server.member(MOBILE).balance));
    }

    private String dialog() {
        return AppDriver.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    @Test
    public void landlineElectricityGasAndInsuranceBillsAreDebitedAndShownSubmitted() {
        HomeActivity home = home();
        Activity landline = form(home, R.string.landline);
        operator(landline, R.id.txtOperator, "Airtel Landline");
        pay(landline, proceed(landline, R.id.txtSTDCode, "020", R.id.txtLandlineNumber, "24567890", R.id.txtAmount, "300"), R.id.btnConfirm);
        // The STD code loses its leading zero and is joined to the number with a dash: "020" and
        // "24567890" give "20-24567890"; 300 is debited, leaving 1200.
        assertLedger("1200", "5", "20-24567890", "Airtel Landline", "1");
        assertTrue(dialog().contains(home.getString(R.string.bill_payment_request_submitted)));

        Activity electricity = form(home, R.string.electricity);
        operator(electricity, R.id.txtProvider, "Tata Power");
        pay(electricity, proceed(electricity, R.id.txtConsumerNumber, "900012345678", R.id.txtCustomerMobileNumber, "9123456780",
                R.id.txtAmount, "450"), R.id.btnPay);
        // 1200 less 450 is 750.
        assertLedger("750", "6", "900012345678", "Tata Power", "1");
        assertTrue(dialog().contains("900012345678"));

        Activity gas = form(home, R.string.gas);
        operator(gas, R.id.txtOperator, "Mahanagar Gas");
        pay(gas, proceed(gas, R.id.txtCustomerID, "210000456", R.id.txtAmount, "150"), R.id.btnConfirm);
        // 750 less 150 is 600.
        assertLedger("600", "7", "210000456", "Mahanagar Gas", "1");
        assertTrue(dialog().contains("210000456"));

        Activity insurance = form(home, R.string.insurance);
        operator(insurance, R.id.txtOperator, "LIC");
        pay(insurance, proceed(insurance, R.id.txtPolicyID, "LIC778899", R.id.txtBirthDate, "05-01-1990", R.id.txtAmount, "50"), R.id.btnConfirm);
        // The insurance payment ends with status 2 and the balance stays at 600, so the 50 was not
        // debited.
        assertLedger("600", "8", "LIC778899", "LIC", "2");
    }

    @Test
    public void broadbandIsPaidAfterThePinAndARefusedAmountShowsTheFailedDialog() {
        HomeActivity home = home();
        Activity broadband = form(home, R.string.broadband);
        spinner(broadband, "ACT Fibernet");
        // 700 is paid, leaving the wallet at 800.
        pay(broadband, proceed(broadband, R.id.txtBroadbandNumber, "1180045", R.id.txtAmount, "700"), R.id.btnConfirm);
        assertLedger("800", "9", "1180045", "ACT Fibernet", "1");
        assertTrue(dialog().contains(home.getString(R.string.recharge_successful)));

        // The form keeps its operator and number, so only the amount is changed; the refusal is
        // recorded with status 2 and the balance stays at 800.
        pay(broadband, proceed(broadband, R.id.txtAmount, "50"), R.id.btnConfirm);
        assertLedger("800", "9", "1180045", "ACT Fibernet", "2");
        assertTrue(dialog().contains(home.getString(R.string.recharge_failed)));
    }

    @Test
    public void creditCardEmiAndWaterBillsAreDebitedByTheirPlainRequests() {
        HomeActivity home = home();
        // Each row holds the menu label, operator, service type, two field id and value pairs,
        // amount and expected message; the service type is checked below, when the entries are
        // compared.
        Object[][] bills = {
                {R.string.credit_card, "SBI Card", "10", R.id.txtCardNumber, "4111222233334444", R.id.txtAccountNumber, "AC1001", "1000", R.string.payment_successful},
                {R.string.emi, "Bajaj Finance", "11", R.id.txtEMINumber, "EMI55501", R.id.txtEMIAccountNumber, "AC2002", "300", R.string.payment_successful},
                {R.string.water, "Delhi Jal Board", "12", R.id.txtWaterNumber, "DJB4411", R.id.txtAccountNumber, "AC3003", "60000", R.string.payment_failed}};
        for (Object[] bill : bills) {
            Activity form = form(home, (Integer) bill[0]);
            spinner(form, (String) bill[1]);
            Activity confirm = proceed(form, bill[3], bill[4], bill[5], bill[6], R.id.txtAmount, bill[7]);
            // These confirm screens finish without a PIN screen or a wallet choice.
            confirm.findViewById(R.id.btnConfirm).performClick();
            AppDriver.await(confirm::isFinishing);
            AppDriver.returnResult(form, confirm);
            assertTrue(dialog().contains(home.getString((Integer) bill[8])));
        }
        List<Txn> txns = server.txns(MOBILE);
        // The newest entry comes first: the water bill of 60000 failed with status 2, before it
        // the EMI and card payments succeeded.
        assertEquals("12 DJB4411 Delhi Jal Board 2", txns.get(0).serviceType + " " + txns.get(0).number + " " + txns.get(0).operator + " " + txns.get(0).status);
        assertEquals("11 EMI55501 Bajaj Finance 1", txns.get(1).serviceType + " " + txns.get(1).number + " " + txns.get(1).operator + " " + txns.get(1).status);
        assertEquals("10 4111222233334444 SBI Card 1", txns.get(2).serviceType + " " + txns.get(2).number + " " + txns.get(2).operator + " " + txns.get(2).status);
        // 1000 and 300 were debited and the failed 60000 was not, leaving 200.
        assertEquals(0, new BigDecimal("200").compareTo(server.member(MOBILE).balance));
        assertTrue(dialog().contains(home.getString(R.string.payment_failed)));
    }
}
