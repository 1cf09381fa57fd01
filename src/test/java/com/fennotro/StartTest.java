/*
 * Checks the launcher's three branches by opening MainActivity and following the screen it starts
 * through AppDriver.next(). With the kill switch on it stops at a dialog. On a first run it walks
 * four intro screens to the login. With the first-open flag cleared it goes straight to the login.
 */
package com.fennotro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.fennotro.instant_pe_india.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The launcher: kill switch, first run through the intro, later runs straight to the login. */
public class StartTest extends AppTest {

    @Test
    public void killSwitchOnShowsTheClosedMessageAndGoesNoFurther() {
        // The property is set before the launcher is opened, because it is read as the launcher
        // starts.
        System.setProperty("remoteconfig.turn_app_off", "true");
        AppDriver.open(MainActivity.class, null);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // A null from next() means the launcher started no further screen behind the dialog.
        assertNull(AppDriver.next());
    }

    @Test
    public void firstRunGoesThroughTheIntroToLogin() {
        AppDriver.open(MainActivity.class, null);
        Activity screen = AppDriver.next();
        // Each intro screen must be of the expected class before its Next is tapped, and the
        // fourth tap must lead to the login.
        for (Class<?> intro : new Class<?>[]{StartActivity.class, StartActivity1.class, StartActivity2.class, StartActivity3.class}) {
            assertEquals(intro, screen.getClass());
            screen.findViewById(R.id.btnNext).performClick();
            screen = AppDriver.next();
        }
        assertEquals(LoginActivity.class, screen.getClass());
    }

    @Test
    public void laterRunOpensLoginDirectly() {
        System.setProperty("remoteconfig.turn_app_off", "false");
        // commit() writes the flag at once, so the flag is stored before the launcher reads it.
        app().getSharedPreferences("app_open_pref", Context.MODE_PRIVATE).edit().putBoolean("is_first_app_open", false).commit();
        AppDriver.open(MainActivity.class, null);
        assertEquals(LoginActivity.class, AppDriver.next().getClass());
    }
}
