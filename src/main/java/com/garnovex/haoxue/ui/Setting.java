package com.garnovex.haoxue.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.garnovex.haoxue.R;
import com.garnovex.haoxue.http.HttpModel;
import com.garnovex.haoxue.http.model.IListener;
import com.garnovex.haoxue.popu.AlertPopu;
import com.garnovex.haoxue.utils.DataCleanManager;
import com.garnovex.haoxue.utils.Jupush;
import com.garnovex.haoxue.utils.Utils;
import com.garnovex.haoxue.utils.VersionUtil;
import com.garnovex.haoxue.utils.mStatusBarUtil;
import com.garnovex.haoxue.utils.sharepre.SharedPreferetokenAndInfo;
import com.garnovex.haoxue.vov.BaseActivity;

/**
 * 设置：更换手机号、清除缓存、检查更新、退出登录（extra "tel" 为当前手机号）
 */
public class Setting extends BaseActivity implements View.OnClickListener, AlertPopu.AlerPopuInterface {
    /**
     * Only 22 is used as the request code. onActivityResult also checks for result code 22.
     */
    private static final int REQUEST_BIND_PHONE = 22;
    TextView tx_phone;
    TextView tx_cache;
    TextView tx_version;
    AlertPopu alertPopu;
    HttpModel httpModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_activity);
        mStatusBarUtil.setStatusBarColor(this, R.color.cfafafa);
        tx_phone = findViewById(R.id.tx_phone);
        tx_cache = findViewById(R.id.tx_cache);
        tx_version = findViewById(R.id.tx_version);
        tx_phone.setText(getIntent().getStringExtra("tel"));
        tx_version.setText("V" + VersionUtil.getVersionName(this));
        // If the cache size cannot be read, the label is left blank rather than failing screen
        // setup.
        try {
            tx_cache.setText(DataCleanManager.getTotalCacheSize(this));
        } catch (Exception e) {
            tx_cache.setText("");
        }
        httpModel = new HttpModel();
        alertPopu = new AlertPopu(this, findViewById(R.id.ll_root));
        alertPopu.setAlerPopuInterface(this);
        alertPopu.setData("提示", "确认退出登录？", "取消", "确定");
        findViewById(R.id.rl_return).setOnClickListener(this);
        findViewById(R.id.rl_phone).setOnClickListener(this);
        findViewById(R.id.rl_cache).setOnClickListener(this);
        findViewById(R.id.rl_version).setOnClickListener(this);
        findViewById(R.id.btn_exit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_return:
                finish();
                break;
            case R.id.rl_phone:
                // isFastClick debounces taps so a double tap does not open two bind screens.
                if (Utils.isFastClick()) {
                    startActivityForResult(new Intent(this, BindPhoneActivity.class), REQUEST_BIND_PHONE);
                }
                break;
            case R.id.rl_cache:
                // After clearing, the label is set to "0MB" directly instead of measuring the
                // cache again.
                DataCleanManager.clearAllCache(this);
                tx_cache.setText("0MB");
                Toast.makeText(this, "清除成功", Toast.LENGTH_SHORT).show();
                break;
            case R.id.rl_version:
                if (Utils.isFastClick()) {
                    checkVersion();
                }
                break;
            case R.id.btn_exit:
                // A popup that is already showing is dismissed first, so repeated taps re-show it
                // rather than stacking it.
                if (alertPopu.Popu.isShowing()) {
                    alertPopu.onDismiss();
                }
                alertPopu.show();
                break;
            default:
                break;
        }
    }

    private void checkVersion() {
        httpModel.checkVersion(new IListener() {
            @Override
            public void onSuccess(String data) {
                JSONObject jsonObject = JSON.parseObject(data);
                if (jsonObject.getIntValue("errorCode") == 0) {
                    JSONObject version = JSON.parseObject(jsonObject.getString("data"));
                    // An update is offered only when the server versionCode is strictly greater
                    // than the installed one. Missing data counts as up to date. The url is opened
                    // through ACTION_VIEW.
                    if (version != null && version.getIntValue("versionCode") > VersionUtil.getVersionCode(Setting.this)) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(version.getString("url"))));
                    } else {
                        Toast.makeText(Setting.this, "已是最新版本", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(Setting.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Throwable errorMsg) {
            }
        });
    }

    //退出登录
    @Override
    public void sure() {
        SharedPreferetokenAndInfo sharedPreferetokenAndInfo = new SharedPreferetokenAndInfo(this);
        httpModel.LoginOut(this, sharedPreferetokenAndInfo.getToken(), new IListener() {
            @Override
            public void onSuccess(String data) {
                JSONObject jsonObject = JSON.parseObject(data);
                // 10106 is handled like success, so local logout still completes when the server
                // has already rejected the token. Token and push tag are cleared before
                // LoginActivity opens with "isexit" set.
                if (jsonObject.getIntValue("errorCode") == 0 || jsonObject.getIntValue("errorCode") == 10106) {
                    sharedPreferetokenAndInfo.CleanToken();
                    new Jupush().cleanTag(Setting.this);
                    Intent intent = new Intent(Setting.this, LoginActivity.class);
                    intent.putExtra("isexit", true);
                    startActivity(intent);
                    finish();
                } else {
                    Toast.makeText(Setting.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Throwable errorMsg) {
                // On network failure the local token is kept and the user stays logged in.
                Toast.makeText(Setting.this, "网络异常", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // BindPhoneActivity 以结果码 22 返回新手机号
        if (requestCode == REQUEST_BIND_PHONE && resultCode == 22 && data != null) {
            tx_phone.setText(data.getStringExtra("tel"));
        }
    }
}
