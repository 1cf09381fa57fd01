/*
 * Tests the sign-in paths and the credential changes against the fake server's member record and
 * the code that PhoneAuthProvider records as sent. The static helpers type, shows, toasted and
 * enterCode are also used by other tests in this package. Each test tries a wrong value first and
 * checks that the refusal leaves the server record unchanged. It then enters the right value and
 * waits for the record or the next screen to change.
 */
package com.fennotro.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;

import com.fennotro.AppDriver;
import com.fennotro.AppTest;
import com.fennotro.ChangePIN;
import com.fennotro.ChangePassword;
import com.fennotro.EnterPIN;
import com.fennotro.ForgotPassword;
import com.fennotro.ForgotPIN;
import com.fennotro.HomeActivity;
import com.fennotro.LoginActivity;
import com.fennotro.Settings;
import com.fennotro.VerifyLoginOTP;
import com.fennotro.VerifyOTP;
import com.fennotro.instant_pe_india.R;
import com.google.firebase.auth.PhoneAuthProvider;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Phone-code login, forgotten password, and changing the PIN and the password. */
public class SignInTest extends AppTest {

    /**
     * Sets the text directly, without key events, so any text-change listeners fire once with the
     * whole value.
     */
    static void type(Activity screen, int field, String text) {
        ((EditText) screen.findViewById(field)).setText(text);
    }

    static boolean shows(Activity screen, int text) {
        // Searches every text in the window for the resource string, wherever it is shown.
        return AppDriver.texts(screen.getWindow().getDecorView()).contains(screen.getString(text));
    }

    static boolean toasted(String text) {
        // String.valueOf turns a null, when no toast was shown, into "null", so equals returns
        // false instead of throwing.
        return text.equals(String.valueOf(ShadowToast.getTextOfLatestToast()));
    }

    /** Types a phone code on a code screen and taps Verify. */
    static void enterCode(Activity screen, String code) {
        // The code view is set like any EditText before Verify is tapped.
        type(screen, R.id.otp_view, code);
        screen.findViewById(R.id.btnVerify).performClick();
    }

    @Test
    public void aPhoneCodeLoginTakesTheSentCodeAndRefusesAWrongOne() {
        // With the member's auth set to "1", login goes to the code screen rather than straight to
        // the PIN.
        server.member(MOBILE).auth = "1";
        Activity otp = login(AppDriver.open(LoginActivity.class, null), MOBILE, PASSWORD);
        assertEquals(VerifyLoginOTP.class, otp.getClass());
        // Waits until the code was requested for the +91 number and the screen holds the
        // verification id; a code entered before that has nothing to be checked against.
        AppDriver.await(() -> ("+91" + MOBILE).equals(PhoneAuthProvider.lastPhoneNumber) && ((VerifyLoginOTP) otp).verificationId != null);

        String code = PhoneAuthProvider.lastSentCode;
        // Picks a code certain to differ from the sent one: "000000", or "000001" if "000000" was
        // the one sent.
        enterCode(otp, code.equals("000000") ? "000001" : "000000");
        AppDriver.await(() -> toasted("Invalid code."));
        // A wrong code only shows a toast and starts no screen.
        assertNull(AppDriver.next());

        enterCode(otp, code);
        // Verification finishes asynchronously, so the test waits for the next screen.
        Activity pin = AppDriver.awaitNext();
        assertEquals(EnterPIN.class, pin.getClass());
        assertEquals(HomeActivity.class, enterPin(pin, PIN).getClass());
    }

    @Test
    public void aForgottenPasswordIsReplacedAfterThePhoneCode() {
        LoginActivity login = AppDriver.open(LoginActivity.class, null);
        login.findViewById(R.id.tvForgotPassword).performClick();
        Activity verify = AppDriver.next();
        type(verify, R.id.txtMobileNumber, "9000000999");
        verify.findViewById(R.id.btnSend).performClick();
        // An unregistered number is refused with a toast before any code is sent.
        AppDriver.await(() -> toasted(verify.getString(R.string.no_account_registered_with_this_mobile_number)));

        type(verify, R.id.txtMobileNumber, MOBILE);
        verify.findViewById(R.id.btnSend).performClick();
        VerifyOTP otp = (VerifyOTP) AppDriver.awaitNext();
        AppDriver.await(() -> otp.verificationId != null);
        // The timer frame is shown while the sent code is pending.
        assertTrue(otp.timerFrame.isShown());
        enterCode(otp, PhoneAuthProvider.lastSentCode);

        Activity reset = AppDriver.awaitNext();
        assertEquals(ForgotPassword.class, reset.getClass());
        type(reset, R.id.txtNewPassword, "fresh@5678");
        type(reset, R.id.txtConfirmPassword, "fresh@5678");
        reset.findViewById(R.id.btnSetPassword).performClick();
        AppDriver.await(() -> "fresh@5678".equals(server.member(MOBILE).password));

        LoginActivity again = AppDriver.open(LoginActivity.class, null);
        typeLogin(again, MOBILE, PASSWORD);
        // After the reset, the old password is refused on the login form.
        AppDriver.await(() -> shows(again, R.string.please_enter_valid_password));
        assertEquals(EnterPIN.class, login(again, MOBILE, "fresh@5678").getClass());
    }

    /** Home → drawer Settings → the option at `position`. */
    private Activity settingsOption(int position) {
        HomeActivity home = home();
        HomeActivity.navDrawerView.getMenu().performIdentifierAction(R.id.ndSettings, 0);
        Settings settings = (Settings) AppDriver.next();
        ListView list = settings.findViewById(R.id.lvSettings);
        // The position is also passed as the item id.
        list.performItemClick(null, position, position);
        return AppDriver.next();
    }

    @Test
    public void changingThePinRefusesAWrongOldPin() {
        // Position 2 is Change PIN; Change Password is position 1.
        ChangePIN screen = (ChangePIN) settingsOption(2);
        type(screen, R.id.txtExistingPIN, "9999");
        type(screen, R.id.txtNewPIN, "5678");
        screen.findViewById(R.id.btnChangePIN).performClick();
        AppDriver.await(() -> shows(screen, R.string.invalid_old_PIN));
        // The refusal leaves the server's PIN unchanged.
        assertEquals(PIN, server.member(MOBILE).pin);

        // The new PIN is still typed in from before; only the old PIN is corrected.
        type(screen, R.id.txtExistingPIN, PIN);
        screen.findViewById(R.id.btnChangePIN).performClick();
        AppDriver.await(() -> "5678".equals(server.member(MOBILE).pin));
    }

    @Test
    public void aForgottenPinIsReplacedWithTheAccountPassword() {
        // The login ends on the PIN entry screen, which offers the forgot-PIN link.
        Activity pin = login(AppDriver.open(LoginActivity.class, null), MOBILE, PASSWORD);
        pin.findViewById(R.id.tvForgotPIN).performClick();
        ForgotPIN screen = (ForgotPIN) AppDriver.next();
        type(screen, R.id.txtPassword, "not-mine-1");
        type(screen, R.id.txtNewPIN, "8642");
        screen.findViewById(R.id.btnSetPIN).performClick();
        AppDriver.await(() -> shows(screen, R.string.please_enter_valid_password));
        assertEquals(PIN, server.member(MOBILE).pin);

        type(screen, R.id.txtPassword, PASSWORD);
        screen.findViewById(R.id.btnSetPIN).performClick();
        AppDriver.await(screen::isFinishing);
        assertEquals("8642", server.member(MOBILE).pin);
        // The PIN screen from the login is still open and must accept the new PIN.
        assertEquals(HomeActivity.class, enterPin(pin, "8642").getClass());
    }

    @Test
    public void changingThePasswordRefusesAWrongOldPassword() {
        ChangePassword screen = (ChangePassword) settingsOption(1);
        type(screen, R.id.txtExistingPassword, "not-mine-1");
        type(screen, R.id.txtNewPassword, "newpass@99");
        type(screen, R.id.txtConfirmPassword, "newpass@99");
        screen.findViewById(R.id.btnChangePassword).performClick();
        AppDriver.await(() -> shows(screen, R.string.invalid_old_password));
        assertEquals(PASSWORD, server.member(MOBILE).password);

        type(screen, R.id.txtExistingPassword, PASSWORD);
        // A successful change ends in an app exit. The await on a condition that never holds keeps
        // the block running until runUntilExit sees that exit.
        AppDriver.runUntilExit(() -> {
            screen.findViewById(R.id.btnChangePassword).performClick();
            AppDriver.await(() -> false);
        });
        // The new password is on the server once the exit has happened.
        assertEquals("newpass@99", server.member(MOBILE).password);
    }
}
