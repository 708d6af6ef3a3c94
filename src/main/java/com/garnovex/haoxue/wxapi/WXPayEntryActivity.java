/*
 * Turns a WeChat Pay response into an in-app broadcast and then closes. Only errCode ERR_OK counts
 * as success, so a cancel or an error both send false. A request from WeChat closes the screen
 * without sending any broadcast.
 */
package com.garnovex.haoxue.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.garnovex.haoxue.utils.BroadcastManager;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * 微信支付回调页：把支付结果以 "wechatpay" 广播（iswechat 为是否支付成功）发给发起支付的页面
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WXApiHelper.get().handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        Intent intent = new Intent("wechatpay");
        intent.putExtra("iswechat", resp.errCode == BaseResp.ErrCode.ERR_OK);
        // Passing this activity as the context ties the broadcast to this app's package, so only
        // receivers in this app get it.
        BroadcastManager.getInstance().sendBroadcast(this, intent);
        finish();
    }
}
