/*
 * Tests the settings list and the support screens. App settings (row 3) toggles the popup-image
 * preference. Language (row 4) saves a code, then restarts the app under the new locale. The
 * support screen is reached from the login and fills its contacts from the server. Its taps start
 * a call, a chat and a map intent. The email screen shows the addresses, chat number and address
 * but none of the phone numbers.
 */
package com.fennotro.account;

import static com.fennotro.account.SignInTest.toasted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Switch;
import android.widget.TextView;

import com.fennotro.AppDriver;
import com.fennotro.AppSettings;
import com.fennotro.AppTest;
import com.fennotro.HomeActivity;
import com.fennotro.LoginActivity;
import com.fennotro.SelectLanguage;
import com.fennotro.Settings;
import com.fennotro.Support;
import com.fennotro.instant_pe_india.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Settings (app settings, language) and the help screens: support contacts. */
public class SettingsTest extends AppTest {

    @Test
    public void appSettingsSwitchTheImageAndTheLanguageIsSavedAndTheAppRestarts() {
        home();
        HomeActivity.navDrawerView.getMenu().performIdentifierAction(R.id.ndSettings, 0);
        Settings settings = (Settings) AppDriver.next();
        ListView list = settings.findViewById(R.id.lvSettings);
        // Five rows are expected; positions 3 and 4 are used below.
        assertEquals(5, list.getAdapter().getCount());

        list.performItemClick(null, 3, 3);
        AppSettings app = (AppSettings) AppDriver.next();
        Switch image = app.findViewById(R.id.switchImage);
        assertTrue(image.isChecked());
        // The switch starts on; a tap turns it off, shows a toast and writes show_image as false.
        image.performClick();
        assertTrue(toasted(app.getString(R.string.popup_image_is_now_off)));
        assertFalse(app().getSharedPreferences("image_pref", Context.MODE_PRIVATE).getBoolean("show_image", true));

        list.performItemClick(null, 4, 4);
        SelectLanguage language = (SelectLanguage) AppDriver.next();
        ((RadioButton) language.findViewById(R.id.rbHindi)).setChecked(true);
        // Saving restarts the app, so the tap runs inside runUntilExit, which lets the test
        // continue after the exit.
        AppDriver.runUntilExit(() -> language.findViewById(R.id.btnSave).performClick());
        assertEquals("hi", app().getSharedPreferences("language_pref", Context.MODE_PRIVATE).getString("language_code", ""));
        // The restart must leave the app's resources in the Hindi locale, not just the stored
        // code.
        assertEquals("hi", app().getResources().getConfiguration().getLocales().get(0).getLanguage());
    }

    @Test
    public void supportShowsTheServersContactsAndCallsWritesAndMapsThem() {
        AppDriver.open(LoginActivity.class, null).findViewById(R.id.btnContact).performClick();
        Support support = (Support) AppDriver.next();
        TextView call = support.findViewById(R.id.tvCustomerSupport1);
        // The contacts load from the server asynchronously, so a non-empty first number marks them
        // as loaded.
        AppDriver.await(() -> call.getText().length() > 0);
        assertEquals("9000000102", ((TextView) support.findViewById(R.id.tvCustomerSupport2)).getText().toString());
        assertTrue(((TextView) support.findViewById(R.id.tvSupportEmail)).getUrls()[0].getURL().startsWith("mailto:support@"));

        // With CALL_PHONE granted, the tap starts ACTION_CALL directly instead of asking for the
        // permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        call.performClick();
        Intent dial = shadowOf(support).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        // The call uses the number with the +91 prefix, while the screen shows it without.
        assertEquals("tel:+919000000101", dial.getDataString());

        support.findViewById(R.id.tvWhatsAppSupport).performClick();
        // The chat and map taps both start choosers, so the real intent is taken from
        // EXTRA_INTENT.
        Intent chat = shadowOf(support).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://api.whatsapp.com/send?phone=919000000104", chat.getDataString());
        support.findViewById(R.id.tvAddress).performClick();
        Intent map = shadowOf(support).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(map.getDataString().startsWith("geo:0,0?q=Office"));

        // Email: the e-mail addresses, WhatsApp and address only, no phone numbers.
        AppDriver.open(LoginActivity.class, null).findViewById(R.id.btnEmail).performClick();
        Activity email = AppDriver.next();
        AppDriver.await(() -> ((TextView) email.findViewById(R.id.tvSupportEmail)).getText().length() > 0);
        String shown = AppDriver.texts(email.findViewById(android.R.id.content));
        // The regex rejects the three phone numbers ending 1 to 3 anywhere in the text; (?s) lets
        // the dot match across lines.
        assertTrue(shown, shown.contains("9000000104\nsupport@example.com\nsales@example.com\nOffice 5") && !shown.matches("(?s).*900000010[123].*"));
    }
}
