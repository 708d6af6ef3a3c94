/*
 * Hands a WeChat Pay order prepared by the server to the WeChat app. Every request field is copied
 * unchanged from the bean, so the server's signature still matches them. This call returns before
 * payment finishes, and the outcome arrives later through the pay callback screen.
 */
package com.garnovex.haoxue.utils.wechatpay;

import android.app.Activity;

import com.garnovex.haoxue.bean.WxPayBean;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付：结果由微信回调页以 "wechatpay" 广播（iswechat）通知
 */
public class WechatPay {
    public void startWechatPay(Activity activity, WxPayBean bean) {
        IWXAPI api = WXAPIFactory.createWXAPI(activity, bean.appid);
        // The app id is registered with WeChat before the request is sent.
        api.registerApp(bean.appid);
        PayReq req = new PayReq();
        req.appId = bean.appid;
        req.partnerId = bean.partnerid;
        req.prepayId = bean.prepayid;
        req.packageValue = bean.packageValue;
        req.nonceStr = bean.noncestr;
        req.timeStamp = bean.timestamp;
        req.sign = bean.sign;
        api.sendReq(req);
    }
}
