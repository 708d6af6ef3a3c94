/*
 * Runs the sign-in screen. The user picks SMS-code or account-password login, ticks the agreement
 * box and presses login, or signs in through WeChat. A successful login stores the user id and
 * token in APP and in shared preferences, then starts a chain of asynchronous steps: bind the
 * JPush alias, fetch an IM signature in getUserSig, log into TUIKit in initChat, and on success
 * open MainActivity, push the nickname and avatar in setUserINFO and finish. The fields isLogin
 * and isCheckbox hold the chosen mode and the agreement state, and login and wxLogin read both.
 * When no consent flag is stored, reminderDialog asks for agreement: refusing twice closes the
 * screen, while agreeing stores the flag and requests runtime permissions.
 */
package com.garnovex.haoxue.login;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.IBinder;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;
import cn.jpush.android.ups.JPushUPSManager;
import cn.jpush.android.ups.TokenResult;
import cn.jpush.android.ups.UPSTurnCallBack;

import com.bumptech.glide.Glide;
import com.garnovex.haoxue.MainActivity;
import com.garnovex.haoxue.R;
import com.garnovex.haoxue.api.APIManage;
import com.garnovex.haoxue.api.APIObservable;
import com.garnovex.haoxue.app.APP;
import com.garnovex.haoxue.base.BaseActivity;
import com.garnovex.haoxue.base.BaseBean;
import com.garnovex.haoxue.bean.LoginBean;
import com.garnovex.haoxue.presenter.LgGetCodeParameter;
import com.garnovex.haoxue.presenter.LgGetWXUserSigParameter;
import com.garnovex.haoxue.presenter.LgPhoneLoginParameter;
import com.garnovex.haoxue.presenter.LgPswLoginParameter;
import com.garnovex.haoxue.utils.LogUtils;
import com.garnovex.haoxue.utils.RxThreadTransformer;
import com.garnovex.haoxue.utils.SharedPreferencesUtils;
import com.garnovex.haoxue.utils.Utf8ByteLengthFilter;
import com.garnovex.haoxue.wxapi.WXApiHelper;
import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;
import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;

import java.util.Set;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 类描述 ：用户登陆
 */
public class LoginActivity extends BaseActivity {

    /**
     * True means SMS-code mode, set by selectPhoneLG; false means account-password mode, set by
     * selectUserLG. login uses it to choose which parameter object goes into the request body.
     */
    private boolean isLogin = true;//默认为验证码登入方式
    /**
     * True means the agreement is not ticked. It starts true and shows ic_checkbox_n, and login
     * and wxLogin go ahead only when it is false.
     */
    private boolean isCheckbox = true;
    private boolean isInitIM = false;
    private boolean isInitIMChat = false;
    /**
     * Countdown values are in milliseconds. restTime drops by dTime on each tick and is reset to
     * totalDuration when it reaches zero.
     */
    private int totalDuration = 60 * 1000;
    private int dTime = 1000; //时间调整
    private int restTime = 60 * 1000;
    private boolean isCountDowning = false;  //倒计时中false
    /**
     * Created with no looper argument, so it uses the looper of the thread that builds the
     * activity, the UI thread. That lets mRunnable change tvGetCode directly.
     */
    private Handler handler = new Handler();
    //验证码倒计时
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            // Trace: handler.post in getCode runs the first tick at once, so restTime goes from
            // 60000 to 59000 and the button shows "59S后重发". Each later tick comes 1000 ms after
            // the one before, so restTime reaches 0 at about 59 seconds and the else branch runs.
            restTime -= dTime;
            if (restTime > 0) {
                // The runnable reposts itself before it updates the text. The chain therefore
                // continues until restTime is no longer positive.
                handler.postDelayed(this, dTime);
                tvGetCode.setText(restTime / 1000 + "S后重发");
                // A disabled view gets no clicks, so getCode cannot post a second runnable while
                // the countdown is running. Two runnables would each subtract dTime and make the
                // countdown run twice as fast.
                tvGetCode.setEnabled(false);
                isCountDowning = true;
            } else {
                // restTime is reset before the button is re-enabled, so the next getCode starts a
                // full cycle from 60000.
                restTime = totalDuration;
                tvGetCode.setEnabled(true);
                isCountDowning = false;
                tvGetCode.setText("重新获取");
            }
        }
    };
    /**
     * Avatar URL and nickname come from the getUserSig response, and setUserINFO sends them to the
     * IM profile. Both stay null until that response arrives.
     */
    private String headImg;
    private String name;

    private ImageView ivLGHead;
    private ImageView ivCheckbox;
    private TextView tvLGCode;
    private TextView tvLGPhone;
    private TextView tvGetCode;
    private EditText etLGUserName;
    private EditText etLGUserPsw;
    private TextView tvLGProtocol;
    private TextView tvRegister;

    /**
     * Opens this screen with a plain Intent that carries no extras.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        context.startActivity(intent);
    }


    @Override
    public void initView() {
        ImmersionBar.with(this)
                .keyboardEnable(false)
                .statusBarDarkFont(true)
                .statusBarColor(R.color.white)
                .fitsSystemWindows(true)
                .init();

        ivLGHead = findViewById(R.id.ivLGHead);
        ivCheckbox = findViewById(R.id.ivCheckbox);
        tvLGCode = findViewById(R.id.tvLGCode);
        tvLGPhone = findViewById(R.id.tvLGPhone);
        tvGetCode = findViewById(R.id.tvGetCode);
        etLGUserName = findViewById(R.id.etLGUserName);
        etLGUserPsw = findViewById(R.id.etLGUserPsw);
        tvLGProtocol = findViewById(R.id.tvLGProtocol);
        tvRegister = findViewById(R.id.tvRegister);

        // These ids are the seven views handled by the switch in onClick. The agreement and
        // register links are handled by ClickableSpans in showAgreementText instead.
        setOnClickListener(R.id.tvLGCode, R.id.tvLGPhone, R.id.tvRegister, R.id.tvGetCode,
                R.id.ivCheckbox, R.id.btLogin, R.id.ivLGWaChat);

    }

    @Override
    public void initData() {
        // Puts the form into SMS-code mode to match the isLogin default. It also clears both
        // fields and installs the phone-mode filters.
        selectPhoneLG();
        showAgreementText();

        //先关推送
        JPushInterface.stopPush(this);
        // Runs ImmersionBar on this activity again, this time with keyboardEnable(true). It does
        // not repeat statusBarColor or fitsSystemWindows.
        ImmersionBar.with(this)
                .keyboardEnable(true)
                .statusBarDarkFont(true)
                .init();
        // Shows the unticked image to match isCheckbox starting out true.
        ivCheckbox.setBackgroundResource(R.mipmap.ic_checkbox_n);
        Glide.with(this).load(R.mipmap.ic_login).into(ivLGHead);
        //未同意过隐私协议时弹出提醒框
        APP.FIRST = SharedPreferencesUtils.getData("");
        if (APP.FIRST == null) {
            reminderDialog();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivLGWaChat:
                wxLogin();
                break;

            case R.id.btLogin:
                login();
                break;

            case R.id.ivCheckbox:
                selectCheckbox();
                break;

            case R.id.tvGetCode:
                getCode();
                break;

            case R.id.tvLGCode:
                selectPhoneLG();
                break;

            case R.id.tvLGPhone:
                selectUserLG();
                break;

            default:
                break;
        }
    }

    /**
     * Validates in three stages: not empty, exactly 11 characters, then isMobile. Only when all
     * three pass does the countdown start and the SMS request go out. Example: "1380000000" (10
     * digits) fails the length check, and "12800000000" has 11 digits but fails isMobile because
     * the second digit must be 3 to 9.
     */
    private void getCode() {
        if (!etLGUserName.getText().toString().isEmpty()) {
            if (etLGUserName.getText().toString().length() == 11) {
                if (isMobile(etLGUserName.getText().toString())) {
                    // The countdown starts before the request is sent and nothing in onFailure
                    // stops it. A failed request therefore still locks the button until the
                    // countdown ends.
                    handler.post(mRunnable);
                    // The phone number is wrapped in LgGetCodeParameter, turned into JSON with
                    // Gson and sent as a UTF-8 JSON RequestBody. The subscription is passed to
                    // addDisposable.
                    LgGetCodeParameter param = new LgGetCodeParameter(etLGUserName.getText().toString());
                    String PersonalJsonStr = new Gson().toJson(param);
                    addDisposable(APIManage.getApi().
                            sendSms(RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), PersonalJsonStr))
                            .compose(RxThreadTransformer.applySchedulers())
                            .subscribeWith(new APIObservable() {
                                @Override
                                public void onSucceed(BaseBean data) {
                                    showToast("获取成功");
                                }

                                @Override
                                public void onFailure(String msg, int code) {
                                    // Failure handling is left entirely to APIObservable's default
                                    // onFailure.
                                    super.onFailure(msg,code);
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
     * Needs both fields non-empty and the agreement ticked (isCheckbox false). It then calls the
     * same login endpoint with a body chosen by isLogin: LgPhoneLoginParameter with phone and SMS
     * code, or LgPswLoginParameter with account and password. Both success handlers save the
     * session and start the push and IM steps. The two handlers call getUserSig and setJPushName
     * in different orders, but neither call uses the other's result.
     */
    private void login() {
        final String userName = etLGUserName.getText().toString();
        final String psw = etLGUserPsw.getText().toString();
        if (!userName.isEmpty() && !psw.isEmpty()) {
            //检查协议是否勾选
            if (!isCheckbox) {
                if (isLogin) {
                    LgPhoneLoginParameter paramCode = new LgPhoneLoginParameter(userName, psw);
                    String PersonalJsonStr = new Gson().toJson(paramCode);
                    addDisposable(APIManage.getApi().
                            login(RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), PersonalJsonStr))
                            .compose(RxThreadTransformer.applySchedulers())
                            .subscribeWith(new APIObservable() {
                                @Override
                                public void onSucceed(BaseBean data) {
                                    // The cast assumes the login response object is a LoginBean.
                                    // user_id and token are kept both in APP statics and in shared
                                    // preferences under "userId" and "token".
                                    LoginBean loginBean = (LoginBean) data;
                                    APP.app.loginBean = loginBean;
                                    APP.USERID = loginBean.user_id;
                                    APP.TOKEN = loginBean.token;
                                    Log.e("====", "登录接口成功");
                                    Log.e("====", "已获取到token");
                                    Log.e("====", "获取到的userid" + APP.USERID);
                                    SharedPreferencesUtils.setData("userId", APP.USERID);
                                    SharedPreferencesUtils.setData("token", APP.TOKEN);
                                    // The push alias and the IM login both use "c" followed by
                                    // user_id, so push and chat share one identity string.
                                    setJPushName(loginBean.user_id);
                                    getUserSig();
                                }

                                @Override
                                public void onFailure(String msg, int code) {
                                    super.onFailure(msg,code);
                                    // Each branch shows msg in a long toast centred vertically, so
                                    // codes 40001 and 40002 look the same to the user as any other
                                    // failure.
                                    if (code==40001){
                                        errorToast(msg);
                                    }else if (code==40002){
                                        errorToast(msg);
                                    }else {
                                        errorToast(msg);
                                    }
                                    Log.e("====", "登录接口失败" + msg);
                                }
                            }));
                } else {
                    //用户名-密码登陆
                    LgPswLoginParameter paramCode = new LgPswLoginParameter(userName, psw);
                    String PersonalJsonStr = new Gson().toJson(paramCode);
                    addDisposable(APIManage.getApi().
                            login(RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), PersonalJsonStr))
                            .compose(RxThreadTransformer.applySchedulers())
                            .subscribeWith(new APIObservable() {
                                @Override
                                public void onSucceed(BaseBean data) {
                                    // Same session handling as the SMS branch: the token and id go
                                    // to APP and to preferences before any later request needs
                                    // them.
                                    LoginBean loginBean = (LoginBean) data;
                                    APP.app.loginBean = loginBean;
                                    APP.USERID = loginBean.user_id;
                                    APP.TOKEN = loginBean.token;
                                    Log.e("====", "已获取到token");
                                    Log.e("====", "获取到的userid" + APP.USERID);
                                    SharedPreferencesUtils.setData("userId", APP.USERID);
                                    SharedPreferencesUtils.setData("token", APP.TOKEN);
                                    getUserSig();
                                    setJPushName(loginBean.user_id);
                                }

                                @Override
                                public void onFailure(String msg, int code) {
                                    super.onFailure(msg,code);
                                    if (code==40001){
                                        errorToast(msg);
                                    }else if (code==40002){
                                        errorToast(msg);
                                    }
                                    errorToast(msg);
                                    Log.e("====", "登录接口失败" + msg);
                                }
                            }));
                }
            } else {
                showToast("请勾选下方协议和条款");
            }
        } else {
            showToast("输入框不能为空");
        }
    }

    /**
     * 对手机号码进行匹配
     */
    public static boolean isMobile(String number) {
        //"[1]"代表第1位为数字1，"[3456789]"代表第二位可以为3到9中的一个，"\\d{9}"代表后面是可以是0～9的数字，有9位。
        String num = "[1][3456789]\\d{9}";
        //匹配手机号码
        if (TextUtils.isEmpty(number))
            return false;
        else
            return number.matches(num);
    }

    /**
     * WeChat login is allowed only when the agreement is ticked, meaning isCheckbox is false.
     * WXApiHelper sends the request; WeChat's answer comes to wxapi.WXEntryActivity.
     */
    private void wxLogin() {
        if (!isCheckbox) {
            WXApiHelper.get().doWxLogin();
        } else {
            showToast("请勾选协议");
        }
    }

    /**
     * Runs only once APP.USERID has been set by a login response. It sends "c" + USERID and the
     * token in LgGetWXUserSigParameter. If USERID is null nothing happens and the user stays on
     * this screen.
     */
    private void getUserSig() {
        if (APP.USERID != null) {
            LgGetWXUserSigParameter wxLgGetUserSigParameter = new LgGetWXUserSigParameter("c" + APP.USERID, APP.TOKEN);
            String PersonalJsonStr = new Gson().toJson(wxLgGetUserSigParameter);
            addDisposable(APIManage.getApi().
                    getUserSig(RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), PersonalJsonStr))
                    .compose(RxThreadTransformer.applySchedulers())
                    .subscribeWith(new APIObservable() {
                        @Override
                        public void onSucceed(BaseBean data) {
                            // This response is also read as a LoginBean, but here the fields used
                            // are usersig, head_img and name. Saving them before initChat is
                            // called means setUserINFO can read them later.
                            LoginBean loginBean = (LoginBean) data;
                            APP.USERSIG = loginBean.usersig;
                            headImg = loginBean.head_img;
                            name = loginBean.name;
                            LogUtils.d(LoginActivity.this, "获取usersig成功------->" + loginBean);
                            initChat();
                        }

                        @Override
                        public void onFailure(String msg, int code) {
                            // On failure the chain stops here: initChat is never called and the
                            // activity stays open.
                            super.onFailure(msg,code);
                        }
                    }));
        }
    }

    /**
     * Logs into TUIKit only when both the user id and the signature are present, using the same
     * "c" prefix as getUserSig. On error it only logs, so the user stays on the login screen with
     * no message.
     */
    private void initChat() {
        if (APP.USERID != null && APP.USERSIG != null) {
            TUIKit.login("c" + APP.USERID, APP.USERSIG, new IUIKitCallBack() {
                @Override
                public void onSuccess(Object data) {
                    // The order is open MainActivity, send the profile, then finish so that Back
                    // does not come back to login. setUserINFO reads headImg and name, which were
                    // stored before initChat ran.
                    MainActivity.start(LoginActivity.this);
                    setUserINFO();
                    finish();
                }

                @Override
                public void onError(String module, int errCode, String errMsg) {
                    Log.e("====", "-------登录失败-------" + module + errCode + errMsg);
                }
            });
        } else {
            Log.e("====", "-------参数为空-------");
        }
    }

    /**
     * Sends the avatar URL and nickname from the getUserSig response to the IM SDK as the user's
     * own profile. Success and failure are only logged, and login goes on either way.
     */
    private void setUserINFO() {
        V2TIMUserFullInfo v2TIMUserFullInfo = new V2TIMUserFullInfo();
        v2TIMUserFullInfo.setFaceUrl(headImg);
        v2TIMUserFullInfo.setNickname(name);
        V2TIMManager.getInstance().setSelfInfo(v2TIMUserFullInfo, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                LogUtils.d(LoginActivity.this, "设置成功------->");
                LogUtils.d(LoginActivity.this, "设置成功------->" + name);
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                LogUtils.d(LoginActivity.this, "设置失败------->");
            }
        });
    }

    /**
     * Flips isCheckbox and its image: true shows ic_checkbox_n (unticked) and false shows
     * ic_checkbox_s (ticked).
     */
    private void selectCheckbox() {
        if (isCheckbox) {
            isCheckbox = false;
            ivCheckbox.setBackgroundResource(R.mipmap.ic_checkbox_s);
        } else {
            isCheckbox = true;
            ivCheckbox.setBackgroundResource(R.mipmap.ic_checkbox_n);
        }
    }

    /**
     * Switches to SMS-code mode. Both fields are cleared so text typed in the other mode is not
     * sent. setFilters replaces any earlier filters with Utf8ByteLengthFilter limits of 11 for the
     * phone and 7 for the code. The code is shown unmasked, both fields get a phone keypad, and
     * the get-code button appears.
     */
    private void selectPhoneLG() {
        isLogin = true;
        etLGUserName.setHint("请输入手机号");
        etLGUserPsw.setHint("请输入验证码");
        etLGUserPsw.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        etLGUserName.getText().clear();
        etLGUserPsw.getText().clear();
        etLGUserName.setFilters(new InputFilter[]{new Utf8ByteLengthFilter(11)});
        etLGUserPsw.setFilters(new InputFilter[]{new Utf8ByteLengthFilter(7)});
        etLGUserName.setInputType(InputType.TYPE_CLASS_PHONE);
        etLGUserPsw.setInputType(InputType.TYPE_CLASS_PHONE);
        tvLGPhone.setTextColor(getResources().getColor(R.color.gray));
        tvLGCode.setTextColor(getResources().getColor(R.color.info));
        tvGetCode.setVisibility(View.VISIBLE);
    }

    /**
     * Switches to account mode. Both fields get Utf8ByteLengthFilter(20) and a text keyboard, the
     * password is masked, and the get-code button is removed from the layout with GONE. The
     * colours swap so that the active tab uses R.color.info.
     */
    private void selectUserLG() {
        isLogin = false;
        etLGUserName.setHint("请输入账号");
        etLGUserPsw.setHint("请输入密码");
        etLGUserPsw.setTransformationMethod(PasswordTransformationMethod.getInstance());
        etLGUserName.getText().clear();
        etLGUserPsw.getText().clear();
        etLGUserName.setFilters(new InputFilter[]{new Utf8ByteLengthFilter(20)});
        etLGUserPsw.setFilters(new InputFilter[]{new Utf8ByteLengthFilter(20)});
        etLGUserName.setInputType(InputType.TYPE_CLASS_TEXT);
        etLGUserPsw.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        tvLGCode.setTextColor(getResources().getColor(R.color.gray));
        tvLGPhone.setTextColor(getResources().getColor(R.color.info));
        tvGetCode.setVisibility(View.GONE);
    }

    /**
     * 协议和注册文字样式
     */
    private void showAgreementText() {
        String str2 = new String("同意《隐私政策》&《用户协议》");
        SpannableStringBuilder spannableString = new SpannableStringBuilder(str2);        //创建可编辑的spannableString
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {    //自定义点击事件
                LoginAgreementActivity.start(LoginActivity.this, 1);
            }

            @Override
            public void updateDrawState(TextPaint textPaint) {  //自定义显示外观
                textPaint.setColor(Color.parseColor("#5AA4AE"));     //设置clickableString的颜色
            }
        };
        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                LoginAgreementActivity.start(LoginActivity.this, 2);
            }

            @Override
            public void updateDrawState(TextPaint textPaint) {
                textPaint.setColor(Color.parseColor("#5AA4AE"));//设置clickableString的颜色
            }
        };
        // Offsets count characters of str2. Index 2 is the first 《 and index 8 is &, so [2,8)
        // covers 《隐私政策》 and opens agreement page 1. [9,15) covers 《用户协议》 and opens page 2. If the
        // text changes, these offsets must be worked out again.
        spannableString.setSpan(clickableSpan, 2, 8, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(clickableSpan2, 9, 15, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod is what passes taps on the text to a ClickableSpan. Without it the
        // spans would only change colour.
        tvLGProtocol.setMovementMethod(LinkMovementMethod.getInstance());
        tvLGProtocol.setText(spannableString);

        String str3 = new String("没有账号？去注册");
        SpannableStringBuilder builder = new SpannableStringBuilder(str3);
        ClickableSpan clickableSpan3 = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                RegisterActivity.start(LoginActivity.this, "register");
            }

            @Override
            public void updateDrawState(TextPaint textPaint) {
                textPaint.setColor(Color.parseColor("#5AA4AE"));//设置clickableString的颜色
            }
        };
        // In "没有账号？去注册" indices 6 and 7 are 注册. Only those two characters open RegisterActivity
        // with "register".
        builder.setSpan(clickableSpan3, 6, 8, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvRegister.setMovementMethod(LinkMovementMethod.getInstance());
        tvRegister.setText(builder);

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
    }

    //弹出提醒框
    private void reminderDialog() {
        // A new Dialog is built on each call and is not kept in a field. Only the button listeners
        // below can close it.
        Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_login_reminder);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));//将默认背景色设为透明色
        // Setting the layout to MATCH_PARENT on a transparent background makes the window fill the
        // screen, so the dialog layout's own background is all the user sees.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.show();

        TextView tvContext = dialog.findViewById(R.id.tvContext);
        TextView tvReminderText = dialog.findViewById(R.id.tvReminderText);
        Button btNo = dialog.findViewById(R.id.btNo);
        Button btYes = dialog.findViewById(R.id.btYes);
        SpannableStringBuilder spannableString = new SpannableStringBuilder("阅读完整版《隐私政策》、《用户协议》了解全部的条款内容。");       //创建可编辑的spannableString
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {    //自定义点击事件
                LoginAgreementActivity.start(LoginActivity.this, 1);
            }

            @Override
            public void updateDrawState(TextPaint textPaint) {  //自定义显示外观
                textPaint.setColor(Color.parseColor("#5AA4AE"));     //设置clickableString的颜色
            }
        };
        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                LoginAgreementActivity.start(LoginActivity.this, 2);
            }

            @Override
            public void updateDrawState(TextPaint textPaint) {
                textPaint.setColor(Color.parseColor("#5AA4AE"));//设置clickableString的颜色
            }
        };
        // In the reminder text, 《 is at index 5 and 、 at index 11, so [5,11) covers 《隐私政策》 and
        // [12,18) covers 《用户协议》. noDialog's text has the same five-character prefix and uses the
        // same offsets.
        spannableString.setSpan(clickableSpan, 5, 11, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(clickableSpan2, 12, 18, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvReminderText.setMovementMethod(LinkMovementMethod.getInstance());
        tvReminderText.setText(spannableString);

        btNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Declining keeps the flag unset and moves on to noDialog, which gives a second
                // chance before the screen closes.
                APP.FIRST = null;
                noDialog();
                dialog.dismiss();
            }
        });

        btYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Storing "yes" makes initData skip this dialog on later launches. Permissions are
                // requested right after.
                APP.FIRST = "yes";
                SharedPreferencesUtils.setData("", APP.FIRST);
                getPermission();
                dialog.dismiss();
            }
        });
    }

    //不同意隐私协议时弹出
    private void noDialog() {
        // Second consent prompt, shown after a refusal. Here the clickable links go in tvContext
        // and tvReminderText gets plain text, the opposite of how reminderDialog uses those views.
        Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_login_no);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));//将默认背景色设为透明色
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.show();

        TextView tvContext = dialog.findViewById(R.id.tvContext);
        TextView tvReminderText = dialog.findViewById(R.id.tvReminderText);
        Button btNo = dialog.findViewById(R.id.btNo);
        Button btYes = dialog.findViewById(R.id.btYes);

        SpannableStringBuilder spannableString = new SpannableStringBuilder("您需要同意《隐私政策》、《用户协议》，与权限获取才能使用INFO轻咨询。");       //创建可编辑的spannableString
        tvReminderText.setText("如您不同意，很遗憾我们无法为您提供服务。");

        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {    //自定义点击事件
                LoginAgreementActivity.start(LoginActivity.this, 1);
            }

            @Override
            public void updateDrawState(TextPaint textPaint) {  //自定义显示外观
                textPaint.setColor(Color.parseColor("#5AA4AE"));     //设置clickableString的颜色
            }
        };
        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                LoginAgreementActivity.start(LoginActivity.this, 2);
            }

            @Override
            public void updateDrawState(TextPaint textPaint) {
                textPaint.setColor(Color.parseColor("#5AA4AE"));//设置clickableString的颜色
            }
        };
        spannableString.setSpan(clickableSpan, 5, 11, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(clickableSpan2, 12, 18, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvContext.setMovementMethod(LinkMovementMethod.getInstance());
        tvContext.setText(spannableString);

        btNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A second refusal closes the login activity without storing anything, so the
                // prompt appears again next time.
                APP.FIRST = null;
                dialog.dismiss();
                finish();
            }
        });

        btYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Agreeing here has the same effect as Yes in reminderDialog: the flag is stored
                // and permissions are requested.
                APP.FIRST = "yes";
                SharedPreferencesUtils.setData("", APP.FIRST);
                getPermission();
                dialog.dismiss();
            }
        });

    }

    /*
     * 申请电话状态、存储和相机权限
     */
    private void getPermission() {
        // Requests three permissions with request code 1. The result callback below only calls
        // super, so no code in this class depends on whether they are granted.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 1);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    //如果同意后，弹窗
    private void yesDialog() {
        Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_login_yes);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));//将默认背景色设为透明色
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.show();

        TextView tvContext = dialog.findViewById(R.id.tvContext);
        TextView tvReminderText = dialog.findViewById(R.id.tvReminderText);
        Button btNo = dialog.findViewById(R.id.btNo);
        Button btYes = dialog.findViewById(R.id.btYes);

        btNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        btYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

    }

    /**
     * On each finger-down, hides the soft keyboard when the focused view is an EditText and the
     * touch falls outside it. The event is still passed to super, so the touched view handles it
     * as usual.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideKeyboard(v, ev)) {
                hideKeyboard(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 根据EditText所在坐标和用户点击的坐标相对比，来判断是否隐藏键盘
     *
     * @param v     当前获得焦点的View
     * @param event 事件
     */
    private boolean isShouldHideKeyboard(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0];
            int top = l[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            // Compares the event's getX and getY with the view's bounds, which getLocationInWindow
            // gives in window coordinates. Example: an EditText at left 40, top 300, 600 wide and
            // 100 high has right 640 and bottom 400, so a tap at (700, 350) is outside and the
            // keyboard hides. The comparisons are strict, so a tap exactly on an edge also counts
            // as outside.
            return !(event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom);
        }
        return false;
    }


    /**
     * 获取InputMethodManager，隐藏软键盘
     */
    private void hideKeyboard(IBinder token) {
        // A view that is not attached to a window has a null token, and in that case the hide call
        // is skipped.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Shows a long toast centred vertically, built from the application context. It is used for
     * every login failure message.
     */
    private void errorToast(String etString) {
        Toast toast = Toast.makeText(getApplicationContext(), etString, Toast.LENGTH_LONG);
        //自定义位置
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.show();

    }

    //获取极光推送注册ID
    private void getRegId() {
        String regId = JPushInterface.getRegistrationID(this.getApplicationContext());
        if (!regId.isEmpty()) {
            Log.i("jiguang", "RegId:" + regId);
        } else {
            getRegId();
            Toast.makeText(this, "Get registration fail, JPush init failed!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 开启推送并绑定推送别名
     */
    private void setJPushName(String userid) {

        // Turns push back on after initData stopped it, so push resumes only once a login has
        // succeeded. The token result is only logged.
        JPushUPSManager.turnOnPush(this, new UPSTurnCallBack() {
            @Override
            public void onResult(TokenResult tokenResult) {
                Log.e("", "" + tokenResult);
            }
        });

        // If userid is null, alias binding is skipped, but push has already been turned on above.
        if (userid != null) {
            Log.e("-setAlias--", "-----------------------------------------" + userid);
            JPushInterface.setAlias(this, "c" + userid, new TagAliasCallback() {
                @Override
                public void gotResult(int i, String s, Set<String> set) {
                    // Alias result codes: 0 is success; 6002, logged as a timeout, re-initialises
                    // JPush but does not call setAlias again; 6014, logged as server busy, is only
                    // logged. Every result also logs i and s.
                    if (i == 0) {
                        Log.e("-setAlias--", "-------------------别名设置成功----------------------");
                    } else if (i == 6002) {
                        Log.e("-setAlias--", "-------------------返回的错误码为6002 超时----------------------");
                        JPushInterface.init(getApplicationContext());
                    } else if (i == 6014) {
                        Log.e("-setAlias--", "-------------------6014 服务器繁忙,都建议延迟重试----------------------");
                    }
                    Log.e("-setAlias--i", "" + i);
                    Log.e("-setAlias--s", "" + s);
                }
            });
        }
    }


}
