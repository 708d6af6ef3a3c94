/*
 * Receives WeChat's callbacks. An authorization response that carries a code starts a login chain,
 * and any other request or response just closes the screen. The chain trades the code with the
 * backend for a user id and token and saves both in APP and in preferences. If the account has no
 * phone number, it opens phone binding. Otherwise it fetches an IM signature, logs in to the chat
 * service and opens the main screen. Each step closes this screen when it fails.
 */
package com.garnovex.haoxue.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.garnovex.haoxue.MainActivity;
import com.garnovex.haoxue.api.APIManage;
import com.garnovex.haoxue.api.APIObservable;
import com.garnovex.haoxue.app.APP;
import com.garnovex.haoxue.base.BaseBean;
import com.garnovex.haoxue.bean.LoginBean;
import com.garnovex.haoxue.bean.WXLoginBean;
import com.garnovex.haoxue.login.RegisterActivity;
import com.garnovex.haoxue.presenter.LgGetWXUserSigParameter;
import com.garnovex.haoxue.presenter.WXLoginParameter;
import com.garnovex.haoxue.utils.RxThreadTransformer;
import com.garnovex.haoxue.utils.SharedPreferencesUtils;
import com.google.gson.Gson;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 微信回调页（登录、分享、小程序）：授权登录拿到 code 后换取本应用的登录，没绑手机号的去绑定
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // WXApiHelper.init must already have run, because the result of get() is used directly
        // here.
        WXApiHelper.get().handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // Any response that is not an authorization with a code, such as a share result, only
        // closes the screen.
        if (resp instanceof SendAuth.Resp && ((SendAuth.Resp) resp).code != null) {
            weChatLogin(((SendAuth.Resp) resp).code);
        } else {
            finish();
        }
    }

    /**
     * 用微信的 code 登录；mobile 为 0 时还没绑定手机号
     */
    private void weChatLogin(String code) {
        APIManage.getApi().weChatLogin(new WXLoginParameter(code))
                .compose(RxThreadTransformer.applySchedulers())
                .subscribeWith(new APIObservable() {
                    @Override
                    public void onSucceed(BaseBean data) {
                        // The cast relies on this call's success payload being a WXLoginBean.
                        WXLoginBean wxLoginBean = (WXLoginBean) data;
                        APP.USERID = wxLoginBean.user_id;
                        APP.TOKEN = wxLoginBean.token;
                        // The id and token are stored in preferences as well as in APP's static
                        // fields.
                        SharedPreferencesUtils.setData("userId", APP.USERID);
                        SharedPreferencesUtils.setData("token", APP.TOKEN);
                        // A mobile of 0 means no phone is bound yet. The binding screen takes
                        // over, and this screen closes.
                        if (wxLoginBean.mobile == 0) {
                            RegisterActivity.start(WXEntryActivity.this, "binPhone");
                            finish();
                        } else {
                            getUserSig();
                        }
                    }

                    @Override
                    public void onFailure(String msg, int code) {
                        // The base failure handling runs first, then the message is shown in a
                        // toast and the screen closes.
                        super.onFailure(msg, code);
                        Toast.makeText(WXEntryActivity.this, msg, Toast.LENGTH_SHORT).show();
                        finish();
                    }
                });
    }

    /**
     * 获取 userSig 后登录 IM
     */
    private void getUserSig() {
        // The IM user id is the app user id prefixed with "c", the same form initChat uses to log
        // in.
        LgGetWXUserSigParameter lgGetWXUserSigParameter = new LgGetWXUserSigParameter("c" + APP.USERID, APP.TOKEN);
        String data = new Gson().toJson(lgGetWXUserSigParameter);
        // The parameters are sent as a JSON body built with Gson.
        APIManage.getApi().getUserSig(RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), data))
                .compose(RxThreadTransformer.applySchedulers())
                .subscribeWith(new APIObservable() {
                    @Override
                    public void onSucceed(BaseBean data) {
                        LoginBean loginBean = (LoginBean) data;
                        // The signature is kept in APP for the IM login that follows.
                        APP.USERSIG = loginBean.usersig;
                        initChat(loginBean.head_img, loginBean.name);
                    }

                    @Override
                    public void onFailure(String msg, int code) {
                        super.onFailure(msg, code);
                        finish();
                    }
                });
    }

    /**
     * 登录 IM 成功后进入主页
     */
    private void initChat(String headImg, String name) {
        TUIKit.login("c" + APP.USERID, APP.USERSIG, new IUIKitCallBack() {
            @Override
            public void onSuccess(Object data) {
                // The main screen opens as soon as IM login succeeds. The profile update that
                // follows runs without being waited for, and its result is ignored.
                MainActivity.start(WXEntryActivity.this);
                V2TIMUserFullInfo v2TIMUserFullInfo = new V2TIMUserFullInfo();
                v2TIMUserFullInfo.setFaceUrl(headImg);
                v2TIMUserFullInfo.setNickname(name);
                V2TIMManager.getInstance().setSelfInfo(v2TIMUserFullInfo, new V2TIMCallback() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onError(int code, String desc) {
                    }
                });
                // The screen finishes right after setSelfInfo is sent, not after it answers.
                finish();
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                // An IM login failure is only logged, and the screen closes without opening the
                // main screen.
                Log.e("====", "-------登录失败-------" + module + errCode + errMsg);
                finish();
            }
        });
    }
}
