/*
 * Receives the explicit dialogBroadcast that PushMessageReceiver.onMessage sends, and branches on
 * the global APP.TYPE that onMessage set just before sending.
 */
package com.garnovex.haoxue.notifications;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.garnovex.haoxue.app.APP;

public class DialogReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        // A null action or a null APP.TYPE throws a NullPointerException, which the catch below
        // prints and then drops.
        try {
            if (intent.getAction().equals("com.garnovex.haoxue.dialogBroadcast")) {

                if (!APP.TYPE.equals("order") && !APP.TYPE.equals("over_order")) {
                    if (APP.TYPE.equals("move_order")) {
                    }

                } else {
                }
            }
        }catch (Exception  e){
            e.printStackTrace();
        }
    }
}
