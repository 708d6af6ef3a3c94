/*
 * Splash screen that decides whether the user goes to login or to the main screen. initView
 * registers a push alias for the stored user id and starts a request for the chat signature.
 * initData then starts a thread that waits 3 seconds before choosing the next screen. A missing or
 * empty stored token sends the user to login. Otherwise the token and id are copied into APP and
 * initChat logs into chat, using the signature only if it has arrived by then.
 */
package com.garnovex.haoxue.login;

import android.util.Log;
import android.view.View;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.garnovex.haoxue.MainActivity;
import com.garnovex.haoxue.R;
import com.garnovex.haoxue.api.APIManage;
import com.garnovex.haoxue.api.APIObservable;
import com.garnovex.haoxue.app.APP;
import com.garnovex.haoxue.base.BaseActivity;
import com.garnovex.haoxue.base.BaseBean;
import com.garnovex.haoxue.bean.LoginBean;
import com.garnovex.haoxue.presenter.LgGetWXUserSigParameter;
import com.garnovex.haoxue.utils.RxThreadTransformer;
import com.garnovex.haoxue.utils.SharedPreferencesUtils;
import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;
import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;

import java.util.Set;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class StartPageActivity extends BaseActivity {
    /**
     * Read once when the activity object is built. Either value can be null when nothing was
     * stored; a null user id skips both the push alias and the signature request.
     */
    private String tokenStr = SharedPreferencesUtils.getData("token");
    private String useridStr = SharedPreferencesUtils.getData("userId");
    /**
     * Set only by a successful getUserSig response and null until then, so initChat falls back to
     * login if the reply has not landed.
     */
    private String usig;

    @Override
    public int getLayoutId() {
        return R.layout.activity_start_page;
    }

    @Override
    public void initView() {
        ImmersionBar.with(this)
                .keyboardEnable(true)
                .statusBarDarkFont(true)  //黑色字体
                .init();
        // The alias gets the same "c" prefix used for the chat login id; for example, user id 57
        // becomes "c57".
        if (!(null == useridStr)){
            Log.e("-setAlias--","-----------------------------------------"+useridStr);
            JPushInterface.setAlias(StartPageActivity.this, "c"+useridStr, new TagAliasCallback() {
                @Override
                public void gotResult(int i, String s, Set<String> set) {
                    //回调信息
                    if (i == 6002) {
                        // When the callback reports code 6002, push is initialised again and the
                        // alias is set once more through the sequence-numbered overload, with
                        // sequence 1.
                        JPushInterface.init(getApplicationContext());
                        JPushInterface.setAlias(getApplicationContext(), 1, "c"+useridStr);
                    }
                    Log.e("-setAlias--i", i+"");
                    Log.e("-setAlias--s", s+"");
                }
            });
        }
        // The signature request starts here, before initData's delay thread, which gives the reply
        // about 3 seconds to fill usig before initChat reads it.
        getUserSig();
    }

    @Override
    public void initData() {
        starThread();
    }


    /**
     * 生命周期结束时，和当前Activity绑定销毁
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ImmersionBar.with(this);
        ImmersionBar.destroy(StartPageActivity.this, null);
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * 开始计时
     */
    private void starThread() {
        new Thread() {
            @Override
            public void run() {
                try {
                    // Fixed 3-second splash delay. It runs on this background thread, so the UI
                    // thread stays free while waiting.
                    sleep(3000);
                    // A screen already finished (an expired session sent the user to login) goes
                    // nowhere.
                    if (isFinishing()) return;
                    // A null or zero-length stored token counts as logged out.
                    if (tokenStr == null || tokenStr.length() == 0) {
                        LoginActivity.start(StartPageActivity.this);
                        finish();
                    } else {
                        // Copies the stored credentials into the app-wide fields. Later screens
                        // build requests from these, for example MyCaseShowActivity and
                        // MyCredentialActivity.
                        APP.TOKEN = tokenStr;
                        APP.USERID = useridStr;
                        Log.e("====", "存的token");
                        Log.e("====", "存的userId" + APP.USERID);
                        initChat();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    private void getUserSig() {
        if (!(null == useridStr)) {
            // The body is the Gson JSON of the prefixed id and the token, sent with a UTF-8 JSON
            // media type.
            LgGetWXUserSigParameter parameter = new LgGetWXUserSigParameter("c"+useridStr, tokenStr);
            String json = new Gson().toJson(parameter);
            APIObservable observable = new APIObservable() {
                @Override
                public void onSucceed(BaseBean data) {
                    LoginBean getUserBean = (LoginBean) data;
                    usig = getUserBean.usersig;
                    // The signature is kept both in the field, for initChat, and in APP.USERSIG.
                    APP.USERSIG = getUserBean.usersig;
                }
                @Override
                public void onFailure(String message, int code) {
                    super.onFailure(message, code);
                    // Codes 40001 and 40002 send the user to login and finish this screen.
                    if (code == 40001 || code == 40002){
                        LoginActivity.start(StartPageActivity.this);
                        finish();
                    }
                }
            };
            addDisposable(APIManage.getApi()
                    .getUserSig(RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), json))
                    .compose(RxThreadTransformer.applySchedulers()).subscribeWith(observable));
        }
    }

    /**
     * Needs both the user id and the signature; if either is missing, login opens instead.
     */
    private void initChat() {
        if (!(null == useridStr) && !(null == usig)) {
            Log.e("====", "-------useridStr-------");
            Log.e("====", "-------usig-------");
            // Chat login uses the same "c"-prefixed id as the push alias. Success opens the main
            // screen and any error opens login; both paths then close this screen.
            TUIKit.login("c"+useridStr, usig, new IUIKitCallBack() {
                @Override
                public void onSuccess(Object data) {
                    Log.e("====", "-------登录成功-------");
                    MainActivity.start(StartPageActivity.this);
                    finish();
                }
                @Override
                public void onError(String module, int errCode, String errMsg) {
                    Log.e("====", "-------登录失败-------" + module + errCode + errMsg);
                    LoginActivity.start(StartPageActivity.this);
                    finish();
                }
            });
        } else {
            LoginActivity.start(StartPageActivity.this);
            finish();
        }
    }
}
