/*
 * Receives the JPush SDK callbacks. Most of them only log their argument, and onConnected also
 * shows a toast with the connection state. onMessage parses the custom message's extra JSON into
 * NotificationsBean, copies the type and order id into the globals APP.TYPE and APP.ORDERID, and
 * then sends an explicit broadcast to DialogReceiver. The intent carries no data, so
 * DialogReceiver reads only those globals, and they must be set before sending. jsonToJavaObj
 * instead passes the parsed type inside a ShowDiaLog broadcast sent through BroadcastManager.
 */
package com.garnovex.haoxue.notifications;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import cn.jpush.android.api.CmdMessage;
import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import com.garnovex.haoxue.app.APP;
import com.garnovex.haoxue.bean.NotificationsBean;
import com.garnovex.haoxue.utils.BroadcastManager;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

public class PushMessageReceiver extends JPushMessageReceiver {
    
    private static final String TAG = "PushMessageReceiver";

    @Override
    public void onMessage(Context context, CustomMessage customMessage) {
        Log.e(TAG, "[onMessage] "+ customMessage);

        String extra = customMessage.extra;
        String message = customMessage.message;
        // A null or malformed extra yields no bean; such a message is logged and dropped.
        NotificationsBean bean;
        try {
            // Gson returns null for a null extra instead of throwing, so both the catch block and
            // the null check below are needed.
            bean = new Gson().fromJson(extra,NotificationsBean.class);
        } catch (JsonParseException e) {
            Log.e(TAG, "[onMessage] unparsable extra", e);
            return;
        }
        if (bean == null) {
            return;
        }
        // Each message overwrites these globals, so DialogReceiver sees whichever message set them
        // last.
        APP.TYPE = bean.getType();
        APP.ORDERID = bean.getOrder_id();

        //显式广播通知 DialogReceiver
        Intent intent = new Intent("com.garnovex.haoxue.dialogBroadcast");
        // Naming the receiver class makes the broadcast explicit, and newer Android versions
        // deliver broadcasts to manifest-declared receivers only when they are explicit. The null
        // permission means the receiver needs none.
        intent.setComponent(new ComponentName("com.garnovex.haoxue", "com.garnovex.haoxue.notifications.DialogReceiver"));
        context.sendBroadcast(intent,null);

    }

    @Override
    public void onNotifyMessageOpened(Context context, NotificationMessage notificationMessage) {
        Log.e(TAG, "[onNotifyMessageOpened] "+ notificationMessage);
        Log.e(TAG,"点击通知回调" + notificationMessage);
    }
    

    @Override
    public void onMultiActionClicked(Context context, Intent intent) {
        Log.e(TAG, "[onMultiActionClicked] 用户点击了通知栏按钮");
    }

    @Override
    public void onNotifyMessageArrived(Context context, NotificationMessage message) {
        Log.e(TAG, "[onNotifyMessageArrived] "+ message);

        Log.e(TAG,"极光通道和魅族通道收到通知的回调" + message);
    }

    @Override
    public void onNotifyMessageDismiss(Context context, NotificationMessage message) {
        Log.e(TAG, "[onNotifyMessageDismiss] "+ message);

        Log.e(TAG,"通知栏消息被移除的回调" + message);
    }
    
    @Override
    public void onRegister(Context context, String registrationId) {
        Log.e(TAG, "[onRegister] "+ registrationId);

        Log.e(TAG,"App初次初始化App的时候会生成一个registrationId" + registrationId);
    }

    @Override
    public void onConnected(Context context, boolean isConnected) {
        Log.e(TAG, "[onConnected] "+ isConnected);

        Log.e(TAG,"App与极光服务器的连接状态回调" + isConnected);
        // A long toast appears on every change of connection state, on success and on failure
        // alike.
        if (isConnected){
            Toast.makeText(context, "App与极光服务器的连接成功", Toast.LENGTH_LONG).show();
        }else{
            Toast.makeText(context, "App与极光服务器的连接失败", Toast.LENGTH_LONG).show();
        }

    }

    @Override
    public void onCommandResult(Context context, CmdMessage cmdMessage) {
        Log.e(TAG, "[onCommandResult] "+ cmdMessage);

        Log.e(TAG,"交互事件回调,比如：getRegistrationID 异步回调、自定义消息展示错误 " + cmdMessage);
    }

    @Override
    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
        // The library's default handling runs first, and then the result is logged; the other
        // operator callbacks below follow the same order.
        super.onTagOperatorResult(context, jPushMessage);

        Log.e(TAG, "增删查改的操作会在此方法中回调结果 " + jPushMessage);
    }

    @Override
    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onCheckTagOperatorResult(context, jPushMessage);

        Log.e(TAG, "查询某个 tag 与当前用户的绑定状态的操作会在此方法中回调结果 " + jPushMessage);
    }
    
    @Override
    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onAliasOperatorResult(context, jPushMessage);

        Log.e(TAG, "alias 相关的操作会在此方法中回调结果 " + jPushMessage);
    }
    
    @Override
    public void onMobileNumberOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onMobileNumberOperatorResult(context, jPushMessage);

        Log.e(TAG, "alias 设置手机号码会在此方法中回调结果。消息推送无法送达的情况，使用短信补充需要设置手机号 " +jPushMessage);
    }
    
    
    @Override
    public void onNotificationSettingsCheck(Context context, boolean isOn, int source) {
        super.onNotificationSettingsCheck(context, isOn, source);

        Log.e(TAG, "[onNotificationSettingsCheck] isOn:"+isOn+",source:"+source);

        Log.e(TAG,"查询某个 tag 通知开关的回调" + "isOn:"+isOn+",source:"+source);

    }

    private void jsonToJavaObj(String jsonObj, Context context){
        // The parsed type becomes the diaLog extra of a ShowDiaLog broadcast, handed to
        // BroadcastManager with a null context.
        NotificationsBean bean = new Gson().fromJson(jsonObj,NotificationsBean.class);
        Log.e("",""+bean);

        //通过广播通知Activity
        Intent intent = new Intent();
        intent.putExtra("diaLog",bean.getType());
        intent.setAction("ShowDiaLog");
        BroadcastManager.getInstance().sendBroadcast(null,intent);
    }

}
