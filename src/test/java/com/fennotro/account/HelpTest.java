/*
 * Drives the help screens from the login or home screen and checks what each shows and starts. The
 * FAQ test expands a list row. The refer test waits for the server's referral code, then unpacks
 * the share intent from the chooser it starts. The notification test passes a push to the
 * messaging service before home opens. It then checks the badge count, the listed text and the
 * read flag in shared preferences, and returns from the list to see the badge removed.
 */
package com.fennotro.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.text.Html;
import android.view.View;
import android.widget.ListView;

import com.fennotro.AppDriver;
import com.fennotro.AppTest;
import com.fennotro.FAQ;
import com.fennotro.HomeActivity;
import com.fennotro.LoginActivity;
import com.fennotro.NotificationActivity;
import com.fennotro.ReferAndEarn;
import com.fennotro.data.MyFirebaseMessagingService;
import com.fennotro.instant_pe_india.R;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

/** The help and info screens: FAQ, refer and earn, notifications. */
public class HelpTest extends AppTest {

    @Test
    public void theFaqListsItsQuestionsAndATapOpensTheAnswers() {
        AppDriver.open(LoginActivity.class, null).findViewById(R.id.btnFAQ).performClick();
        FAQ faq = (FAQ) AppDriver.next();
        ListView list = faq.findViewById(R.id.lvFAQ);
        // Six questions are expected; row 0 holds the first question, and its answer must stay
        // hidden until the row is tapped.
        assertEquals(6, list.getAdapter().getCount());
        View first = list.getAdapter().getView(0, null, list);
        // The answer resource is HTML, so it is rendered and turned into plain text the same way
        // the row shows it, which allows a literal text comparison.
        String answer = Html.fromHtml(faq.getString(R.string.a11), Html.FROM_HTML_MODE_COMPACT).toString();
        assertFalse(AppDriver.texts(first).contains(answer));
        first.performClick();
        // After the tap, the question and its answer appear as consecutive text lines of the same
        // row.
        assertTrue(AppDriver.texts(first).contains(faq.getString(R.string.q1) + "\n" + answer));
    }

    @Test
    public void referAndEarnShowsTheCodeAndSharesTheInviteWithTheServersImage() {
        HomeActivity home = home();
        AppDriver.tap(home.getWindow().getDecorView(), home.getString(R.string.refer_and_earn));
        ReferAndEarn refer = (ReferAndEarn) AppDriver.next();
        // The code arrives from the server asynchronously, so the test waits for the view to show
        // it rather than reading it at once.
        AppDriver.await(() -> refer.referCodeView.getText().toString().equals("REF101"));
        assertEquals("Invite your friends to Instant Pe India and earn ₹ 25 for each friend who adds at least ₹ 500 to the wallet. You can invite up to 10 friends.\n"
                + "You earn ₹ 25 when your friend joins with your code and adds at least ₹ 500.", refer.messageView1.getText() + "\n" + refer.messageView2.getText());
        assertEquals(View.VISIBLE, refer.inviteButton.getVisibility());

        refer.inviteButton.performClick();
        // A one-element array lets the lambda store the started intent, since a lambda can capture
        // only effectively final locals.
        Intent[] chooser = new Intent[1];
        AppDriver.await(() -> { // Picasso batches its replies 200 ms on the clock
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return (chooser[0] = shadowOf(refer).getNextStartedActivity()) != null;
        });
        // The started activity is a chooser; the real share intent travels inside it as
        // EXTRA_INTENT.
        Intent share = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
        String text = share.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.startsWith("Join me and get cashback on your first recharge.\n\nhttp"));
        // The text ends in a link whose "link" query parameter carries the referral URL, with the
        // member's code as referrer.
        assertEquals("https://localhost/refer?referrer=REF101", Uri.parse(text.substring(text.indexOf("http"))).getQueryParameter("link"));
        // The image is shared as a content URI from the app's file provider, not as a file path.
        assertTrue(share.getParcelableExtra(Intent.EXTRA_STREAM).toString().startsWith("content://com.fennotro.instant_pe_india.fileprovider/"));
    }

    @Test
    public void aPushedNotificationIsListedAndMarkedRead() {
        Bundle push = new Bundle();
        push.putString("gcm.n.title", "Cashback credited");
        push.putString("gcm.n.body", "Rs 25 cashback is in your wallet.");
        push.putLong("google.sent_time", System.currentTimeMillis());
        // The gcm.n.title and gcm.n.body keys are the push's notification fields; the service is
        // called directly, before the home screen exists.
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(push));

        HomeActivity home = home();
        assertEquals(1, HomeActivity.bottomNavView.getBadge(R.id.bnNotifications).getNumber());
        HomeActivity.navDrawerView.getMenu().performIdentifierAction(R.id.ndNotifications, 0);
        NotificationActivity list = (NotificationActivity) AppDriver.next();
        String shown = AppDriver.texts(list.notificationContainer);
        assertTrue(shown, shown.contains("Cashback credited\nRs 25 cashback is in your wallet."));
        // The notifications are stored as JSON text, and opening the list must have set the
        // entry's is_read to true.
        assertTrue(app().getSharedPreferences("notif_pref", Context.MODE_PRIVATE).getString("notif", "").contains("\"is_read\":true"));

        list.onBackPressed();
        // Going back hands the list's result to home, which then removes the badge; a null badge
        // means none is shown.
        AppDriver.returnResult(home, list);
        assertNull(HomeActivity.bottomNavView.getBadge(R.id.bnNotifications));
    }
}
