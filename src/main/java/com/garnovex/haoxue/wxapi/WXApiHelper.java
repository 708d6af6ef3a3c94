/*
 * Wraps one WeChat SDK client, built on the application context, for sharing web pages and images
 * and for requesting login authorization. init creates the instance and registers the app id, and
 * get returns it, so init must run before any caller uses get. The public share methods each pick
 * a scene, friend chat or timeline, and all go through one message builder and send. handleIntent
 * passes WeChat's callbacks into the SDK for the callback screens.
 */
package com.garnovex.haoxue.wxapi;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信分享与登录（由 APP 在启动时 init）
 */
public class WXApiHelper {
    public static final String APP_ID = "YOUR_WECHAT_APP_ID";
    private static WXApiHelper instance;
    private final Context context;
    private final IWXAPI api;

    private WXApiHelper(Context context) {
        this.context = context.getApplicationContext();
        // true asks the SDK to check the WeChat app's signature.
        api = WXAPIFactory.createWXAPI(this.context, APP_ID, true);
        api.registerApp(APP_ID);
    }

    public static void init(Context context) {
        // Calling init again replaces the instance with a new, freshly registered one.
        instance = new WXApiHelper(context);
    }

    public static WXApiHelper get() {
        return instance;
    }

    /**
     * 分享网页到朋友圈
     */
    public void doShareUrlToTimeline(String title, String description, String url) {
        shareUrl(title, description, url, SendMessageToWX.Req.WXSceneTimeline);
    }

    /**
     * 分享网页给微信好友
     */
    public void doShareUrlToWeChat(String title, String description, String url) {
        shareUrl(title, description, url, SendMessageToWX.Req.WXSceneSession);
    }

    /**
     * 分享图片给微信好友
     */
    public void doShareImgSession(Bitmap bitmap) {
        shareImg(bitmap, SendMessageToWX.Req.WXSceneSession);
    }

    /**
     * 分享图片到朋友圈
     */
    public void doShareImgTimeline(Bitmap bitmap) {
        shareImg(bitmap, SendMessageToWX.Req.WXSceneTimeline);
    }

    /**
     * 微信授权登录
     */
    public void doWxLogin() {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // WeChat returns state unchanged in the auth response, so it can be matched to this
        // request.
        req.state = "haoxue_wx_login";
        send(req);
    }

    /**
     * 把微信回调页收到的 intent 交给 SDK，结果回调到 handler
     */
    public void handleIntent(Intent intent, IWXAPIEventHandler handler) {
        api.handleIntent(intent, handler);
    }

    private void shareUrl(String title, String description, String url, int scene) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = description;
        sendMessage(msg, "webpage", scene);
    }

    private void shareImg(Bitmap bitmap, int scene) {
        WXMediaMessage msg = new WXMediaMessage(new WXImageObject(bitmap));
        // 缩略图
        int h = Math.max(1, 150 * bitmap.getHeight() / Math.max(1, bitmap.getWidth()));
        // The thumbnail is 150 px wide, and h keeps the aspect ratio: a 600x400 image gives
        // 150x100. The Math.max guards stop a zero width from dividing by zero and keep h at least
        // 1.
        msg.setThumbImage(Bitmap.createScaledBitmap(bitmap, 150, h, true));
        sendMessage(msg, "img", scene);
    }

    private void sendMessage(WXMediaMessage msg, String type, int scene) {
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The type plus the current milliseconds gives each request its own transaction id, for
        // example "img" followed by the time.
        req.transaction = type + System.currentTimeMillis();
        req.message = msg;
        req.scene = scene;
        send(req);
    }

    private void send(BaseReq req) {
        api.sendReq(req);
    }
}
