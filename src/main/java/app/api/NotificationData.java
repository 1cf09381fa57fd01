package app.api;

/**
 * The push message being handled: MyFirebaseMessagingService copies the message's data here and
 * the popup, notification and saved list read it back.
 */
public class NotificationData {
    public static String title = "";
    public static String body = "";
    public static String payeeName;
    public static String upiId;
    public static String amount;
    public static String imageUrl = "";
    public static Long sentTime = 0L;
}
