/*
 * Account and security settings screen. It receives the user's phone number in the "phone" extra
 * and passes it to the login-password screen; the logout row opens MyUserLogoutActivity.
 */
package com.garnovex.haoxue.my.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.garnovex.haoxue.R;
import com.garnovex.haoxue.base.BaseActivity;
import com.gyf.immersionbar.ImmersionBar;

/**
 * 我的|设置|账号与安全
 */
public class MySetIDSafetyActivity extends BaseActivity {

    private TextView tvPhone;
    private TextView tvWechatBin;
    private TextView tvSetLoginPsw;
    //手机号码
    private String mobile ;

    /**
     * Stores the number under the "phone" key, which initView reads back;
     * MySetLoginPasswordActivity.start uses the same key.
     */
    public static void start(Context context,String mobile) {
        Intent intent = new Intent(context, MySetIDSafetyActivity.class);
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
        // Null if the activity was started without the "phone" extra, and then passed on as null.
        mobile = getIntent().getStringExtra("phone");
        tvPhone = findViewById(R.id.tvPhone);
        tvSetLoginPsw = findViewById(R.id.tvSetLoginPsw);
        setOnClickListener(R.id.ivBack, R.id.flWechatBin, R.id.flSetLoginPsw, R.id.flLoginOut);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_set_id_safety;
    }

    @Override
    public void initData() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivBack:
                finish();
                break;
            case R.id.flWechatBin:
                break;
            case R.id.flSetLoginPsw:
                //设置登录密码
                MySetLoginPasswordActivity.start(this,mobile);
                break;
            case R.id.flLoginOut:
                //注销登录
                MyUserLogoutActivity.start(this);
                break;
        }
    }

    /**
     * 设置页面信息
     *
     * @param phone 电话号码
     * @param psw   设置密码
     */
    private void setPageInfo(String phone, int psw) {
        tvPhone.setText(phone);
        // Values other than 0 or 1 leave the password label as it was.
        if (psw == 0) {
            tvSetLoginPsw.setText("未设置");
        } else if (psw == 1) {
            tvSetLoginPsw.setText("已设置");
        }
    }

}
