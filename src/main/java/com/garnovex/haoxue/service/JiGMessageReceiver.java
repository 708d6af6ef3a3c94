package com.garnovex.haoxue.service;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.jpush.android.api.CmdMessage;
import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.garnovex.haoxue.MyAppliction;
import com.garnovex.haoxue.bean.InImDataBean;
import com.garnovex.haoxue.ui.IMActivity;
import com.garnovex.haoxue.ui.MailContentActivity;
import com.garnovex.haoxue.utils.MessageWrap;
import com.garnovex.haoxue.utils.sharepre.SharedPreferetokenAndInfo;

import org.greenrobot.eventbus.EventBus;

/**
 * Routes push events. Notification taps open the mail or chat screen, arrivals update badges, and
 * custom messages raise an unread broadcast.
 */
public class JiGMessageReceiver extends JPushMessageReceiver {
    private static final String TAG = "PushMessageReceiver";

    @Override
    public void onMessage(Context context, CustomMessage customMessage) {

        processCustomMessage(context, customMessage);
    }

    @Override
    public void onNotifyMessageOpened(Context context, NotificationMessage notificationMessage) {
        Log.e(TAG, "[onNotifyMessageOpened] " + notificationMessage.notificationType);
        Log.d("你是谁", JSONObject.toJSONString(notificationMessage.notificationExtras));
        try{
            //激光清除角标
            JPushInterface.setBadgeNumber(context, 0);
            // Any failure here, such as missing extras or no fromType, is swallowed by the catch
            // below, so the tap then only clears the badge.
            JSONObject jsonObject = JSON.parseObject(notificationMessage.notificationExtras);
            String from=jsonObject.getString("fromType");
            if (from.equals("msg")){
                int msgType=jsonObject.getIntValue("msgType");
                Intent intent = new Intent();
                intent.setClass(context, MailContentActivity.class);
                intent.putExtra("msg_type",msgType);
                // NEW_TASK is required because the receiver context is not an activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
            }else if (from.equals("im")){
                String teamId=jsonObject.getString("teamId");
                // The chat opens only for the team held by the application; a push for any other
                // team just shows a toast.
                if (!MyAppliction.getInstans().teamId.equals(teamId)){
                    Toast.makeText(context, "咨询已结束", Toast.LENGTH_SHORT).show();
                    return;
                }
                SharedPreferetokenAndInfo sharedPreferetokenAndInfo=new SharedPreferetokenAndInfo(context);
                // Session values come from the stored push bean; only teamId is taken from the
                // notification itself.
                InImDataBean jupushBean = sharedPreferetokenAndInfo.getJupushBean();
                Intent intent = new Intent();
                intent.setClass(context, IMActivity.class);
                intent.putExtra("queSn",jupushBean.queSn);
                intent.putExtra("orderSn",jupushBean.orderSn);
                intent.putExtra("yxToken",jupushBean.yxToken);
                intent.putExtra("teamId",teamId);
                intent.putExtra("userAccid",jupushBean.userAccid);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
            }
        }catch (Throwable E){

        }



    }

    @Override
    public void onMultiActionClicked(Context context, Intent intent) {
        Log.e(TAG, "[onMultiActionClicked] 用户点击了通知栏按钮");
        String nActionExtra = intent.getExtras().getString("cn.jpush.android.NOTIFIACATION_ACTION_EXTRA");

        //开发者根据不同 Action 携带的 extra 字段来分配不同的动作。
        if (nActionExtra == null) {
            Log.d(TAG, "ACTION_NOTIFICATION_CLICK_ACTION nActionExtra is null");
            return;
        }
        if (nActionExtra.equals("my_extra1")) {
            Log.e(TAG, "[onMultiActionClicked] 用户点击通知栏按钮一");
        } else if (nActionExtra.equals("my_extra2")) {
            Log.e(TAG, "[onMultiActionClicked] 用户点击通知栏按钮二");
        } else if (nActionExtra.equals("my_extra3")) {
            Log.e(TAG, "[onMultiActionClicked] 用户点击通知栏按钮三");
        } else {
            Log.e(TAG, "[onMultiActionClicked] 用户点击通知栏按钮未定义");
        }
    }

    @Override
    public void onNotifyMessageArrived(Context context, NotificationMessage notificationMessage) {
        Log.e(TAG, "[onNotifyMessageArrived] " + notificationMessage);
        // The extras must carry fromType. This method has no catch, so a missing key ends the
        // callback with an exception.
        JSONObject jsonObject = JSON.parseObject(notificationMessage.notificationExtras);
        String from=jsonObject.getString("fromType");
        ActivityManager topActivityIntent = (ActivityManager) context.getSystemService(context.ACTIVITY_SERVICE);
        // 得到栈顶activity 所属的class
        ComponentName cName = topActivityIntent.getRunningTasks(1).get(0).topActivity;
        if(cName.getClassName().equals("com.garnovex.haoxue.ui.IMActivity")&&from.equals("im")){
            JPushInterface.setBadgeNumber(context, 0);
        }else if ((cName.getClassName().equals("com.garnovex.haoxue.ui.MailActivity")||cName.getClassName().equals("com.garnovex.haoxue.ui.MailContentActivity"))&&from.equals("msg")){
            JPushInterface.setBadgeNumber(context, 0);
        }else if (cName.getClassName().equals("com.garnovex.haoxue.MainActicity")&&from.equals("im")){
            // On the main screen a chat push raises an in-app unread event instead of clearing the
            // badge.
            EventBus.getDefault().post(MessageWrap.getInstance("unread"));
        }
    }

    @Override
    public void onNotifyMessageDismiss(Context context, NotificationMessage notificationMessage) {
        Log.e(TAG, "[onNotifyMessageDismiss] " + notificationMessage);
    }

    @Override
    public void onRegister(Context context, String s) {
        Log.e(TAG, "[onRegister] " + s);
    }

    @Override
    public void onConnected(Context context, boolean b) {
        Log.e(TAG, "[onConnected] " + b);
    }


    @Override
    public void onCommandResult(Context context, CmdMessage cmdMessage) {
        Log.e(TAG, "[onCommandResult] " + cmdMessage);
    }

    @Override
    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
        // The helper handles the result first, then the superclass default runs.
        TagAliasOperatorHelper.getInstance().onTagOperatorResult(context, jPushMessage);
        super.onTagOperatorResult(context, jPushMessage);
    }
    @Override
    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
        TagAliasOperatorHelper.getInstance().onCheckTagOperatorResult(context, jPushMessage);
        super.onCheckTagOperatorResult(context, jPushMessage);
    }
    @Override
    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        TagAliasOperatorHelper.getInstance().onAliasOperatorResult(context, jPushMessage);
        super.onAliasOperatorResult(context, jPushMessage);
    }
    @Override
    public void onMobileNumberOperatorResult(Context context, JPushMessage jPushMessage) {
        TagAliasOperatorHelper.getInstance().onMobileNumberOperatorResult(context, jPushMessage);
        super.onMobileNumberOperatorResult(context, jPushMessage);
    }
    // IM custom messages are announced as unread through a local broadcast
    private void processCustomMessage(Context context, CustomMessage message) {
            JSONObject jsonObject;
            try {
                jsonObject = JSON.parseObject(message.extra);
            } catch (JSONException e) {
                return;
            }
            if (jsonObject == null) return;
            String from=jsonObject.getString("fromType");
            // Only "im" messages are acted on; other fromType values are ignored.
            if (from.equals("im")){
                Intent intent =new Intent("unreadinfo");
                intent.putExtra("unread",true);
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            }
    }

    @Override
    public void onNotificationSettingsCheck(Context context, boolean isOn, int source) {
        super.onNotificationSettingsCheck(context, isOn, source);
        Log.e(TAG, "[onNotificationSettingsCheck] isOn:"+isOn+",source:"+source);
    }
}
