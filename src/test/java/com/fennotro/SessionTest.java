/*
 * Drives the login paths from MainActivity and LoginActivity to EnterPIN and HomeActivity against
 * the test server. Tests check both the screens reached and the server's side. The server side is
 * the member a session token maps to, whether the token is forgotten after logout, and the
 * foreground flag set by the app's pings. Static settings a test changes are put back in finally
 * blocks.
 */
package com.fennotro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.widget.EditText;

import com.fennotro.instant_pe_india.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

import app.api.ApiUrls;
import app.api.AppUtils;
import app.api.ProgressRequest;
import app.listeners.AppConfig;

/** Logging in (saved, password, PIN), the session the requests carry, logout and the app's pings. */
public class SessionTest extends AppTest {

    /**
     * Stores the login as the app does, each value encrypted in login_pref. commit writes it
     * synchronously, so MainActivity finds it on start.
     */
    private static void saveLogin(String mobile, String password) {
        app().getSharedPreferences("login_pref", Context.MODE_PRIVATE).edit()
                .putString("username", AppUtils.encrypt(mobile)).putString("password", AppUtils.encrypt(password)).commit();
    }

    /**
     * Checks the window's visible texts, so a message counts only while it is shown.
     */
    private static boolean shows(Activity screen, int text) {
        return AppDriver.texts(screen.getWindow().getDecorView()).contains(screen.getString(text));
    }

    @Test
    public void savedLoginGoesOnToThePin() {
        // A saved login the server accepts skips the login screen.
        saveLogin(MOBILE, PASSWORD);
        AppDriver.open(MainActivity.class, null);
        Activity pin = AppDriver.awaitNext();
        assertEquals(EnterPIN.class, pin.getClass());
        // The PIN screen is told it follows a login.
        assertTrue(pin.getIntent().getBooleanExtra("isLogin", false));
    }

    @Test
    public void refusedSavedLoginOpensTheLoginScreen() {
        // The server refuses the saved password, so the app falls back to the login screen.
        saveLogin(MOBILE, "stale-password");
        AppDriver.open(MainActivity.class, null);
        assertEquals(LoginActivity.class, AppDriver.awaitNext().getClass());
    }

    @Test
    public void unreadableSavedLoginReplyOpensTheLoginScreen() {
        saveLogin(MOBILE, PASSWORD);
        // A non-JSON reply is fed straight to onResponse. The started screen is only read from the
        // queue, not opened.
        AppDriver.open(MainActivity.class, null).onResponse("Service Unavailable", false);
        assertEquals(LoginActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void passwordLoginSavesTheLoginAndOpensThePin() {
        Activity pin = login(AppDriver.open(LoginActivity.class, null), MOBILE, PASSWORD);
        assertEquals(EnterPIN.class, pin.getClass());
        // The saved username must decrypt back to the mobile typed in.
        assertEquals(MOBILE, AppUtils.decrypt(app().getSharedPreferences("login_pref", Context.MODE_PRIVATE).getString("username", "")));
    }

    @Test
    public void wrongPasswordAndEmptyFieldsAreRefused() {
        LoginActivity screen = AppDriver.open(LoginActivity.class, null);
        screen.findViewById(R.id.btnLogin).performClick();
        // With both fields empty, the ID field gets an error.
        assertNotNull(((EditText) screen.findViewById(R.id.txtLoginID)).getError());

        typeLogin(screen, MOBILE, "wrong");
        // A refused password shows a message and starts no screen.
        AppDriver.await(() -> shows(screen, R.string.please_enter_valid_password));
        assertNull(AppDriver.next());
    }

    @Test
    public void rightPinOpensHomeWithTheSessionAndAWrongOneIsRefused() {
        Activity pin = login(AppDriver.open(LoginActivity.class, null), MOBILE, PASSWORD);
        ((EditText) pin.findViewById(R.id.otp_view)).setText("9999");
        pin.findViewById(R.id.btnVerify).performClick();
        // A wrong PIN keeps the same screen open, which then accepts the right PIN.
        AppDriver.await(() -> shows(pin, R.string.please_enter_valid_pin));

        assertEquals(HomeActivity.class, enterPin(pin, PIN).getClass());
        // AppUtils.userEmail holds the session token, and the server must map it to the retailer.
        assertEquals(MOBILE, server.sessionMember(AppUtils.userEmail).mobile);
    }

    @Test
    public void anUnknownSessionIsSentToThePin() {
        HomeActivity home = home();
        // A token the server does not know sends the app back to the PIN, not to the login screen.
        AppUtils.userEmail = "forgotten-token";
        new ProgressRequest(home, ApiUrls.balanceUrl, new HashMap<>(), (response, error) -> { }, false).execute();
        assertEquals(EnterPIN.class, AppDriver.awaitNext().getClass());
    }

    @Test
    public void aWrongSecurityTokenIsRefused() {
        String token = AppConfig.SECURITY_TOKEN;
        // A different security token makes the server refuse the login with the invalid request
        // toast.
        AppConfig.SECURITY_TOKEN = "not-the-token";
        try {
            LoginActivity screen = AppDriver.open(LoginActivity.class, null);
            typeLogin(screen, MOBILE, PASSWORD);
            AppDriver.await(() -> screen.getString(R.string.invalid_request).equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        } finally {
            AppConfig.SECURITY_TOKEN = token;
        }
    }

    @Test
    public void logoutClearsTheSessionAndTheServerForgetsIt() {
        HomeActivity home = home();
        String token = AppUtils.userEmail;
        // Logout from the drawer asks for confirmation. button1 confirms, and the app then exits.
        HomeActivity.navDrawerView.getMenu().performIdentifierAction(R.id.ndLogout, 0);
        AppDriver.runUntilExit(() -> ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick());

        assertEquals("", AppUtils.userEmail);
        // The server forgets the token only when the logout request arrives, so the test waits for
        // it.
        AppDriver.await(() -> server.sessionMember(token) == null);
        assertNull(app().getSharedPreferences("login_pref", Context.MODE_PRIVATE).getString("username", null));
    }

    @Test
    public void theAppTellsTheServerWhenItGoesToTheBackgroundAndBack() {
        home();
        AppDriver.background();
        // Boolean.FALSE.equals also copes with a flag the server has not set yet.
        AppDriver.await(() -> Boolean.FALSE.equals(server.member(MOBILE).foreground));
        AppDriver.foreground();
        AppDriver.await(() -> Boolean.TRUE.equals(server.member(MOBILE).foreground));
    }
}
