package com.fennotro;

import android.content.Context;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.api.ApiUrls;
import app.api.AppUtils;
import app.api.CustomerDetails;
import app.api.SessionData;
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
    }

    @After
    public void stopServer() {
        server.stop();
        System.getProperties().stringPropertyNames().stream()
                .filter(name -> name.startsWith("remoteconfig.")).forEach(System::clearProperty);
    }

    protected static Context app() {
        return RuntimeEnvironment.getApplication();
    }
}
