/*
 * Simulates Firebase messages reaching the app's messaging service and checks what the app shows
 * for each. inFront sets which package the activity manager reports on top. push delivers a bundle
 * to MyFirebaseMessagingService and runs the main looper. notification builds a notification-type
 * bundle. The single test sends a notification with the app in front, one with the launcher in
 * front, and a data message carrying payee fields. It then checks the saved notifications list and
 * the UPI app name MyReceiver records from a chooser broadcast.
 */
package com.fennotro.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import com.fennotro.AppDriver;
import com.fennotro.AppTest;
import com.fennotro.HomeMenu.FundRequest;
import com.fennotro.NotificationActivity;
import com.fennotro.data.MyFirebaseMessagingService;
import com.fennotro.data.MyReceiver;
import com.fennotro.instant_pe_india.R;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

/** Push messages: popups while the app is open, notifications in the background, the saved list, the chosen UPI app. */
public class PushTest extends AppTest {

    /** What the phone reports as the screen in front (the app's, or the launcher's). */
    private static void inFront(String packageName) {
        // Replaces the running-task list with a single task whose top activity lies in
        // packageName.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(packageName, packageName + ".Main");
        ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setTasks(Collections.singletonList(task));
    }

    /** FCM delivers a message to the app's messaging service. */
    private static void push(Bundle message) {
        // The sent time is stamped as on a real delivery, and the MESSAGING_EVENT action is the
        // one Firebase's messaging service handles. Idling the main looper runs what the service
        // posted before the caller looks for dialogs.
        message.putLong("google.sent_time", System.currentTimeMillis());
        Intent delivery = new Intent("com.google.firebase.MESSAGING_EVENT").putExtras(message);
        Robolectric.buildService(MyFirebaseMessagingService.class, delivery).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * gcm.n.title and gcm.n.body are FCM's notification-payload keys, unlike the plain keys of the
     * data message later in the test.
     */
    private static Bundle notification(String title, String body) {
        Bundle b = new Bundle();
        b.putString("gcm.n.title", title);
        b.putString("gcm.n.body", body);
        return b;
    }

    @Test
    public void popupsNotificationsSavedListAndChosenUpiApp() {
        Activity home = home();
        inFront(home.getPackageName());
        // With the app's own package in front, the message must open a popup titled with the
        // message title, which OK then dismisses.
        push(notification("RECHARGE SUCCESS", "Recharge of 199 on 9812345678 done"));
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        assertEquals("RECHARGE SUCCESS", ((TextView) popup.findViewById(R.id.tvTitle)).getText().toString());
        popup.findViewById(R.id.btnOk).performClick();
        assertTrue(!popup.isShowing());

        AppDriver.background();
        inFront("com.android.launcher");
        // Clearing the recorded dialogs lets the null check below prove that this message opened
        // none.
        ShadowDialog.reset();
        push(notification("RECHARGE FAILED", "Recharge of 49 on 9812345678 failed"));
        assertEquals(null, ShadowDialog.getLatestDialog());
        NotificationManager nm = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
        // With the launcher in front, the message must reach the notification manager instead,
        // keeping its title.
        Notification shown = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("RECHARGE FAILED", shown.extras.getString(Notification.EXTRA_TITLE));

        AppDriver.foreground();
        inFront(home.getPackageName());
        // A data message without gcm.n keys, whose payee name, UPI id and amount must fill the
        // status dialog's views.
        Bundle added = new Bundle();
        added.putString("title", "PAYMENT ADDED");
        added.putString("body", "Rs 500 added");
        added.putString("PayeeName", "Ravi Patil");
        added.putString("UPIID", "ravi.patil@ybl");
        added.putString("Amount", "500");
        push(added);
        Dialog status = ShadowDialog.getLatestDialog();
        assertEquals("Ravi Patil", ((TextView) status.findViewById(R.id.tvPayeeName)).getText().toString());
        assertEquals("ravi.patil@ybl", ((TextView) status.findViewById(R.id.tvUPIID)).getText().toString());
        assertEquals("500", ((TextView) status.findViewById(R.id.tvAmount)).getText().toString());

        ((NavigationView) home.findViewById(R.id.navDrawerView)).getMenu().performIdentifierAction(R.id.ndNotifications, 0);
        Activity list = AppDriver.next();
        assertTrue(list instanceof NotificationActivity);
        String shownList = AppDriver.texts(list.findViewById(R.id.linearLayout));
        // The saved list must show the newest first: PAYMENT ADDED, then RECHARGE FAILED, then
        // RECHARGE SUCCESS.
        assertTrue(shownList, shownList.indexOf("PAYMENT ADDED") < shownList.indexOf("RECHARGE FAILED")
                && shownList.indexOf("RECHARGE FAILED") < shownList.indexOf("RECHARGE SUCCESS"));

        // Installs a UPI app labelled BHIM, then sends MyReceiver the chosen component as a
        // chooser reports it. The receiver must store that app's label in FundRequest.upiAppName2.
        PackageInfo bhim = new PackageInfo();
        bhim.packageName = "in.org.npci.upiapp";
        bhim.applicationInfo = new ApplicationInfo();
        bhim.applicationInfo.packageName = bhim.packageName;
        bhim.applicationInfo.nonLocalizedLabel = "BHIM";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(bhim);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(RuntimeEnvironment.getApplication(), MyReceiver.class)
                .putExtra(Intent.EXTRA_CHOSEN_COMPONENT, new ComponentName(bhim.packageName, "in.org.npci.upiapp.Pay")));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("BHIM", FundRequest.upiAppName2);
    }
}
