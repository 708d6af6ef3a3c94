/*
 * Sets the login password after checking an SMS code sent to the phone number passed in the
 * "phone" extra. Tapping tvGetCode checks the displayed number, starts a 60-second countdown on a
 * main-thread Handler and sends the sendSms request. Tapping btAffirm checks the code and both
 * password fields and requires the passwords to match. It then posts a JSON body to changePassword
 * and closes the screen on success. dispatchTouchEvent hides the soft keyboard when a touch lands
 * outside the focused EditText.
 */
package com.garnovex.haoxue.my.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.garnovex.haoxue.R;
import com.garnovex.haoxue.api.APIManage;
import com.garnovex.haoxue.api.APIObservable;
import com.garnovex.haoxue.base.BaseActivity;
import com.garnovex.haoxue.base.BaseBean;
import com.garnovex.haoxue.presenter.LgChangePasswordParameter;
import com.garnovex.haoxue.presenter.LgGetCodeParameter;
import com.garnovex.haoxue.utils.RxThreadTransformer;
import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 我的|设置|账号与安全|设置登录密码
 */
public class MySetLoginPasswordActivity extends BaseActivity {
    private TextView tvPhone;
    private EditText etCode;
    private TextView tvGetCode;
    private EditText etPsw;
    private EditText etPswS;

    //手机号码
    private String mobile ;
    //倒计时
    private int totalDuration = 1000 * 60;
    /**
     * The countdown ticks once per second; restTime starts at totalDuration (60000 ms) and is
     * reset to it when the countdown ends.
     */
    private int dTime = 1000;
    private int restTime = totalDuration;
    private boolean isCountDowning = false;
    /**
     * Created when the activity is constructed, so it posts mRunnable to the main thread's looper.
     */
    private Handler handler = new Handler();


    public static void start(Context context, String mobile) {
        Intent intent = new Intent(context, MySetLoginPasswordActivity.class);
        intent.putExtra("phone",mobile);
        context.startActivity(intent);
    }

    @Override
    public void initView() {
        ImmersionBar.with(this)
                .keyboardEnable(false)
                .statusBarDarkFont(true) //设置黑色状态栏字体
                .statusBarColor(R.color.white)
                .fitsSystemWindows(true)
                .init();
        mobile = getIntent().getStringExtra("phone");
        tvPhone = findViewById(R.id.tvPhone);
        etCode = findViewById(R.id.etCode);
        tvGetCode = findViewById(R.id.tvGetCode);
        etPsw = findViewById(R.id.etPsw);
        etPswS = findViewById(R.id.etPswS);
        setOnClickListener(R.id.ivBack, R.id.btAffirm, R.id.tvGetCode);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_set_login_password;
    }

    @Override
    public void initData() {
        // getCode later reads the number back from this TextView, not from the mobile field.
        tvPhone.setText(mobile);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btAffirm:
                //确定设置
                setEtPsw();
                break;
            case R.id.ivBack:
                finish();
                break;
            case R.id.tvGetCode:
                //获取验证码
                getCode();
                break;
        }
    }

    /**
     * Checks in order: the code must not be empty, then neither password may be empty. A missing
     * code is reported first even if both passwords are also blank.
     */
    private void setEtPsw() {
        if  (etCode.getText().toString().isEmpty()){
            showToast("请输入验证码");
            return;
        }
        if (etPsw.getText().toString().isEmpty() || etPswS.getText().toString().isEmpty()) {
            showToast("输入新密码为空");
            return;
        }
        changePassword();
    }

    private void changePassword() {
        if (etPsw.getText().toString().isEmpty() || etPswS.getText().toString().isEmpty()) {
            showToast("输入框不能为空");
            return;
        }
        // Both values are sent in the request; once the equality check below passes they are the
        // same string.
        String password = etPsw.getText().toString();
        String newPassword = etPswS.getText().toString();
        if (!etPsw.getText().toString().equals(etPswS.getText().toString())) {
            showToast("设置的密码不一致");
            return;
        }

        // The phone number sent is the mobile extra, not the text of tvPhone.
        LgChangePasswordParameter parameter = new LgChangePasswordParameter(mobile,etCode.getText().toString(), password, newPassword);
        String json = new Gson().toJson(parameter);
        // The request goes to the change-password endpoint with the phone, code and password as a
        // JSON body.
        addDisposable(APIManage.getApi().changePassword(RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), json))
                .compose(RxThreadTransformer.applySchedulers())
                .subscribeWith(new APIObservable() {
                    @Override
                    public void onSucceed(BaseBean data) {
                        showToast("设置成功");
                        // Closing the screen returns to the account and security screen that
                        // opened it.
                        finish();
                    }

                    @Override
                    public void onFailure(String message, int status) {
                        super.onFailure(message, status);
                        // After the base handling, the server's message is also shown as a toast.
                        showToast(message);
                    }
                }));
    }

    /**
     * The number must be non-empty, 11 characters long and match isMobile before anything is sent.
     * For example, 13812345678 passes, while 12812345678 fails the pattern because its second
     * digit is 2.
     */
    private void getCode() {
        if (tvPhone.getText().toString().isEmpty()) {
            showToast("请输入手机号");
            return;
        }
        if (!(tvPhone.getText().toString().length() == 11)) {
            showToast("请输入正确的手机号码");
            return;
        }
        if (isMobile(tvPhone.getText().toString()) == false) {
            showToast("请输入正确的手机号码");
            return;
        }

        // The countdown starts before the request and runs whether or not the SMS request
        // succeeds.
        handler.post(mRunnable);

        LgGetCodeParameter parameter = new LgGetCodeParameter(tvPhone.getText().toString());
        String json = new Gson().toJson(parameter);
        addDisposable(APIManage.getApi().sendSms(RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), json))
                .compose(RxThreadTransformer.applySchedulers())
                .subscribeWith(new APIObservable() {
                    @Override
                    public void onSucceed(BaseBean data) {
                        showToast("正在获取");
                    }

                    @Override
                    public void onFailure(String message, int status) {
                        super.onFailure(message, status);
                    }
                }));
    }

    @SuppressLint("HandlerLeak")
    private Runnable mRunnable = new Runnable() {
        @SuppressLint("SetTextI18n")
        @Override
        public void run() {
            restTime -= dTime;
            if (restTime > 0) {
                handler.postDelayed(this, dTime);
                tvGetCode.setText(restTime / 1000 + "S后重发");
                tvGetCode.setEnabled(false);
                isCountDowning = true;
            } else {
                restTime = totalDuration;
                tvGetCode.setEnabled(true);
                isCountDowning = false;
                tvGetCode.setText("重新获取");
            }
        }
    };

    /**
     * The pattern must match the whole string: a 1, then one digit from 3 to 9, then nine more
     * digits, for 11 digits in all.
     */
    public static boolean isMobile(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        } else {
            //判断手机号的正则表达式
            return str.matches("[1][3456789]\\d{9}");
        }
    }

    // 获取点击事件
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the first touch of a gesture is checked, and the event is always passed on to
        // super, so views still get the touch.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideKeyboard(v, ev)) {
                hideKeyboard(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    // 判定是否需要隐藏
    private boolean isShouldHideKeyboard(View v, MotionEvent ev) {
        // Compares the touch point with the focused EditText's bounds in window coordinates.
        // Because the comparisons are strict, a touch exactly on an edge counts as outside and
        // hides the keyboard.
        if (v != null && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left + v.getWidth();
            if (ev.getX() > left && ev.getX() < right && ev.getY() > top && ev.getY() < bottom) {
                // 点击EditText的事件，忽略它。
                return false;
            } else {
                return true;
            }
        }
        // 如果焦点不是EditText则忽略
        return false;
    }

    // 隐藏键盘
    private void hideKeyboard(IBinder token) {
        // A null token means no window to hide the keyboard from, so nothing is done.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
