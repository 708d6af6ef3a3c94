// Stand-in for JPush cn.jpush.android.api.JPushInterface: keeps registration id, alias, tags, badge and push on/off in memory.
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class JPushInterface {
    public static final String ACTION_REGISTRATION_ID = "jpush.standin.REGISTRATION";
    public static final String ACTION_CONNECTION_CHANGE = "jpush.standin.CONNECTION";
    public static final String ACTION_MESSAGE_RECEIVED = "jpush.standin.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "jpush.standin.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "jpush.standin.NOTIFICATION_OPENED";
    public static final String ACTION_NOTIFICATION_CLICK_ACTION = "jpush.standin.NOTIFICATION_CLICK_ACTION";
    public static final String EXTRA_REGISTRATION_ID = "jpush.standin.extra.REGISTRATION_ID";
    public static final String EXTRA_CONNECTION_CHANGE = "jpush.standin.extra.CONNECTION_CHANGE";
    public static final String EXTRA_MESSAGE = "jpush.standin.extra.MESSAGE";
    public static final String EXTRA_EXTRA = "jpush.standin.extra.EXTRA";
    public static final String EXTRA_NOTIFICATION_TITLE = "jpush.standin.extra.NOTIFICATION_CONTENT_TITLE";
    public static final String EXTRA_ALERT = "jpush.standin.extra.ALERT";

    private static String registrationID;
    private static String alias;
    private static final Set<String> tags = new HashSet<>();
    private static int badgeNumber;
    private static boolean pushStopped;

    /** Registers this device (a new registration id the first time) and tells the app's receivers. */
    public static void init(Context context) {
        String id = getRegistrationID(context);
        context.sendBroadcast(new Intent(ACTION_REGISTRATION_ID).setPackage(context.getPackageName())
                .putExtra(EXTRA_REGISTRATION_ID, id));
        context.sendBroadcast(new Intent(ACTION_CONNECTION_CHANGE).setPackage(context.getPackageName())
                .putExtra(EXTRA_CONNECTION_CHANGE, true));
    }

    public static synchronized String getRegistrationID(Context context) {
        // The id is a random 18-character string made locally on first call, with no registration;
        // JPush assigns it from its server and returns an empty string until registration
        // succeeds.
        if (registrationID == null) registrationID = UUID.randomUUID().toString().replace("-", "").substring(0, 18);
        return registrationID;
    }

    public static void setAlias(Context context, String alias, TagAliasCallback callback) {
        JPushInterface.alias = alias;
        // The callback always gets code 0 here, whereas JPush reports the server's result code,
        // which can be an error.
        new Handler(Looper.getMainLooper()).post(() -> callback.gotResult(0, alias, null));
    }

    public static void setAlias(Context context, int sequence, String alias) {
        // No result is delivered here, whereas JPush reports it to
        // JPushMessageReceiver.onAliasOperatorResult.
        JPushInterface.alias = alias;
    }

    public static String getAlias() {
        return alias;
    }

    public static synchronized void setTags(Context context, int sequence, Set<String> tags) {
        // As with the sequence form of setAlias, no onTagOperatorResult callback is made.
        JPushInterface.tags.clear();
        JPushInterface.tags.addAll(tags);
    }

    public static synchronized void cleanTags(Context context, int sequence) {
        tags.clear();
    }

    public static void setBadgeNumber(Context context, int num) {
        // The number is only stored and never shown; JPush sets the launcher badge on supported
        // devices.
        badgeNumber = num;
    }

    public static void stopPush(Context context) {
        // Only a flag is set, which makes the receiver drop arriving messages and notifications;
        // JPush stops its push service.
        pushStopped = true;
    }

    public static void resumePush(Context context) {
        pushStopped = false;
    }

    public static boolean isPushStopped(Context context) {
        return pushStopped;
    }
}
