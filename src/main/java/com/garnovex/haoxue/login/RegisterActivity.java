/*
 * Runs phone registration, or binds a phone number to an account after a WeChat login, depending
 * on the "state" extra. Both modes share the phone field, the code field and the SMS button.
 * getCode validates the number, starts a 60-second countdown on the button through a
 * self-reposting Handler runnable, and requests an SMS. In "register" mode the code is checked and
 * then passed with the phone to SetPasswordActivity. In "binPhone" mode the server returns a new
 * user id and token, which are stored globally and in preferences. The flow then fetches a
 * userSig, logs into Tencent IM as "c" plus the id, sets the IM profile and opens MainActivity.
 * Tapping outside the focused text field hides the keyboard.
 */
package com.garnovex.haoxue.login;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.garnovex.haoxue.MainActivity;
import com.garnovex.haoxue.R;
import com.garnovex.haoxue.api.APIManage;
import com.garnovex.haoxue.api.APIObservable;
import com.garnovex.haoxue.app.APP;
import com.garnovex.haoxue.base.BaseActivity;
import com.garnovex.haoxue.base.BaseBean;
import com.garnovex.haoxue.bean.BinPhoneBean;
import com.garnovex.haoxue.bean.LoginBean;
import com.garnovex.haoxue.presenter.LgGetCodeParameter;
import com.garnovex.haoxue.presenter.LgGetWXUserSigParameter;
import com.garnovex.haoxue.presenter.LgPhoneLoginParameter;
import com.garnovex.haoxue.presenter.LgWxBinPhoneParameter;
import com.garnovex.haoxue.utils.LogUtils;
import com.garnovex.haoxue.utils.RxThreadTransformer;
import com.garnovex.haoxue.utils.SharedPreferencesUtils;
import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;
import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class RegisterActivity extends BaseActivity {
    private EditText etPhone, etLGCode;
    private TextView tvGetCode;
    /**
     * Countdown timing in milliseconds: 60 s in total, ticking every 1 s. restTime starts at the
     * full 60000 and is reset to it when the countdown ends.
     */
    private int totalDuration = 60000;
    private int dTime = 1000;
    private int restTime = totalDuration;
    /**
     * Set true while the countdown runs and false once it ends.
     */
    private boolean isCountDowning = false;
    /**
     * Created with the Activity on the main thread, so mRunnable's view updates also run on the
     * main thread.
     */
    private Handler handler = new Handler();

    /**
     * state must be "register" or "binPhone"; it decides what the register button does.
     */
    public static void start(Context context, String state) {
        Intent intent = new Intent(context, RegisterActivity.class);
        intent.putExtra("state", state);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.avtivity_register;
    }

    @Override
    public void initView() {
        ImmersionBar.with(this).keyboardEnable(true).statusBarDarkFont(true).statusBarColor(R.color.white).fitsSystemWindows(true).init();
        etPhone = findViewById(R.id.etPhone);
        etLGCode = findViewById(R.id.etLGCode);
        tvGetCode = findViewById(R.id.tvGetCode);

        setOnClickListener(R.id.ivBack, R.id.tvGetCode, R.id.btRegister);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                finish();
                break;
            case R.id.tvGetCode:
                getCode();
                break;
            case R.id.btRegister:
                // A switch on a String throws NullPointerException when the extra is missing. Any
                // other unknown value makes the button do nothing.
                switch (getIntent().getStringExtra("state")) {
                    case "register":
                        checkMC();
                        break;
                    case "binPhone":
                        binPhone();
                        break;
                }

                break;

        }
    }

    /**
     * 获取验证码
     */
    private void getCode() {
        // Checks run in order: an empty field gives "enter phone", and a wrong length or failed
        // pattern gives "enter a correct number". No request is sent unless all three pass.
        if (!etPhone.getText().toString().isEmpty()) {
            if (etPhone.getText().toString().length() == 11) {
                if (isMobile(etPhone.getText().toString())) {
                    // Starts the countdown before the request, so the button stays disabled for
                    // the full period even if sending fails.
                    handler.post(mRunnable);
                    LgGetCodeParameter lgGetCodeParameter = new LgGetCodeParameter(etPhone.getText().toString());
                    String data = new Gson().toJson(lgGetCodeParameter);
                    // Gson serializes the parameter object to JSON. The media type's UTF-8 charset
                    // is used to encode the body.
                    RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), data);
                    addDisposable(APIManage.getApi().sendSms(body)
                            .compose(RxThreadTransformer.applySchedulers())
                            .subscribeWith(new APIObservable() {
                                @Override
                                public void onSucceed(BaseBean data) {
                                    // Only a confirmation toast; failures are handled by the base
                                    // observer.
                                    showToast("验证码已发送到您手机上");
                                }

                                @Override
                                public void onFailure(String msg, int ret) {
                                    super.onFailure(msg, ret);
                                }
                            }));

                } else {
                    showToast("请输入正确的手机号码");
                }
            } else {
                showToast("请输入正确的手机号码");
            }
        } else {
            showToast("请输入手机号");
        }
    }

    /**
     * 验证码
     */
    private void checkMC() {
        // Only non-emptiness is checked here. The number's format and the code's validity are left
        // to the server.
        if (!etPhone.getText().toString().isEmpty()) {
            if (!etLGCode.getText().toString().isEmpty()) {
                LgPhoneLoginParameter lgPhoneLoginParameter = new LgPhoneLoginParameter(etPhone.getText().toString(), etLGCode.getText().toString());
                String data = new Gson().toJson(lgPhoneLoginParameter);
                RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), data);
                addDisposable(APIManage.getApi().checkMobileCode(body)
                        .compose(RxThreadTransformer.applySchedulers())
                        .subscribeWith(new APIObservable() {
                            @Override
                            public void onSucceed(BaseBean data) {
                                //校验手机验证码成功后  跳转到设置密码界面
                                SetPasswordActivity.start(RegisterActivity.this, etPhone.getText().toString(), etLGCode.getText().toString());
                                finish();
                            }

                            @Override
                            public void onFailure(String msg, int ret) {
                                super.onFailure(msg, ret);
                                // Shows the server's message after the base failure handling.
                                showToast(msg);
                            }
                        }));

            } else {
                showToast("验证码不能为空");
            }
        } else {
            showToast("请输入手机号");
        }
    }

    /**
     * 微信登录 绑定手机号
     */
    private void binPhone() {
        if (!etPhone.getText().toString().isEmpty()) {
            if (!etLGCode.getText().toString().isEmpty()) {
                // Sends the id and token held from the WeChat login together with the phone and
                // code.
                LgWxBinPhoneParameter  lgWxBinPhoneParameter = new LgWxBinPhoneParameter(APP.USERID, APP.TOKEN, etPhone.getText().toString(), etLGCode.getText().toString());
                String data = new Gson().toJson(lgWxBinPhoneParameter);
                RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), data);
                addDisposable(APIManage.getApi().wxBinPhone(body)
                        .compose(RxThreadTransformer.applySchedulers())
                        .subscribeWith(new APIObservable() {
                            @Override
                            public void onSucceed(BaseBean data) {
                                // The cast assumes wxBinPhone delivers a BinPhoneBean; any other
                                // type throws ClassCastException.
                                BinPhoneBean binPhoneBean = (BinPhoneBean) data;
                                // APP.USERID must be replaced before getUserSig runs, because
                                // getUserSig builds its request from it. Persisting the id and
                                // token lets later sessions reuse them.
                                APP.USERID = binPhoneBean.user_id;
                                APP.TOKEN = binPhoneBean.token;
                                SharedPreferencesUtils.setData("userId", APP.USERID);
                                SharedPreferencesUtils.setData("token", APP.TOKEN);
                                getUserSig();
                                //验证码输入成功后  获取id和token进行登录项目


                            }

                            @Override
                            public void onFailure(String msg, int ret) {
                                super.onFailure(msg, ret);
                                showToast(msg);
                            }
                        }));

            } else {
                showToast("验证码不能为空");
            }
        } else {
            showToast("请输入手机号");
        }
    }

    /**
     * 获取   userSig
     */
    private void getUserSig() {
        // With no user id, nothing is requested and the user stays on this screen.
        if (APP.USERID != null) {
            // The IM identifier is "c" plus the user id; for example, id 42 becomes "c42".
            // initChat logs in with the same prefixed id, so the signature matches that account.
            LgGetWXUserSigParameter lgGetWXUserSigParameter = new LgGetWXUserSigParameter( "c"+ APP.USERID, APP.TOKEN);
            String data = new Gson().toJson(lgGetWXUserSigParameter);
            RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), data);
            addDisposable(APIManage.getApi().getUserSig(body)
                    .compose(RxThreadTransformer.applySchedulers())
                    .subscribeWith(new APIObservable() {
                        @Override
                        public void onSucceed(BaseBean data) {
                            // The cast assumes getUserSig delivers a LoginBean.
                            LoginBean loginBean = (LoginBean) data;
                            LogUtils.d(RegisterActivity.this, "获取usersig成功------->" + loginBean);
                            initChat(loginBean.usersig, loginBean.head_img,loginBean.name);

                        }


                        @Override
                        public void onFailure(String msg, int ret) {
                            super.onFailure(msg, ret);
                        }
                    }));

        }
    }

    /**
     * 登录IM
     *
     * @param usersig
     * @param headimg
     * @param name
     */
    private void initChat(String usersig, String headimg, String name) {
        // Without a signature, IM login is skipped and only an error is logged.
        if (APP.USERID != null && usersig != null) {
            TUIKit.login("c" + APP.USERID, usersig, new IUIKitCallBack() {
                @Override
                public void onSuccess(Object data) {

                    V2TIMUserFullInfo v2TIMUserFullInfo = new V2TIMUserFullInfo();
                    v2TIMUserFullInfo.setFaceUrl(headimg);
                    v2TIMUserFullInfo.setNickname(name);
                    // The profile update runs asynchronously and its outcome is ignored.
                    // MainActivity opens right after IM login, whether or not the avatar and
                    // nickname were saved.
                    V2TIMManager.getInstance().setSelfInfo(v2TIMUserFullInfo, new V2TIMCallback() {
                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onError(int code, String desc) {
                            // 设置个人信息资料修改失败！
                        }
                    });
                    MainActivity.start(RegisterActivity.this);
                    finish();

                }

                @Override
                public void onError(String module, int errCode, String errMsg) {
                    // A login failure is only logged; no toast appears and the user stays here.
                    Log.e("====", "-------登录失败-------" + module + errCode + errMsg);
                }
            });
        } else {
            Log.e("====", "-------参数为空-------");

        }

    }


    /**
     * Each run subtracts one tick and reposts itself while time remains. Trace: run 1 leaves 59000
     * and shows "59S"; run 59 leaves 1000 and shows "1S"; run 60 reaches 0 and resets. The button
     * therefore re-enables about 59 s after the tap.
     */
    private Runnable mRunnable = new Runnable() {
        // 注意这里 不要使用while(true)循环
        @Override
        public void run() {

            restTime -= dTime;
            if (restTime > 0) {
                // 更新

                handler.postDelayed(this, dTime);
                // Integer division gives whole seconds; for example, 59000 / 1000 = 59.
                tvGetCode.setText(restTime / 1000 + "S后重发");
                tvGetCode.setEnabled(false);
                isCountDowning = true;
            } else {
                // 完成
                restTime = totalDuration;
                tvGetCode.setEnabled(true);
                isCountDowning = false;

                tvGetCode.setText("重新获取");
            }
        }
    };

    /**
     * 判断手机号码是否符合要求
     */
    public static boolean isMobile(String number) {
        if (TextUtils.isEmpty(number)) {
            return false;
        } else {
            // matches() must cover the whole string: a 1, then one of 3–9, then nine more digits,
            // for 11 digits in all. For example, "13000000000" passes and "12000000000" fails.
            return number.matches("[1][3456789]\\d{9}");
        }
    }


    /**
     * 点击非编辑框，隐藏键盘
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent me) {
        // Only ACTION_DOWN is checked. The event is always passed on to super, so the tap still
        // reaches its target.
        if (me.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideKeyboard(v, me)) {
                // v cannot be null here, because isShouldHideKeyboard returns false for null.
                hideKeyboard(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(me);
    }


    private boolean isShouldHideKeyboard(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            // Returns true unless the touch lies strictly inside the field's bounds, so a touch
            // exactly on an edge counts as outside. With left 100 and width 200, x = 100 or x =
            // 300 hides the keyboard.
            return !(event.getX() > left) || !(event.getX() < right)
                    || !(event.getY() > top) || !(event.getY() < bottom);
        }
        return false;

    }

    private void hideKeyboard(IBinder token) {
        if (token != null) {
            // A null token means the view is not attached to a window, so there is nothing to
            // hide.
            InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * All setup happens in initView; no data needs loading.
     */
    @Override
    public void initData() {

    }
}
