/*
 * Receives Firebase Cloud Messaging messages and turns each one into either an in-app popup
 * broadcast or a system notification, then saves it to a short JSON history in SharedPreferences.
 * A popup is sent only when the app is in the foreground and the title is a recharge status or
 * "PAYMENT ADDED". Messages that carry a data map or a notification image go through
 * handleMessageData, which copies their fields into the static NotificationData fields. When there
 * is an image URL, Picasso loads it on the main thread and imageTarget finishes the work from
 * those same static fields. Notification-only messages without an image are handled directly in
 * onMessageReceived.
 */
package com.fennotro.data;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.prisavan.R;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.fennotro.MainActivity;

import app.api.AppUtils;
import app.api.NotificationData;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyFirebaseMessagingService extends  FirebaseMessagingService {

    public static final int notificationId = 0;

    /**
     * getData() is read as the key/value map. A non-empty map, or a notification with an image,
     * goes through handleMessageData; with no notification nothing is shown or saved.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        if(remoteMessage.getData().size() > 0) {
            handleMessageData(remoteMessage);
        } else if(remoteMessage.getNotification() == null) {
            // nothing to show
        } else if(remoteMessage.getNotification().getImageUrl() != null) {
            handleMessageData(remoteMessage);
        } else {
            Map<String, String> data = remoteMessage.getData();
            String body = "", payeeName = "", upiId = "", amount = "";
            if(data.containsKey("PayeeName") && data.containsKey("UPIID") && data.containsKey("Amount")) {
                payeeName = data.get("PayeeName");
                upiId = data.get("UPIID");
                amount = data.get("Amount");
                body = remoteMessage.getNotification().getBody();
            } else {
                body = remoteMessage.getNotification().getBody();
            }

            // The notification title may be null here, so it is checked before being
            // compared.
            if (AppUtils.isAppInForeground(this) && remoteMessage.getNotification().getTitle() != null && isRechargeStatusMessage(remoteMessage.getNotification().getTitle())) {
                sendRechargePopup(remoteMessage.getNotification().getTitle(), body);
            } else if (AppUtils.isAppInForeground(this) && "PAYMENT ADDED".equals(remoteMessage.getNotification().getTitle())) {
                sendPaymentPopup(remoteMessage.getNotification().getTitle(), body, payeeName, upiId, amount);
            } else {
                // System-notification path; BigTextStyle lets a long body expand instead of being
                // cut to one line.
                NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
                style.bigText(remoteMessage.getNotification().getBody());

                Intent intent = new Intent(this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                // Using the current time as the request code keeps each PendingIntent separate.
                // FLAG_ONE_SHOT lets it fire only once.
                PendingIntent pending = PendingIntent.getActivity(this, (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_ONE_SHOT);

                // The app_name string serves as both the channel id and the channel name, so every
                // notification from this service uses one channel.
                String NOTIFICATION_CHANNEL_ID = getResources().getString(com.razorpay.R.string.app_name);
                Uri notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                // The logo resource must decode to a BitmapDrawable; any other drawable type makes
                // this cast throw.
                Bitmap steeple_icon =((BitmapDrawable) getResources().getDrawable(R.drawable.logo)).getBitmap();


                NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID);
                notificationBuilder.setSmallIcon(com.fennotro.instant_pe_india.R.drawable.iconfinal);
                notificationBuilder.setContentTitle(remoteMessage.getNotification().getTitle());
                notificationBuilder.setContentText(remoteMessage.getNotification().getBody());
                notificationBuilder.setAutoCancel(true);
                notificationBuilder.setSound(notificationSound);
                notificationBuilder.setContentIntent(pending);
                notificationBuilder.setStyle(style);
                notificationBuilder.setLargeIcon(steeple_icon);

                long when = System.currentTimeMillis();
                notificationBuilder.setWhen(when);
                notificationBuilder.setPriority(Notification.PRIORITY_MAX);
                notificationBuilder.setColor(getResources().getColor(R.color.colorPrimary));

                notificationBuilder.setDefaults(Notification.DEFAULT_ALL);
                notificationBuilder.setCategory(Notification.CATEGORY_MESSAGE);
                NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);

                // Channels exist only from API 26. Recreating one with an existing id just updates
                // its name and description, so doing this on every message is harmless.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                    NotificationChannel mChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, getResources().getString(com.razorpay.R.string.app_name), NotificationManager.IMPORTANCE_HIGH);
                    mChannel.setDescription(getResources().getString(com.razorpay.R.string.app_name) + " Notifications");
                    mChannel.enableLights(true);
                    mChannel.setVibrationPattern(new long[]{0, 1000, 500, 1000});
                    mChannel.enableVibration(true);
                    mChannel.setShowBadge(true);
                    mChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                    notificationManager.createNotificationChannel(mChannel);
                }

                // An id taken from the current time gives each message its own entry instead of
                // replacing the previous notification.
                notificationManager.notify((int) System.currentTimeMillis(), notificationBuilder.build());
            }
            // Saved whether a popup or a system notification was shown; the image field is empty
            // because this path has no image.
            saveNotification(remoteMessage.getNotification().getTitle(), remoteMessage.getNotification().getBody(), remoteMessage.getSentTime(), "");
        }
    }

    /**
     * Copies the message into the static NotificationData fields, turning missing or empty values
     * into "" so the later equals calls never see a null title. Then it either starts an image
     * load, which hands off to imageTarget, or shows and saves the message at once.
     */
    public final void handleMessageData(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        if (data != null) {
            if (data.get("title") != null && !data.get("title").equals("")) {
                NotificationData.title = data.get("title");
            } else {
                NotificationData.title = "";
            }

            // The payee fields change only when all three keys are present; otherwise they keep
            // whatever an earlier message stored.
            if(data.containsKey("PayeeName") && data.containsKey("UPIID") && data.containsKey("Amount")) {
                NotificationData.payeeName = data.get("PayeeName");
                NotificationData.upiId = data.get("UPIID");
                NotificationData.amount = data.get("Amount");
                if (data.get("body") != null && !data.get("body").equals("")) {
                    NotificationData.body = data.get("body");
                } else {
                    NotificationData.body = "";
                }
            } else {
                if (data.get("body") != null && !data.get("body").equals("")) {
                    NotificationData.body = data.get("body");
                } else {
                    NotificationData.body = "";
                }
            }
            // Unlike title and body, an empty "img" value is stored as it is, which still counts
            // as no image below.
            if (data.get("img") != null) {
                NotificationData.imageUrl = data.get("img");
            } else {
                NotificationData.imageUrl = "";
            }
            RemoteMessage.Notification notification = remoteMessage.getNotification();
            // Reached when the message has a notification with an image and no data. Title, body
            // and image then come from the notification block, and the non-empty image URL sends
            // it down the Picasso branch.
            if (data.isEmpty() && notification != null) {
                NotificationData.title = notification.getTitle() != null ? notification.getTitle() : "";
                NotificationData.body = notification.getBody() != null ? notification.getBody() : "";
                NotificationData.imageUrl = notification.getImageUrl() != null ? notification.getImageUrl().toString() : "";
            }
            NotificationData.sentTime = remoteMessage.getSentTime();

            // A non-empty image URL hands both the display and the save over to imageTarget once
            // the load finishes or fails.
            if (!NotificationData.imageUrl.equals("")) {
                // Picasso's into(Target) must be called on the main thread, while message
                // callbacks arrive on a background thread, so the load is posted to the main
                // looper.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Picasso keeps only a weak reference to a Target, which is why the target
                        // is held in a field rather than created here.
                        Picasso.get().load(NotificationData.imageUrl).into(imageTarget);
                    }
                });
            } else {
                String title = NotificationData.title;
                String body = NotificationData.body;
                Long date = NotificationData.sentTime;

                if (AppUtils.isAppInForeground(this) && isRechargeStatusMessage(title)) {
                    sendRechargePopup(title, body);
                } else if (AppUtils.isAppInForeground(this) && title.equals("PAYMENT ADDED")) {
                    sendPaymentPopup(title, body, NotificationData.payeeName, NotificationData.upiId, NotificationData.amount);
                } else {
                    NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
                    style.bigText(body);

                    Intent intent = new Intent(this, MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                    PendingIntent pending = PendingIntent.getActivity(this, (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_ONE_SHOT);

                    String NOTIFICATION_CHANNEL_ID = getResources().getString(com.razorpay.R.string.app_name);
                    Uri notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                    Bitmap steeple_icon =((BitmapDrawable) getResources().getDrawable(R.drawable.logo)).getBitmap();

                    NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID);
                    notificationBuilder.setSmallIcon(com.fennotro.instant_pe_india.R.drawable.iconfinal);
                    notificationBuilder.setContentTitle(title);
                    notificationBuilder.setContentText(body);
                    notificationBuilder.setAutoCancel(true);
                    notificationBuilder.setSound(notificationSound);
                    notificationBuilder.setContentIntent(pending);
                    notificationBuilder.setStyle(style);
                    notificationBuilder.setLargeIcon(steeple_icon);

                    long when = System.currentTimeMillis();
                    notificationBuilder.setWhen(when);
                    notificationBuilder.setPriority(Notification.PRIORITY_MAX);
                    notificationBuilder.setColor(getResources().getColor(R.color.colorPrimary));

                    notificationBuilder.setDefaults(Notification.DEFAULT_ALL);
                    notificationBuilder.setCategory(Notification.CATEGORY_MESSAGE);
                    NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                        NotificationChannel mChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, getResources().getString(com.razorpay.R.string.app_name), NotificationManager.IMPORTANCE_HIGH);
                        mChannel.setDescription(getResources().getString(com.razorpay.R.string.app_name) + " Notifications");
                        mChannel.enableLights(true);
                        mChannel.setVibrationPattern(new long[]{0, 1000, 500, 1000});
                        mChannel.enableVibration(true);
                        mChannel.setShowBadge(true);
                        mChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                        notificationManager.createNotificationChannel(mChannel);
                    }

                    notificationManager.notify((int) System.currentTimeMillis(), notificationBuilder.build());
                }
                // The sent time is the server's send time for the message, not the time it was
                // shown.
                saveNotification(title, body, date, "");
            }
        }
    }

    /**
     * onBitmapLoaded shows and saves the message; onBitmapFailed passes it on with no bitmap, and
     * onPrepareLoad is empty.
     */
    public Target imageTarget = new Target() {
        // bitmap is null when this is reached from onBitmapFailed. The text values are read from
        // NotificationData when the load ends, so they hold whatever message was stored last.
        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
            if (AppUtils.isAppInForeground(MyFirebaseMessagingService.this) && isRechargeStatusMessage(NotificationData.title)) {
                sendRechargePopup(NotificationData.title, NotificationData.body);
            } else if (AppUtils.isAppInForeground(MyFirebaseMessagingService.this) && NotificationData.title.equals("PAYMENT ADDED")) {
                sendPaymentPopup(NotificationData.title, NotificationData.body, NotificationData.payeeName, NotificationData.upiId, NotificationData.amount);
            } else {
                Bitmap steeple_icon = ((BitmapDrawable) getResources().getDrawable(R.drawable.logo)).getBitmap();
                NotificationCompat.BigPictureStyle style = new NotificationCompat.BigPictureStyle();
                style.bigPicture(bitmap);
                // The expanded view shows the logo as its large icon, while the collapsed view
                // uses the loaded bitmap set further down.
                style.bigLargeIcon(steeple_icon);

                Uri notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

                Intent intent = new Intent(MyFirebaseMessagingService.this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                PendingIntent pending = PendingIntent.getActivity(MyFirebaseMessagingService.this, (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_ONE_SHOT);

                NotificationManagerCompat notificationManager = NotificationManagerCompat.from(MyFirebaseMessagingService.this);

                String NOTIFICATION_CHANNEL_ID = getResources().getString(com.razorpay.R.string.app_name);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    NotificationChannel mChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, getResources().getString(com.razorpay.R.string.app_name), NotificationManager.IMPORTANCE_HIGH);
                    mChannel.setDescription(getResources().getString(com.razorpay.R.string.app_name) + " Notifications");
                    mChannel.enableLights(true);
                    mChannel.setVibrationPattern(new long[]{0, 1000, 500, 1000});
                    mChannel.enableVibration(true);
                    mChannel.setShowBadge(true);
                    mChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);

                    notificationManager.createNotificationChannel(mChannel);
                }

                NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(MyFirebaseMessagingService.this, NOTIFICATION_CHANNEL_ID);
                notificationBuilder.setSmallIcon(com.fennotro.instant_pe_india.R.drawable.iconfinal);
                notificationBuilder.setContentTitle(NotificationData.title);
                notificationBuilder.setAutoCancel(true);
                notificationBuilder.setSound(notificationSound);
                notificationBuilder.setContentText(NotificationData.body);
                notificationBuilder.setContentIntent(pending);
                notificationBuilder.setStyle(style);
                notificationBuilder.setLargeIcon(bitmap);

                long when = System.currentTimeMillis();
                notificationBuilder.setWhen(when);
                notificationBuilder.setPriority(Notification.PRIORITY_MAX);
                notificationBuilder.setColor(getResources().getColor(R.color.colorPrimary));

                notificationBuilder.setDefaults(Notification.DEFAULT_ALL);
                notificationBuilder.setCategory(Notification.CATEGORY_MESSAGE);

                // Channel setup above runs before build, so on API 26 and later the channel exists
                // before notify posts to it.
                Notification notification = notificationBuilder.build();

                notificationManager.notify((int) System.currentTimeMillis(), notification);
            }
            String title = NotificationData.title;
            String body = NotificationData.body;
            Long date = NotificationData.sentTime;
            String image_url = NotificationData.imageUrl;
            // The image URL is stored with the entry, unlike the text-only paths, which save "".
            saveNotification(title, body, date, image_url);
        }

        @Override
        public void onBitmapFailed(Exception e, Drawable drawable) {
            // A failed load still shows and saves the text by reusing the loaded path with a null
            // bitmap and source.
            onBitmapLoaded(null, null);
        }

        @Override
        public void onPrepareLoad(Drawable drawable) {

        }
    };

    @Override
    public void onNewToken(String token) {
        handleNewToken();
    }

    public final void handleNewToken(){
    }

    /**
     * Synchronized because this is a read-modify-write of one preference string, and it is called
     * both from the messaging thread and from imageTarget on the main thread.
     */
    public final synchronized void saveNotification(String title, String body, long date, String image) {
        try {
            SharedPreferences sh = getSharedPreferences("notif_pref", MODE_PRIVATE);

            JSONArray array;
            JSONObject object;
            if (sh.contains("notif")) {
                // The history is one JSON array string stored under "notif" in the private
                // "notif_pref" file.
                String notif = sh.getString("notif", "");
                array = new JSONArray(notif);
                // keep at most the last 10 notifications
                if (array.length() >= 10) {
                    // The oldest entry is dropped before appending, so a full list of 10 becomes 9
                    // and then 10 again.
                    array.remove(0);
                }

                // Each new id is the last entry's id plus one, so ids keep rising after trimming:
                // ids 3 to 12 become 4 to 12, and the new entry gets 13. A stored empty array
                // makes this lookup throw, and the catch below then skips the save.
                int id = array.getJSONObject((array.length() - 1)).getInt("id");
                object = new JSONObject();
                object.put("id", id + 1);
            } else {
                array = new JSONArray();
                object = new JSONObject();
                object.put("id", 1);
            }
            object.put("notif_title", title);
            object.put("notif_body", body);

            Date dt = new Date(date);
            // Formats the send time in the device's default time zone and locale on a 12-hour
            // clock with an AM/PM marker.
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss aa");
            String str = sdf.format(dt);

            object.put("notif_date", str);
            object.put("is_read", false);
            object.put("image_url", image);
            array.put(object);

            String notif_pref = array.toString();
            SharedPreferences.Editor pref_editor = sh.edit();
            pref_editor.putString("notif", notif_pref);
            // commit writes synchronously, so the next call reads the updated list.
            pref_editor.commit();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Exact, case-sensitive match against twelve fixed titles. A null title would throw, so each
     * caller passes a title already checked for null or stored as "" at worst.
     */
    public final Boolean isRechargeStatusMessage(String title) {
        return title.equals("RECHARGE SUCCESS") || title.equals("RECHARGE FAILED") || title.equals("SOMETHING WENT WRONG") ||
                title.equals("SERVICE NOT AVAILABLE") || title.equals("SYSTEM DOWN") || title.equals("SERVICE DOWN") ||
                title.equals("OPERATOR DEACTIVE") || title.equals("CIRCLE DEACTIVE") || title.equals("TRY LATER") ||
                title.equals("INVALID AMOUNT") || title.equals("LOW BALANCE") || title.equals("CONTACT ADMIN");
    }

    public final void sendRechargePopup(String title, String message) {
        // A local broadcast stays inside the app's process; a receiver registered for
        // "RechargePopup" shows the popup.
        Intent intent = new Intent("RechargePopup");
        intent.putExtra("title", title);
        intent.putExtra("message", message);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    public final void sendPaymentPopup(String title, String message, String payeeName, String upiId, String amount) {
        // Uses the same action as the recharge popup. Receivers can tell the two apart by the
        // title or by the presence of the payee, UPI id and amount extras.
        Intent intent = new Intent("RechargePopup");
        intent.putExtra("title", title);
        intent.putExtra("message", message);
        intent.putExtra("payee_name", payeeName);
        intent.putExtra("upi_id", upiId);
        intent.putExtra("amount", amount);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }
}
