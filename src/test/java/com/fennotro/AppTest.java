package com.fennotro;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.widget.EditText;

import com.fennotro.instant_pe_india.R;
import com.squareup.picasso.PicassoProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import app.api.ApiUrls;
import app.api.AppUtils;
import app.api.CustomerDetails;
import app.api.SessionData;
import app.api.VolleyQueue;
import server.AppServer;

/** A test of the app against a fresh server stand-in; the process state a restart would clear is cleared. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected AppServer server;

    @Before
    public void startServer() throws Exception {
        server = AppServer.start();
        ApiUrls.setBaseUrl(server.url());
        AppUtils.customerId = AppUtils.token = AppUtils.userToken = AppUtils.userEmail = "";
        AppUtils.userProfile = new CustomerDetails();
        SessionData.userId = "";
        HomeActivity.serviceStatuses = new ArrayList<>();
        AppDriver.reset();
        Robolectric.setupContentProvider(PicassoProvider.class); // as the manifest's provider at the process start
    }

    @After
    public void stopServer() {
        if (VolleyQueue.instance != null) {
            VolleyQueue.instance.getRequestQueue().cancelAll(request -> true);
            VolleyQueue.instance.getRequestQueue().stop();
            VolleyQueue.instance = null;
        }
        server.stop();
        System.getProperties().stringPropertyNames().stream()
                .filter(name -> name.startsWith("remoteconfig.")).forEach(System::clearProperty);
    }

    protected static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The seeded retailer (stubs/server/data/members.json). */
    protected static final String MOBILE = "9000000001", PASSWORD = "retail@123", PIN = "1234";

    /** The seeded retailer logs in from the login screen and enters the PIN: the home screen. */
    protected HomeActivity home() {
        Activity pin = login(AppDriver.open(LoginActivity.class, null), MOBILE, PASSWORD);
        return (HomeActivity) enterPin(pin, PIN);
    }

    /** Types the login on the screen, with the location the screen asks for: the next screen. */
    protected static Activity login(LoginActivity screen, String mobile, String password) {
        typeLogin(screen, mobile, password);
        return AppDriver.awaitNext();
    }

    /** Types the login on the screen and taps Login, with the location the screen asks for. */
    protected static void typeLogin(LoginActivity screen, String mobile, String password) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(18.52);
        fix.setLongitude(73.85);
        fix.setTime(System.currentTimeMillis());
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);

        ((EditText) screen.findViewById(R.id.txtLoginID)).setText(mobile);
        ((EditText) screen.findViewById(R.id.txtPassword)).setText(password);
        screen.findViewById(R.id.btnLogin).performClick();
    }

    /** Types the PIN on EnterPIN and verifies it: the next screen. */
    protected static Activity enterPin(Activity pinScreen, String pin) {
        ((EditText) pinScreen.findViewById(R.id.otp_view)).setText(pin);
        pinScreen.findViewById(R.id.btnVerify).performClick();
        return AppDriver.awaitNext();
    }
}
