/*
 * Extends the base application with static session fields that login code fills in and other
 * screens read. On startup it initializes the preferences helper, the Tencent IM UI kit, JPush and
 * the WeChat helper, in that order.
 */
package com.garnovex.haoxue.app;

import com.garnovex.haoxue.MyAppliction;
import com.garnovex.haoxue.bean.LoginBean;
import com.garnovex.haoxue.utils.SharedPreferencesUtils;
import com.garnovex.haoxue.wxapi.WXApiHelper;
import com.tencent.qcloud.tim.uikit.TUIKit;

import cn.jpush.android.api.JPushInterface;

/**
 * Application：全局会话数据（登录后写入）与 SDK 初始化
 */
public class APP extends MyAppliction {
    /**
     * 腾讯云 IM 的 SDKAppID
     */
    private static final int SDKAPPID = 0;

    /**
     * Refers to the same object as MyAppliction.instans after onCreate, but typed as APP so
     * callers need no cast.
     */
    public static APP app;
    public static String USERID;
    public static String TOKEN;
    /**
     * 老师（轻咨询师）id
     */
    public static String TID;
    public static String USERSIG;
    public static String HEADIMG;
    /**
     * 是否同意过隐私协议：null 或 "yes"
     */
    public static String FIRST;
    /**
     * 推送消息的类型与订单 id
     */
    public static String TYPE;
    public static String ORDERID;

    public LoginBean loginBean;

    @Override
    public void onCreate() {
        // Calling super first sets MyAppliction.instans before any of the SDK setup below runs.
        super.onCreate();
        app = this;
        SharedPreferencesUtils.init(this);
        TUIKit.init(this, SDKAPPID);
        JPushInterface.init(this);
        WXApiHelper.init(this);
    }
}
