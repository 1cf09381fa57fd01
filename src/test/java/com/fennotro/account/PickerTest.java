/*
 * Tests two picker screens that hand a choice back to the screen that opened them. The promocode
 * test opens the recharge confirmation with the extras a mobile recharge passes to it. A code the
 * server refuses must leave the picker open, while an accepted one must finish it and fill the
 * confirmation's fields. The UPI test installs one app's package in the shadow package manager, so
 * one row opens the fund request and the other row opens a store page.
 */
package com.fennotro.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.ListView;

import com.fennotro.AppDriver;
import com.fennotro.AppTest;
import com.fennotro.HomeMenu.FundRequest;
import com.fennotro.HomeActivity;
import com.fennotro.SelectPromocode;
import com.fennotro.SelectUPIApp;
import com.fennotro.RechargeBillPayment.MobileRechargeConfirm;
import com.fennotro.instant_pe_india.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import app.api.UpiApp;

/** The pickers other screens open: promocodes for a recharge, UPI apps for adding money. */
public class PickerTest extends AppTest {

    @Test
    public void aPromocodeGoesBackToTheRechargeOnlyWhenTheServerFindsItApplicable() {
        home();
        // As MobileActivity starts the confirmation: a first Airtel prepaid recharge of Rs 150.
        MobileRechargeConfirm confirm = AppDriver.open(MobileRechargeConfirm.class, new Intent(app(), MobileRechargeConfirm.class)
                .putExtra("MobileNumber", "9876543210").putExtra("Operator", "Airtel").putExtra("Circle", "Maharashtra")
                .putExtra("Amount", "150").putExtra("ServiceType", "Prepaid-Mobile").putExtra("OperatorID", "1")
                .putExtra("CircleID", "10").putExtra("ServiceTypeID", "1").putExtra("OperatorImage", new byte[0]));
        // Tapping the apply link opens the promocode picker.
        confirm.findViewById(R.id.tvApplyPromocode).performClick();
        SelectPromocode select = (SelectPromocode) AppDriver.next();
        ListView list = select.findViewById(R.id.lvPromocode);
        // The adapter is set only after the server's list arrives, so its presence is the signal
        // that loading is done.
        AppDriver.await(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());

        list.getAdapter().getView(1, null, list).performClick(); // DTH5: Tata Play and Dish TV only
        String refused = select.getString(R.string.this_promocode_is_not_applicable_for_this_transaction);
        AppDriver.await(() -> AppDriver.texts(select.getWindow().getDecorView()).contains(refused));
        // A refusal is shown as text in the picker's window, and the picker must stay open for
        // another choice.
        assertFalse(select.isFinishing());

        list.getAdapter().getView(0, null, list).performClick(); // FIRST50: from Rs 100, first recharge
        // Finishing does not by itself deliver the result in the test, so returnResult passes the
        // picker's result to the confirmation.
        AppDriver.await(select::isFinishing);
        AppDriver.returnResult(confirm, select);
        assertEquals("FIRST50", confirm.tvPromocode.getText().toString());
        // The confirmation keeps the code's server id beside its name and reveals the promocode
        // layout.
        assertEquals("1", confirm.tvPromocodeID.getText().toString());
        assertTrue(confirm.promocode_layout.isShown());
    }

    @Test
    public void anInstalledUpiAppOpensTheFundRequestAndAMissingOneItsStorePage() {
        HomeActivity home = home();
        home.findViewById(R.id.cvAddMoney).performClick();
        // The add-money dialog may appear later, so the test waits until a dialog exists and
        // contains the UPI row.
        AppDriver.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.rlUPIApp) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.rlUPIApp).performClick();
        SelectUPIApp select = (SelectUPIApp) AppDriver.next();
        ListView list = select.findViewById(R.id.lvUPIApps);
        AppDriver.await(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());

        PackageInfo phonePe = new PackageInfo();
        phonePe.packageName = "com.phonepe.app";
        // Installing this package makes the app in row 1 count as present; the app in row 0 stays
        // absent.
        shadowOf(app().getPackageManager()).installPackage(phonePe);
        list.getAdapter().getView(1, null, list).performClick();
        Intent request = shadowOf(select).getNextStartedActivity();
        assertEquals(FundRequest.class.getName(), request.getComponent().getClassName());
        assertEquals("UPI", request.getStringExtra("type"));
        // The chosen app travels as a serializable UpiApp, carrying the UPI id the fund request
        // uses.
        assertEquals("company@ybl", ((UpiApp) request.getSerializableExtra("UPIApp")).upiId);

        list.getAdapter().getView(0, null, list).performClick();
        Intent store = shadowOf(select).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // For an app that is not installed, the picker opens the store's details page for its
        // package id.
        assertEquals("https://play.google.com/store/apps/details?id=com.google.android.apps.nbu.paisa.user", store.getDataString());
    }
}
