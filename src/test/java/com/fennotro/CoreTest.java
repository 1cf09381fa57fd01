/*
 * One test calls the cipher directly. The others log the seeded retailer in through home() and
 * fire a balance request through ProgressRequest. endsTheSession first changes the member on the
 * test server so that the next request ends the session, then checks each trace the app leaves:
 * the toast, the silent callback, the cleared saved login and the restart at MainActivity.
 */
package com.fennotro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import com.fennotro.instant_pe_india.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

import app.api.ApiUrls;
import app.api.AppUtils;
import app.api.ProgressRequest;
import app.listeners.AppConfig;

/** The request envelope's cipher and ProgressRequest's handling of the server's bare session codes. */
public class CoreTest extends AppTest {

    @Test
    public void encryptionRoundTripsWithTheKeyAndFailsWithAnother() {
        String sealed = AppUtils.encrypt("9000000001");
        // Two encryptions of the same text must differ, yet each must decrypt back.
        assertNotEquals(sealed, AppUtils.encrypt("9000000001"));
        assertEquals("9000000001", AppUtils.decrypt(sealed));

        String key = AppConfig.encryptionKey;
        // With another key, decrypt must return null rather than the text.
        AppConfig.encryptionKey = "AnotherKey012345";
        try {
            assertNull(AppUtils.decrypt(sealed));
        } finally {
            // The key is static, so it is restored for later tests in the same process.
            AppConfig.encryptionKey = key;
        }
    }

    private void request(HomeActivity home, boolean[] heard) {
        // The callback only records that a reply or error reached the screen.
        new ProgressRequest(home, ApiUrls.balanceUrl, new HashMap<>(), (response, error) -> heard[0] = true, false).execute();
    }

    /**
     * Either deactivates the member or changes its password, so the login the session rests on no
     * longer holds.
     */
    private void endsTheSession(boolean deactivate) {
        HomeActivity home = home();
        if (deactivate) {
            server.member(MOBILE).active = false;
        } else {
            server.member(MOBILE).password = "changed-elsewhere";
        }
        boolean[] heard = {false};
        // Ending the session calls System.exit, so the request runs until that exit.
        AppDriver.runUntilExit(() -> request(home, heard));
        assertEquals(home.getString(deactivate ? R.string.your_account_has_been_deactivated : R.string.invalid_password),
                ShadowToast.getTextOfLatestToast());
        // The screen's callback must never hear the reply that ended the session.
        assertFalse(heard[0]);
        assertFalse(app().getSharedPreferences("login_pref", Context.MODE_PRIVATE).contains("username"));
        assertEquals(MainActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aPasswordChangedElsewhereEndsTheSession() {
        endsTheSession(false);
    }

    @Test
    public void aDeactivatedAccountEndsTheSession() {
        endsTheSession(true);
    }

    @Test
    public void aPlainReplyReachesTheScreen() {
        HomeActivity home = home();
        boolean[] heard = {false};
        request(home, heard);
        // The reply comes back on Volley's threads, so the main looper is run until the callback
        // fires.
        AppDriver.await(() -> heard[0]);
        assertTrue(heard[0]);
    }
}
