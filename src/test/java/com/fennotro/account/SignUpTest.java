/*
 * Walks a new number through the whole sign-up path: the login screen's register button, a phone
 * code read back from PhoneAuthProvider.lastSentCode, the verified screen, an email code fetched
 * from the server, then the registration form. Afterwards the member the server stored is checked
 * and used to log in. Each screen comes from the one before it through AppDriver, so the steps
 * must run in this order. A second test builds the code-generation screen on its own and checks
 * that its SMS receiver is registered while it runs and gone once it is destroyed.
 */
package com.fennotro.account;

import static com.fennotro.account.SignInTest.enterCode;
import static com.fennotro.account.SignInTest.shows;
import static com.fennotro.account.SignInTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;

import com.fennotro.AppDriver;
import com.fennotro.AppTest;
import com.fennotro.CustomerVerifyEmailOTP;
import com.fennotro.CustomerVerifyMobileOTP;
import com.fennotro.EnterPIN;
import com.fennotro.LoginActivity;
import com.fennotro.MobileNumberVerified;
import com.fennotro.OTPGeneration;
import com.fennotro.Registration;
import com.fennotro.instant_pe_india.R;
import com.google.firebase.auth.PhoneAuthProvider;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import server.Member;

/** A new user signs up from the login screen and can then log in. */
public class SignUpTest extends AppTest {

    /**
     * The server has no member for NEW_MOBILE. The inherited MOBILE, which does have one, is used
     * first to reach the already-exists message.
     */
    private static final String NEW_MOBILE = "9123456780", EMAIL = "asha@example.com";

    @Test
    public void aNewNumberSignsUpThroughBothCodesAndTheFormAndCanLogIn() {
        Activity mobile = open(LoginActivity.class, R.id.btnRegister);
        type(mobile, R.id.txtMobileNumber, MOBILE);
        mobile.findViewById(R.id.btnSend).performClick();
        // MOBILE already belongs to a member, so the screen must show the already-exists message
        // and stay put before the new number is tried.
        AppDriver.await(() -> shows(mobile, R.string.mobile_number_already_exists));
        type(mobile, R.id.txtMobileNumber, NEW_MOBILE);
        mobile.findViewById(R.id.btnSend).performClick();

        CustomerVerifyMobileOTP phoneCode = (CustomerVerifyMobileOTP) AppDriver.awaitNext();
        // The code can be entered only once the screen holds a verification id from the phone
        // sign-in.
        AppDriver.await(() -> phoneCode.verificationId != null);
        enterCode(phoneCode, PhoneAuthProvider.lastSentCode);
        Activity verified = AppDriver.awaitNext();
        assertEquals(MobileNumberVerified.class, verified.getClass());
        verified.findViewById(R.id.btnNext).performClick();

        Activity email = AppDriver.next();
        type(email, R.id.txtEmailID, EMAIL);
        email.findViewById(R.id.btnSend).performClick();
        CustomerVerifyEmailOTP emailCode = (CustomerVerifyEmailOTP) AppDriver.awaitNext();
        String first = server.lastOtp(EMAIL);
        // Moves the main looper's clock 61 seconds ahead so the resend countdown runs out; the
        // next line checks that the resend link then shows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(emailCode.findViewById(R.id.tvResendOTP).isShown());
        emailCode.findViewById(R.id.tvResendOTP).performClick();
        // Waits until a second code has gone out and the screen expects it, so the first code is
        // now stale and the form must reject it with an error.
        AppDriver.await(() -> !first.equals(server.lastOtp(EMAIL)) && server.lastOtp(EMAIL).equals(emailCode.expectedOtp));
        enterCode(emailCode, first);
        assertNotNull(((EditText) emailCode.findViewById(R.id.otp_view)).getError());
        enterCode(emailCode, server.lastOtp(EMAIL));

        Registration form = (Registration) AppDriver.awaitNext();
        ((AutoCompleteTextView) form.findViewById(R.id.txtAccount)).setText(form.getString(R.string.business_account), false);
        type(form, R.id.txtFirstName, "ASHA");
        type(form, R.id.txtLastName, "RAO");
        type(form, R.id.txtBirthDate, "14/02/1990");
        type(form, R.id.txtAddress, "MG ROAD");
        type(form, R.id.txtCity, "KOTHRUD");
        type(form, R.id.txtPincode, "411045");
        // The district field is filled from the pincode, not typed; the server later stores PUNE
        // for pincode 411045.
        AppDriver.await(() -> ((EditText) form.findViewById(R.id.txtDistrict)).getText().length() > 0);
        // The form refuses this GST number and sets an error on the field; clearing the field lets
        // registration go on to the terms check.
        type(form, R.id.txtGSTNumber, "27ABCDE1234F1Z");
        form.findViewById(R.id.btnRegister).performClick();
        assertNotNull(((EditText) form.findViewById(R.id.txtGSTNumber)).getError());
        type(form, R.id.txtGSTNumber, "");
        form.findViewById(R.id.btnRegister).performClick();
        AppDriver.await(() -> shows(form, R.string.please_check_terms_and_conditions));
        ((CheckBox) form.findViewById(R.id.cbTerms)).setChecked(true);
        form.findViewById(R.id.btnRegister).performClick();
        // The form closes once the server accepts the registration.
        AppDriver.await(form::isFinishing);

        Member member = server.member(NEW_MOBILE);
        // The date typed as 14/02/1990 reaches the server as 1990-02-14.
        assertEquals("1990-02-14", member.dateOfBirth);
        assertEquals("PUNE", member.district);
        // The password the server gave the new member logs in through a fresh login screen and
        // lands on the PIN screen.
        assertEquals(EnterPIN.class, login(AppDriver.open(LoginActivity.class, null), NEW_MOBILE, member.password).getClass());
    }

    @Test
    public void theOtpGenerationScreenReleasesItsSmsReceiverWhenItCloses() {
        Intent sms = new Intent("com.google.android.gms.auth.api.phone.SMS_RETRIEVED");
        ActivityController<OTPGeneration> screen = Robolectric.buildActivity(OTPGeneration.class).setup();
        // setup() registers the SMS-retrieved receiver; pausing, stopping and destroying the
        // screen must unregister it.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(sms));
        screen.pause().stop().destroy();
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(sms));
    }

    /**
     * Opens a screen, taps one of its buttons and returns the activity that tap starts.
     */
    private static Activity open(Class<? extends Activity> screen, int button) {
        AppDriver.open(screen, null).findViewById(button).performClick();
        return AppDriver.next();
    }
}
