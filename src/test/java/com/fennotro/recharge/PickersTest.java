/*
 * Exercises the search pickers of the mobile, DTH and electricity forms. pick opens a field's
 * choice dialog, taps its Search entry, taps a row on the picker screen and returns the picker's
 * result to the form. The single test fills a postpaid recharge through pickers and pays it with
 * MobileRechargeTest's confirm and choice helpers. It then checks that the DTH and electricity
 * pickers fill their operator id fields.
 */
package com.fennotro.recharge;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.EditText;

import com.fennotro.AppDriver;
import com.fennotro.AppTest;
import com.fennotro.HomeActivity;
import com.fennotro.RechargeBillPayment.DTHActivity;
import com.fennotro.RechargeBillPayment.Electricity;
import com.fennotro.RechargeBillPayment.MobileActivity;
import com.fennotro.instant_pe_india.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigDecimal;

import server.Txn;

/** The operator, circle and provider pickers, opened from the forms' choice dialogs, with the mobile form's postpaid branch. */
public class PickersTest extends AppTest {

    /** Opens the field's choice dialog, then its Search picker, and picks the row showing this text. */
    static void pick(Activity form, EditText field, String text) {
        field.performClick();
        AppDriver.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), form.getString(R.string.search));
        Activity picker = AppDriver.next();
        AppDriver.tap(picker.getWindow().getDecorView(), text);
        AppDriver.returnResult(form, picker);
    }

    @Test
    public void pickersFillTheFormsAndAPostpaidRechargeWithThemIsPaid() {
        HomeActivity home = home();
        AppDriver.tap(home.getWindow().getDecorView(), home.getString(R.string.postpaid));
        MobileActivity mobile = (MobileActivity) AppDriver.next();
        // Both lists must be loaded before the operator and circle pickers can show rows to tap.
        AppDriver.await(() -> !mobile.circles.isEmpty() && !mobile.postpaidOperators.isEmpty());
        pick(mobile, mobile.operatorField, "Jio Postpaid");
        pick(mobile, mobile.circleField, "Karnataka");
        mobile.mobileNumberField.setText("7000012345");
        MobileRechargeTest.confirm(mobile, "649");
        MobileRechargeTest.choice().findViewById(R.id.rlWallet).performClick();
        AppDriver.await(() -> !server.txns(MOBILE).isEmpty());
        Txn txn = server.txns(MOBILE).get(0);
        // One joined string checks the service type, number, operator, circle and status together.
        // Afterwards the wallet holds 1500 − 649 = 851.
        assertEquals("2 7000012345 Jio Postpaid Karnataka 1", txn.serviceType + " " + txn.number + " " + txn.operator + " " + txn.details.get("circle") + " " + txn.status);
        assertEquals(0, new BigDecimal("851").compareTo(server.member(MOBILE).balance));

        AppDriver.tap(home.getWindow().getDecorView(), home.getString(R.string.dth));
        DTHActivity dth = (DTHActivity) AppDriver.next();
        AppDriver.await(() -> !dth.operators.isEmpty());
        pick(dth, dth.operatorInput, "Dish TV");
        // Picking the operator must also fill its id view, here 22 for Dish TV.
        assertEquals("22 Dish TV", dth.operatorIdView.getText() + " " + dth.operatorInput.getText());

        Electricity electricity = (Electricity) BillsTest.form(home, R.string.electricity);
        AppDriver.await(() -> !electricity.operators.isEmpty());
        // Choosing this provider must fill the operator id and make the billing-unit row visible.
        pick(electricity, electricity.findViewById(R.id.txtProvider), "MSEDCL");
        assertEquals("45", ((android.widget.TextView) electricity.findViewById(R.id.txtOperatorID)).getText().toString());
        assertEquals(android.view.View.VISIBLE, electricity.findViewById(R.id.lvBillingUnit).getVisibility());
    }
}
