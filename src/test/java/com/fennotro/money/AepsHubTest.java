package com.fennotro.money;

import static com.fennotro.money.DmtTest.keyIn;
import static com.fennotro.money.DmtTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.fennotro.AppDriver;
import com.fennotro.AppTest;
import com.fennotro.HomeActivity;
import com.fennotro.instant_pe_india.R;
import com.fennotro.money_transfer.MoneyTransferAEPS;
import com.fennotro.money_transfer.aeps.AEPSAddBeneficiary;
import com.fennotro.money_transfer.aeps.AEPSBeneficiaries;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;

import app.api.AppUtils;

/** The AePS hub: settlement registration, settlement to a bank and to the main wallet, history and ledger. */
public class AepsHubTest extends AppTest {

    BigDecimal aeps() {
        return server.member(MOBILE).aepsBalance.setScale(2);
    }

    /** The hub as a user reaches it: the banking button, then the AePS tile. */
    public static MoneyTransferAEPS hub(HomeActivity home) {
        DmtTest.banking(home).findViewById(R.id.aeps_money_transfer).performClick();
        MoneyTransferAEPS hub = (MoneyTransferAEPS) AppDriver.next();
        // The screen routes every reply by its last request, and registers with the profile home loads:
        // wait for both before tapping.
        AppDriver.await(() -> hub.dmtBalanceText.getText().toString().startsWith("₹") && MOBILE.equals(AppUtils.userProfile.mobile));
        return hub;
    }

    @Test
    public void settlementRegistersABankAccountAndMovesTheAepsBalance() {
        MoneyTransferAEPS hub = hub(home());

        // Not registered: the settlement tile offers registration, which opens the account list.
        hub.findViewById(R.id.aeps_settlement).performClick();
        AppDriver.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.btnRegister) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnRegister).performClick();
        AEPSBeneficiaries accounts = (AEPSBeneficiaries) AppDriver.awaitNext();
        assertEquals("Registered for settlement", ShadowToast.getTextOfLatestToast());

        accounts.addButton.performClick();
        AEPSAddBeneficiary add = (AEPSAddBeneficiary) AppDriver.next();
        AppDriver.await(() -> !add.bankList.isEmpty());
        add.bankNameField.setText("HDFC Bank", false);
        add.bankNameField.getOnItemClickListener().onItemClick(null, null, 2, 0);
        keyIn(add, R.id.txtBeneficiaryName, "Ravi Kumar");
        keyIn(add, R.id.txtAccountNumber, "50100200300");
        keyIn(add, R.id.txtIFSCCode, "HDFC0001234");
        add.findViewById(R.id.btnAdd).performClick();
        AppDriver.await(add::isFinishing);
        AppDriver.returnResult(accounts, add);
        ListView rows = accounts.beneficiaryList;
        AppDriver.await(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);
        row(rows, 0).findViewById(R.id.btnSelect).performClick();

        // To the bank: mode, amount, PIN; the AePS wallet falls by the amount.
        Activity toBank = AppDriver.next();
        keyIn(toBank, R.id.txtMode, "IMPS");
        keyIn(toBank, R.id.txtAmount, "500");
        toBank.findViewById(R.id.btnTransfer).performClick();
        DmtTest.confirmDialog();
        DmtTest.pinFor(toBank);
        AppDriver.await(toBank::isFinishing);
        assertEquals(new BigDecimal("1500.00"), aeps());

        // Registered now: the tile offers the settlement menu; to the main wallet.
        hub.findViewById(R.id.aeps_settlement).performClick();
        AppDriver.await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.recharge_layout) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.recharge_layout).performClick();
        Activity toMain = AppDriver.next();
        keyIn(toMain, R.id.txtAmount, "300");
        toMain.findViewById(R.id.btnTransfer).performClick();
        DmtTest.confirmDialog();
        DmtTest.pinFor(toMain);
        AppDriver.await(toMain::isFinishing);
        assertEquals(new BigDecimal("1200.00"), aeps());
        assertEquals(new BigDecimal("1800.00"), server.member(MOBILE).balance.setScale(2));

        // History lists both; a row opens its details. The ledger shows the same two debits.
        hub.findViewById(R.id.aeps_transaction_history).performClick();
        Activity history = AppDriver.next();
        ListView historyRows = history.findViewById(R.id.lvTransactionList);
        AppDriver.await(() -> historyRows.getAdapter() != null && historyRows.getAdapter().getCount() == 2);
        row(historyRows, 0).performClick();
        Activity details = AppDriver.next();
        String shown = AppDriver.texts(details.findViewById(android.R.id.content));
        assertTrue(shown, shown.contains("300.00") && shown.contains("Settlement to main wallet"));

        hub.findViewById(R.id.aeps_wallet_summary).performClick();
        Activity ledger = AppDriver.next();
        ListView ledgerRows = ledger.findViewById(R.id.lvWalletSummary);
        AppDriver.await(() -> ledgerRows.getAdapter() != null && ledgerRows.getAdapter().getCount() == 2);
        String ledgerShown = AppDriver.texts(row(ledgerRows, 1));
        assertTrue(ledgerShown, ledgerShown.contains("500.00"));
    }
}
