/*
 * Drives the home screen under Robolectric by finding views in the window and clicking them, then
 * checking the class of the screen that opens or the text the screen shows. The static helpers for
 * tapping tiles, reading screen text, waiting for text and logging in as the distributor are also
 * imported by the other home tests. Server data such as settings or notifications is changed
 * before home() is called, so it is in place when the screen loads. Each test waits for text
 * rather than assuming that loading has finished.
 */
package com.fennotro.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.fennotro.AppDriver;
import com.fennotro.AppTest;
import com.fennotro.HomeActivity;
import com.fennotro.instant_pe_india.R;

import org.junit.Test;


import com.fennotro.RechargeBillPayment.Electricity;
import com.fennotro.HomeMenu.BankDetails;
import com.fennotro.HomeMenu.MyCommission;
import com.fennotro.RechargeBillPayment.MobileActivity;
import com.fennotro.data.MyFirebaseMessagingService;
import com.fennotro.ui.HomeFragment;
import com.google.gson.JsonObject;

import androidx.appcompat.app.AlertDialog;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The home screen: the dashboard and its service grid. */
public class HomeTest extends AppTest {

    /** The grid tile whose label is the text, clicked: the screen it opens. */
    static Activity tap(Activity screen, String label) {
        // The search covers the whole decor view. If no tile matches, tile returns null and
        // performClick throws a NullPointerException, so an unknown label fails the test at the
        // tap.
        View tile = tile(screen.getWindow().getDecorView(), label);
        tile.performClick();
        return AppDriver.next();
    }

    /**
     * This is a depth-first, pre-order search. A child matches when it has a click listener and
     * holds, at itself or below, a textView whose text equals the label exactly. The first match
     * in child order wins, so the clickable container is returned rather than the label inside it.
     */
    private static View tile(View view, String label) {
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View child = ((ViewGroup) view).getChildAt(i);
                TextView text = child.findViewById(R.id.textView);
                if (child.hasOnClickListeners() && text != null && label.equals(text.getText().toString())) {
                    return child;
                }
                // A child that did not match is searched in turn, so a deeper tile is found before
                // later siblings are checked.
                View found = tile(child, label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static String screenText(Activity screen) {
        return AppDriver.texts(screen.getWindow().getDecorView());
    }

    /** Waits until the screen shows the text. */
    static void awaitText(Activity screen, String text) {
        // Polls through AppDriver.await, because a screen's content may fill in after it opens.
        AppDriver.await(() -> screenText(screen).contains(text));
    }

    /** Home of the seeded distributor (customer 102; the retailer 101 is in its downline). */
    static HomeActivity distributorHome() {
        // Uses the distributor's login and PIN. Waiting for the My Commission label ensures the
        // dashboard has loaded before the caller taps anything.
        Activity pin = login(AppDriver.open(com.fennotro.LoginActivity.class, null), "9000000002", "distrib@123");
        HomeActivity home = (HomeActivity) enterPin(pin, "4321");
        awaitText(home, home.getString(R.string.my_commission));
        return home;
    }

    @Test
    public void dashboardShowsTheBalanceAndTheTilesOpenTheirScreens() {
        HomeActivity home = home();
        // The commission label signals that the dashboard has loaded, and the balance is read only
        // after it appears.
        awaitText(home, home.getString(R.string.my_commission));
        assertTrue(screenText(home).contains("1500.00"));
        assertEquals(MobileActivity.class, tap(home, home.getString(R.string.prepaid)).getClass());
        assertEquals(Electricity.class, tap(home, home.getString(R.string.electricity)).getClass());
        assertEquals(BankDetails.class, tap(home, home.getString(R.string.bank_details)).getClass());
        Activity rates = tap(home, home.getString(R.string.my_commission));
        assertEquals(MyCommission.class, rates.getClass());
        // The commission screen fills in its rates after opening, hence the wait for an operator
        // name.
        awaitText(rates, "Airtel");
    }

    @Test
    public void newsBannersAndAddMoneyOptionsAreTheServers() {
        // The extra notification and the upi_apps option are written into the server's settings
        // before home() is called, so the screen loads with them.
        JsonObject offer = new JsonObject();
        offer.addProperty("alert_type", "2");
        offer.addProperty("html_code", "home_offer.png");
        server.settings().getAsJsonObject("home").getAsJsonArray("notifications").add(offer);
        server.settings().getAsJsonObject("payment").getAsJsonObject("options").addProperty("upi_apps", "0");
        HomeActivity home = home();

        // Waiting for a dialog that has ivClose picks out the banner from any other dialog.
        AppDriver.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.ivClose) != null);
        Dialog banner = ShadowDialog.getLatestDialog();
        assertNotNull(((BitmapDrawable) ((ImageView) banner.findViewById(R.id.imageView)).getDrawable()).getBitmap());
        banner.findViewById(R.id.ivClose).performClick();
        assertFalse(banner.isShowing());
        // Both slides must hold bitmaps once the adapter count reaches two.
        HomeFragment.SliderPagerAdapter slides = (HomeFragment.SliderPagerAdapter) ((ViewPager) home.findViewById(R.id.viewPager)).getAdapter();
        AppDriver.await(() -> slides.getCount() == 2);
        assertTrue(slides.bitmaps.get(0) != null && slides.bitmaps.get(1) != null);
        for (int tile : new int[]{R.id.gold_layout, R.id.grocery_layout, R.id.foodgrains_layout, R.id.market_layout}) {
            assertTrue(home.findViewById(tile).isShown());
        }

        TextView ticker = home.findViewById(R.id.tvNews);
        // The ticker joins the two news items with five tabs, and tapping it opens a list with the
        // same two items.
        assertEquals("Cashback of 2% on DTH recharges this week\t\t\t\t\tElectricity bill payments now settle instantly", ticker.getText().toString());
        ticker.performClick();
        ListView news = ShadowDialog.getLatestDialog().findViewById(R.id.lvNewsList);
        assertEquals(2, news.getAdapter().getCount());

        home.findViewById(R.id.cvAddMoney).performClick();
        // Add money opens an AlertDialog. The UPI app row is hidden because upi_apps was set to
        // "0" above, while the other four rows stay visible.
        AppDriver.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        Dialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        for (int row : new int[]{R.id.rlUPI, R.id.rlBankTransfer, R.id.rlPayment, R.id.rlUPIPayment}) {
            assertEquals(View.VISIBLE, chooser.findViewById(row).getVisibility());
        }
        assertEquals(View.GONE, chooser.findViewById(R.id.rlUPIApp).getVisibility());
        assertEquals("Request money by UPI to our account", ((TextView) chooser.findViewById(R.id.tvUPIMsg)).getText().toString());
    }

    @Test
    public void notificationsAndProfileShowAndBackAsksBeforeExit() {
        // The notification is saved before the home screen opens, so the Notifications tab's badge
        // counts it.
        Robolectric.buildService(MyFirebaseMessagingService.class).get()
                .saveNotification("Offer", "Cashback on recharges", System.currentTimeMillis(), "");
        HomeActivity home = home();
        awaitText(home, home.getString(R.string.my_commission));
        assertEquals(1, HomeActivity.bottomNavView.getBadge(R.id.bnNotifications).getNumber());
        HomeActivity.bottomNavView.setSelectedItemId(R.id.bnNotifications);
        awaitText(home, "Cashback on recharges");
        // Opening the tab removes the badge entirely, so getBadge returns null rather than a zero
        // count.
        assertEquals(null, HomeActivity.bottomNavView.getBadge(R.id.bnNotifications));

        HomeActivity.navDrawerView.getMenu().performIdentifierAction(R.id.ndProfile, 0);
        awaitText(home, "RT1001");
        assertTrue(screenText(home).contains(MOBILE));

        // The first back press leaves the profile for the dashboard. The second asks for
        // confirmation, and the dialog's positive button finishes the activity.
        home.onBackPressed();
        awaitText(home, home.getString(R.string.my_commission));
        home.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppDriver.await(home::isFinishing);
    }
}
