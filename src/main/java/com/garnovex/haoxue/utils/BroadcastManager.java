/*
 * Registers, unregisters and sends broadcasts inside the app through one shared instance. Sending
 * ties each intent to this app's own package. On API 33 and above, receivers are also registered
 * as not exported, so broadcasts from other apps do not reach them.
 */
package com.garnovex.haoxue.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.garnovex.haoxue.app.APP;

/**
 * 应用内广播：接收者注册在 Context 上，所以 Context.sendBroadcast 发出的广播也能收到
 */
public class BroadcastManager {
    private static final BroadcastManager instance = new BroadcastManager();

    public static BroadcastManager getInstance() {
        return instance;
    }

    public void registerReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        // Android 13 (API 33) added the exported flag to registerReceiver. Older releases only
        // accept the two-argument form.
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }

    public void unregisterBroadcast(Context context, BroadcastReceiver receiver) {
        context.unregisterReceiver(receiver);
    }

    /**
     * @param context 可为 null，此时用应用的 Context
     */
    public void sendBroadcast(Context context, Intent intent) {
        Context ctx = context != null ? context : APP.app;
        // Setting the package makes the intent target only this app. Receivers registered as not
        // exported still accept broadcasts sent by the app itself.
        intent.setPackage(ctx.getPackageName());
        ctx.sendBroadcast(intent);
    }
}
