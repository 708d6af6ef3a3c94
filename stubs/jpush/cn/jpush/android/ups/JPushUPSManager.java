// Stand-in for JPush cn.jpush.android.ups.JPushUPSManager: turns push on or off (same state as JPushInterface).
package cn.jpush.android.ups;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.jpush.android.api.JPushInterface;

public class JPushUPSManager {
    public static void turnOnPush(Context context, UPSTurnCallBack callback) {
        JPushInterface.resumePush(context);
        report(context, callback);
    }

    public static void turnOffPush(Context context, UPSTurnCallBack callback) {
        JPushInterface.stopPush(context);
        report(context, callback);
    }

    private static void report(Context context, UPSTurnCallBack callback) {
        // Always reports code 0, while the JPush service can return error codes.
        TokenResult result = new TokenResult(JPushInterface.getRegistrationID(context), 0);
        if (callback != null) new Handler(Looper.getMainLooper()).post(() -> callback.onResult(result));
    }
}
