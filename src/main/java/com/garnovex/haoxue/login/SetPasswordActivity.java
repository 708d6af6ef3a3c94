/*
 * Completes registration: takes the phone and verification code from the extras set by start(),
 * asks for a password twice and sends all three to the register API. On success it opens
 * LoginActivity and closes itself. A change-password request built from the same fields is also
 * defined. As in RegisterActivity, a touch outside the focused text field hides the keyboard.
 */
package com.garnovex.haoxue.login;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.garnovex.haoxue.R;
import com.garnovex.haoxue.api.APIManage;
import com.garnovex.haoxue.api.APIObservable;
import com.garnovex.haoxue.base.BaseActivity;
import com.garnovex.haoxue.base.BaseBean;
import com.garnovex.haoxue.presenter.LgChangePasswordParameter;
import com.garnovex.haoxue.presenter.LgRegisterParameter;
import com.garnovex.haoxue.utils.RxThreadTransformer;
import com.google.gson.Gson;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class SetPasswordActivity extends BaseActivity {
    private EditText etPsw, etPswS;

    /**
     * mobile and codes come from the extras in initView and are null if start() was bypassed. psw
     * holds the entered password once register() validates it.
     */
    private String mobile, codes, psw;

    /**
     * Stores the extras under the keys "phone" and "code", which initView reads back.
     */
    public static void start(Context context, String etPhone,String etLGCode) {
        Intent intent = new Intent(context, SetPasswordActivity.class);
        intent.putExtra("phone", etPhone);
        intent.putExtra("code", etLGCode);


        context.startActivity(intent);
    }


    @Override
    public void initView() {
        etPsw = findViewById(R.id.etPsw);
        etPswS = findViewById(R.id.etPswS);

        mobile = getIntent().getStringExtra("phone");
        codes = getIntent().getStringExtra("code");

        setOnClickListener(R.id.ivBack, R.id.btAffirm);
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                finish();
                break;
            case R.id.btAffirm:
                register();
                break;

        }

    }
    /**
     * 注册
     */
    private void register() {
        // Both fields must be non-empty and then equal, and each failure has its own toast. No
        // length or strength rule is applied.
        if (!etPsw.getText().toString().isEmpty() && !etPswS.getText().toString().isEmpty()) {
            if (etPsw.getText().toString().equals(etPswS.getText().toString())) {
                psw = etPsw.getText().toString();
                // The verification code is sent again with the password, so the server can match
                // the registration to the verified phone.
                LgRegisterParameter lgRegisterParameter = new LgRegisterParameter(mobile, codes, psw);
                String data = new Gson().toJson(lgRegisterParameter);
                RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), data);
                addDisposable(APIManage.getApi().register(body)
                        .compose(RxThreadTransformer.applySchedulers())
                        .subscribeWith(new APIObservable() {
                            @Override
                            public void onSucceed(BaseBean data) {
                                showToast("注册成功");
                                // Sends the user to the login screen and removes this one from the
                                // back stack.
                                LoginActivity.start(SetPasswordActivity.this);
                                finish();
                            }

                            @Override
                            public void onFailure(String msg, int ret) {
                                // Unlike changePassword, no toast of the server message is shown
                                // here; only the base handling runs.
                                super.onFailure(msg, ret);
                            }
                        }));

            } else {
                showToast("设置的密码不一致");
            }
        } else {
            showToast("输入框不能为空");
        }


    }

    /**
     * 修改密码
     */
    private void changePassword() {
        // Uses the same checks as register(). Both the password and its confirmation are sent;
        // after the equality check they are identical.
        if (!etPsw.getText().toString().isEmpty() && !etPswS.getText().toString().isEmpty()) {
            String psw = etPsw.getText().toString();
            String pswS = etPswS.getText().toString();

            if (etPsw.getText().toString().equals(etPswS.getText().toString())) {
                LgChangePasswordParameter lgChangePasswordParameter = new LgChangePasswordParameter(mobile, codes, psw, pswS);
                String data = new Gson().toJson(lgChangePasswordParameter);
                RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), data);
                addDisposable(APIManage.getApi().changePassword(body)
                        .compose(RxThreadTransformer.applySchedulers())
                        .subscribeWith(new APIObservable() {
                            @Override
                            public void onSucceed(BaseBean data) {
                                // On success only a toast is shown, and the screen stays open.
                                showToast("密码修改成功");
                            }

                            @Override
                            public void onFailure(String msg, int ret) {
                                super.onFailure(msg, ret);
                                showToast(msg);
                            }
                        }));

            } else {
                showToast("设置的密码不一致");
            }
        } else {
            showToast("输入框不能为空");
        }


    }


    /**
     * 点击非编辑框，隐藏键盘
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent me) {
        // Same keyboard handling as RegisterActivity: on ACTION_DOWN outside the focused EditText
        // the keyboard is hidden, and the event always continues to super.
        if (me.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideKeyboard(v, me)) {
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
            // A touch exactly on the field's edge counts as outside and hides the keyboard.
            return !(event.getX() > left) || !(event.getX() < right)
                    || !(event.getY() > top) || !(event.getY() < bottom);
        }
        return false;

    }

    private void hideKeyboard(IBinder token) {
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.avtivity_rese_psw;
    }

    /**
     * Setup, including reading the extras, happens in initView.
     */
    @Override
    public void initData() {

    }
}
