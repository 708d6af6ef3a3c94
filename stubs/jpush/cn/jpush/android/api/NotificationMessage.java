// Stand-in for JPush cn.jpush.android.api.NotificationMessage (a push notification).
package cn.jpush.android.api;

public class NotificationMessage {
    public String notificationTitle;
    public String notificationContent;
    public String notificationExtras;
    public int notificationType;

    @Override
    public String toString() {
        return "NotificationMessage{title=" + notificationTitle + ", content=" + notificationContent
                + ", extras=" + notificationExtras + ", type=" + notificationType + "}";
    }
}
