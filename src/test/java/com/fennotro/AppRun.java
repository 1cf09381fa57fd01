package com.fennotro;

import android.app.Activity;

import com.fennotro.instant_pe_india.R;

import org.junit.Test;

/**
 * The README's start command (not one of the tests): the app from its launcher against the server
 * stand-in, as a new user goes through it - the intro, the login, the PIN, the home screen - printing
 * what each screen shows.
 */
public class AppRun extends AppTest {

    private static void show(Activity screen) {
        System.out.println("== " + screen.getClass().getSimpleName() + "\n" + AppDriver.texts(screen.getWindow().getDecorView()));
    }

    @Test
    public void run() {
        show(AppDriver.open(MainActivity.class, null));
        Activity screen = AppDriver.next();
        while (!(screen instanceof LoginActivity)) {
            show(screen);
            screen.findViewById(R.id.btnNext).performClick();
            screen = AppDriver.next();
        }
        show(screen);
        System.out.println("(logs in as " + MOBILE + " / " + PASSWORD + ")");
        Activity pin = login((LoginActivity) screen, MOBILE, PASSWORD);
        show(pin);
        System.out.println("(enters PIN " + PIN + ")");
        Activity home = enterPin(pin, PIN);
        AppDriver.await(() -> AppDriver.texts(home.getWindow().getDecorView()).contains(server.member(MOBILE).balance.toPlainString()));
        show(home);
    }
}
