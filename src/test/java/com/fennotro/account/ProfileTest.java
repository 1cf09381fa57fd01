package com.fennotro.account;

import static com.fennotro.account.SignInTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.Spinner;

import com.fennotro.AddBank;
import com.fennotro.AppDriver;
import com.fennotro.AppTest;
import com.fennotro.CustomerBanks;
import com.fennotro.HomeActivity;
import com.fennotro.ProfileNew;
import com.fennotro.instant_pe_india.R;

import org.junit.Test;

import server.Member;

/** The member's profile and KYC, and the saved bank accounts. */
public class ProfileTest extends AppTest {

    @Test
    public void theProfileShowsTheMemberLooksUpThePincodeAndIsSaved() {
        home();
        HomeActivity.navDrawerView.getMenu().performIdentifierAction(R.id.ndSettings, 0);
        ((ListView) AppDriver.next().findViewById(R.id.lvSettings)).performItemClick(null, 0, 0);
        ProfileNew profile = (ProfileNew) AppDriver.next();
        AppDriver.await(() -> profile.mobileInput.getText().toString().equals(MOBILE));
        assertEquals(server.member(MOBILE).firstName.toUpperCase(), profile.firstNameInput.getText().toString());

        type(profile, R.id.txtPinCode, "422101");
        AppDriver.await(() -> profile.districtInput.getText().toString().equals("NASHIK"));
        type(profile, R.id.txtAadharNumber, "123412341234");
        type(profile, R.id.txtPANNumber, "ABCDE1234F");
        profile.findViewById(R.id.btnUpdate).performClick();
        AppDriver.await(() -> "NASHIK".equals(server.member(MOBILE).district));
        assertEquals("ABCDE1234F", server.member(MOBILE).panNumber);
    }

    @Test
    public void savedBanksAreListedAddedAndEdited() {
        home();
        CustomerBanks banks = AppDriver.open(CustomerBanks.class, null);
        ListView list = banks.findViewById(R.id.lvBanks);
        AppDriver.await(() -> list.getAdapter() != null);
        assertEquals(0, list.getAdapter().getCount());

        banks.findViewById(R.id.fabAdd).performClick();
        AddBank add = (AddBank) AppDriver.next();
        AutoCompleteTextView bank = add.findViewById(R.id.txtBank);
        AppDriver.await(() -> bank.getAdapter() != null);
        type(add, R.id.txtAccountHolderName, "ASHA RAO");
        type(add, R.id.txtAccountNumber, "1234567890");
        type(add, R.id.txtIFSCCode, "HDFC0001234");
        type(add, R.id.txtBranch, "KOTHRUD");
        type(add, R.id.txtMobileNumber, MOBILE);
        bank.setText("HDFC Bank", false);
        add.findViewById(R.id.btnAdd).performClick();
        assertNotNull(bank.getError());

        bank.getOnItemClickListener().onItemClick(null, null, 2, 2);
        ((Spinner) add.findViewById(R.id.spAccountType)).setSelection(1);
        add.findViewById(R.id.btnAdd).performClick();
        AppDriver.await(add::isFinishing);
        AppDriver.returnResult(banks, add);
        AppDriver.await(() -> list.getAdapter().getCount() == 1);
        String shown = AppDriver.texts(list.getAdapter().getView(0, null, list));
        assertTrue(shown, shown.contains("HDFC Bank") && shown.contains(banks.getString(R.string.current)));

        list.getAdapter().getView(0, null, list).findViewById(R.id.btnEdit).performClick();
        AddBank edit = (AddBank) AppDriver.next();
        AppDriver.await(() -> ((AutoCompleteTextView) edit.findViewById(R.id.txtBank)).getAdapter() != null);
        type(edit, R.id.txtBranch, "BANER");
        edit.findViewById(R.id.btnAdd).performClick();
        AppDriver.await(edit::isFinishing);
        Member.Bank saved = server.member(MOBILE).banks.get(0);
        assertEquals(1, server.member(MOBILE).banks.size());
        assertEquals("BANER", saved.branch);
        assertEquals("3", saved.bankId);
        assertEquals("2", saved.acType);
    }
}
