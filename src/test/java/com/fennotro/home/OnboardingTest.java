/*
 * Walks a distributor through adding a retailer: a mobile check and OTP, then an email OTP, then
 * the registration form, and finally checks the member the server stored. OTPs are read back from
 * the test server with lastOtp, and the screen each step opens comes from AppDriver. The two
 * helpers, type and listIn, are reused by the other home tests.
 */
package com.fennotro.home;

import static com.fennotro.home.HomeTest.distributorHome;
import static com.fennotro.home.HomeTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fennotro.AppDriver;
import com.fennotro.AppTest;
import com.fennotro.HomeActivity;
import com.fennotro.HomeMenu.EmailVerification;
import com.fennotro.HomeMenu.MemberRegistration;
import com.fennotro.HomeMenu.MobileVerification;
import com.fennotro.HomeMenu.VerifyEmailOTP;
import com.fennotro.HomeMenu.VerifyMobileOTP;
import com.fennotro.instant_pe_india.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import server.Member;

/** A distributor onboards a retailer: mobile and email OTPs, then the registration form. */
public class OnboardingTest extends AppTest {

    /**
     * Sets the text directly, without key events. The id must name a TextView or a subclass of it
     * on the screen.
     */
    static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    /**
     * Depth-first search that returns the first ListView in child order, counting the view itself.
     * It is used on dialog windows whose list has no known id, and returns null when the tree
     * holds no list.
     */
    static ListView listIn(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = listIn(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void distributorRegistersAMemberAfterBothOtps() {
        HomeActivity home = distributorHome();
        Activity mobile = tap(home, home.getString(R.string.member_registration));
        assertEquals(MobileVerification.class, mobile.getClass());
        type(mobile, R.id.txtMobileNumber, MOBILE);
        ((CheckBox) mobile.findViewById(R.id.cbTerms)).setChecked(true);
        // MOBILE is already registered, so the send is refused and no OTP is issued.
        mobile.findViewById(R.id.btnSend).performClick();
        HomeTest.awaitText(mobile, mobile.getString(R.string.mobile_number_already_exists));
        assertNull(server.lastOtp());

        type(mobile, R.id.txtMobileNumber, "9000000077");
        mobile.findViewById(R.id.btnSend).performClick();
        Activity mobileOtp = AppDriver.awaitNext();
        assertEquals(VerifyMobileOTP.class, mobileOtp.getClass());
        // Picks an OTP that is certain to be wrong: "111111" if the real one is "000000", and
        // "000000" otherwise.
        type(mobileOtp, R.id.otp_view, "000000".equals(server.lastOtp("9000000077")) ? "111111" : "000000");
        mobileOtp.findViewById(R.id.btnVerify).performClick();
        assertNotNull(((EditText) mobileOtp.findViewById(R.id.otp_view)).getError());
        // A rejected OTP sets an error on the field and opens no screen.
        assertNull(AppDriver.next());
        type(mobileOtp, R.id.otp_view, server.lastOtp("9000000077"));
        mobileOtp.findViewById(R.id.btnVerify).performClick();

        Activity email = AppDriver.next();
        assertEquals(EmailVerification.class, email.getClass());
        type(email, R.id.txtEmailID, "new.member@example.com");
        email.findViewById(R.id.btnSend).performClick();
        Activity emailOtp = AppDriver.awaitNext();
        assertEquals(VerifyEmailOTP.class, emailOtp.getClass());
        type(emailOtp, R.id.otp_view, server.lastOtp("new.member@example.com"));
        emailOtp.findViewById(R.id.btnVerify).performClick();

        MemberRegistration form = (MemberRegistration) AppDriver.next();
        // The package choices arrive after the form opens. Without this wait the package dialog's
        // list could be empty and getView(0) would fail.
        AppDriver.await(() -> !form.packages.isEmpty());
        type(form, R.id.txtAccountType, form.getString(R.string.retailer));
        type(form, R.id.txtFirstName, "NEHA");
        type(form, R.id.txtLastName, "PATIL");
        type(form, R.id.txtBirthDate, "05/01/1995");
        type(form, R.id.txtAddress, "12 MG ROAD");
        type(form, R.id.txtCity, "KOTHRUD");
        type(form, R.id.txtPincode, "411045");
        // The district is filled in from the pincode. The stored value is upper case, as the check
        // on added.district shows.
        AppDriver.await(() -> "Pune".equalsIgnoreCase(((TextView) form.findViewById(R.id.txtDistrict)).getText().toString()));
        form.findViewById(R.id.txtSelectPackage).performClick();
        Dialog packages = ShadowDialog.getLatestDialog();
        ListView list = listIn(packages.getWindow().getDecorView());
        // Clicks the first package row. The final assertion compares the stored package with
        // form.packages.get(0).
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        form.findViewById(R.id.btnRegister).performClick();
        AppDriver.await(form::isFinishing);

        Member added = server.member("9000000077");
        // The new member sits under the distributor, customer 102.
        assertEquals("102", added.uplineId);
        assertEquals("new.member@example.com", added.email);
        assertEquals("5", added.customerType);
        assertEquals("PUNE", added.district);
        assertEquals(form.packages.get(0).packageId, added.packageId);
    }
}
